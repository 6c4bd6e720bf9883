/*
 * Runs the startup checks and then opens the right next screen. nextPhase drives the steps in this
 * order: phase 0 checks GPS, network, Play Services and permissions; phase 1 checks the version;
 * phase 3 prepares storage and preferences and then starts a delayed auto-login; phase 2 runs only
 * for a browser auth link. Results come back through listener callbacks (permission, version,
 * login, auth, account), and each callback calls nextPhase or moveActivity to continue. The link
 * data parsed in onInitValue and the camera-mode flag are held in fields that later phases read.
 * moveActivity(null) sets mAppShutdown, and after that every phase and every later navigation does
 * nothing.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.account.AccountListener;
import com.valsavik.pyxis.heimdall_release.account.AccountUtil;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaItem;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.gps.GPSManager;
import com.valsavik.pyxis.heimdall_release.login.AuthManager;
import com.valsavik.pyxis.heimdall_release.login.LoginManager;
import com.valsavik.pyxis.heimdall_release.login.VersionManager;
import com.valsavik.pyxis.heimdall_release.network.NetworkManager;
import com.valsavik.pyxis.heimdall_release.repository.GcmMessageRepository;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.FileManager;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PackageUtil;
import com.valsavik.pyxis.heimdall_release.utils.PermissionManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity implements PermissionManager.PermissionListener,
                                                            VersionManager.CheckVersionListener,
                                                            LoginManager.LoginListener,
                                                            AuthManager.AuthListener,
                                                            AccountListener {

    /**
     * Progress goes 10 at view setup, 20, 30, 50, 60, 70 and 100 across the flow. The auth branch
     * sets 80 after 50.
     */
    private ProgressBar     mProgressBar;
    private ToastManager    mToastManager;

    private NetworkManager  mNetworkManager;
    private GPSManager      mGPSManager;
    private PackageUtil     mPackageUtil;
    private PermissionManager   mPermissionManager;
    private VersionManager      mVersionManager;
    /**
     * Set only when the version server answers, and checked by the "update later" button before it
     * moves on to phase 3.
     */
    private boolean         mIsVersionSuccess;
    /**
     * Tells onResultPermission whether a grant belongs to the camera request (go to phase 4) or to
     * the default request (go to phase 1).
     */
    private boolean         mEnterCameraMode;

    private LoginManager    mLoginManager;
    private AuthManager     mAuthManager;
    private UserRepository  mLoggedinUserRepository;
    private GcmMessageRepository mGcmMessageRepository;

    private AccountUtil     mAccountUtil;

    /**
     * True only when the launch URI path held register_auth or password_auth. Phase 3 reads it to
     * choose between the auth phase and the normal auto-login.
     */
    private boolean         mAccessFromBrowser;
    private String          mUserId;
    private String          mAuthTimeStamp;
    private String          mAuthHashedPass;
    private String          mAuthAccessType;
    private String          mVideoId;

    private Handler         mSplashHandler;
    /**
     * Posted by phase 3 after a 2000 ms delay. Auto-login reports back through onLoginSuccess or
     * onLoginFailed. Without a saved auto-login state, it goes straight to the login screen.
     */
    private Runnable        mSplashProcess = new Runnable() { // activate login progress
        @Override
        public void run() {
            if(mLoginManager.getAutoLoginState()) {
                // Check save id to use the Auto login
                mLoginManager.loginAuto();
            } else {
                moveActivity(LoginActivity.class);
            }
        }
    };

    @Override
    protected void moveActivity(Class<?> dest) {
        // Progress is set to 100 before every exit, including the shutdown path.
        mProgressBar.setProgress(100);
        // A null destination shuts down the app. Setting mAppShutdown first makes any pending
        // phase or delayed callback that calls this method later do nothing.
        if(dest == null) {
            mAppShutdown = true;
            finishAffinity();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else if(mAppShutdown == false) {
            Intent intent = new Intent(SplashActivity.this, dest);
            if(dest == LoginActivity.class) {
                intent.putExtra("gcm_message_repository", mGcmMessageRepository);
                if (mVideoId != null) intent.putExtra("watch_video", mVideoId);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                finish();
            } else if(dest == MapActivity.class) {
                intent.putExtra("gcm_message_repository", mGcmMessageRepository);
                // Map and Tutorial also get the logged-in user repository. The key
                // "user_respository" is used as written, so receivers must read that exact key.
                intent.putExtra("user_respository", mLoggedinUserRepository);
                if(mVideoId != null) intent.putExtra("watch_video", mVideoId);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                finish();
            } else if(dest == ResetPasswordActivity.class) {
                // Passes on the three query parameters from the reset link. Any of them is null if
                // the link did not include it.
                intent.putExtra("uid", mUserId);
                intent.putExtra("timestamp", mAuthTimeStamp);
                intent.putExtra("hashed_pass", mAuthHashedPass);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                finish();
            } else if(dest == EmailAuthorizationActivity.class) {
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                finish();
            } else if(dest == CameraActivity.class) {
                // The camera screen is opened from the offline dialog with accept_id "0" and no
                // user repository.
                intent.putExtra("accept_id", "0" );
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                finish();
            } else if(dest == TutorialActivity.class) {
                intent.putExtra("gcm_message_repository", mGcmMessageRepository);
                intent.putExtra("user_respository", mLoggedinUserRepository);
                if(mVideoId != null) intent.putExtra("watch_video", mVideoId);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // nextPhase(0) uses the managers and the progress bar, so onInitValue and onInitView must
        // have run by the time super.onCreate returns.
        nextPhase(0);
    }

    /**
     * The case numbers are the step ids used by the callbacks. They do not match execution order,
     * which is 0, 1, 3, then 2 only for auth links. Case 4 is reached only from the camera path.
     */
    private void nextPhase(int phase) {
        switch(phase) {
            case 0: // phase 1) check gps & network & google play service
                if(mAppShutdown == false) {
                    // The && short-circuits, so when GPS is off the network is not checked, and
                    // only one settings dialog is shown at a time. Declining either dialog shuts
                    // down the app. Returning from settings reruns phase 0.
                    if(checkGPSAvailable() && checkNetworkAvailable()) {
                        mProgressBar.setProgress(20);
                        // Permission checking starts right after this, whatever the Play Services
                        // check returned. The Play Services error dialog reports back through
                        // onActivityResult.
                        checkGooglePlayServiceAvailable();
                        // The outcome arrives in onResultPermission, which continues with phase 1
                        // when the permissions are granted.
                        checkDefaultPermission();
                    }
                }
                break;

            case 1: // phase 2) check version
                if(mAppShutdown == false) {
                    // Check version info
                    mProgressBar.setProgress(30);
                    // The answer comes back through onCheckVersionSuccess or onCheckVersionFailed.
                    mVersionManager.checkVersion(mPackageUtil.getPackageVersion());
                }
                break;

            case 2: // phase 3) check active authentication
                if(mAppShutdown == false) {
                    mProgressBar.setProgress(80);
                    mLoginManager.clearUserData();
                    // mAuthAccessType is the path of the launch URI. A registration link is
                    // verified through AuthManager, whose result comes back in onAuthSuccess or
                    // onAuthFailed. A password link goes straight to the reset screen.
                    if (mAuthAccessType.contains("register_auth")) {
                        mAuthManager.registerAuth(mUserId, mAuthTimeStamp, mAuthHashedPass);
                    } else if (mAuthAccessType.contains("password_auth")) {
                        moveActivity(ResetPasswordActivity.class);
                    } else {
                        // Clearing the flag before re-entering phase 3 makes phase 3 take the
                        // delayed-login branch instead of coming back here.
                        mAccessFromBrowser = false;
                        nextPhase(3);
                    }
                }
                break;

            case 3: // phase 4) start login
                if(mAppShutdown == false) {
                    mProgressBar.setProgress(50);
                    // The boolean result is not checked here, so login continues even if the video
                    // directory could not be created.
                    primaryApplicationSetting();

                    // 브라우저를 통해 응답을 받았을 경우 바로 인증 프로세스를 거친다.
                    if (mAccessFromBrowser) {
                        nextPhase(2);
                    } else {
                        // 2000 ms is how long the splash screen shows before the auto-login or the
                        // login screen.
                        mSplashHandler.postDelayed(mSplashProcess, 2000);
                    }
                }
                break;

            case 4: // Move to camera activity
                if(mAppShutdown == false) {
                    moveActivity(CameraActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onInitValue() {
        mToastManager = new ToastManager(this);
        mNetworkManager = new NetworkManager(this);
        mGPSManager = new GPSManager(this);
        mPackageUtil = new PackageUtil(this);
        // Each manager gets this activity as its listener, so their results return to the
        // callbacks below.
        mPermissionManager = new PermissionManager(this, this);
        mVersionManager = new VersionManager(this, this);
        mLoginManager = new LoginManager(this, this);
        mAuthManager = new AuthManager(this, this);
        mAccountUtil = new AccountUtil(this);
        mAccountUtil.setAccountListener(this);
        mSplashHandler = new Handler();
        mIsVersionSuccess = false;
        mEnterCameraMode = false;

        // The reset must come before accessFromBrowserLink, which may set mVideoId from a
        // watch_video link. In the other order, the parsed id would be wiped.
        mVideoId = null;
        mAccessFromBrowser = accessFromBrowserLink();
        mGcmMessageRepository = (GcmMessageRepository) getIntent().getSerializableExtra("gcm_message_repository");
        // Falls back to an empty repository so that moveActivity always has a non-null one to put
        // in the intent.
        if (mGcmMessageRepository == null) {
            mGcmMessageRepository = new GcmMessageRepository();
        }
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_splash);
        mProgressBar = findViewById(R.id.splash_progressbar);
        mProgressBar.setProgress(10);
    }

    @Override
    protected void onInitEvent() { }

    /**
     * Parses the launch URI, if there is one, into the auth fields. It returns true only for
     * register_auth or password_auth paths. A watch_video path only records video_id and returns
     * false, so the normal login flow runs and forwards the id. For example, a link with
     * video_id=42 gives mVideoId "42".
     */
    private boolean accessFromBrowserLink() {
        Uri data = getIntent().getData();
        if (data != null) {
            mAuthAccessType = data.getPath();
            if (mAuthAccessType.contains("register_auth") || mAuthAccessType.contains("password_auth")) {
                mUserId = data.getQueryParameter("uid");
                mAuthTimeStamp = data.getQueryParameter("timestamp");
                mAuthHashedPass = data.getQueryParameter("hashed_pass");
                return true;
            } else if (mAuthAccessType.contains("watch_video")) {
                mVideoId = data.getQueryParameter("video_id");
            }
        } else {
            mUserId = null;
            mAuthTimeStamp = null;
            mAuthHashedPass = null;
            mVideoId = null;
            // "app" contains neither auth marker, so a plain launch is never mistaken for an auth
            // link in phase 2.
            mAuthAccessType = "app";
        }
        return false;
    }

    private boolean checkGPSAvailable() {
        boolean result = true;
        // When GPS is off, the type 1 dialog offers the location settings screen and returns
        // false, which stops phase 0 for now.
        if(mGPSManager.checkGPSConnected() == false) {
            result = false;
            createDialog(1, getResources().getString(R.string.gps_connect_off_error));
        }

        return result;
    }

    private boolean checkNetworkAvailable() {
        boolean result = true;

        int connectResult = mNetworkManager.checkNetworkConnection();
        // Only MOBILE_NETWORK_NOT_CONNECTED fails the check. Wi-Fi, mobile data or any other
        // returned value counts as connected.
        if (connectResult == StaticValue.MOBILE_NETWORK_CONNECTED_WIFI) {
            // connected
        } else if (connectResult == StaticValue.MOBILE_NETWORK_CONNECTED_MOBILE) {
            // connected
        } else if (connectResult == StaticValue.MOBILE_NETWORK_NOT_CONNECTED) {
            result = false;
            createDialog(2, getResources().getString(R.string.network_not_connect));
        }

        return result;
    }

    private boolean checkGooglePlayServiceAvailable() {
        boolean result = true;

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int available = api.isGooglePlayServicesAvailable(this);
        if(available != ConnectionResult.SUCCESS) {
            result = false;
            // Google's error dialog is shown only for problems the user can resolve. Its outcome
            // returns under GOOGLE_PLAY_SERVICE_REQUEST_CODE. Other errors show nothing here.
            if(api.isUserResolvableError(available)) {
                api.getErrorDialog(this, available, StaticValue.GOOGLE_PLAY_SERVICE_REQUEST_CODE).show();
            }

        }

        return result;
    }

    /**
     * Type 1 is the GPS dialog and type 2 is the network dialog, which is also shown when the
     * version check fails. Cancel shows a matching toast and then shuts down. OK opens the
     * matching settings screen for a result.
     */
    private void createDialog(final int type, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        builder.setMessage(text);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(type == 1)
                    showDialogResult(3);
                else
                    showDialogResult(4);
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(type == 1) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, StaticValue.MOBILE_GPS_ACTIVITY_RESULT_CODE);
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivityForResult(intent, StaticValue.MOBILE_NETWORK_ACTIVITY_RESULT_CODE);
                }
            }
        });

        // Users who are offline but have auto-login saved get a Camera button. It skips the
        // remaining checks and asks for camera permissions instead.
        if (type == 2 && mLoginManager.getAutoLoginState()) {
            builder.setNeutralButton("Camera", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkCameraPermission();
                }
            });
        }

        // show() must run before findViewById, because the dialog's message view only exists once
        // the dialog is shown.
        AlertDialog alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(false);

        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0,100,0,0);
    }

    /**
     * Maps each code to a toast: 0 is permission denied, 1 and 2 are server connection errors, 3
     * is GPS off and 4 is network off. Every code, even an unlisted one, ends in shutdown after
     * 2000 ms.
     */
    private void showDialogResult(int code) {
        if(code == 0)
            mToastManager.showErrorMessage(getResources().getString(R.string.splash_permission_no_grant_text));
        else if(code == 1)
            mToastManager.showErrorMessage(getResources().getString(R.string.server_connection_error_text));
        else if(code == 2)
            mToastManager.showErrorMessage(getResources().getString(R.string.server_connection_error_text));
        else if(code == 3)
            mToastManager.showErrorMessage(getResources().getString(R.string.turn_on_the_gps_setting));
        else if(code == 4)
            mToastManager.showErrorMessage(getResources().getString(R.string.network_not_connect));

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mToastManager.cancelMessage();
                moveActivity(null);
            }
        }, 2000);
    }

    /**
     * When the manager reports that a check is needed, it requests location and storage access.
     * The result comes through onRequestPermissionsResult and then onResultPermission. Otherwise
     * it goes on to phase 1 right away.
     */
    private void checkDefaultPermission() {
        if(mPermissionManager.isPermissionCheck()) {
            String[] permission = new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            mPermissionManager.setPermissionList(permission);
            mPermissionManager.requestPermission();
        } else {
            // This version is no need to check permission
            nextPhase(1);
            LogManager.debug("getPackageVersion : " + mPackageUtil.getPackageVersion() );
        }
    }

    private void checkCameraPermission() {
        // The flag is set before the request, so the grant callback sends the user to the camera
        // instead of the version check.
        mEnterCameraMode = true;
        if(mPermissionManager.isPermissionCheck()) {
            String[] permission = new String[] {
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
            };
            mPermissionManager.setPermissionList(permission);
            mPermissionManager.requestPermission();
        } else {
            // This version is no need to check permission
            nextPhase(4);
            LogManager.debug("This version is no need to check permission");
        }
    }

    /**
     * Makes sure the video directory exists, and on first run writes default preferences. It
     * returns false only when the directory is missing and cannot be created, and in that case the
     * preference setup is skipped.
     */
    private boolean primaryApplicationSetting() {
        boolean result = false;

        FileManager fileManager = new FileManager(this);

        if(fileManager != null) {
            if(fileManager.isExistFile(StaticValue.VIDEO_PATH) == false) {
                LogManager.error("ValsaVik Directory is not exist." );
                if(fileManager.createValsaVikDirectory(StaticValue.VIDEO_PATH) == false) {
                    LogManager.error("Cannot create valsavik directory" );
                    return result;
                } else {
                    LogManager.debug("Created valsavik directory" );
                }
            }
        }

        result = true;

        // "initial_user" defaults to true, so the defaults block runs on the first launch and then
        // turns itself off, for as long as the stored preferences last.
        boolean isInitialUser = PreferenceManager.getBoolean("initial_user", true);
        // Reset on every launch. onLoginSuccess sets it again from the login mode.
        PreferenceManager.setBoolean("guest", false);
        if(isInitialUser) {
            LogManager.debug("You are initial user..");
            PreferenceManager.setBoolean("initial_user", false);
            PreferenceManager.setBoolean("news_notice", true);
            PreferenceManager.setBoolean("upload_notice", true);
            PreferenceManager.setBoolean("shooting_notice", true);
            PreferenceManager.setBoolean("use_mobile", true);
            PreferenceManager.setBoolean("mobile_network_notice_key", true);
            // Starting this as false makes the first successful login go to TutorialActivity
            // instead of MapActivity.
            PreferenceManager.setBoolean("already_seen_tutorial", false);
        } else {
            LogManager.debug("You are not initial user..");
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case StaticValue.MOBILE_GPS_ACTIVITY_RESULT_CODE:
            case StaticValue.MOBILE_NETWORK_ACTIVITY_RESULT_CODE:
                // A resultCode of 0 is Activity.RESULT_CANCELED, which settings screens usually
                // return when the user presses back. Phase 0 then reruns all the checks. Any other
                // result code does nothing.
                if(resultCode == 0)
                    nextPhase(0);
                break;

            case StaticValue.GOOGLE_PLAY_SERVICE_REQUEST_CODE:
                if(resultCode == 0)
                    nextPhase(0);
                break;

            case StaticValue.LINE_REQUEST_CODE:
            case StaticValue.GOOGLE_PERMISSION_REQUEST_CODE:
            case StaticValue.GOOGLE_REQUEST_CODE:
            case StaticValue.FACEBOOK_REQUEST_CODE:
                // Social login results belong to LoginManager, so they are passed to it unchanged.
                mLoginManager.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onResultPermission(boolean result) {
        // A grant continues to phase 4 or phase 1 depending on which request was made. A denial
        // shows the permission toast and shuts down after 2 seconds.
        if(result) {
            if(mEnterCameraMode) {
                nextPhase(4);
                // Cleared after phase 4 so that a later default permission grant goes to the
                // version check again.
                mEnterCameraMode = false;
            } else {
                nextPhase(1);
            }
        } else {
            showDialogResult(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If any requested permission is GET_ACCOUNTS, the whole result belongs to LoginManager's
        // own request. Every other result goes to PermissionManager, which calls
        // onResultPermission.
        for(int i=0; i<permissions.length; i++) {
            if(permissions[i].equals(Manifest.permission.GET_ACCOUNTS)) {
                mLoginManager.requestPermissionResult(requestCode, permissions, grantResults);
                return;
            }
        }

        mPermissionManager.requestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCheckVersionSuccess(int result) {
        mIsVersionSuccess = true;
        // 0 means the app is current and continues to login. 1 shows an optional-update dialog
        // with a "later" choice. 2 shows a mandatory-update dialog with only the store button. Any
        // other value leaves the flow waiting.
        if(result == 0) {
            nextPhase(3);
        } else if(result == 1) {
            createCheckVersionDialog(getResources().getString(R.string.splash_recommend_update_text), false);
        } else if(result == 2) {
            createCheckVersionDialog(getResources().getString(R.string.splash_must_update_text), true);
        }
    }

    @Override
    public void onCheckVersionFailed() {
        // A failed version check is treated as no network, so the user gets the network dialog
        // with its settings, cancel and optional camera choices.
        createDialog(2, getResources().getString(R.string.network_not_connect));
    }

    @Override
    public void onLoginSuccess(UserRepository userRepository, int mode) {
        mProgressBar.setProgress(60);
        mLoggedinUserRepository = userRepository;
        // 1: guest login, as in LoginActivity
        PreferenceManager.setBoolean("guest", mode == 1);

        // 프로필 설명을 저장하고, 최근활동지역 목록을 가져온다.
        String description = "";
        if(userRepository.getProfileStatement() != null)
            description = userRepository.getProfileStatement();
        // A null profile statement is saved as an empty string. The flow then waits for
        // onQueryActiveAreaComplete, or for onError, which falls back to the login screen.
        mAccountUtil.saveDescription(userRepository.getProfileId(), description);
        mAccountUtil.queryActiveArea();
    }

    @Override
    public void onLoginNeedOauthRegister(int platform, String type, String mail, String userId, String accessToken) {
        // An OAuth account that still needs registering cannot finish here, so it is sent to the
        // login screen like any other failed login.
        onLoginFailed();
    }

    @Override
    public void onLoginFailed() {
        moveActivity(LoginActivity.class);
    }

    private void createCheckVersionDialog(String text, final boolean isMust) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);

        builder.setMessage(text);
        // The mandatory version offers only the store button, and touching outside does not close
        // the dialog. Pressing update opens the store but does not move the splash flow forward.
        if(isMust) {
            builder.setPositiveButton(getResources().getString(R.string.splash_update_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PackageUtil packageUtil = new PackageUtil(SplashActivity.this);
                    if(packageUtil != null)
                        packageUtil.moveGooglePlayStore(getPackageName());
                    else LogManager.error("PackageUtil is null.." );
                }
            });
        } else {
            builder.setNegativeButton(getResources().getString(R.string.splash_update_afterwards_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Continues to login only if the server really answered the version check.
                    if(mIsVersionSuccess)
                        nextPhase(3);
                    else
                        LogManager.error("Version is not success");
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.splash_update_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PackageUtil packageUtil = new PackageUtil(SplashActivity.this);
                    if(packageUtil != null)
                        packageUtil.moveGooglePlayStore(getPackageName());
                    else LogManager.error("PackageUtil is null.." );
                }
            });
        }

        AlertDialog alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(false);

        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0,100,0,0);
    }

    /**
     * Shows a toast for the auth outcome and opens goActivity after 1000 ms. A type other than
     * already-authenticated or timeout shows the generic failure message.
     */
    private void displayMessageAndMoveActivity(int msgType, final Class<?> goActivity) {
        if(msgType == StaticValue.SPLASH_ALREADY_AUTHENTICATION) {
            mToastManager.showShortLengthMessage(getResources().getString(R.string.splash_already_authenticated));
        } else if(msgType == StaticValue.SPLASH_AUTHENTICATION_TIMEOUT) {
            mToastManager.showErrorMessage(getResources().getString(R.string.splash_authentication_timeout));
        } else {
            mToastManager.showErrorMessage(getResources().getString(R.string.splash_authentication_failed));
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mToastManager.cancelMessage();
                moveActivity(goActivity);
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onChangedNetworkState(int state) {
        // These state callbacks only write to the log and do not affect the splash flow.
        LogManager.error("Network State Changed : " + state );
    }

    @Override
    public void onGetLocation(Location location) {
        LogManager.error("Location : " + location.getLatitude() + ", " + location.getLongitude() );
    }

    @Override
    public void onChangedLocationState(int state) {
        LogManager.error("GPS State : " + state );
    }

    @Override
    public void onAuthSuccess(String authType) {
        // Only registration auth continues to the email authorization screen. Any other auth type
        // leaves the flow where it is.
        if (authType.contains("register_auth"))
            moveActivity(EmailAuthorizationActivity.class);
    }

    @Override
    public void onAuthFailed(int type) {
        // Every failure type ends on the login screen after a one-second toast. Only the message
        // differs.
        if(type == StaticValue.SPLASH_ALREADY_AUTHENTICATION)
            displayMessageAndMoveActivity(StaticValue.SPLASH_ALREADY_AUTHENTICATION, LoginActivity.class);
        else if(type == StaticValue.SPLASH_AUTHENTICATION_TIMEOUT)
            displayMessageAndMoveActivity(StaticValue.SPLASH_AUTHENTICATION_TIMEOUT, LoginActivity.class);
        else
            displayMessageAndMoveActivity(StaticValue.SPLASH_AUTHENTICATION_FAILED, LoginActivity.class);
    }

    @Override
    public void onQueryActiveAreaComplete(ArrayList<ActiveAreaItem> itemList) {
        mProgressBar.setProgress(70);

        if (mAccountUtil != null) {
            // Always writes exactly three numbered slots (1 to 3) from the first three areas.
            // Missing entries get the 999.000000 placeholder coordinates and an empty address and
            // id. For example, one returned area fills slot 1 and resets slots 2 and 3.
            for(int i=0; i<3; i++) {
                String lat = "999.000000";
                String lon = "999.000000";
                String address = "";
                String id = "";

                if(i < itemList.size()) {
                    ActiveAreaItem item = itemList.get(i);
                    lat = item.getLatitude();
                    lon = item.getLongitude();
                    // The stored address joins the admin area and the local area with a colon.
                    address = item.getAdminArea() + ":" + item.getLocalArea();
                    id = item.getId();
                }
                mAccountUtil.saveActiveAreaData(i + 1, lat, lon, address, id);
            }
        }

        // The first login after install goes to the tutorial and records that it was seen. Later
        // logins go straight to the map.
        if (!PreferenceManager.getBoolean("already_seen_tutorial", false)) {
            moveActivity(TutorialActivity.class);
            PreferenceManager.setBoolean("already_seen_tutorial", true);
        } else {
            moveActivity(MapActivity.class);
        }
    }
    /**
     * The splash flow does not wait on these account callbacks, so they are left empty.
     */
    @Override
    public void onUpdateDescriptionComplete() {

    }
    @Override
    public void onUpdateActiveAreaComplete() {

    }
    @Override
    public void onError(int errorType) {
        // Any account error, such as a failed active-area query, sends the user to the login
        // screen.
        moveActivity(LoginActivity.class);
    }
    @Override
    public void onRequestLogoutComplete() {

    }
    @Override
    public void onRequestOpinionComplete() {

    }
    @Override
    public void onRequestFindPasswordComplete() {

    }
    @Override
    public void onRequestChangePasswordComplete() {

    }
    @Override
    public void onRequestWithdrawComplete() {

    }
}
