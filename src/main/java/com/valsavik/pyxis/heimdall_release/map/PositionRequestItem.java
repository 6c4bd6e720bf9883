/*
 * Extends RequestItem with three integers for the request's acceptance: an accept id, an accept
 * status and an upload id, each with a plain setter and getter and each 0 until set.
 */
package com.valsavik.pyxis.heimdall_release.map;

public class PositionRequestItem extends RequestItem {
    private int mRequestAcceptId;
    private int mRequestAcceptStatus;
    private int mRequestAcceptUploadId;

    public void setRequestAcceptId(int id) {
        mRequestAcceptId = id;
    }

    public void setRequestAcceptStatus(int status) {
        mRequestAcceptStatus = status;
    }

    public void setRequestAcceptUploadId(int id) {
        mRequestAcceptUploadId = id;
    }

    public int getRequestAcceptId() {
        return mRequestAcceptId;
    }

    public int getRequestAcceptStatus() {
        return mRequestAcceptStatus;
    }

    public int getRequestAcceptUploadId() {
        return mRequestAcceptUploadId;
    }
}
