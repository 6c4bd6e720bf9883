// Stand-in for the Crystal range seek bar widget (not served): a bar over the values 0..100 with
// two thumbs for the selected minimum and maximum. The setters chain and take effect on apply(),
// which tells the listener the range; a drag moves the nearer thumb by whole values, keeps the
// thumbs at least the gap apart, and tells the listener each change.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {
    /**
     * The bar always spans 0 to 100 in this stub, while the library's setMinValue and setMaxValue
     * let an app change the range.
     */
    private static final float MIN_VALUE = 0f;
    private static final float MAX_VALUE = 100f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekbarChangeListener mListener;
    private float mGap;
    private float mMinStartValue = MIN_VALUE;
    private float mMaxStartValue = MAX_VALUE;
    private float mSelectedMin = MIN_VALUE;
    private float mSelectedMax = MAX_VALUE;
    private boolean mDraggingMin;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        mListener = listener;
    }

    public CrystalRangeSeekbar setGap(float gap) {
        mGap = Math.max(0f, Math.min(gap, MAX_VALUE - MIN_VALUE));
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        mMinStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        mMaxStartValue = value;
        return this;
    }

    /** Moves the thumbs to the start values, within the bar, and tells the listener. */
    public void apply() {
        mSelectedMin = clamp(Math.min(mMinStartValue, mMaxStartValue));
        mSelectedMax = clamp(Math.max(mMinStartValue, mMaxStartValue));
        notifyListener();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDraggingMin = Math.abs(value - mSelectedMin) < Math.abs(value - mSelectedMax)
                        || (mSelectedMin == mSelectedMax && value < mSelectedMin);
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(value);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = padding() / 2;
        float cy = getHeight() / 2f;
        mPaint.setColor(0xFFCCCCCC);
        mPaint.setStrokeWidth(radius / 2);
        canvas.drawLine(xOf(MIN_VALUE), cy, xOf(MAX_VALUE), cy, mPaint);
        mPaint.setColor(isEnabled() ? 0xFF3F51B5 : 0xFF888888);
        canvas.drawLine(xOf(mSelectedMin), cy, xOf(mSelectedMax), cy, mPaint);
        canvas.drawCircle(xOf(mSelectedMin), cy, radius, mPaint);
        canvas.drawCircle(xOf(mSelectedMax), cy, radius, mPaint);
    }

    private void moveThumb(float value) {
        value = Math.round(value);
        float min = mSelectedMin;
        float max = mSelectedMax;
        if (mDraggingMin) {
            min = Math.max(MIN_VALUE, Math.min(value, max - mGap));
        } else {
            max = Math.min(MAX_VALUE, Math.max(value, min + mGap));
        }
        if (min != mSelectedMin || max != mSelectedMax) {
            mSelectedMin = min;
            mSelectedMax = max;
            notifyListener();
            invalidate();
        }
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.valueChanged(mSelectedMin, mSelectedMax);
        }
    }

    private float clamp(float value) {
        return Math.max(MIN_VALUE, Math.min(value, MAX_VALUE));
    }

    /** Room for a thumb at each end: 16dp, or half the height on a lower bar. */
    private float padding() {
        return Math.min(getHeight() / 2f, 16 * getResources().getDisplayMetrics().density);
    }

    private float xOf(float value) {
        float width = getWidth() - 2 * padding();
        return padding() + width * (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE);
    }

    private float valueAt(float x) {
        float width = getWidth() - 2 * padding();
        if (width <= 0) {
            return MIN_VALUE;
        }
        return clamp(MIN_VALUE + (x - padding()) / width * (MAX_VALUE - MIN_VALUE));
    }
}
