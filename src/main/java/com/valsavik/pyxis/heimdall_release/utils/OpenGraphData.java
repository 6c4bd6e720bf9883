/*
 * Fetches a web page, copies its Open Graph meta tags into fields, downloads the og:image
 * thumbnail and classifies the video platform from the URL. The getters then expose the results.
 * parseData drives the whole flow: the Jsoup fetch fills the tag fields, setThumbnail must then
 * succeed before checkPlatform runs, and true comes back only if both succeed. The display time
 * and shooting time are captured once, in the constructor, and nothing else changes them.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OpenGraphData {

    private Context mContext;
    private String mVideoURL;
    private String mThumbnailURL;
    private String mTitle;
    private String mDescription;
    private String mType;
    private String mVideoPlatform;
    private String mDisplayTime;
    private Bitmap mThumbnail;
    private int mShootingTime;


    public OpenGraphData(Context _context) {
        mContext = _context;
        setShootingTime();

    }

    /**
     * Call this before reusing the object for another URL. parseData assigns only the fields whose
     * tags appear, so any other field keeps its value from the previous page.
     */
    public void initParameters(){
        mVideoURL = null;
        mThumbnailURL = null;
        mDescription = null;
        mTitle = null;
        mType = null;
        mThumbnail = null;
        mVideoPlatform = null;
    }

    /**
     * Tests substrings in order and the first hit wins, so a URL containing both facebook and
     * twitter counts as facebook. "youtu" matches both youtube.com and youtu.be.
     */
    private boolean checkPlatform(){
        boolean ret_state = false;

        if(mVideoURL != null && !mVideoURL.equals("")){
            if(mVideoURL.contains("facebook")){
                mVideoPlatform = "facebook";
                ret_state = true;
            }
            else if(mVideoURL.contains("instagram")){
                mVideoPlatform = "instagram";
                ret_state = true;
            }
            else if(mVideoURL.contains("twitter")){
                mVideoPlatform = "twitter";
                ret_state = true;
            }
            else if(mVideoURL.contains("youtu")){
                mVideoPlatform = "youtube";
                ret_state = true;
            }else{
                LogManager.error("Invalid platform");
            }
        }else{
            LogManager.error("Video URL is null or empty");
        }
        return ret_state;
    }

    /**
     * Formats the current local time as year.month.day, two spaces, then h:mm with am or pm, and
     * stores epoch seconds truncated to int. Example: 14:05 gives "2:05pm" because the hour goes
     * through the int, while 09:05 gives "09:05am" because the hour string is used. 00:05 gives
     * "12:05am" and 12:05 gives "12:05pm".
     */
    private void setShootingTime(){
        long now = System.currentTimeMillis();
        String prefixAmPm;
        String retRecordedTime;
        String year ="";
        String month = "";
        String day = "";
        String hour = "";
        String min = "";
        String replaceString = "";
        Date date;
        String mCurrentDate;
        SimpleDateFormat mSimpleDateFormat;

        mSimpleDateFormat = new SimpleDateFormat ("yyyy.MM.dd.HH:mm:ss");
        date = new Date(Long.valueOf(now));

        mCurrentDate = mSimpleDateFormat.format(date);

        // Turning colons into dots lets a single split on '.' yield year, month, day, hour, minute
        // and second at indexes 0 to 5.
        replaceString = mCurrentDate.replace(":", ".");

        String[] parseVideoFileName = replaceString.split("[.]");

        for(int idx = 0; idx < parseVideoFileName.length; idx++){
            year = parseVideoFileName[0];
            month = parseVideoFileName[1];
            day = parseVideoFileName[2];
            hour = parseVideoFileName[3];
            min = parseVideoFileName[4];
        }

        int convertHour  = Integer.parseInt(hour);

        if(convertHour > 0 && convertHour < 12){
            prefixAmPm = "am";
            retRecordedTime = year + "." + month + "." + day + ",  " + hour + ":" + min + prefixAmPm;
        }else{
            prefixAmPm = "pm";
            if(convertHour == 0){
                prefixAmPm = "am";
                convertHour = 12;
            }else if(convertHour > 12){
                convertHour = convertHour - 12;
            }
            retRecordedTime = year + "." + month + "." + day + ",  " + convertHour + ":" + min + prefixAmPm;
        }

        mDisplayTime = retRecordedTime;
        mShootingTime = (int)(now / 1000);

    }

    /**
     * Downloads the image on the calling thread. A response that does not decode gives false and
     * leaves mThumbnail unchanged.
     */
    private boolean setThumbnail(){
        boolean ret_state = false;

        if(mThumbnailURL != null && !mThumbnailURL.equals("")){
            try{
                InputStream is = (InputStream)new URL(mThumbnailURL).getContent();
                Bitmap bmp;
                try{
                    bmp = BitmapFactory.decodeStream(is);
                }finally{
                    is.close();
                }

                if(bmp != null){
                    mThumbnail = bmp;
                    ret_state = true;
                }else{
                    LogManager.error("Bitmap is null");
                }

            }catch(IOException e){
                LogManager.error("Thumbnail Error : " + e.toString());
            }
        }else{
            LogManager.error("Image url is null or empty");
        }
        return ret_state;
    }

    /**
     * Gives true only when the page has og tags, mVideoURL is set (which happens only through an
     * og:url tag or an earlier call), the thumbnail downloads and decodes, and the URL names a
     * known platform. A fetch error or a page without og tags returns false before any download.
     */
    public boolean parseData(String _url){
        boolean ret_state = false;
        Elements ogTags = null;

        if(_url != null && !_url.equals("")){

            // Permitting everything lets the fetch and the thumbnail download run on the calling
            // thread even if it is the main thread. The policy stays in effect on that thread
            // afterwards.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try{

                Document doc = Jsoup.connect(_url)
                        .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.112 Safari/537.36")
                        .referrer("http://www.google.com").get();

                // Matches meta tags whose property starts with og:, such as og:title or og:video.
                ogTags = doc.select("meta[property^=og:]");
                String parameter;
                String text;

                if (ogTags.size() > 0) {
                    for (int i = 0; i < ogTags.size(); i++) {
                        Element tag = ogTags.get(i);
                        text = tag.attr("property");
                        parameter = tag.attr("content");
                        LogManager.debug("parameter : " + parameter);

                        if (text.equals("og:url")) {
                            // Stores the requested URL rather than the tag's content, so platform
                            // detection works on what the caller passed.
                            mVideoURL = _url;
                        } else if (text.equals("og:image")) {
                            //check Thumbnail
                            mThumbnailURL = parameter;
                        } else if (text.equals("og:description")) {
                            //check discription
                            mDescription = parameter;
                        } else if (text.equals("og:title")) {
                            //check title
                            mTitle = parameter;
                        } else if (text.equals("og:type")) {
                            //check type
                            mType = parameter;
                        } else {
                            // Other og: properties, such as og:site_name, end up here and are only
                            // logged.
                            LogManager.error("OGTag empty");
                        }
                    }
                } else {
                    LogManager.error("OGTag is null.");
                    return ret_state;
                }

            }catch(Exception e){
                LogManager.error("Error : " + e.toString());
                return ret_state;
            }

            if(!setThumbnail()){
                LogManager.error("Thumbnail is null");
            }else{
                if(checkPlatform()){
                    // Facebook pages get their type forced to "video" whatever og:type said.
                    if(mVideoURL.contains("facebook")){
                        mType = "video";
                    }
                    ret_state = true;
                }
            }
        }else{
            LogManager.error("URL is null or empty");
        }

        return ret_state;
    }

    public Bitmap getThumbnail(){
        return mThumbnail;
    }

    public String getVideoPlatform(){
        return mVideoPlatform;
    }

    public String getDisplayTime(){
        return mDisplayTime;
    }

    public String getType(){
        return mType;
    }

    public String getVideoURL(){
        return mVideoURL;
    }
    public String getTitle(){
        return mTitle;
    }

    public String getThumbnailURL(){
        return mThumbnailURL;
    }

    public String getDescription(){
        return mDescription;
    }

    public int getShootingTime(){
        return mShootingTime;
    }
}
