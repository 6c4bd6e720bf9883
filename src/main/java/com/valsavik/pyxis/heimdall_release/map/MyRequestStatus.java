/*
 * Builds a round request-status button inside a layout supplied by the caller and counts it down
 * to the request's end time. addMyRequest must be called first. It creates the image, the
 * remaining-time text and a circular progress ring, stacks them in one frame, adds that frame and
 * a thin spacer to the supplied layout, and starts a one-second countdown. Each tick updates the
 * number, its unit and the ring, and at the end the button shows success if the request has
 * uploads and failure otherwise. A tap released on the button reports the request and its
 * completion to the listener, and a completed button first removes itself.
 */
package com.valsavik.pyxis.heimdall_release.map;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyRequestStatus extends LinearLayout implements View.OnTouchListener {
    private Context mContext;
    private MyRequestStatusListener mMyRequestStatusListener;
    private MyRequestItem mMyRequestItem;
    /**
     * Set only by the timer's onFinish; it decides whether a tap removes the button and is passed
     * on to the listener.
     */
    private Boolean isComplete = false;
    /**
     * Layout owned by the caller; the button frame and spacer are added to it, not to this view.
     */
    private LinearLayout requestStatusLayout;
    private FrameLayout requestStatusOnceLayout;
    private LinearLayout requestStatusTimeLayout;
    private LinearLayout requestStatusEmptyLayout;
    private CircleImageView requestStatusImage;
    private TextView requestStatusTimeText;
    private TextView requestStatusTimeUnitText;
    private ProgressBar requestStatusTimer;

    private CountDownTimer timer;

    /**
     * Nothing is built here; all child views are created when addMyRequest calls initView.
     */
    public MyRequestStatus(Context context, LinearLayout mapRequestStatusLayout) {
        super(context);

        this.mContext = context;
        requestStatusLayout = mapRequestStatusLayout;
    }

    /**
     * Should be set before the first tap is released on the button, since onTouch calls the
     * listener without a null check.
     */
    public void setMyRequestStatusListener(final MyRequestStatusListener listener){
        mMyRequestStatusListener = listener;
    }

    private int getDp(int value){
        final float scale = getResources().getDisplayMetrics().density;
        return Math.round(value * scale);
    }

    /**
     * Each call builds a fresh set of views, appends them to the caller's layout and overwrites
     * the fields, so later updates reach only the newest button.
     */
    private void initView(){
        requestStatusOnceLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams requestStatusOnceLayoutparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        requestStatusOnceLayoutparam.gravity = Gravity.CENTER;
        requestStatusOnceLayout.setLayoutParams(requestStatusOnceLayoutparam);

        requestStatusImage = new CircleImageView(mContext);
        FrameLayout.LayoutParams requestStatusImageparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        requestStatusImage.setImageResource(R.drawable.map_request_status_remind);
        requestStatusImage.setLayoutParams(requestStatusImageparam);

        requestStatusTimeText = new TextView(mContext);
        FrameLayout.LayoutParams requestStatusTimeTextparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        requestStatusTimeText.setGravity(Gravity.CENTER);
        requestStatusTimeText.setLayoutParams(requestStatusTimeTextparam);
        requestStatusTimeText.setTextColor(mContext.getResources().getColor(R.color.map_request_status_button_text_color));
        requestStatusTimeText.setTextSize(12);

        requestStatusTimeUnitText = new TextView(mContext);
        requestStatusTimeUnitText.setLayoutParams(requestStatusTimeTextparam);
        requestStatusTimeUnitText.setTextColor(mContext.getResources().getColor(R.color.map_request_status_button_text_color));
        requestStatusTimeUnitText.setTextSize(12);

        requestStatusTimeLayout = new LinearLayout(mContext);
        FrameLayout.LayoutParams requestStatusTimeLayoutparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        requestStatusTimeLayoutparam.gravity = Gravity.CENTER;
        requestStatusTimeLayout.setLayoutParams(requestStatusTimeLayoutparam);
        requestStatusTimeLayout.addView(requestStatusTimeText);
        requestStatusTimeLayout.addView(requestStatusTimeUnitText);


        // A determinate horizontal bar with a custom progress drawable, sized to the remind
        // image's intrinsic width and height and centred, so the ring sits exactly over the circle
        // image.
        requestStatusTimer = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        FrameLayout.LayoutParams requestStatusTimerparam = new FrameLayout.LayoutParams(
                mContext.getResources().getDrawable(R.drawable.map_request_status_remind).getIntrinsicWidth(),
                mContext.getResources().getDrawable(R.drawable.map_request_status_remind).getIntrinsicHeight());
        requestStatusTimerparam.gravity = Gravity.CENTER;
        requestStatusTimer.setIndeterminate(false);
        requestStatusTimer.setPadding(0, 0, 0, 0);
        requestStatusTimer.setFitsSystemWindows(true);
        requestStatusTimer.setProgress(0);
        // A maximum of 100 makes progress a percentage of the request's total duration.
        requestStatusTimer.setMax(100);
        requestStatusTimer.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.timer_circle_progress));
        requestStatusTimer.setLayoutParams(requestStatusTimerparam);

        requestStatusEmptyLayout = new LinearLayout(mContext);
        // Spacer as wide as the parent and 5 pixels high, placed after the button in the caller's
        // layout.
        FrameLayout.LayoutParams requestStatusEmptyLayoutparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 5);
        requestStatusEmptyLayout.setLayoutParams(requestStatusEmptyLayoutparam);

        // The order of addView sets the drawing order: the image at the back, the time text over
        // it and the ring on top.
        requestStatusOnceLayout.addView(requestStatusImage);
        requestStatusOnceLayout.addView(requestStatusTimeLayout);
        requestStatusOnceLayout.addView(requestStatusTimer);
        requestStatusLayout.addView(requestStatusOnceLayout);
        requestStatusLayout.addView(requestStatusEmptyLayout);
        requestStatusOnceLayout.setOnTouchListener(this);
    }

    public void addMyRequest(MyRequestItem myRequestItem){
        initView();

        mMyRequestItem = myRequestItem;
        // All three timestamps are compared in seconds; the current time is cut down from
        // milliseconds to match the request's start and end values.
        long nowTimeStamp = System.currentTimeMillis() / 1000;
        long startTimeStamp = mMyRequestItem.getRequestStartTime();
        long endTimeStamp = mMyRequestItem.getRequestEndTime();

        startTimer(nowTimeStamp, startTimeStamp, endTimeStamp);
    }

    private void startTimer(long nowTimeStamp, final long startTimeStamp, final long endTimeStamp)
    {
        // Remaining time in milliseconds; with 90 seconds to go this is 90000. At zero or below
        // there is nothing to count, and CountDownTimer goes straight to onFinish.
        final long millisInFuture = (endTimeStamp - nowTimeStamp)*1000;
        final long countDownInterval = 1000;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                int toSeconds = (int) (millisUntilFinished / 1000);
                String remainingTime = getRequestRemainTime(toSeconds);
                requestStatusTimeText.setText(remainingTime);
                // The share of the total request duration still left, as a whole percent. With a
                // 3600-second request and 900 seconds left, this is 900*100/3600 = 25. The end
                // must be later than the start, because the division is by their difference.
                int progressValue = (int) (toSeconds * 100 / (endTimeStamp - startTimeStamp));
                // Rotates the ring back by the same share of a full turn (-90 degrees for 25),
                // while setProgress shortens it.
                requestStatusTimer.setRotation(-(float)progressValue/(float)100 * 360);
                requestStatusTimer.setProgress(progressValue);
            }

            public void onFinish() {
                requestStatusTimeUnitText.setVisibility(GONE);
                isComplete = true;

                // A request with at least one upload ends as success and any other count as
                // failure. Either way the ring is hidden and only the result label stays in the
                // time text.
                if(mMyRequestItem.getMyRequestUploadCount() > 0){
                    requestStatusImage.setImageResource(R.drawable.map_request_status_success);
                    requestStatusTimeText.setText(R.string.map_request_status_success_button_text);
                    requestStatusTimer.setVisibility(GONE);
                }
                else{
                    requestStatusImage.setImageResource(R.drawable.map_request_status_fail);
                    requestStatusTimeText.setText(R.string.map_request_status_fail_button_text);
                    requestStatusTimer.setVisibility(GONE);
                }
            }
        }.start();

        // The button leaves the window when the map screen is destroyed; its countdown stops then.
        requestStatusOnceLayout.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                timer.cancel();
            }
        });
    }

    /**
     * Converts remaining seconds to one whole number in the largest unit it reaches, and as a side
     * effect sets the unit label. Integer division rounds down, so fewer seconds left than the
     * minute constant shows 0 with the minute label.
     */
    private String getRequestRemainTime(int requestRemainTime){
        int remainTime;
        int remainTimeForMinute = StaticValue.TIME_DIFFRENT_MINUTE;
        int remainTimeForHour = StaticValue.TIME_DIFFRENT_HOUR;
        int remainTimeForDay = StaticValue.TIME_DIFFRENT_DAY;

        if(requestRemainTime < remainTimeForHour){
            remainTime = requestRemainTime/ remainTimeForMinute;
            requestStatusTimeUnitText.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_minute_text));
        }
        else if(requestRemainTime< remainTimeForDay) {
            remainTime = requestRemainTime/ remainTimeForHour;
            requestStatusTimeUnitText.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_hour_text));
        }
        else {
            remainTime = requestRemainTime/ remainTimeForDay;
            requestStatusTimeUnitText.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_day_text));
        }

        return String.valueOf(remainTime);
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (v.getId() == requestStatusOnceLayout.getId()) {
            switch (motionEvent.getAction()) {
                // Tints the image while the finger is down; CANCEL and UP both restore it.
                case MotionEvent.ACTION_DOWN:
                    requestStatusImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    requestStatusImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                    break;
                case MotionEvent.ACTION_UP:
                    requestStatusImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                    //if user's finger is outside unit layout, canceling.
                    Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    if (rect.contains(Math.round(v.getX() + motionEvent.getX()), Math.round(v.getY() + motionEvent.getY()))) {
                        //remove view and send listener
                        if(isComplete){
                            requestStatusLayout.removeView(requestStatusOnceLayout);
                        }

                        mMyRequestStatusListener.onRequestStatusItemClick(mMyRequestItem, isComplete);
                    }
                    break;
                default:
                    break;
            }
        }
        // Consuming every event, including ACTION_DOWN, is what makes the later UP and CANCEL
        // events reach this listener.
        return true;
    }

    public interface MyRequestStatusListener {
        void onRequestStatusItemClick(MyRequestItem myRequestItem, Boolean isComplete);
    }

}
