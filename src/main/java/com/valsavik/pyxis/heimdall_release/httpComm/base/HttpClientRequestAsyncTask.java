/*
 * Runs HttpClientRequest's build and send off the UI thread using AsyncTask, and reports back to
 * an optional listener. doInBackground publishes progress true before the request and false after
 * it; onProgressUpdate forwards these as onProgress. On completion, onPostExecute passes the
 * response item together with mHttpTaskException. After cancellation, the listener's onCancelled
 * is called instead.
 */
package com.valsavik.pyxis.heimdall_release.httpComm.base;

import android.os.AsyncTask;

public class HttpClientRequestAsyncTask extends AsyncTask<Void, Boolean, HttpClientResponseItem> {

    private HttpClientRequest mHttpRequest;
    private HttpClientRequestItem mHttpRequestItem;
    private HttpClientRequestException mHttpTaskException;
    private OnHttpClientTaskResponseListener mHttpTaskResponseListener;

    /**
     * AsyncTask delivers progress, results and cancellation on the UI thread, so these callbacks
     * run there.
     */
    interface OnHttpClientTaskResponseListener {

        void onProgress(boolean enable);

        void onCancelled();

        void onResponseReceived(HttpClientResponseItem responseItem, HttpClientRequestException taskException);
    }

    public HttpClientRequestAsyncTask(HttpClientRequestItem requestItem) {

        super();
        mHttpRequestItem = requestItem;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(HttpClientResponseItem httpClientResponseItem) {

        super.onPostExecute(httpClientResponseItem);

        if (mHttpTaskResponseListener != null) {
            mHttpTaskResponseListener.onResponseReceived(httpClientResponseItem, mHttpTaskException);
        }
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {

        if (mHttpTaskResponseListener != null) {
            mHttpTaskResponseListener.onProgress(values[0]);
        }
    }

    @Override
    protected void onCancelled(HttpClientResponseItem httpClientResponseItem) {

        super.onCancelled(httpClientResponseItem);

        if (mHttpTaskResponseListener != null) {
            mHttpTaskResponseListener.onCancelled();
        }
    }

    /**
     * On failure it returns null and keeps the thrown exception. On success it stores an exception
     * with code 0 and message "Success". The listener therefore gets a non-null exception in both
     * cases and should check getErrorCode(), not test for null.
     */
    @Override
    protected HttpClientResponseItem doInBackground(Void... voids) {

        publishProgress(true);

        try {

            mHttpRequest = new HttpClientRequest(mHttpRequestItem);
            mHttpRequest.build();
            mHttpRequest.send();
        }
        catch (HttpClientRequestException e) {

            mHttpTaskException = e;
            publishProgress(false);
            return null;
        }

        publishProgress(false);

        mHttpTaskException = new HttpClientRequestException("Success", 0);

        return mHttpRequest.getResponseItem();
    }

    /**
     * An AsyncTask runs only once, and a second execute() throws IllegalStateException, so each
     * request needs a new task. Set the listener before calling this.
     */
    public void requestExecute() {

        execute();
    }

    public void setListener(OnHttpClientTaskResponseListener taskResponseListener) {

        mHttpTaskResponseListener = taskResponseListener;
    }

    /**
     * cancel(true) may interrupt the running worker. The listener then gets onCancelled() instead
     * of onResponseReceived().
     */
    public void requestCancel() {

        cancel(true);
    }
}
