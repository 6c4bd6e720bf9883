/*
 * Shows the signed-in user's account details and lets the user replace the profile picture.
 * Account text comes from the UserRepository passed in the intent and from preferences, and the
 * active-area list comes from AccountUtil; onResume reloads both. Picking a new picture runs in
 * four steps: a gallery pick, a square crop into the cache directory, a save through FileManager,
 * and a delayed server request. The server request sends the profile id and the file name. If the
 * server accepts, the same file is uploaded to the bucket path it returns, using the S3 client
 * built in onInitValue.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.account.AccountUtil;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaAdapter;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaItem;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientProfileImageUpdate;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.FileManager;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class SettingMyAccountActivity extends BaseActivity {

	private LinearLayout mActiveArea;
	private LinearLayout mIntroduction;

	private FrameLayout mBack;
	private CircleImageView mBackEffect;

	private ImageView mMyAccountProfileCamera;

	private CircleImageView mMyAccoutProfileImg;
	private RecyclerView mActiveAreaView;

	private ArrayList<ActiveAreaItem> mActiveAreaList;
	private ActiveAreaAdapter mActiveAreaAdapter;

	private UserRepository mUserRepository;

	private AccountUtil mAccountUtil;

	private TextView mMyAccountId;
	private TextView mMyAccountNickname;
	private TextView mMyAccountIntroduction;

	private TextView settingMyAccountTitleText;
	private TextView settingMyAccountNicknameSubtitleText;
	private TextView settingMyAccountActiveAreaSubtitleText;
	private TextView settingMyAccountIntroductionSubtitleText;

	private ToastManager mToastManager;

	private FileManager mFileManager;
	/**
	 * Stays 0 unless a repository supplies a profile id, and httpCommUpdateProfileImg sends
	 * nothing while it is 0.
	 */
	private int mProfileId;
	/**
	 * Holds the local path of the saved profile image. It is set only after createProfileFile
	 * succeeds and is null before that, which also blocks the server request.
	 */
	private String mProfileImgUrl;
	private Handler mSettingMyAccountHandler;
	/**
	 * Tracks whether the loading view is showing, so repeated show or dismiss calls do nothing.
	 */
	private boolean mIsLoading;
	private LoadingView mLoadingView;

	private TransferUtility mTransferUtility;
	private AmazonS3Client mAmazonS3Client;
	private TransferObserver mTransferObserver;
	/**
	 * Set by httpCommUpdateProfileImg and read again in its response callback, so the upload sends
	 * the same file that was named in the request.
	 */
	private File mFile;

	/**
	 * Posted with a delay once a cropped image has been saved and resized, and running it starts
	 * the server update.
	 */
	private Runnable mUpdateProfileImageRunnable = new Runnable() {
		@Override
		public void run() {
			httpCommUpdateProfileImg();
		}
	};

	@Override
	protected void moveActivity(Class<?> cls) {
		if (cls == null) {
			finish();
			overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
		} else {
			Intent intent = new Intent(SettingMyAccountActivity.this, cls);
			// Uses the same extra key this screen reads its own repository from in onInitValue.
			intent.putExtra("user_respository", mUserRepository);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
		}
	}

	@Override
	protected void onInitValue() {
		// This is null when the extra is absent. onInitView checks it before each use, and mProfileId
		// then stays 0.
		mUserRepository = (UserRepository) getIntent().getSerializableExtra("user_respository");

		mAccountUtil = new AccountUtil(SettingMyAccountActivity.this);
		mToastManager = new ToastManager(SettingMyAccountActivity.this);
		mFileManager = new FileManager(SettingMyAccountActivity.this);
		// Built here because onInitView hands this list to the adapter.
		mActiveAreaList = mAccountUtil.createActiveAreaList();

		mProfileId = 0;
		mProfileImgUrl = null;
		mSettingMyAccountHandler = new Handler();

		mIsLoading = false;
		mLoadingView = new LoadingView(SettingMyAccountActivity.this);

		// Builds one S3 client with the upload timeouts, and every upload started from the server
		// callback reuses it.
		AWSCredentials awsCredentials = new BasicAWSCredentials(getResources().getString(R.string.aws_s3_access_key), getResources().getString(R.string.aws_s3_secret_key));
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(StaticValue.UPLOADER_CONNECTION_TIMEOUT);
		conf.setSocketTimeout(StaticValue.UPLOADER_SOCKET_TIMEOUT);

		mAmazonS3Client = new AmazonS3Client(awsCredentials, conf);
		mAmazonS3Client.setRegion(Region.getRegion(Regions.AP_NORTHEAST_1));
		// When this system property is set, it replaces the endpoint the region would otherwise
		// give. When it is unset, the client keeps the AP_NORTHEAST_1 endpoint.
		String s3Endpoint = System.getProperty("heimdall.s3_endpoint");
		if (s3Endpoint != null) mAmazonS3Client.setEndpoint(s3Endpoint);
	}

	@Override
	protected void onInitView() {
		setContentView(R.layout.activity_setting_my_account);

		mBack = findViewById(R.id.setting_my_account_back);
		mBackEffect = findViewById(R.id.setting_my_account_back_effect);

		mActiveArea = findViewById(R.id.setting_my_account_active_area);
		mIntroduction = findViewById(R.id.setting_my_account_introduction);
		mMyAccountProfileCamera = findViewById(R.id.setting_my_account_profile_camera);
		mMyAccoutProfileImg = findViewById(R.id.setting_my_account_profile);
		mActiveAreaView = findViewById(R.id.setting_my_account_active_area_list);

		settingMyAccountTitleText = findViewById(R.id.setting_my_account_title_text);
		settingMyAccountNicknameSubtitleText = findViewById(R.id.setting_my_account_nickname_subtitle_text);
		settingMyAccountActiveAreaSubtitleText = findViewById(R.id.setting_my_account_active_area_subtitle_text);
		settingMyAccountIntroductionSubtitleText = findViewById(R.id.setting_my_account_introduction_subtitle_text);

		mActiveAreaAdapter = new ActiveAreaAdapter(this, mActiveAreaList);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mActiveAreaView.setAdapter(mActiveAreaAdapter);
		mActiveAreaView.setLayoutManager(linearLayoutManager);

		mMyAccountId = findViewById(R.id.setting_my_account_id);
		mMyAccountNickname = findViewById(R.id.setting_my_account_nickname);
		mMyAccountIntroduction = findViewById(R.id.setting_my_account_introduction_description);

		if (mUserRepository != null && mUserRepository.getEmail() != null) {
			mMyAccountId.setText(mUserRepository.getEmail());
		}

		if (mUserRepository != null && mUserRepository.getNickName() != null) {
			mMyAccountNickname.setText(mUserRepository.getNickName());
		}

		// The introduction is read from preferences, not the repository, and falls back to empty
		// text.
		mMyAccountIntroduction.setText(PreferenceManager.getString("user_desc_desc", ""));

		if (mUserRepository != null) {
			mProfileId = mUserRepository.getProfileId();
			LogManager.debug("mProfileId : " + mProfileId);
		} else {
			LogManager.error("mUserRepository is nul...");
		}

		// Shows a previously saved profile bitmap if one exists. Otherwise the layout's image
		// stays.
		if (mFileManager != null) {
			Bitmap bitmap = mFileManager.getProfileBmp();
			if (bitmap != null) {
				mMyAccoutProfileImg.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected void onInitEvent() {
		mActiveArea.setOnClickListener(mOnClickListener);
		mIntroduction.setOnClickListener(mOnClickListener);
		mMyAccountProfileCamera.setOnClickListener(mOnClickListener);
		mBack.setOnTouchListener(mOnTouchListener);

		// A TextView only scrolls a marquee while it is selected, so these calls let long text
		// scroll if the layout asks for it.
		mMyAccountId.setSelected(true);
		mMyAccountNickname.setSelected(true);
		mMyAccountIntroduction.setSelected(true);

		settingMyAccountTitleText.setSelected(true);
		settingMyAccountNicknameSubtitleText.setSelected(true);
		settingMyAccountActiveAreaSubtitleText.setSelected(true);
		settingMyAccountIntroductionSubtitleText.setSelected(true);
	}

	/**
	 * Only opens the gallery picker. Cropping starts in onActivityResult once an image comes back
	 * with LOAD_GALLERY_IMAGE_REQUEST_CODE.
	 */
	private void setCropSettings() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, StaticValue.LOAD_GALLERY_IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilds the list and rereads the introduction each time the screen returns, so changes
		// made on a screen opened from here show up.
		mActiveAreaList = mAccountUtil.createActiveAreaList();
		mActiveAreaAdapter.updateList(mActiveAreaList);
		mMyAccountIntroduction.setText(PreferenceManager.getString("user_desc_desc", ""));
	}

	@Override
	public void onBackPressed() {
		moveActivity(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == StaticValue.LOAD_GALLERY_IMAGE_REQUEST_CODE) {
				try {
					if (data != null) {
						// Every crop writes to the same file, "cropped", in the cache directory.
						Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
						Crop.of(data.getData(), outputUri).asSquare().start(this);
					} else {
						LogManager.error("data is null..");
						mToastManager.showErrorMessage(getResources().getString(R.string.setting_my_account_profile_image_text));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == Crop.REQUEST_CROP) {
				try {
					// Any exception while reading the cropped image or saving it shows the error
					// toast, including a missing output.
					Uri result = Crop.getOutput(data);
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result);

					// A null bitmap ends the flow with no message.
					if (bitmap != null) {
						if (mFileManager.createProfileFile(bitmap)) {
							mProfileImgUrl = StaticValue.BASE_DIRECTORY + "/heimdall_profile_image.jpg";

							if (mFileManager.createThumbnailAndResize(bitmap, mProfileImgUrl)) {
								mMyAccoutProfileImg.setImageBitmap(bitmap);
								showLoading();
								// The request runs 500 ms later on this handler's thread, after
								// the loading view is already up.
								mSettingMyAccountHandler.postDelayed(mUpdateProfileImageRunnable, 500);
							} else {
								mToastManager.showErrorMessage(getResources().getString(R.string.setting_my_account_profile_image_text));
								// Removes the profile file after a failed resize so that no partly
								// made image is left at that path.
								mFileManager.deleteFile(StaticValue.BASE_DIRECTORY + "/heimdall_profile_image.jpg");
							}
						} else {
							mToastManager.showErrorMessage(getResources().getString(R.string.setting_my_account_profile_image_text));
							mFileManager.deleteFile(StaticValue.BASE_DIRECTORY + "/heimdall_profile_image.jpg");
						}
					}
				} catch (Exception e) {
					mToastManager.showErrorMessage(getResources().getString(R.string.setting_my_account_profile_image_text));
				}
			} else {
				LogManager.error("ELSE.... : " + requestCode);
			}
		}
	}

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Always returns true, so the back frame consumes the whole gesture and receives
			// ACTION_UP. The pressed effect shows on ACTION_DOWN and hides on ACTION_CANCEL or
			// ACTION_UP.
			switch (view.getId()) {
				case R.id.setting_my_account_back:
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mBackEffect.setVisibility(View.VISIBLE);
							break;
						case MotionEvent.ACTION_CANCEL:
							mBackEffect.setVisibility(View.GONE);
							break;
						case MotionEvent.ACTION_UP:
							mBackEffect.setVisibility(View.GONE);
							// Only go back when the finger is released inside the button
							Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
							// Adding the view's position turns the view-local touch point into
							// parent coordinates, matching the rect. Example: left 100, width 50,
							// released at event x 30 gives 130, which is inside; released at x 60
							// gives 160, which is outside.
							if (rect.contains(Math.round(view.getX() + event.getX()), Math.round(view.getY() + event.getY()))) {
								onBackPressed();
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
			return true;
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each clickable area maps to one action, and unknown ids are ignored.
			switch (view.getId()) {
				case R.id.setting_my_account_profile_camera:
					setCropSettings();
					break;
				case R.id.setting_my_account_active_area:
					moveActivity(SettingActiveAreaActivity.class);
					break;
				case R.id.setting_my_account_introduction:
					moveActivity(SettingIntroductionActivity.class);
					break;
				default:
					break;
			}
		}
	};

	private void httpCommUpdateProfileImg() {
		// Skips the request when there is no profile id or no saved image. The loading view is not
		// dismissed on this path.
		if (mProfileId != 0 && mProfileImgUrl != null) {
			mFile = new File(mProfileImgUrl);

			HttpClientProfileImageUpdate.ProfileImageUpdateRequest mRequestArg = new HttpClientProfileImageUpdate.ProfileImageUpdateRequest();
			mRequestArg.id = mProfileId;
			// Only the file name goes to the server, and the same name becomes the S3 object key
			// below.
			mRequestArg.profile_image_file = mFile.getName();

			LogManager.debug("id : " + mProfileId);
			LogManager.debug("profile_background_file : " + mProfileImgUrl);

			HttpClientProfileImageUpdate profileImageUpdate = new HttpClientProfileImageUpdate(mRequestArg, new HttpClientProfileImageUpdate.OnProcessProfileImageUpdateResponse() {
				@Override
				public void onResult(int responseCode, HttpClientProfileImageUpdate.ProfileImageUpdateResponse profileImageUpdateResponse) {
					// Uploads only when the HTTP status is 200 and the result code is 0. A non-200
					// status also deletes the local image, while a non-zero result code keeps it.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						if (profileImageUpdateResponse.result.code == 0) {
							// Server accepted the update; upload the image file to the returned bucket
							if (profileImageUpdateResponse.upload_bucket_path != null && mProfileImgUrl != null) {
								LogManager.error("upload_bucket_path : " + profileImageUpdateResponse.upload_bucket_path);
								mTransferUtility = new TransferUtility(mAmazonS3Client, SettingMyAccountActivity.this);
								// TransferUtility runs the upload in the background. This callback
								// does not wait for it, so the loading view closes before the
								// upload ends.
								mTransferObserver = mTransferUtility.upload(profileImageUpdateResponse.upload_bucket_path, mFile.getName(), mFile);
							}
						} else {
							LogManager.error("HttpComm is no success");
							mToastManager.showErrorMessage(getResources().getString(R.string.server_connection_error_text));
						}
					} else {
						mToastManager.showErrorMessage(getResources().getString(R.string.setting_support_send_opinion_connect_server_error));
						mFileManager.deleteFile(StaticValue.BASE_DIRECTORY + "/heimdall_profile_image.jpg");
						LogManager.error("HttpUrlConnection is not HTTP_OK");
					}
					// Reached on every response path, so any reply the server sends closes the
					// loading view.
					dismissLoading();
				}
			});

			// A false return means no callback will come, so the loading view is closed here
			// instead.
			if (profileImageUpdate.request()) {
				LogManager.debug("HttpClientProfileImageUpdate requests success..");
			} else {
				dismissLoading();
				LogManager.error("HttpClientProfileImageUpdate is not success..");
			}

		} else {
			LogManager.debug("mProfileId is 0 or mProfileImgUrl is null..");
		}
	}

	private void showLoading() {
		// The loading view is made non-cancelable, so the user cannot dismiss it while a request
		// is pending.
		if (mIsLoading == false && mLoadingView != null) {
			mLoadingView.showProgress();
			mLoadingView.setCancelable(false);
			mIsLoading = true;
		}
	}

	private void dismissLoading() {
		if (mIsLoading == true && mLoadingView != null) {
			mLoadingView.hideProgress();
			mIsLoading = false;
		}
	}

	/**
	 * Network and location callbacks from BaseActivity are not used by this screen.
	 */
	@Override
	public void onChangedNetworkState(int i) {

	}

	@Override
	public void onGetLocation(Location location) {

	}

	@Override
	public void onChangedLocationState(int i) {

	}
}
