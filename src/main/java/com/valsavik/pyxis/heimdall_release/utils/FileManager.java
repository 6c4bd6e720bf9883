/*
 * Handles file-system and media-store chores through a stored Context: deleting files and checking
 * their existence, broadcasting media scans, reading a video's duration, resolving a content Uri
 * to a path, and writing or reading one profile JPEG. deleteFile calls scanVideoFileOfRecorded
 * after removing a file so the media store hears of the change. createThumbnailAndResize,
 * createProfileFile and getProfileBmp all use the same path, BASE_DIRECTORY plus
 * /heimdall_profile_image.jpg. Each write therefore replaces the image that the next read returns.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileManager {

    private Context mContext;

    public FileManager(Context _context){
        mContext = _context;
    }

    /**
     * Gives true whenever the file existed, even if delete() failed, because that result is
     * ignored. A null or missing path gives false and sends no broadcast.
     */
    public boolean deleteFile( String _name){
        boolean ret_state = false;
        if(_name != null){
            File mFile = new File(_name);
            if(mFile.exists() ){
                mFile.delete();
                // The scan broadcast for a path that no longer exists lets the media scanner drop
                // its stale entry.
                scanVideoFileOfRecorded(_name);
                ret_state = true;
            }
        }
        return ret_state;
    }

    public void scanVideoFileOfRecorded(String _file_name){
        Intent mIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File mFile = new File(_file_name);
        Uri mUri = Uri.fromFile(mFile);

        mIntent.setData(mUri);

        if(mContext != null){
            mContext.sendBroadcast(mIntent);

        }else{
            LogManager.error("Context is null. check the parameters");
        }
    }

    public boolean isExistFile(String _file_path){
        boolean ret_state = false;
        File isExistFile = new File(_file_path);

        if(isExistFile.exists()){
            ret_state = true;
        }

        return ret_state;
    }

    /**
     * A missing file and an empty file both give 0, so the result cannot tell them apart.
     */
    public long getFileSize(String _file_path){
        long ret_value = 0;
        File file = new File(_file_path);

        if(isExistFile(_file_path)){
            ret_value = file.length();
        }
        return ret_value;
    }

    /**
     * True means the path did not exist and mkdir was attempted, not that it succeeded. mkdir
     * creates only the last path segment, so a missing parent leaves nothing created. An existing
     * path, even a plain file, gives false.
     */
    public boolean createValsaVikDirectory(String _path){
        boolean ret_state = false;
        File createDir = new File(_path);

        if(!createDir.exists()){
            createDir.mkdir();
            ret_state = true;
        }

        return ret_state;
    }


    /**
     * Gives the duration metadata in milliseconds. It gives 0 when the path is null or empty, when
     * the source cannot be opened, or when the key is absent, because parseInt then throws and the
     * exception is swallowed.
     */
    public int getPlayTime(String file_name){
        int ret_time = 0;

        if(file_name != null && !file_name.equals("")){
            MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();

            try{
                mRetriever.setDataSource(file_name);

                String tempDuration = mRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION);

                ret_time = Integer.parseInt(tempDuration);
            }catch(Exception e){
                // do nothing
            }finally{
                try{
                    mRetriever.release();
                }catch(Exception e){
                    // do nothing
                }
            }

        }else{
            LogManager.error("File path is null or empty");
        }
        return ret_time;
    }

    /**
     * loadInBackground runs the query synchronously on the calling thread, and the DATA value
     * comes from the first row. The finally block closes the cursor even when the column lookup
     * throws.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String ret_string = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(mContext, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try{
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            ret_string = cursor.getString(column_index);
        }finally{
            cursor.close();
        }

        return ret_string;
    }

    /**
     * The file at _originPath is read only for its EXIF orientation, while the pixels come from
     * _originImg. The result is false when the file is missing, the bitmap is null, rotation
     * throws or writing throws.
     */
    public boolean createThumbnailAndResize(Bitmap _originImg, String _originPath){
        boolean ret_state = false;
        File originFile = new File(_originPath);
        File createProfileImg = new File(StaticValue.BASE_DIRECTORY +"/heimdall_profile_image.jpg");
        Matrix m = new Matrix();
        OutputStream fOut = null;

        if(originFile.exists() && _originImg != null){
            Bitmap dstBmp;
            //rotate
            try{

                ExifInterface srcExif = new ExifInterface(_originPath);
                int srcImgRotate = srcExif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Only the three pure rotations map to degrees, so flipped or transposed
                // orientations are written unrotated.
                int dstImgRotate = setProfileImageDegree(srcImgRotate);
                LogManager.debug("srcImgRotate : " + srcImgRotate + " dstImgRotate : " + dstImgRotate);

                // ORIENTATION_NORMAL is nonzero, so this test passes for ordinary images too,
                // where dstImgRotate is 0 and preRotate changes nothing. Example:
                // ORIENTATION_ROTATE_90 gives preRotate(90), which turns a 4000x3000 bitmap into
                // 3000x4000.
                if(srcImgRotate != 0)
                    m.preRotate(dstImgRotate);

                int srcWidth = _originImg.getWidth();
                int srcHeight = _originImg.getHeight();

                dstBmp = Bitmap.createBitmap(_originImg, 0, 0, srcWidth, srcHeight, m, true);

            }catch(Exception e){
                LogManager.error("Cannot create bitmap..try/catch");
                return false;
            }

            try{
                // createNewFile returns false for an existing file, which is ignored; the stream
                // then truncates and overwrites it.
                createProfileImg.createNewFile();
                fOut =  new FileOutputStream(createProfileImg);

                // The output is always exactly 1024x1024, so non-square input is distorted. The
                // 3000x4000 example scales by about 0.34 across and 0.26 down.
                Bitmap resizedBmp = Bitmap.createScaledBitmap(dstBmp, 1024, 1024, true);
                resizedBmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();

                ret_state = true;

            }catch(Exception e){
                LogManager.error("Cannot resize bitmap..");
                ret_state = false;
            }finally{
                if(fOut != null){
                    try{
                        fOut.close();
                    }catch(Exception e){
                        // do nothing
                    }
                }
            }
        }else{
            LogManager.error("Cannot find original profile image..");
        }

        return ret_state;
    }

    private static int setProfileImageDegree(int _orientation){
        int ret_degree = 0;

        if(_orientation == ExifInterface.ORIENTATION_ROTATE_90){
            ret_degree = 90;
        }else if(_orientation == ExifInterface.ORIENTATION_ROTATE_180){
            ret_degree = 180;
        }else if(_orientation == ExifInterface.ORIENTATION_ROTATE_270){
            ret_degree = 270;
        }

        return ret_degree;
    }

    /**
     * Writes the bitmap as given, with no scaling or rotation, at JPEG quality 100. Unlike
     * createThumbnailAndResize, it gives false unless BASE_DIRECTORY already exists.
     */
    public boolean createProfileFile(Bitmap resizeBitmap){
        boolean profile_state = false;
        File createProfileImg = new File(StaticValue.BASE_DIRECTORY +"/heimdall_profile_image.jpg");
        File isExistDir = new File(StaticValue.BASE_DIRECTORY);
        OutputStream fOut = null;

        if(resizeBitmap != null && isExistDir.exists()){
            try{
                createProfileImg.createNewFile();
                fOut =  new FileOutputStream(createProfileImg);

                resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();

                profile_state = true;

            }catch(Exception e){
                LogManager.error("Cannot create the image.. ");
            }finally{
                if(fOut != null){
                    try{
                        fOut.close();
                    }catch(Exception e){
                        // do nothing
                    }
                }
            }

        }
        return profile_state;
    }

    public Bitmap getProfileBmp(){
        Bitmap ret_bitmap = null;
        File isExistImage = new File(StaticValue.BASE_DIRECTORY +"/heimdall_profile_image.jpg");


        if(isExistImage.exists()){
            Bitmap profileImage = BitmapFactory.decodeFile(StaticValue.BASE_DIRECTORY +"/heimdall_profile_image.jpg");

            ret_bitmap = profileImage;
        }

        return ret_bitmap;
    }



}
