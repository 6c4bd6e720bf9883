/*
 * Downloads a queue of images one at a time on background tasks and hands each decoded bitmap,
 * with the item it was queued for, to a listener. addImage appends to two parallel lists. request
 * or resume starts a DownloadConnector, which fetches the head URL; its onPostExecute delivers the
 * result, removes the head from both lists and starts the next task until the queue is empty.
 * cancel and paused only set flags, and these take effect when the running download finishes.
 * Cancel drops the whole queue; pause keeps it for resume.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class HttpClientGetImage {

    /**
     * Set by cancel while a chain runs. It is checked before and after each download and reset in
     * onPostExecute.
     */
    private boolean httpClientCancel;
    /**
     * Works like httpClientCancel but leaves the queue intact.
     */
    private boolean httpClientPaused;
    /**
     * True from the start of a task chain until the queue empties or the chain stops on cancel or
     * pause. It keeps a second chain from starting.
     */
    private boolean httpClientIsDownloading;

    /**
     * Index i here and index i in httpClientItem belong to the same entry. Both lists grow only at
     * the end and shrink only at index 0, together.
     */
    private ArrayList<String> httpClientImageURL;
    private ArrayList<Object> httpClientItem;
    private OnImageDownloadListener downloadListener;

    public HttpClientGetImage (OnImageDownloadListener listener){
        httpClientCancel = false;
        httpClientPaused = false;
        httpClientIsDownloading = false;

        httpClientImageURL = new ArrayList<String>();
        httpClientItem = new ArrayList<Object>();

        downloadListener = listener;
    }

    public void addImage(Object item, String imageURL){
        httpClientImageURL.add(imageURL);
        httpClientItem.add(item);
    }

    /**
     * Does nothing when idle, so a queue that is not being downloaded is not cleared.
     */
    public void cancel(){
        if(httpClientIsDownloading){
            httpClientCancel = true;
        }
    }

    public void paused(){
        if(httpClientIsDownloading){
            httpClientPaused = true;
        }
    }

    /**
     * Restarts the chain from the current head of the queue. A call made while a chain runs, or
     * with an empty queue, does nothing.
     */
    public void resume(){
        if(!httpClientIsDownloading){
            if(!httpClientImageURL.isEmpty()){
                httpClientCancel = false;
                httpClientPaused = false;
                httpClientIsDownloading = true;

                DownloadConnector downConn = new DownloadConnector();
                downConn.execute();
            }
        }
    }

    /**
     * Returns false only when no listener was given. It returns true otherwise, even when nothing
     * starts because a chain is already running or the queue is empty.
     */
    public boolean request() {
        if(downloadListener == null){
            return false;
        }

        if (httpClientIsDownloading){
            return true;
        }

        if(httpClientImageURL.isEmpty()){
            return true;
        }

        httpClientCancel = false;
        httpClientPaused = false;
        httpClientIsDownloading = true;

        DownloadConnector downConn = new DownloadConnector();
        downConn.execute();

        return true;
    }

    private class BaseGetImage{

        private String imageURL;
        private Bitmap image;

        public BaseGetImage(String url) {
            imageURL = url;
        }

        public Bitmap downloadImage() throws MalformedURLException, IOException{
            if(imageURL == null){
                return null;
            }

            URL url = new URL(imageURL);
            InputStream in = url.openStream();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 keeps every second pixel in each direction, so an 800x600 image
            // is decoded as 400x300.
            options.inSampleSize = 2;
            // The stream is closed even when decoding throws.
            try {
                image = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }

            return image;
        }
    }

    private class DownloadConnector extends AsyncTask<Void, Boolean, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // If a flag was set before this task ran, the download is skipped and onPostExecute
            // handles the stop.
            if(httpClientCancel || httpClientPaused){
                return null;
            }

            if(httpClientImageURL == null || httpClientImageURL.isEmpty()){
                return null;
            }

            BaseGetImage get = new BaseGetImage(httpClientImageURL.get(0));
            Bitmap image = null;

            // A failed download returns null, which onPostExecute treats like a received image:
            // the listener gets null and the entry is removed.
            try {
                image = get.downloadImage();
            } catch (MalformedURLException e) {
                return null;
            } catch (IOException e) {
                return null;
            }

            // Checked again because cancel or pause may have been called during the download. In
            // that case the image is discarded.
            if(httpClientCancel || httpClientPaused){
                return null;
            }

            return image;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // Cancel takes priority over pause. Both lists are emptied and the flags reset, so a
            // later request starts fresh.
            if(httpClientCancel){
                httpClientImageURL.clear();
                httpClientItem.clear();

                httpClientIsDownloading = false;
                httpClientCancel = false;

                return;
            }

            // Pause leaves the current head in the queue, so resume downloads it again.
            if(httpClientPaused){
                httpClientIsDownloading = false;
                httpClientPaused = false;

                return;
            }

            // With entries A and B queued, A's result goes to the listener, A is removed, and a
            // new task is started for B.
            if(!httpClientItem.isEmpty() && !httpClientImageURL.isEmpty()){
                Object item = httpClientItem.get(0);
                downloadListener.onReceived(item, image);

                httpClientImageURL.remove(0);
                httpClientItem.remove(0);
            }

            if(!httpClientImageURL.isEmpty()){
                DownloadConnector downConn = new DownloadConnector();
                downConn.execute();
            }else{
                httpClientIsDownloading = false;
            }
        }
    }


    public interface OnImageDownloadListener{
        void onReceived(Object item, Bitmap image);
    }

}
