// Stand-in for the expandable layout widget (not served): a LinearLayout that starts collapsed
// (height 0) and opens to its children's height. toggle/expand/collapse animate the height over the
// set duration, telling the listener onAnimationStart, onPreOpen/onPreClose, then onAnimationEnd,
// onOpened/onClosed; setExpanded sets the state at once without telling it.
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    private ExpandableLayoutListener mListener;
    private int mDuration = 300;
    private boolean mExpanded;
    /** How far open the layout is, 0 (closed) to 1 (open). */
    private float mOpenFraction;
    private ValueAnimator mAnimator;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always vertical, and it reads no ael_ attributes from attrs in this stub, unlike the
        // library, whose layout takes its orientation, duration, starting expanded state and
        // interpolator from those XML attributes.
        setOrientation(VERTICAL);
    }

    public void setListener(ExpandableLayoutListener listener) {
        mListener = listener;
    }

    public void setDuration(int duration) {
        mDuration = Math.max(0, duration);
    }

    /** The state lives in the view alone, in a list or not, so there is nothing to change. */
    public void setInRecyclerView(boolean inRecyclerView) {
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mExpanded = expanded;
        mOpenFraction = expanded ? 1f : 0f;
        requestLayout();
    }

    public void toggle() {
        if (mExpanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (!mExpanded) {
            animateTo(true);
        }
    }

    public void collapse() {
        if (mExpanded) {
            animateTo(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mOpenFraction < 1f) {
            setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * mOpenFraction));
        }
    }

    private void animateTo(final boolean open) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mExpanded = open;
        if (mListener != null) {
            mListener.onAnimationStart();
            if (open) {
                mListener.onPreOpen();
            } else {
                mListener.onPreClose();
            }
        }
        mAnimator = ValueAnimator.ofFloat(mOpenFraction, open ? 1f : 0f);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOpenFraction = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                mAnimator = null;
                mOpenFraction = open ? 1f : 0f;
                requestLayout();
                if (mListener != null) {
                    mListener.onAnimationEnd();
                    if (open) {
                        mListener.onOpened();
                    } else {
                        mListener.onClosed();
                    }
                }
            }
        });
        mAnimator.start();
    }
}
