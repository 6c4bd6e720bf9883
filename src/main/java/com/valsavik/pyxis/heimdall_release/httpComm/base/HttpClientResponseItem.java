/*
 * Collects what HttpClientRequest.send() learns: the status code, the raw body text for 200
 * responses, and headers through the inherited putHeader. getResponseBodyJson turns the stored
 * body into an object of the caller's type, and the static getResponseStatus gives a name for a
 * status code.
 */
package com.valsavik.pyxis.heimdall_release.httpComm.base;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public class HttpClientResponseItem extends HttpClientItemBase {

    /**
     * Stays 0 if send() failed before a code was read.
     */
    private int mResponseCode;
    /**
     * Null unless the response code was 200, because only parseResponse() sets it.
     */
    private String mResponseMessage;

    public HttpClientResponseItem() {

    }

    public void putResponseMessage(String message) {

        mResponseMessage = message;
    }

    public void setResponseCode(int responseCode) {

        mResponseCode = responseCode;
    }

    /**
     * Deserializes the stored body with the inherited mGson on every call; the caller casts the
     * returned Object to the type it passed.
     */
    public Object getResponseBodyJson(Type typeOfResult) {

        return mGson.fromJson(mResponseMessage, typeOfResult);
    }

    public int getResponseCode() {

        return mResponseCode;
    }

    /**
     * Maps nine known codes to names, so 404 gives "HTTP_NOT_FOUND". Every other code, including
     * 201 and 204, falls to "HTTP_CONNECTION_ERROR".
     */
    public static String getResponseStatus(int code) {

        String status;

        switch (code) {

            case HttpURLConnection.HTTP_OK: {
                status = "HTTP_OK";
                break;
            }
            case HttpURLConnection.HTTP_BAD_REQUEST: {
                status = "HTTP_BAD_REQUEST";
                break;
            }
            case HttpURLConnection.HTTP_UNAUTHORIZED: {
                status = "HTTP_UNAUTHORIZED";
                break;
            }
            case HttpURLConnection.HTTP_FORBIDDEN: {
                status = "HTTP_FORBIDDEN";
                break;
            }
            case HttpURLConnection.HTTP_NOT_FOUND: {
                status = "HTTP_NOT_FOUND";
                break;
            }
            case HttpURLConnection.HTTP_BAD_METHOD: {
                status = "HTTP_BAD_METHOD";
                break;
            }
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE: {
                status = "HTTP_NOT_ACCEPTABLE";
                break;
            }
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT: {
                status = "HTTP_CLIENT_TIMEOUT";
                break;
            }
            case HttpURLConnection.HTTP_INTERNAL_ERROR: {
                status = "HTTP_INTERNAL_ERROR";
                break;
            }
            default: {
                status = "HTTP_CONNECTION_ERROR";
                break;
            }
        }

        return status;
    }
}
