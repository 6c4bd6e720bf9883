// Stand-in for the Google Maps Android API (not served; needs Play services): a view showing one
// GoogleMap. getMapAsync answers on the main looper; a tap or long press on the view goes to the
// map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap mMap = new GoogleMap(this);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRendered;
    private float mDownX;
    private float mDownY;
    private long mDownTime;
    private boolean mPressing;
    private boolean mLongPressed;
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            if (!mPressing) return;
            mLongPressed = true;
            mMap.onLongPress(mDownX, mDownY);
        }
    };

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * There is no main-thread check here, unlike the Maps API, where getMapAsync must be called on
     * the main thread; the callback is still posted to the main looper.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mRendered) {
                    mRendered = true;
                    mMap.onFirstRender();
                }
                callback.onMapReady(mMap);
            }
        });
    }

    /**
     * The saved state is ignored in this stub, unlike the Maps API, where MapView.onCreate
     * restores the map from it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mPressing = false;
        mHandler.removeCallbacks(mLongPress);
    }

    public void onLowMemory() {
    }

    /**
     * Nothing is written to outState in this stub, unlike the Maps API, which saves the map's
     * state into it.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        long longPress = ViewConfiguration.getLongPressTimeout();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownTime = event.getEventTime();
                mPressing = true;
                mLongPressed = false;
                mHandler.postDelayed(mLongPress, longPress);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPressing && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop) {
                    mPressing = false;
                    mHandler.removeCallbacks(mLongPress);
                }
                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(mLongPress);
                if (mPressing && !mLongPressed && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) <= slop) {
                    if (event.getEventTime() - mDownTime > longPress) {
                        mMap.onLongPress(mDownX, mDownY);
                    } else {
                        mMap.onTap(event.getX(), event.getY());
                    }
                }
                mPressing = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLongPress);
                mPressing = false;
                break;
            default:
                break;
        }
        return true;
    }
}
