/*
 * Updates the status of an existing video upload with a JSON PUT that names the upload by id. The
 * constructor keeps the payload and the callback. HttpClientBase.request() calls buildRequest,
 * runs the task and then calls parseResponse, which decodes VideoUploadUpdateResponse only for
 * HTTP 200 and then calls the callback.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientVideoUploadUpdate extends HttpClientBase {

    private OnProcessVideoUploadUpdateResponse mCb;
    private VideoUploadUpdateRequest mRequestData;

    public HttpClientVideoUploadUpdate(VideoUploadUpdateRequest requestData, OnProcessVideoUploadUpdateResponse cb){

        mCb = cb;
        mRequestData = requestData;
    }

    public interface OnProcessVideoUploadUpdateResponse {

        void onResult(int responseCode, VideoUploadUpdateResponse data);
    }

    @Override
    protected boolean buildRequest(){
        // A null callback or payload stops here: request() returns false and the callback never
        // fires.
        if(mCb == null || mRequestData == null)
            return false;

        setRequestBaseUrl(HttpClientCommon.SERVER_VIDEO_UPLOAD_UPDATE_URL);
        setRequestMethod(HttpClientMethod.PUT);
        putRequestHeaderField(HttpClientCommon.HEADER_CONTENT_TYPE, HttpClientCommon.HEADER_CONTENT_TYPE_VALUE);
        putRequestHeaderField(HttpClientCommon.HEADER_COOKIE, HttpClientSession.getSessionCookie());
        putRequestHeaderField(HttpClientCommon.HEADER_X_CSRF_TOKEN, HttpClientSession.getCsrfToken());
        // The same id goes both into the resource id as text (id 42 becomes "42", and an unset int
        // id becomes "0") and into the payload object along with the status.
        putRequestResourceId(String.valueOf(mRequestData.id));
        putRequestParamObject(mRequestData, VideoUploadUpdateRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int responseCode, String responseStatus) {

        VideoUploadUpdateResponse responseJson = null;

        // Every other code, including the 400 substituted for transport failures, leaves the data
        // null.
        if(responseCode == HttpURLConnection.HTTP_OK){
            responseJson = getResponseBodyObject(VideoUploadUpdateResponse.class);
        }

        mCb.onResult(responseCode, responseJson);
    }

    @Override
    protected void onProcessing(boolean onProcess) {

    }

    /**
     * Both fields, id included, are part of the object passed to putRequestParamObject.
     */
    public static class VideoUploadUpdateRequest {
        public int id;
        public int video_upload_status;
    }

    public static class VideoUploadUpdateResponse {
        public int id;
        public ResultResponse result;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
