// Stand-in for the Google Maps Android API (not served; needs Play services): a marker image,
// either a bitmap or a drawable resource decoded when first needed.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    /** The image, decoding a resource with the given context; null if it cannot be had. */
    public synchronized Bitmap getBitmap(Context context) {
        if (mBitmap == null && mResourceId != 0 && context != null) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), mResourceId);
        }
        return mBitmap;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
