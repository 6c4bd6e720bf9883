/*
 * Extends the request data with an accepted count, an uploaded count and the uploaded videos, all
 * filled in through setters after construction.
 */
package com.valsavik.pyxis.heimdall_release.map;

import java.util.ArrayList;

public class MyRequestItem extends RequestItem{
    private int mMyRequestAcceptCount;
    private int mMyRequestUploadCount;
    /**
     * Starts empty and only grows; the getter hands out this same list, so a caller's changes to
     * it change the item.
     */
    private ArrayList<VideoItem> mMyRequestUploadVideo = new ArrayList<>();

    public void setMyRequestAcceptCount(int myRequestAcceptCount){
        mMyRequestAcceptCount = myRequestAcceptCount;
    }

    public void setMyRequestUploadCount(int myRequestUploadCount){
        mMyRequestUploadCount = myRequestUploadCount;
    }

    public void addMyRequestUploadVideoItem(VideoItem requestUploadVideo){
        mMyRequestUploadVideo.add(requestUploadVideo);
    }

    public int getMyRequestAcceptCount(){
        return mMyRequestAcceptCount;
    }

    public int getMyRequestUploadCount(){
        return mMyRequestUploadCount;
    }

    public ArrayList<VideoItem> getMyRequestUploadVideoItemList(){
        return mMyRequestUploadVideo;
    }
}
