/*
 * Integer result codes kept as public constants. SUCCESS is 0, the same value
 * HttpClientRequestAsyncTask puts in its success exception; apart from 2, the other codes lie
 * between 105 and 114.
 */
package com.valsavik.pyxis.heimdall_release.httpComm.base;

public class HttpClientReturnCode {

    public static final int SUCCESS = 0;
    public static final int NEED_OAUTH_REGISTER = 2;

    public static final int INVALID_ACCESS_TOKEN = 111;
    public static final int NO_ACCESS_TOKEN = 112;
    public static final int DELETED = 113;
    public static final int NOT_FOUND = 114;

    public static final int ALREADY_AUTHENTICATED = 105;
    public static final int UNAUTHORIZED = 106;

    public static final int INVALID_ARGUMENTS = 107;
    public static final int NOT_ACCEPTABLE = 108;
    public static final int TIMEOUT = 109;
    public static final int INVALID_TYPES = 110;

}
