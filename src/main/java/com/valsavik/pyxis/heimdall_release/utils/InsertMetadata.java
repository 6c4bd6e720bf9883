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
        RandomAccessFile randomAccessFile = null;

        if(videoFile.exists()){
            try{
                randomAccessFile = new RandomAccessFile(videoFile, "rw");
                long len = randomAccessFile.length();
                randomAccessFile.seek(len);
                randomAccessFile.writeBytes(VALSAVIK);
                randomAccessFile.writeBytes(PLAY_TIME);
                randomAccessFile.writeBytes(String.valueOf(_playTime));
                randomAccessFile.writeBytes(LATITUDE);
                randomAccessFile.writeBytes(_latitude);
                randomAccessFile.writeBytes(LONGITUDE);
                randomAccessFile.writeBytes(_longitude);
                randomAccessFile.writeBytes(TIMESTAMP);
                randomAccessFile.writeBytes(String.valueOf(_timeStamp));
                randomAccessFile.writeBytes(ORIENTATION);
                randomAccessFile.writeBytes(_orientation);

                randomAccessFile.close();

            }catch(IOException e){
                e.printStackTrace();
            }finally{
                if(randomAccessFile != null){
                    try{
                        randomAccessFile.close();
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null for a missing file. The trailer must lie within the last 1024 bytes to be found.
     */
    public String[] extractMetaData(String _fileName){
        File videoFile = new File(_fileName);
        String[] retMetaData = new String[12];

        RandomAccessFile randomAccessFile = null;

        if(!videoFile.exists()){
            retMetaData = null;
        }else{
            try{
                randomAccessFile = new RandomAccessFile(videoFile, "rw");

                long len = randomAccessFile.length();
                // Reading starts at the last trailer found in the final 1024 bytes, however long
                // its values are.
                long offset = Math.max(0, len - 1024);
                byte[] tail = new byte[(int) (len - offset)];
                String videoData;

                randomAccessFile.seek(offset);
                randomAccessFile.readFully(tail);
                offset += Math.max(0, new String(tail, "ISO-8859-1").lastIndexOf(VALSAVIK));
                randomAccessFile.seek(offset);

                // Each line overwrites the result, so only the parse of the final line is
                // returned.
                while((videoData = randomAccessFile.readLine()) != null){
                    retMetaData = parseMetaData(videoData);
                }

                randomAccessFile.close();

            }catch(IOException e){
                e.printStackTrace();
            }finally{
                if(randomAccessFile != null){
                    try{
                        randomAccessFile.close();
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
