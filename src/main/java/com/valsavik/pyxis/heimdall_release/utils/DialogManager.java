/*
 * Shows centered, modal AlertDialogs with OK and Cancel buttons. createDialog reports the chosen
 * button to a DialogListener, along with the caller's id. createEmailAuthorizationDialog instead
 * opens a link from a string resource on OK and then finishes the hosting activity. Neither dialog
 * closes when the user touches outside it.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;

//ダイアログ表示用のクラス
public class DialogManager {
    /**
     * onDialogOk receives the id passed to createDialog, so one listener can tell apart several
     * dialogs it has opened.
     */
    public interface DialogListener {
        void onDialogOk(String id);
        void onDialogCancel();
    }

    Context mContext = null;
    private DialogListener mListener = null;

    public DialogManager(Context context) {
        mContext = context;
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }

    /**
     * The OK button parses a string resource into a URI and opens it with ACTION_VIEW, then closes
     * the current screen. mContext must therefore be an Activity. Cancel only closes the dialog.
     */
    public void createEmailAuthorizationDialog(String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogStyle);
        builder.setMessage(body);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getResources().getString(R.string.dialog_manager_email_text))));
                finishActivity();
            }
        });

        //ダイアログを表示
        AlertDialog display = builder.show();
        //ダイアログの外をタッチしてもダイアログが消えないように
        display.setCanceledOnTouchOutside(false);
        // The message TextView exists only after show() has built the dialog, so it is looked up
        // afterwards. The 100-pixel top padding moves the text down.
        TextView message_body = (TextView)display.findViewById(android.R.id.message);
        message_body.setGravity(Gravity.CENTER);
        message_body.setPadding(0, 100, 0, 0);
    }

    /**
     * Both buttons call mListener directly, so setDialogListener must be called before the user
     * can press either button.
     */
    public void createDialog(final String id, String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogStyle);
        builder.setMessage(body);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onDialogCancel();
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onDialogOk(id);
            }
        });

        //ダイアログを表示
        AlertDialog display = builder.show();
        //ダイアログの外をタッチしてもダイアログが消えないように
        display.setCanceledOnTouchOutside(false);
        TextView message_body = (TextView)display.findViewById(android.R.id.message);
        message_body.setGravity(Gravity.CENTER);
        message_body.setPadding(0, 100, 0, 0);
    }

    /**
     * Casts the stored context to Activity, which is why the email dialog needs an Activity
     * context.
     */
    private void finishActivity() {
        ((Activity)mContext).finish();
    }
}
