/*
 * Runs Android runtime permission requests for a list of permissions and reports the outcome
 * through PermissionListener. The caller sets the list and then calls requestPermission, which
 * answers at once, shows a rationale dialog, or asks the system. The system's answer has to be
 * forwarded from the activity's result callback into requestPermissionResult, which judges it with
 * isGranted and notifies the listener. Requesting casts mContext to AppCompatActivity, so the
 * context must be one.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import com.valsavik.pyxis.heimdall_release.R;

public class PermissionManager {

    /**
     * Gets false when the list is null or empty, when the user declines the rationale dialog, or
     * when any requested permission is denied. It gets true when everything is held or was just
     * granted.
     */
    public interface PermissionListener{
        void onResultPermission(boolean _state);
    }

    private Context mContext;
    private AlertDialog mAlertDialog;
    private PermissionListener mPermissionListener;
    /**
     * Must be set through setPermissionList before requestPermission or queryPermission; both
     * treat null or empty as a negative answer.
     */
    private String[] mPermissionList;

    public PermissionManager(Context _Context, PermissionListener _listener){
        mContext = _Context;
        mPermissionListener = _listener;
    }

    public void setPermissionList(String[] _list){
        mPermissionList = _list;
    }

    /**
     * True from API 23, the first level with runtime permissions.
     */
    public boolean isPermissionCheck(){
        return (Build.VERSION.SDK_INT >= 23);
    }

    /**
     * Only request code 100 is checked. Any other code yields true; empty arrays yield false. One
     * denied entry is enough for false.
     */
    public boolean isGranted(int _permissionCode, String[] grantPermission,
                             int[] _grantResult){
        boolean ret_state = true;

        // Only grantPermission's length is tested, while the loop walks _grantResult. So a
        // non-empty permission array paired with an empty result array stays true.
        if(_permissionCode == StaticValue.PERMISSION_REQUEST_CODE){
            if(grantPermission.length > 0){
                for(int idx = 0; idx < _grantResult.length; idx++){
                    if(_grantResult[idx] != PackageManager.PERMISSION_GRANTED){
                        ret_state = false;
                    }
                }
            }else{
                ret_state = false;
            }
        }

        return ret_state;
    }

    /**
     * With no listener, the result is dropped silently.
     */
    public void requestPermissionResult(int _requestCode, String[] _permission,
                                        int[] _grantResult){

        if(mPermissionListener == null){
            return;
        }
        if(isGranted(_requestCode, _permission, _grantResult)){
            mPermissionListener.onResultPermission(true);
        }else{
            mPermissionListener.onResultPermission(false);
        }

    }

    /**
     * Reports true at once when every permission is already held. Otherwise it asks the system,
     * showing the rationale dialog first if shouldShowRequestPermissionRationale is true for any
     * entry. Below API 23 it reports true without checking anything.
     */
    public void requestPermission(){
        boolean needShowExplanation = false;

        boolean needPermission = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(mPermissionListener == null){
                return;
            }

            if(mPermissionList == null){
                mPermissionListener.onResultPermission(false);
                return;
            }else if(mPermissionList.length < 1){
                mPermissionListener.onResultPermission(false);
                return;
            }

            for(int idx = 0; idx < mPermissionList.length; idx++){
                if(mContext == null){
                    mPermissionListener.onResultPermission(false);
                    return;
                }

                int permissionResult = mContext.checkSelfPermission(mPermissionList[idx]);

                if(permissionResult != PackageManager.PERMISSION_GRANTED){
                    needPermission = true;
                }
            }

            if(needPermission){
                for(int idx = 0; idx < mPermissionList.length; idx++){
                    if(((AppCompatActivity)mContext).shouldShowRequestPermissionRationale(mPermissionList[idx])){
                        needShowExplanation = true;
                    }
                }
                if(needShowExplanation){
                    createDialog();
                }else{
                    ((AppCompatActivity)mContext).requestPermissions(mPermissionList, StaticValue.PERMISSION_REQUEST_CODE);
                }
            }else{
                mPermissionListener.onResultPermission(true);
            }

        }else{
            LogManager.debug("This version is no need to check permission [" + Build.VERSION.SDK_INT + "]");
            mPermissionListener.onResultPermission(true);
        }
    }

    /**
     * Below API 23 this always gives true. A null or empty list gives false.
     */
    public boolean queryPermission(){
        boolean ret_result = false;
        int permission = -1;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(mPermissionList == null){
                return ret_result;
            }else if(mPermissionList.length < 1){
                return ret_result;
            }

            // returns false as soon as any listed permission is already granted
            for(int idx = 0; idx < mPermissionList.length; idx++){
                permission = mContext.checkSelfPermission(mPermissionList[idx]);

                if(permission == PackageManager.PERMISSION_GRANTED){
                    return ret_result;
                }
            }

            ret_result = true;

        }else{
            LogManager.debug("This version is no need to check permission [" + Build.VERSION.SDK_INT + "]");
            ret_result = true;
        }
        return ret_result;
    }


    /**
     * The dialog is not cancelable, so the user must pick a button. Positive requests the whole
     * list from the system, and negative reports false to the listener.
     */
    private void createDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogStyle);
        builder.setCancelable(false);
        builder.setTitle(mContext.getResources().getString(R.string.permission_title_text));
        builder.setMessage(mContext.getResources().getString(R.string.permission_message_text));
        builder.setPositiveButton(mContext.getResources().getString(R.string.permission_positive_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((AppCompatActivity) mContext).requestPermissions(mPermissionList, StaticValue.PERMISSION_REQUEST_CODE);
                }
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.permission_negative_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPermissionListener.onResultPermission(false);
            }
        });

        mAlertDialog = builder.create();

        if(mAlertDialog != null && !mAlertDialog.isShowing()){
            mAlertDialog.show();
        }
    }
}
