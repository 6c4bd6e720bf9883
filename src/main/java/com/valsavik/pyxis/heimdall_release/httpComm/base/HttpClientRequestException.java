/*
 * Carries a message, an error code (100 unless one is given) and an optional URL for HTTP request
 * failures, and toString() formats all three.
 */
package com.valsavik.pyxis.heimdall_release.httpComm.base;

public class HttpClientRequestException extends Exception {

    private int mErrorCode = 100;
    private String mErrorUrl;

    public HttpClientRequestException(String message) {

        super(message);
    }

    public HttpClientRequestException(String message, String errorUrl) {

        super(message);
        mErrorUrl = errorUrl;
    }

    public HttpClientRequestException(String message, int errorCode) {

        super(message);
        mErrorCode = errorCode;
    }

    public HttpClientRequestException(String message, int errorCode, String errorUrl) {

        super(message);
        mErrorCode = errorCode;
        mErrorUrl = errorUrl;
    }

    public int getErrorCode() {

        return mErrorCode;
    }

    public String getErrorUrl() {

        return mErrorUrl;
    }

    @Override
    public String toString() {

        StringBuilder errorMessageBuilder = new StringBuilder();

        errorMessageBuilder.append("HTTP Request Exception: ");

        // A code of 0, the success marker, is left out. For example, ("Cannot Open URL: ", url)
        // prints "HTTP Request Exception: errorCode: 100, URL: <url>, {Cannot Open URL: }".
        if (getErrorCode() > 0) {
            errorMessageBuilder.append("errorCode: ").append(getErrorCode() + ", ");
        }

        if (getErrorUrl() != null) {
            errorMessageBuilder.append("URL: ").append(getErrorUrl() + ", ");
        }

        errorMessageBuilder.append("{").append(getMessage() + "}");

        return errorMessageBuilder.toString();
    }
}
