/*
 * Declares callbacks for search results: the parsed video list with its count, a downloaded image
 * for a row position, and an error code.
 */
package com.valsavik.pyxis.heimdall_release.search;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface SearchListener {

    /* Interface */
    void onReceivedVideoListComplete(ArrayList<SearchVideoItem> video_list, int video_count);

    void onImageDownloadComplete(int position, Bitmap image, int id);

    void onError(int code);

}
