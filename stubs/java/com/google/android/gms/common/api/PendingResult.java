// Stand-in for Google Play services (not served; needs the Play services host): a result that a
// worker sets once; await() blocks for it and a ResultCallback gets it on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
    /** Builds the result handed out when waiting or the work fails (timeout, interrupt, cancel). */
    public interface FailedResult<R> {
        R create(Status status);
    }

    private final CountDownLatch mDone = new CountDownLatch(1);
    private final FailedResult<R> mFailed;
    private R mResult;
    private ResultCallback<? super R> mCallback;
    private boolean mCanceled;

    public PendingResult(FailedResult<R> failed) {
        mFailed = failed;
    }

    /** Runs the work on a background thread and sets what it returns (or an error status). */
    public static <R extends Result> PendingResult<R> inBackground(final java.util.concurrent.Callable<R> work, FailedResult<R> failed) {
        final PendingResult<R> pending = new PendingResult<>(failed);
        new Thread(new Runnable() {
            @Override
            public void run() {
                R result;
                try {
                    result = work.call();
                } catch (Exception e) {
                    result = pending.mFailed.create(new Status(CommonStatusCodes.INTERNAL_ERROR, String.valueOf(e)));
                }
                pending.setResult(result);
            }
        }, "PendingResult").start();
        return pending;
    }

    public void setResult(R result) {
        ResultCallback<? super R> callback;
        synchronized (this) {
            if (mDone.getCount() == 0) return;
            mResult = result;
            mDone.countDown();
            callback = mCallback;
        }
        if (callback != null) deliver(callback, result);
    }

    public R await() {
        try {
            mDone.await();
        } catch (InterruptedException e) {
            return mFailed.create(new Status(CommonStatusCodes.INTERRUPTED));
        }
        return mCanceled ? mFailed.create(new Status(CommonStatusCodes.CANCELED)) : mResult;
    }

    public R await(long time, TimeUnit unit) {
        try {
            if (!mDone.await(time, unit)) return mFailed.create(new Status(CommonStatusCodes.TIMEOUT));
        } catch (InterruptedException e) {
            return mFailed.create(new Status(CommonStatusCodes.INTERRUPTED));
        }
        return mCanceled ? mFailed.create(new Status(CommonStatusCodes.CANCELED)) : mResult;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        R result;
        synchronized (this) {
            mCallback = callback;
            if (mDone.getCount() != 0) return;
            result = mResult;
        }
        deliver(callback, result);
    }

    public synchronized void cancel() {
        mCanceled = true;
    }

    public synchronized boolean isCanceled() {
        return mCanceled;
    }

    private void deliver(final ResultCallback<? super R> callback, final R result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled()) callback.onResult(result);
            }
        });
    }
}
