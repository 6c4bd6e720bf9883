/*
 * Base for the app's activities that runs subclass setup hooks in a fixed order, blocks touches
 * for a delay after creation, listens for connectivity changes, binds to LocationService while
 * started, and needs a second back press to close the task. Every activity started through it
 * carries its simple class name under "from" and whether it was stopped under "activity_stop",
 * which the next BaseActivity reads in onCreate and initActivity.
 */
package com.valsavik.pyxis.heimdall_release.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.valsavik.pyxis.heimdall_release.MainApp;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.gps.LocationService;
import com.valsavik.pyxis.heimdall_release.network.NetworkChangeReceiver;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

public abstract  class BaseActivity extends AppCompatActivity
        implements NetworkChangeReceiver.NetworkChangeListener, LocationService.LocationServiceListener
{
    NetworkChangeReceiver mNetworkChangeReceiver;
    protected MainApp mApplication;
    protected LocationService mLocationService;
    protected Location mStartLocation;

    private String TAG;
    private Handler mInitLayoutHandler;
    private Runnable mInitLayoutRunnable;
    /**
     * Simple class name of the launching activity, read from the "from" extra; null when the
     * intent lacked it.
     */
    protected String mPreviousActivityTag;
    /**
     * Stays false until the delayed runnable runs, and until then dispatchTouchEvent drops every
     * touch.
     */
    private boolean mInitLayout;
    private boolean mTouchable;
    private boolean mIsStopState;
    private long mBackPressedTime;
    protected boolean mAppShutdown;
    private boolean mLocationBound;




    private ServiceConnection mLocationConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogManager.error("Service Connected");
            // Once bound, this activity becomes the service's location listener and takes its
            // current location as the start location; mLocationService stays null until this
            // callback runs, which is after onStart has returned.
            mLocationService = ((LocationService.LocalBinder) service).getService();
            mLocationService.setLocationListener(BaseActivity.this);
            mStartLocation = mLocationService.getCurrentLocation();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };

    protected abstract void onInitView();
    protected abstract void onInitValue();
    protected abstract void onInitEvent();

    protected abstract void moveActivity(Class<?> cls);

    @Override
    protected  void onCreate(@Nullable Bundle savedInstanceState)
    {

        Intent intent = getIntent();
        // An activity launched by one that was stopped at the time sends its task to the
        // background at once, so a launch made from the background does not bring the app forward.
        boolean isStop = intent.getBooleanExtra("activity_stop", false);

        if( isStop == true )
        {
            moveTaskToBack(true);
        }

        super.onCreate(savedInstanceState);

        // initActivity runs before the three subclass hooks, so mApplication, mPreviousActivityTag
        // and the receiver are already set when they run.
        initActivity();
        onInitValue();
        onInitView();
        onInitEvent();
    }

    private  void initActivity()
    {
        TAG = getClass().getSimpleName();
        mApplication = (MainApp)getApplication();
        Intent intent = getIntent();
        mPreviousActivityTag = intent.getStringExtra("from");
        mInitLayout = false;
        mTouchable = true;
        mIsStopState = false;
        mBackPressedTime = 0;
        mAppShutdown = false;

        mLocationService = null;
        mStartLocation = null;

        mInitLayoutHandler = new Handler();


        mNetworkChangeReceiver = new NetworkChangeReceiver(this);
        // Registered here and unregistered in onDestroy, so each instance holds one receiver for
        // connectivity broadcasts.
        registerReceiver( mNetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION) );

        mInitLayoutRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                mInitLayout = true;

            }
        };

        // After the configured delay the runnable lets touches through; onDestroy removes it so it
        // cannot run after the activity is gone.
        mInitLayoutHandler.postDelayed(mInitLayoutRunnable, StaticValue.INT_ACTIVITY_ENTERING_TOUCH_BLOCK_DELAY_MSEC);

        LogManager.error("Prev Activity Tag : " + mPreviousActivityTag);

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Touches reach the views only once the entry delay has passed and setTouchable has not
        // disabled them; false is returned either way.
        if( mInitLayout == true && mTouchable == true )
        {
            super.dispatchTouchEvent(ev);
        }

        return false;
    }

    public void setTouchable( boolean isSet )
    {
        mTouchable = isSet;
    }

    public boolean getTouchable()
    {
        return  mTouchable;
    }

    public String getPreviousActivityTag()
    {
        return  mPreviousActivityTag;
    }

    @Override
    protected void onStart() {
        super.onStart();

        mIsStopState = false;

        // A bind is requested only when no service is held; mLocationBound is set as soon as it is
        // requested, so onStop unbinds even if the connection never completed.
        if( mLocationService == null )
        {
            Intent locationServiceIntent = new Intent( BaseActivity.this, LocationService.class );
            bindService(locationServiceIntent, mLocationConnection, Context.BIND_AUTO_CREATE);
            mLocationBound = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {

        mIsStopState = true;

        if( mLocationBound )
        {
            unbindService(mLocationConnection);
            mLocationBound = false;
            mLocationService = null;
        }

        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver( mNetworkChangeReceiver );
        mInitLayoutHandler.removeCallbacks(mInitLayoutRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ToastManager mToastManager = new ToastManager(this);

        // The first press, or one after the window, shows the exit toast and restarts the window;
        // a press inside the window closes every activity in the task. With a window of D ms,
        // presses at t and t + D/2 exit, while presses at t and t + D + 1 show the toast twice.
        if(System.currentTimeMillis() > mBackPressedTime + StaticValue.INT_BACKPRESS_DELAY_MSEC){
            mBackPressedTime = System.currentTimeMillis();
            mToastManager.showShortLengthMessage(getResources().getString
                (R.string.app_finish_text));
            return;
        }

        if(System.currentTimeMillis() <= mBackPressedTime + StaticValue.INT_BACKPRESS_DELAY_MSEC){
            mAppShutdown = true;
            finishAffinity();
        }
        super.onBackPressed();
    }

    @Override
    public void startActivity(Intent intent) {
        // Both start methods tag the intent the same way, so the next BaseActivity can read both
        // extras.
        intent.putExtra("activity_stop", mIsStopState);
        intent.putExtra("from", TAG);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("activity_stop", mIsStopState);
        intent.putExtra("from", TAG);
        super.startActivityForResult(intent, requestCode);
    }

}
