package com.valsavik.pyxis.heimdall_release.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Appends a colon-delimited text trailer to the end of a video file and reads it back.
 */
public class InsertMetadata {
    private final String VALSAVIK = ":VALSAVIK:";
    private final String PLAY_TIME= "PLAYTIME:";
    private final String LATITUDE= ":LATITUDE:";
    private final String LONGITUDE= ":LONGITUDE:";
    private final String TIMESTAMP= ":TIMESTAMP:";
    private final String ORIENTATION= ":ORIENTATION:";
    private final String NID = ":NID:";

    /**
     * The trailer is
     * ":VALSAVIK:PLAYTIME:<n>:LATITUDE:<lat>:LONGITUDE:<lon>:TIMESTAMP:<t>:ORIENTATION:<o>" with no
     * newline. Each call appends another trailer and replaces nothing. writeBytes keeps only the
     * low byte of each char, so values must be ASCII.
     */
    public void insertMetaData(String _file_name, int _playTime,
                               String _latitude, String _longitude, int _timeStamp,
                               String _orientation){
        File videoFile = new File(_file_name);
        RandomAccessFile mRandomAccessFile = null;

        if(videoFile.exists()){
            try{
                mRandomAccessFile = new RandomAccessFile(videoFile, "rw");
                long len = mRandomAccessFile.length();
                mRandomAccessFile.seek(len);
                mRandomAccessFile.writeBytes(VALSAVIK);
                mRandomAccessFile.writeBytes(PLAY_TIME);
                mRandomAccessFile.writeBytes(String.valueOf(_playTime));
                mRandomAccessFile.writeBytes(LATITUDE);
                mRandomAccessFile.writeBytes(_latitude);
                mRandomAccessFile.writeBytes(LONGITUDE);
                mRandomAccessFile.writeBytes(_longitude);
                mRandomAccessFile.writeBytes(TIMESTAMP);
                mRandomAccessFile.writeBytes(String.valueOf(_timeStamp));
                mRandomAccessFile.writeBytes(ORIENTATION);
                mRandomAccessFile.writeBytes(_orientation);

                mRandomAccessFile.close();

            }catch(IOException e){
                e.printStackTrace();
            }finally{
                if(mRandomAccessFile != null){
                    try{
                        mRandomAccessFile.close();
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null for a missing file. The trailer must lie within the last 100 bytes to be found.
     */
    public String[] extractMetaData(String _fileName){
        File videoFile = new File(_fileName);
        String[] retMetaData = new String[12];

        RandomAccessFile mRandomAccessFile = null;

        if(!videoFile.exists()){
            retMetaData = null;
        }else{
            try{
                mRandomAccessFile = new RandomAccessFile(videoFile, "rw");

                long len = mRandomAccessFile.length();
                long offset = len - 100;  //TODO : 100 is fixed number..
                String videoData;

                mRandomAccessFile.seek(offset);

                // Each line overwrites the result, so only the parse of the final line is
                // returned.
                while((videoData = mRandomAccessFile.readLine()) != null){
                    retMetaData = parseMetaData(videoData);
                }

                mRandomAccessFile.close();

            }catch(IOException e){
                e.printStackTrace();
            }finally{
                if(mRandomAccessFile != null){
                    try{
                        mRandomAccessFile.close();
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }

        return retMetaData;
    }

    /**
     * A full trailer splits into 12 parts: "", VALSAVIK, PLAYTIME, p, LATITUDE, la, and so on. The
     * first part is not "VALSAVIK", so it is blanked and everything shifts left. Values then sit at
     * indexes 2, 4, 6, 8 and 10, and index 11 becomes "".
     */
    public String[] parseMetaData(String _metaData)
    {
        //TODO : we have to modify the magic numbers..
        String[] extractedData = _metaData.split(":");

        for(int idx = 0; idx < extractedData.length; idx++){
            if(!extractedData[0].equals("VALSAVIK")){
                extractedData[0] = "";
            }
        }

        if(extractedData[0] == ""){
            for(int idx = 0; idx < extractedData.length -1; idx++){
                extractedData[idx] = extractedData[idx + 1];
            }

            extractedData[extractedData.length -1] = "";
        }

        return extractedData;
    }
}
