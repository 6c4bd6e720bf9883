/*
 * Collects a title and a description from the user and sends them as an opinion through
 * AccountUtil. Tapping Done checks that both fields are non-empty, sets bProcessing, shows a
 * loading view and calls requestOpinion 500 ms later. The outcome comes back through the
 * AccountListener callbacks. Success shows a toast and closes the screen; an error shows a toast
 * for a 404 or 504 status. Both callbacks clear bProcessing, and touches and back presses are
 * ignored while it is set.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.account.AccountListener;
import com.valsavik.pyxis.heimdall_release.account.AccountUtil;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaItem;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class SettingSendOpinionActivity extends BaseActivity implements AccountListener {
	/**
	 * True from a valid Done tap until onRequestOpinionComplete or onError runs.
	 */
	private boolean bProcessing;

	private UserRepository mUserRepository;

	private FrameLayout mBack;
	private FrameLayout mDone;
	private TextView settingSupportSendOpinionTitleText;

	private CircleImageView mBackEffect;
	private CircleImageView mDoneEffect;

	private EditText mTitle;
	private EditText mDescription;

	private AccountUtil mAccountUtil;

	private ToastManager mToastManager;
	private LoadingView mLoadingView;

	/**
	 * Tracks whether the loading view is showing, kept apart from bProcessing.
	 */
	private boolean mLoading;

	@Override
	protected void moveActivity(Class<?> cls) {
		if (cls == null) {
			finish();
			overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
		}
	}

	@Override
	protected void onInitValue() {
		mUserRepository = (UserRepository) getIntent().getSerializableExtra("user_respository");

		mAccountUtil = new AccountUtil(SettingSendOpinionActivity.this);
		// Registers this screen so that requestOpinion reports back through the listener methods
		// below.
		mAccountUtil.setAccountListener(this);

		mToastManager = new ToastManager(SettingSendOpinionActivity.this);
		bProcessing = false;

		mLoadingView = new LoadingView(SettingSendOpinionActivity.this);
		mLoading = false;
	}

	@Override
	protected void onInitView() {
		setContentView(R.layout.activity_setting_send_opinion);

		mBack = findViewById(R.id.setting_support_send_opinion_back);
		mDone = findViewById(R.id.setting_support_send_opinion_done);

		mBackEffect = findViewById(R.id.setting_support_send_opinion_back_effect);
		mDoneEffect = findViewById(R.id.setting_support_send_opinion_done_effect);

		mTitle = findViewById(R.id.setting_support_send_opinion_title);
		mDescription = findViewById(R.id.setting_support_send_opinion_description);

		settingSupportSendOpinionTitleText = findViewById(R.id.setting_support_send_opinion_title_text);
	}

	@Override
	protected void onInitEvent() {
		mBack.setOnTouchListener(mOnTouchListener);
		mDone.setOnTouchListener(mOnTouchListener);
		settingSupportSendOpinionTitleText.setSelected(true);
	}

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Touches are not consumed while an opinion is being sent
			if (bProcessing == false) {
				switch (view.getId()) {
					case R.id.setting_support_send_opinion_back:
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								mBackEffect.setVisibility(View.VISIBLE);
								break;
							case MotionEvent.ACTION_CANCEL:
								mBackEffect.setVisibility(View.GONE);
								break;
							case MotionEvent.ACTION_UP:
								mBackEffect.setVisibility(View.GONE);
								Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
								if (rect.contains(Math.round(view.getX() + event.getX()), Math.round(view.getY() + event.getY()))) {
									onBackPressed();
								}
								break;
							default:
								break;
						}
						break;
					case R.id.setting_support_send_opinion_done:
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								mDoneEffect.setVisibility(View.VISIBLE);
								break;
							case MotionEvent.ACTION_CANCEL:
								mDoneEffect.setVisibility(View.GONE);
								break;
							case MotionEvent.ACTION_UP:
								mDoneEffect.setVisibility(View.GONE);
								Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
								if (rect.contains(Math.round(view.getX() + event.getX()), Math.round(view.getY() + event.getY()))) {
									// The title is checked before the description, and each check
									// shows its own toast. Only exactly empty text is refused, so
									// whitespace-only text passes.
									if (mTitle.getText().toString().equals("")) {
										mToastManager.showErrorMessage(getResources().getString(R.string.setting_support_send_opinion_title_error_toast_text));
									} else if (mDescription.getText().toString().equals("")) {
										mToastManager.showErrorMessage(getResources().getString(R.string.setting_support_send_opinion_description_error_toast_text));
									} else {
										// Set before the delayed send, so further taps are not
										// handled until a result arrives.
										bProcessing = true;
										showLoading();

										(new Handler() {
											@Override
											public void handleMessage(Message message) {
												super.handleMessage(message);
												// Reads both fields when the message fires 500 ms
												// later, not at tap time.
												mAccountUtil.requestOpinion(mTitle.getText().toString(), mDescription.getText().toString());
											}
										}).sendEmptyMessageDelayed(0, 500);
									}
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
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		if (bProcessing == false) {
			moveActivity(null);
		}
	}

	@Override
	public void onChangedNetworkState(int i) {

	}

	@Override
	public void onGetLocation(Location location) {

	}

	@Override
	public void onChangedLocationState(int i) {

	}

	@Override
	public void onQueryActiveAreaComplete(ArrayList<ActiveAreaItem> list) {

	}

	@Override
	public void onUpdateActiveAreaComplete() {

	}

	@Override
	public void onUpdateDescriptionComplete() {

	}

	@Override
	public void onRequestLogoutComplete() {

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

	@Override
	public void onRequestOpinionComplete() {
		// Cleared before onBackPressed, which does nothing while bProcessing is true and so would
		// not close the screen.
		bProcessing = false;

		dismissLoading();
		mToastManager.showCompleteMessage(getResources().getString(R.string.setting_support_send_opinion_toast_text));
		onBackPressed();
	}

	@Override
	public void onError(int error) {
		bProcessing = false;

		dismissLoading();

		// Only 404 and 504 produce a message. Any other error code just clears the processing
		// state and closes the loading view.
		if (error == HttpURLConnection.HTTP_NOT_FOUND) {
			mToastManager.showErrorMessage(getResources().getString(R.string.watch_server_error));
		} else if (error == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
			mToastManager.showErrorMessage(getResources().getString(R.string.setting_support_send_opinion_connect_server_error));
		}
	}

	private void showLoading() {
		// The flag makes repeated calls harmless, and the view is made non-cancelable while the
		// request runs.
		if (mLoading == false && mLoadingView != null) {
			mLoadingView.showProgress();
			mLoadingView.setCancelable(false);
			mLoading = true;
		}
	}

	private void dismissLoading() {
		if (mLoading == true && mLoadingView != null) {
			mLoadingView.hideProgress();
			mLoading = false;
		}
	}
}
