/*
 * Answers package questions through the stored Context: whether Google Play services is usable,
 * whether a package is installed, and this app's version name. It can also open a package's store
 * page.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PackageUtil {

    private Context mContext;

    public PackageUtil(Context _context){
        mContext = _context;
    }

    /**
     * Gives true only for ConnectionResult.SUCCESS. For an error the user can resolve, it also
     * shows Google's error dialog with request code 1004, and this cast requires mContext to be an
     * Activity. The result is still false in that case, because the dialog's outcome arrives
     * later.
     */
    public boolean isServiceAvailable(){
        boolean ret_state;

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        if(googleApiAvailability == null){
            LogManager.error("Google api availability is null");
            ret_state = false;
        }else{
            int isSuccess = googleApiAvailability.isGooglePlayServicesAvailable(mContext);

            if(isSuccess != ConnectionResult.SUCCESS){
                if(googleApiAvailability.isUserResolvableError(isSuccess)){
                    googleApiAvailability.getErrorDialog(((Activity)mContext), isSuccess, 1004)
                            .show();
                }
                ret_state = false;
            }else{
                ret_state = true;
            }

        }


        return ret_state;
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that exception becomes false.
     */
    public boolean isAppAvailable(String _appName){
        boolean ret_state = false;
        PackageManager packageManager = mContext.getPackageManager();
        try{
            packageManager.getApplicationInfo(_appName, 0);
            ret_state = true;
        }catch(PackageManager.NameNotFoundException e){
            ret_state = false;
        }

        return ret_state;
    }

    public void moveGooglePlayStore(String _package){
        Intent GooglePlayStoreIntent = new Intent(Intent.ACTION_VIEW);
        GooglePlayStoreIntent.setData(Uri.parse("market://details?id=" + _package));
        mContext.startActivity(GooglePlayStoreIntent);
    }

    public String getPackageVersion(){
        PackageInfo packageInfo = null;

        try{
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
            LogManager.error("Error get package name..");
        }

        return packageInfo.versionName;
    }


}
