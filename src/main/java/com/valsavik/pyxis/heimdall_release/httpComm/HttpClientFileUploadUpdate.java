/*
 * Marks an uploaded item as finished on the server with an authenticated JSON PUT, and reports the
 * outcome through a callback. The caller supplies the request object and the callback.
 * buildRequest fills in the URL, method, session headers, resource id and body. parseResponse
 * turns an HTTP 200 body into a FileUploadUpdateResponse and passes it on together with the status
 * code.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientFileUploadUpdate extends HttpClientBase {
    /**
     * Body of the PUT. The id also selects the resource, so it is sent both in the address and in
     * the body.
     */
    public static class FileUploadUpdateRequest {
        public int id;
        public int video_upload_complete;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

    public static class FileUploadUpdateResponse {
        public int id;
        public ResultResponse result;
    }

    public interface OnProcessFileUploadUpdateResponse {
        public void onResult(int httpResCode,
                             FileUploadUpdateResponse response);
    }

    private OnProcessFileUploadUpdateResponse mCb;
    private FileUploadUpdateRequest mRequestData;

    /**
     * Both arguments are stored as given. A null for either one is only caught later, when
     * buildRequest returns false.
     */
    public HttpClientFileUploadUpdate(FileUploadUpdateRequest requestData,
                                      OnProcessFileUploadUpdateResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        if (mCb == null || mRequestData == null) {
            return false;
        }

        setRequestBaseUrl(HttpClientCommon.SERVER_FILE_UPLOAD_UPDATE_URL);
        setRequestMethod(HttpClientMethod.PUT);

        putRequestHeaderField("Content-Type", "application/json");
        // The session cookie and CSRF token are read from HttpClientSession when the request is
        // built, so they must already hold the current session's values by then.
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        // An id of 42 becomes the resource id "42", while the whole object, id included, is still
        // serialized as the JSON body.
        putRequestResourceId(String.valueOf(mRequestData.id));
        putRequestParamObject(mRequestData, FileUploadUpdateRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int httpResCode, String resBody) {
        FileUploadUpdateResponse response = null;

        // Any status other than 200 leaves response null. The callback still runs and receives the
        // raw status code.
        if (httpResCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(FileUploadUpdateResponse.class);
        }

        mCb.onResult(httpResCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {
        // Nothing to do
    }
}
