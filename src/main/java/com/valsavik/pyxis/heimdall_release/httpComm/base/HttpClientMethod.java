/*
 * Lists the three HTTP verbs a request item can be given.
 */
package com.valsavik.pyxis.heimdall_release.httpComm.base;

public enum HttpClientMethod {
    GET,
    POST,
    PUT
}
