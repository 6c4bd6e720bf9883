/*
 * Runs one HTTP exchange for a subclass: request() lets buildRequest fill the shared request item
 * through the set and put helpers, then starts an HttpClientRequestAsyncTask over it. The task's
 * listener maps transport errors to 400 and re-runs the task on 404 or 408 up to HTTP_MAX_RETRY
 * times. It then hands the code and its status text to parseResponse, where the subclass reads the
 * body through getResponseBodyObject.
 */
package com.valsavik.pyxis.heimdall_release.httpComm.base;

import com.valsavik.pyxis.heimdall_release.utils.LogManager;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public abstract class HttpClientBase {

    private HttpClientRequestAsyncTask mRequestAsyncTask;
    /**
     * Built once per client; every retry sends this same item, so headers and parameters are not
     * rebuilt between attempts.
     */
    private HttpClientRequestItem mRequestItem = new HttpClientRequestItem();
    private HttpClientResponseItem mResponseItem;
    /**
     * Reset to 0 when a final result is delivered, so a later request() on the same object gets
     * the full retry allowance.
     */
    private int mRequestRetry = 0;

    protected abstract boolean buildRequest();
    protected abstract void parseResponse(int responseCode, String responseMsg);
    protected abstract void onProcessing(boolean onProcess);

    public boolean request(){
        boolean result = buildRequest();

        if(result){
            startTask();
        }

        return result;
    }

    private void startTask(){

        mRequestAsyncTask = new HttpClientRequestAsyncTask(mRequestItem);
        mRequestAsyncTask.setListener(new HttpClientRequestAsyncTask.OnHttpClientTaskResponseListener() {
            @Override
            public void onResponseReceived(HttpClientResponseItem responseItem, HttpClientRequestException exception) {

                // Cleared first so that a body from an earlier attempt is never read after a
                // failed one.
                mResponseItem = null;

                if(responseItem != null) {
                    LogManager.error("response code : " + responseItem.getResponseCode());
                }

                // A non-zero exception error code or a missing response item reaches the subclass
                // as 400.
                int responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
                String responseMsg;

                if(exception.getErrorCode() == 0 && responseItem != null){
                    responseCode = responseItem.getResponseCode();
                    mResponseItem = responseItem;
                }

                // Re-issue the request on 404/408 up to HTTP_MAX_RETRY times
                if((responseCode == HttpURLConnection.HTTP_NOT_FOUND || responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                        && mRequestRetry < HttpClientCommon.HTTP_MAX_RETRY) {
                    mRequestRetry++;
                    startTask();
                    return;
                } else {
                    // With HTTP_MAX_RETRY at 3 and repeated 404s, the counter goes 1, 2, 3 over
                    // three retries; on the fourth 404 it is not below 3, so it is reset and 404
                    // goes to parseResponse.
                    mRequestRetry = 0;
                }

                responseMsg = HttpClientResponseItem.getResponseStatus(responseCode);
                parseResponse(responseCode, responseMsg);
            }

            @Override
            public void onProgress(boolean onProcess) {
                HttpClientBase.this.onProcessing(onProcess);
            }

            @Override
            public void onCancelled() {

            }
        });

        mRequestAsyncTask.requestExecute();
    }

    public void cancel(){

    }

    public void setRequestBaseUrl(String baseUrl){
        mRequestItem.setRequestBaseUrl(baseUrl);
    }

    public void setRequestMethod(HttpClientMethod method){
        mRequestItem.setMethod(method);
    }

    public void putRequestHeaderField(String key, String field){
        mRequestItem.putHeader(key, field);
    }

    public void putRequestParamField(String key, String field){
        mRequestItem.putParam(key, field);
    }

    public void putRequestResourceId(String id){
        mRequestItem.putResourceId(id);
    }

    public void putRequestParamObject(Object object, Type type){
        mRequestItem.putParamObject(object, type);
    }

    public String getResponseHeaderField(String key){
        return (mResponseItem == null || key == null) ? null : mResponseItem.getHeaderValue(key);
    }

    public <T> T getResponseBodyObject(Type type){
        return mResponseItem == null ? null : (T) mResponseItem.getResponseBodyJson(type);
    }

}
