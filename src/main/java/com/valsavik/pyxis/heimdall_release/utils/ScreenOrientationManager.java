/*
 * Converts the raw angles reported by OrientationEventListener into one of 0, 90, 180 or 270 and
 * calls the registered listener only when that value changes. setScreenChangeListener has to run
 * before the listener is enabled, because every change is passed to the listener with no null
 * check.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import android.content.Context;
import android.view.OrientationEventListener;

/** 핸드폰 축 변경시 화면의 Orientation을 관리하는 매니저 */
public class ScreenOrientationManager extends OrientationEventListener {

    public interface ScreenOrientationListener {
        public void onScreenChange(int orientation);
    }

    // 상태 변수
    public int currOrientation = 0;
    private ScreenOrientationListener mScreenOrientationListener;

    /** 생성자 */
    public ScreenOrientationManager(Context context) {
        super(context);
    }

    public void setScreenChangeListener(ScreenOrientationListener listener) {
        mScreenOrientationListener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Outside the bands 55–125, 145–215 and 235–305 the state is kept. So at 90 an angle of
        // 140 leaves 90, while 30, 340 or the unknown value -1 reset it to 0. While the state is
        // 0, angles between the bands keep it at 0.
        if ((orientation >= 35 && orientation <= 325) || currOrientation == 0) {
            if (orientation > 145 && orientation < 215 && currOrientation != 180) {
                currOrientation = 180;
                mScreenOrientationListener.onScreenChange(currOrientation);
            } else if (orientation > 55 && orientation < 125 && currOrientation != 90) {
                currOrientation = 90;
                mScreenOrientationListener.onScreenChange(currOrientation);
            } else if (orientation > 235 && orientation < 305 && currOrientation != 270) {
                currOrientation = 270;
                mScreenOrientationListener.onScreenChange(currOrientation);
            }
        } else {
            currOrientation = 0;
            mScreenOrientationListener.onScreenChange(currOrientation);
        }
    }
}
