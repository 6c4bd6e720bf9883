/*
 * Shows centered toast messages from a stored Context while keeping at most one of this manager's
 * toasts on screen: each show method cancels the previous toast through cancelMessage and then
 * replaces mToast with the new one. Plain messages use Toast.makeText with a short or long
 * duration. Error and completion messages inflate their own layout, put the text into its
 * toast_message_text view and attach that layout as a custom toast view. With a null Context
 * nothing is shown and an error is logged.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.pyxis.heimdall_release.R;

public class ToastManager {

    private Context mContext;
    /**
     * Latest toast built by any show method; it stays null until the first one, and it is the
     * toast that cancelMessage dismisses.
     */
    private Toast mToast;

    public ToastManager(Context context){
        mContext = context;
    }

    public void showShortLengthMessage(String msg){
        if(mContext != null){
            // cancelMessage() dismisses the previous toast, whether shown or still queued.
            cancelMessage();
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            // CENTER_VERTICAL with zero offsets places the toast at the vertical middle of the
            // screen instead of the default position near the bottom.
            mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            mToast.show();
        }else{
            LogManager.error("Context is null");
        }
    }
    public void showLongLengthMessage(String msg){
        if(mContext != null){
            cancelMessage();
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

            mToast.show();
        }else{
            LogManager.error("Context is null");
        }
    }

    public void showErrorMessage(String msg){
        if(mContext != null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with no parent, so the layout root's own layout parameters are not applied;
            // both custom layouts must contain a TextView with id toast_message_text.
            View layout = inflater.inflate(R.layout.view_toast_error, null);

            if(layout != null){

                // Cancelling only after inflation succeeds leaves the earlier toast visible when
                // there is no new layout to replace it.
                cancelMessage();

                TextView text = layout.findViewById(R.id.toast_message_text);
                text.setGravity(Gravity.CENTER);
                text.setText(msg);

                // A custom view needs a bare Toast configured by hand, and these styled toasts
                // always use the short duration.
                mToast = new Toast(mContext);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                mToast.setView(layout);
                mToast.show();
            }else{
                LogManager.error("View Context is null");
            }
        }else{
            LogManager.error("Context is null");
        }
    }

    public void showCompleteMessage(String msg){
        if(mContext != null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layout = inflater.inflate(R.layout.view_toast_success, null);
            if(layout != null){

                cancelMessage();

                TextView text = layout.findViewById(R.id.toast_message_text);
                text.setGravity(Gravity.CENTER);
                text.setText(msg);

                mToast = new Toast(mContext);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

                mToast.setView(layout);
                mToast.show();
            }else{
                LogManager.error("View Context is null");
            }
        }else{
            LogManager.error("Context is null");
        }
    }

    /**
     * Safe to call with no toast yet. A toast still queued is cancelled too, so it never shows.
     */
    public void cancelMessage(){
        if(null != mToast) {
            mToast.cancel();
        }
    }
}
