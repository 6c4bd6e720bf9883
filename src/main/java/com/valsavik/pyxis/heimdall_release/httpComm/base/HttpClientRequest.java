/*
 * Turns an HttpClientRequestItem into a single HTTPS call and records the result in an
 * HttpClientResponseItem. Callers construct it, call build(), then call send(). build() copies the
 * method, URL parts, headers and JSON body out of the item, composes the URL and configures the
 * connection. It sets mRequestReady only when it succeeds, and send() refuses to run until then. A
 * failed send() clears the flag again, so another build() is needed. Only a 200 response has its
 * body and headers read, by parseResponse(), and every path that leaves send() disconnects the
 * connection.
 */
package com.valsavik.pyxis.heimdall_release.httpComm.base;

import com.valsavik.pyxis.heimdall_release.utils.LogManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpClientRequest {

    /**
     * Timeouts in milliseconds, as HttpURLConnection expects; both are applied to the connection
     * in build().
     */
    private int mConnectionTimeout = HttpClientCommon.HTTP_CLIENT_CONNECTION_TIMEOUT;
    private int mReadTimeout = HttpClientCommon.HTTP_CLIENT_READ_TIMEOUT;

    private HttpClientRequestItem mRequestItem;
    private HttpClientResponseItem mResponseItem;
    /**
     * Set only at the end of a successful build(); send() checks it and resets it when it hits an
     * I/O error.
     */
    private boolean mRequestReady;

    private URL mRequestUrl;
    private HttpsURLConnection mHttpConnection;
    private String mRequestMethod;
    private String mRequestBaseUrl;
    private Map<String, String> mRequestParam;
    private String mRequestResourceId;
    private Map<String, String> mRequestHeader;
    private String mRequestJsonBody;

    public HttpClientRequest(HttpClientRequestItem requestItem) throws HttpClientRequestException {

        super();

        if (requestItem == null) {
            throw new HttpClientRequestException("Null HTTP Request Resources");
        }

        mRequestItem = requestItem;
        mRequestReady = false;
    }

    /**
     * Builds mRequestUrl from the base URL. For GET with a non-empty parameter map it appends a
     * query string of UTF-8 URL-encoded pairs joined by "&", skipping any pair whose key or value
     * is null. For example, base ".../items" with {q: "a b"} gives ".../items?q=a+b". If every
     * pair is skipped, the URL ends in a bare "?". For PUT with a resource id it appends "/" and
     * the id without encoding; every other case uses the base URL unchanged.
     */
    private void makeUrl() throws MalformedURLException, UnsupportedEncodingException {

        String strUrl = mRequestBaseUrl;

        // The && short-circuits, so mRequestParam is dereferenced only for GET, and a GET item
        // must supply a non-null map.
        if (mRequestMethod.equals("GET") && (mRequestParam.size() > 0)) {

            strUrl = strUrl + "?";

            // Tracks whether a pair has been written yet, so "&" goes only between pairs and never
            // straight after "?".
            boolean started = false;
            for (Map.Entry<String, String> entry : mRequestParam.entrySet()) {

                String key = entry.getKey();
                String value = entry.getValue();

                if ((key != null) && (value != null)) {

                    if (started) {
                        strUrl = strUrl + "&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
                    }
                    else {
                        strUrl = strUrl + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
                        started = true;
                    }
                }
            }
        }
        else if (mRequestMethod.equals("PUT") && (mRequestResourceId != null)) {

            strUrl = strUrl + "/";
            strUrl = strUrl + mRequestResourceId;
        }

        mRequestUrl = new URL(strUrl);
    }

    /**
     * Copies each header pair whose key and value are both non-null onto the connection. It must
     * run before the connection connects, because request properties can no longer be set after
     * that. mRequestHeader must be non-null.
     */
    private void setRequestHeader() {

        if (mRequestHeader.size() > 0) {

            for (Map.Entry<String, String> entry : mRequestHeader.entrySet()) {

                String key = entry.getKey();
                String value = entry.getValue();

                if ((key != null) && (value != null)) {
                    mHttpConnection.setRequestProperty(key, value);
                }
            }
        }
    }

    /**
     * Reads and validates the request item, builds the URL, and opens and configures an
     * HttpsURLConnection; openConnection() does not connect yet. Because of the cast, the base URL
     * must use https: an http URL would fail with a ClassCastException, not an
     * HttpClientRequestException.
     */
    public void build() throws HttpClientRequestException {

        mRequestMethod = mRequestItem.getMethod();
        mRequestBaseUrl = mRequestItem.getRequestBaseUrl();
        mRequestJsonBody = mRequestItem.getParamJsonBody();

        if ((mRequestMethod == null) || (mRequestBaseUrl == null)) {
            throw new HttpClientRequestException("Null HTTP Request Resources");
        }

        mRequestHeader = mRequestItem.getHeaderMap();
        mRequestParam = mRequestItem.getParamMap();
        mRequestResourceId = mRequestItem.getResourceId();

        try {

            makeUrl();
            LogManager.debug("HTTP Request URL: " + mRequestUrl.toString());

            mHttpConnection = (HttpsURLConnection) mRequestUrl.openConnection();
            // The method has to be set before the connection connects. send() later branches on
            // the value it reads back from the connection.
            mHttpConnection.setRequestMethod(mRequestMethod);

            setRequestHeader();
            mHttpConnection.setUseCaches(false);
            mHttpConnection.setConnectTimeout(mConnectionTimeout);
            mHttpConnection.setReadTimeout(mReadTimeout);

            // Applies the platform default hostname verifier and SSL socket factory to this
            // connection explicitly.
            mHttpConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

            mHttpConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        }
        catch (MalformedURLException e) {
            // This exception keeps the default error code of 100 and carries the base URL for
            // toString().
            throw new HttpClientRequestException("Cannot Make URL: ", mRequestBaseUrl);
        }
        catch (IOException e) {
            // Reached only after makeUrl() has succeeded, so mRequestUrl is non-null here.
            mHttpConnection = null;
            throw new HttpClientRequestException("Cannot Open URL: ", mRequestUrl.toString());
        }

        mRequestReady = true;
    }

    /**
     * Performs the exchange on the connection that build() prepared. For GET, getResponseCode()
     * connects implicitly. POST and PUT enable output before connecting, write the JSON body when
     * it is non-empty, and then read the code. A 200 response goes to parseResponse(); any other
     * code leaves the response item holding only its code.
     */
    public void send() throws HttpClientRequestException {

        if (!mRequestReady) {
            throw new HttpClientRequestException("Need to build HTTP Request Message");
        }

        // A fresh response item is made on each send(), so any earlier result is replaced even
        // when this call fails.
        mResponseItem = new HttpClientResponseItem();

        try {

            if (mHttpConnection.getRequestMethod().equals("GET")) {

                mResponseItem.setResponseCode(mHttpConnection.getResponseCode());
            }
            else if (mHttpConnection.getRequestMethod().equals("POST")
                    || mHttpConnection.getRequestMethod().equals("PUT")) {

                mHttpConnection.setDoInput(true);
                // setDoOutput must come before connect(), or getOutputStream() will not allow
                // writing.
                mHttpConnection.setDoOutput(true);
                mHttpConnection.connect();

                if ((mRequestJsonBody != null) && (mRequestJsonBody.length() > 0)) {

                    LogManager.debug("HTTP Request Body: " + mRequestJsonBody);

                    OutputStream outStream = mHttpConnection.getOutputStream();
                    // getBytes() uses the platform default charset, not an explicitly named one.
                    outStream.write(mRequestJsonBody.getBytes());
                    outStream.flush();
                    outStream.close();
                }

                // Reading the code completes the exchange once the body has been flushed and
                // closed.
                mResponseItem.setResponseCode(mHttpConnection.getResponseCode());
            }
        }
        catch (IOException e) {
            mHttpConnection.disconnect();
            mHttpConnection = null;
            // Clearing the flag forces a new build() before the next send(), since the connection
            // is gone.
            mRequestReady = false;
            throw new HttpClientRequestException("Cannot Connect URL: ", mRequestUrl.toString());
        }

        LogManager.debug("HTTP Response Code: " + mResponseItem.getResponseCode());

        // Only HTTP_OK (200) has its body read; codes such as 201 or 204 are disconnected without
        // reading a body.
        if (mResponseItem.getResponseCode() == HttpURLConnection.HTTP_OK) {
            parseResponse();
        }
        else {
            mHttpConnection.disconnect();
        }
    }

    /**
     * Reads the whole body line by line, copies the response headers into the response item,
     * disconnects, and stores the body text. readLine() drops line terminators, so a multi-line
     * body is joined with no separators. The reader decodes with the platform default charset.
     */
    private void parseResponse() throws HttpClientRequestException {

        StringBuilder strBuilder;
        BufferedReader bufferedReader = null;

        try {

            bufferedReader = new BufferedReader(new InputStreamReader(mHttpConnection.getInputStream()));
            String line;

            strBuilder = new StringBuilder();

            while ((line = bufferedReader.readLine()) != null) {

                strBuilder.append(line);
            }
        }
        catch (IOException e) {
            mHttpConnection.disconnect();
            throw new HttpClientRequestException("Cannot Connect URL: ", mRequestUrl.toString());
        }
        finally {
            // The reader is closed on both the success and failure paths. A failed close is only
            // logged, so it cannot replace the read result or the thrown exception.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException e) {
                    LogManager.debug("HTTP Response Reader Close Failed");
                }
            }
        }

        String message = strBuilder.toString();

        int index = 0;

        while (true) {

            // Header collection stops at the first null value. Entries with a null key, such as
            // the status line, are skipped.
            String headerKey = mHttpConnection.getHeaderFieldKey(index);
            String headerValue = mHttpConnection.getHeaderField(index);

            if (headerValue == null) {
                break;
            }

            if (headerKey != null) {
                mResponseItem.putHeader(headerKey, headerValue);
            }
            index++;
        }

        // Headers are read before disconnecting because they come from the live connection.
        mHttpConnection.disconnect();

        LogManager.debug("HTTP Response Body: " + message);

        mResponseItem.putResponseMessage(message);
    }

    /**
     * Null until send() has run. After a failed send() it holds an item whose code may still be 0.
     */
    public HttpClientResponseItem getResponseItem() {

        return mResponseItem;
    }
}
