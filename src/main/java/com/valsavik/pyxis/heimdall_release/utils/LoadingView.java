/*
 * Shows a full-screen progress dialog. The constructor builds a title-less, transparent, undimmed
 * window around view_loading. showProgress makes the bar visible and shows the dialog, and
 * hideProgress hides the bar and dismisses the dialog only while it is showing.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.valsavik.pyxis.heimdall_release.R;

public class LoadingView extends Dialog {

    ProgressBar loading = null;

    public LoadingView(Context _context) {
        super(_context);
        initView();
    }

    private void initView() {
        // This has to run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_loading);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        loading = findViewById(R.id.loading_progress_bar);
    }

    public void showProgress(){
        if(loading != null) {
            loading.setVisibility(View.VISIBLE);
        }else{
            LogManager.error("Animation is null");
        }

        super.show();
    }

    /**
     * Does nothing when the dialog is not showing, so repeated calls are harmless.
     */
    public void hideProgress(){
        if(super.isShowing()){
            loading.setVisibility(View.GONE);
            super.dismiss();
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }
}
