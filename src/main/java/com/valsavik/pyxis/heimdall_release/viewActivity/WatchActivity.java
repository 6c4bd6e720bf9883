/*
 * Shows one video by its nid: after a short delay it asks WatchUtil for the video's details, and
 * WatchUtil answers through the WatchListener callbacks to fill the screen, start HLS playback on
 * a TextureView, or hand an external URL to another app. Like and bookmark taps only change local
 * state. The server is updated when the user leaves: the like request goes first, and the bookmark
 * request is chained from the like request's completion callback before the activity finishes.
 * mMoveActivity carries the chosen exit (null for the caller, MapActivity, or another
 * WatchActivity) across these asynchronous steps. The player is built when video info arrives or
 * in onResume, and torn down in onPause and before every exit.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.TypedValue;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;
import com.valsavik.pyxis.heimdall_release.view.VideoControlView;
import com.valsavik.pyxis.heimdall_release.watch.HLSPlayer;
import com.valsavik.pyxis.heimdall_release.watch.HLSRendererBuilder;
import com.valsavik.pyxis.heimdall_release.watch.WatchHistoryTimelineAdapter;
import com.valsavik.pyxis.heimdall_release.watch.WatchHistoryTimelineItem;
import com.valsavik.pyxis.heimdall_release.watch.WatchListener;
import com.valsavik.pyxis.heimdall_release.watch.WatchUtil;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.util.Util;

import java.util.ArrayList;

/**
 * Registers itself as the listener for the callback sources it creates (audio capability changes,
 * the HLS player, the texture surface, WatchUtil results, view clicks and timeline item clicks),
 * so all of them work on this instance's fields.
 */
public class WatchActivity extends BaseActivity implements AudioCapabilitiesReceiver.Listener,
														   HLSPlayer.HLSListener,
														   TextureView.SurfaceTextureListener,
														   WatchListener,
														   View.OnClickListener,
														   WatchHistoryTimelineAdapter.WatchHistoryTimelineClickListener
{
	/**
	 * Set by any handled click. Once true, the delayed auto-hide in setDisplayInfo leaves the
	 * overlay as the user set it.
	 */
	private boolean bUserClicked;
	private boolean bWatchEnable, bWatchOverlay;
	/**
	 * Clicks and the back action are ignored while this is true. The completion and error
	 * callbacks reset it to false.
	 */
	private boolean bProcessing;
	/**
	 * Local on/off state of like and bookmark, flipped by taps and shown by the on/off icons.
	 */
	private boolean mBookmarking, mRecommending;
	private boolean mLoading;
	private boolean mPlayEnable;
	/**
	 * Guards so each sync request is sent at most once per exit attempt. onError clears both so a
	 * later exit can resend.
	 */
	private boolean mBookmarkUpdate, mRecommendUpdate;
	/**
	 * Read once from preferences. In guest mode, like and bookmark taps only show a notice.
	 */
	private boolean mIsGuestMode;

	// Recommend/Bookmark Status Info
	private int mBookmarkCount;
	private int mRecommendCount;
	/**
	 * Position passed in by the caller under "index" (default -1), returned with the bookmark
	 * status when going back.
	 */
	private int mFavoriteIndex;
	private String mUserType;
	/**
	 * Current status and server-known status, "0" for off and anything else for on. A difference
	 * between the two is what makes the update methods send a request.
	 */
	private String mRecommendStatus, mBeforeRecommendStatus;
	private String mBookmarkStatus, mBeforeBookmarkStatus;
	/**
	 * Record ids used by the sync. "0" means no record exists yet, so a create call is made
	 * instead of a toggle.
	 */
	private String mRecommendNid, mBookmarkNid;

	// Video Info
	private String mVideoNid;
	/**
	 * Stream URL for the renderer builder. onResume only starts the player once this is set.
	 */
	private String mVideoURL;
	private String mVideoTitle;
	private String mVideoLocation;
	private String mVideoOrientation;
	/**
	 * Link used by the share button. It stays null until onShowInternalVideo supplies it.
	 */
	private String mVideoShareLinkUrlInfo;
	
	// Map Info
	private String mLatitude;
	private String mLongitude;
	
	// Next Video Info
	private String mNextVideoNid;

	/**
	 * Wraps the TextureView's SurfaceTexture while it exists. preparePlayer attaches it if the
	 * player is built after the texture is ready.
	 */
	private Surface mSurface;

	private LoadingView mLoadingView;
	private ToastManager mToastManager;
	private WatchUtil mWatchUtil;
	/**
	 * Exit target kept while sync requests are in flight and read again by the completion
	 * callbacks. Null means return to the caller.
	 */
	private Class<?> mMoveActivity;

	// Player
	private HLSPlayer mVideoPlayer;
	private VideoControlView mVideoControlView;
	private AudioCapabilitiesReceiver mAudioCapabilitiesReceiver;
	/**
	 * True right after a new player is built, so prepare runs exactly once for it.
	 */
	private boolean mNeedsPrepare;

	// Watch UI
	private FrameLayout mWatchRoot;
	private LinearLayout mWatchOverlay;
	private LinearLayout mWatchClose;
	private LinearLayout mWatchFavorite;
	private LinearLayout mWatchLike;
	private RecyclerView mWatchHistoryTimeline;
	private AspectRatioFrameLayout mWatchExoPlayer;
	private TextureView mWatchTexture;
	private LinearLayout mWatchLink;
	private SeekBar mSeekBar;

	// Info View
	private ImageView mWatchLikeImg;
	private ImageView mWatchFavoriteImg;
	private ImageView mLocationHeaderImg;
	private ImageView mShootingTimeHeaderImg;
	
	private TextView mLikeCountText;
	private TextView mTitleText;
	private TextView mLocationText;
	private TextView mDescriptionText;
	private TextView mUploaderHeaderText;
	private TextView mUploaderText;
	private TextView mRequesterHeaderText;
	private TextView mRequesterText;
	private TextView mShootingTimeText;
	private TextView mPositionText;
	private TextView mDurationText;
	
	// ACTION
	// bookmark/recommend , map, main
	private void preMoveActivity(Class<?> destActivity) {
		// Leaves at once only when both updates report nothing to send (-1). Because &&
		// short-circuits, a scheduled like request (0) skips updateBookmark here; the like
		// completion callback calls it later, and the last completion performs the move.
		mMoveActivity = destActivity;
		if(updateRecommend() != 0 && updateBookmark() != 0) {
			moveActivity(mMoveActivity);
		}
	}

	@Override
	protected void moveActivity(Class<?> destActivity) {
		// Timeline work and the player are stopped before leaving, so nothing keeps loading or
		// rendering into a finishing activity.
		mWatchUtil.cancelCreateTimeLineVideo();
		stopPlayer();

		// main
		if(destActivity == null) {
			// Returns to the caller with RESULT_CANCELED, carrying the current bookmark status and
			// the index it passed in.
			Intent intent = new Intent();
			intent.putExtra("bookmarker", mBookmarkStatus);
			intent.putExtra("index", mFavoriteIndex);
			setResult(RESULT_CANCELED, intent);			
			finish();
			overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);			
		} else if(destActivity == WatchActivity.class) {
			// FLAG_ACTIVITY_FORWARD_RESULT makes the new WatchActivity answer this activity's
			// caller. This one finishes, so the new screen replaces it.
			Intent intent = new Intent(this, destActivity);
			intent.putExtra("nid", mNextVideoNid);
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
		}
		// map
		if(destActivity == MapActivity.class) {
            // The map exit returns RESULT_OK with the coordinates read from WatchUtil in onClick,
            // and slides in the opposite direction from the other exits.
            Intent intent = new Intent();
            intent.putExtra("latitude", mLatitude);
            intent.putExtra("longitude", mLongitude);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
		}
	}

	@Override
	protected void onInitValue() {
		bUserClicked = false;
		bWatchEnable = true;
		bWatchOverlay = false;
		mPlayEnable = true;
		mRecommendUpdate = false;
		mBookmarkUpdate = false;
		mVideoShareLinkUrlInfo = null;
		mUserType = "";

		mToastManager = new ToastManager(this);
		
		mWatchUtil = new WatchUtil(this);
		mWatchUtil.setWatchListener(this);

		bProcessing = false;

		mLoadingView = new LoadingView(this);
		mLoading = false;

		// The caller must pass a nid. The index defaults to -1 when absent.
		Intent intent = getIntent();
		final String nid = intent.getStringExtra("nid");
		mFavoriteIndex = intent.getIntExtra("index", -1);
		LogManager.error("index : " + mFavoriteIndex);
		mIsGuestMode = PreferenceManager.getBoolean("guest", false);

		if(mUserType != null && nid != null) {
			// The loading view is shown, then the info request runs 500 ms later from a Handler on
			// this thread. The answer arrives through one of the WatchListener callbacks.
			showLoading();
			Handler handler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					mWatchUtil.requestVideoInfo(nid);
				}
			};
			handler.sendEmptyMessageDelayed(0, 500);			
		} else {
			// Without a nid there is nothing to load, so the activity finishes straight back to
			// the caller.
			moveActivity(null);  // main
		}

		// Starts with no exit target. preMoveActivity sets it before any sync.
		mMoveActivity = null;
	}

	@Override
	protected void onInitView() {
		// Keeps the display awake while this window is shown, so the screen timeout doesn't
		// interrupt playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onInitEvent() {
	}

	/**
	 * Binds views from activity_watch. It may only run after setDisplayInfo has called
	 * setContentView, which is why view lookup is kept out of onInitView.
	 */
	private void lazyInitView() {
		// UI
		mWatchRoot = (FrameLayout)findViewById(R.id.watch_root);
		mWatchOverlay = (LinearLayout)findViewById(R.id.watch_overlay);
		mWatchClose = (LinearLayout)findViewById(R.id.watch_close);
		mWatchLike = (LinearLayout)findViewById(R.id.watch_like);
		mWatchFavorite = (LinearLayout)findViewById(R.id.watch_favorite);
		mWatchHistoryTimeline = (RecyclerView)findViewById(R.id.watch_history_timeline);
		mWatchExoPlayer = (AspectRatioFrameLayout)findViewById(R.id.watch_exoplayer);
		mWatchTexture = (TextureView)findViewById(R.id.watch_texture);
		mWatchLink = (LinearLayout)findViewById(R.id.watch_link);
		
		// Info View
		mLocationHeaderImg = (ImageView)findViewById(R.id.watch_location_header);
		mShootingTimeHeaderImg = (ImageView)findViewById(R.id.watch_time_header);
		mWatchLikeImg = (ImageView)findViewById(R.id.watch_like_img);
		mWatchFavoriteImg = (ImageView)findViewById(R.id.watch_favorite_img);
		
		mLikeCountText = (TextView)findViewById(R.id.watch_like_count);
		mTitleText = (TextView)findViewById(R.id.watch_title);
		mLocationText = (TextView)findViewById(R.id.watch_location);
		mDescriptionText = (TextView)findViewById(R.id.watch_description);
		mShootingTimeText = (TextView)findViewById(R.id.watch_time);
		mUploaderHeaderText = (TextView)findViewById(R.id.watch_uploader_header);
		mUploaderText = (TextView)findViewById(R.id.watch_uploader);
		mRequesterHeaderText = (TextView)findViewById(R.id.watch_requester_header);
		mRequesterText = (TextView)findViewById(R.id.watch_requester);
		
		mSeekBar = (SeekBar)findViewById(R.id.watch_seek_bar);
		mPositionText =  (TextView)findViewById(R.id.watch_elapsed_time);
		mDurationText =  (TextView)findViewById(R.id.watch_total_time);
		
		mWatchOverlay.setVisibility(View.INVISIBLE);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mWatchHistoryTimeline.setLayoutManager(layoutManager);

		// Change animations are turned off, so item updates in the timeline are redrawn in place
		// instead of cross-fading.
		SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator)mWatchHistoryTimeline.getItemAnimator();
		simpleItemAnimator.setSupportsChangeAnimations(false);

		// From here on, the texture callbacks supply mSurface to the player.
		mWatchTexture.setSurfaceTextureListener(this);
	}

	private void lazyInitEvent() {
		// UI
		mWatchRoot.setOnClickListener(this);
		mWatchClose.setOnClickListener(this);
		mWatchLike.setOnClickListener(this);
		mWatchFavorite.setOnClickListener(this);
		mLocationText.setOnClickListener(this); // map
		mWatchLink.setOnClickListener(this);
				
		// Selected state lets these single-line texts scroll as a marquee when the layout uses
		// that ellipsize mode.
		mTitleText.setSelected(true);
		mLocationText.setSelected(true);
		mDescriptionText.setSelected(true);
		mShootingTimeText.setSelected(true);
		mUploaderText.setSelected(true);
		mRequesterText.setSelected(true);
		
	}

	/**
	 * Safe to call repeatedly. It registers the audio receiver and creates the player only when
	 * missing, prepares a new player once, attaches the surface if the texture is ready, and sets
	 * whether playback starts as soon as it can.
	 */
	private void preparePlayer(boolean playWhenReady)
	{
		if(mAudioCapabilitiesReceiver == null) {
			mAudioCapabilitiesReceiver = new AudioCapabilitiesReceiver(this, this);
			mAudioCapabilitiesReceiver.register();
		}

		if(mVideoPlayer == null) {
			HLSPlayer.RendererBuilder rendererBuilder = getRendererBuilder();
			mVideoPlayer = new HLSPlayer(rendererBuilder);
			mVideoPlayer.addListener(this);
			// A new player starts at position 0 and is flagged so the prepare step below runs.
			mVideoPlayer.seekTo(0);
			mNeedsPrepare = true;
		}
		if(mNeedsPrepare) {
			mVideoPlayer.prepare();
			mNeedsPrepare = false;
		}
		if(mSurface != null) {
			mVideoPlayer.setSurface(mSurface);
		}
		mVideoPlayer.setPlayWhenReady(playWhenReady);
	}

	private void startPlayer()
	{
		// Builds only when no player exists, so calls from both onResume and onShowInternalVideo
		// don't create a second player or control view.
		if(mVideoPlayer == null) {
			preparePlayer(true);

			// The control view drives the seek bar and time labels from the player and is anchored
			// to the root view.
			mVideoControlView = new VideoControlView(this, mVideoPlayer, mVideoLocation, mVideoTitle, mSeekBar, mPositionText, mDurationText);
			mVideoControlView.setAnchorView(mWatchRoot);
			mVideoControlView.show();
		}
	}

	private void stopPlayer()
	{
		// The receiver is unregistered before the player is released, so a later capability change
		// can't rebuild the player.
		if(mAudioCapabilitiesReceiver != null) {
			mAudioCapabilitiesReceiver.unregister();
			mAudioCapabilitiesReceiver = null;
		}
		releasePlayer();
	}

	private void releasePlayer() {
		if(mVideoPlayer != null) {
			mVideoPlayer.release();
			mVideoPlayer = null;
			// the control view is already gone when the player was rebuilt after an audio capabilities change
			if(mVideoControlView != null) {
				mVideoControlView.removeHandler();
				mVideoControlView = null;
			}
		}
	}

	/**
	 * Needs mVideoURL to be set. The user agent string is built from the app context and the given
	 * name.
	 */
	private HLSPlayer.RendererBuilder getRendererBuilder() {
		String userAgent = Util.getUserAgent(this, "valsavik player");
		return new HLSRendererBuilder(this, userAgent, mVideoURL);
	}
	
	private void initRecommendStatus(String status, int recommendCount) {
		// Any status other than "0" counts as on. A null status would throw here.
		if(status.equals("0")) {
			mRecommending = false;
			mWatchLikeImg.setImageResource(R.drawable.watch_like_off);
		} else {
			mRecommending = true;
			mWatchLikeImg.setImageResource(R.drawable.watch_like_on);
		}
		
		mRecommendStatus = status;
		mRecommendCount = recommendCount;
	}

	/**
	 * Flips the like locally and moves the count by one. For example, liked with 4 becomes unliked
	 * with 3, and the next tap gives liked with 4 again. Nothing is sent until the user leaves.
	 */
	private void changeRecommendStatus() {
		int recommendCount = mRecommendCount;
		if(mRecommending) {
			mRecommending = false;
			mRecommendStatus = "0";
			mRecommendCount = recommendCount - 1;
			String likeCount = mWatchUtil.convertViewCount(""+mRecommendCount);
			// A formatted count of "0" is shown as an empty label rather than the digit.
			if(likeCount.equals("0")) {
				mLikeCountText.setText("");
			} else {
				mLikeCountText.setText(likeCount);
			}
			mWatchLikeImg.setImageResource(R.drawable.watch_like_off);
		} else {
			mRecommending = true;
			mRecommendStatus = "1";
			mRecommendCount = recommendCount + 1;
			String likeCount = mWatchUtil.convertViewCount(""+mRecommendCount);
			if(likeCount.equals("0")) {
				mLikeCountText.setText("");
			} else {
				mLikeCountText.setText(likeCount);
			}
			mWatchLikeImg.setImageResource(R.drawable.watch_like_on);
		}

		LogManager.debug("recommend count : " + mRecommendCount);
	}
	
	private void initBookmarkStatus(String status, int bookmarkCount) {
		if(status.equals("0")) {
			mBookmarking = false;
			mWatchFavoriteImg.setImageResource(R.drawable.watch_favorite_off);
		} else {
			mBookmarking = true;
			mWatchFavoriteImg.setImageResource(R.drawable.watch_favorite_on);
		}
		
		mBookmarkStatus = status;
		mBookmarkCount = bookmarkCount;
	}

	private void changeBookmarkStatus() {
		// Same toggle as for likes, but only the icon changes. The adjusted count updates no
		// label.
		int bookmarkCount = mBookmarkCount;
	 	if(mBookmarking) {
	 		mBookmarking = false;
	 		mBookmarkStatus = "0";
	 		mBookmarkCount = bookmarkCount - 1;
	 		mWatchFavoriteImg.setImageResource(R.drawable.watch_favorite_off);
 	 	} else {
 			mBookmarking = true;
			mBookmarkStatus = "1";
			mBookmarkCount = bookmarkCount + 1;
	 		mWatchFavoriteImg.setImageResource(R.drawable.watch_favorite_on);
 	 	}

	 	LogManager.debug("book mark count : " + mBookmarkCount);
	}

	private void setDisplayInfo(String videoTitle,
			String location, String viewCount,
			String recommendCount, String favoriteCount,
			String desc, String shootingTime,
			String recommendStatus, String recommendNid,
			String bookmarkStatus, String bookmarkNid,
			String nid, String url, String uploader, String requester, String videoOrientation) {

		LogManager.debug("Desc : " + desc);

        // Orientation follows the video: "landscape" or "landscape_reverse" locks landscape, any
        // other non-null value locks portrait, and null leaves it unchanged.
        if(videoOrientation != null) {
			if (videoOrientation.equals("landscape") || videoOrientation.equals("landscape_reverse")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		// The layout is inflated only once the info arrives, after the orientation request, and
		// the view fields are bound right after.
		setContentView(R.layout.activity_watch);

		lazyInitView();
		lazyInitEvent();

		if(videoTitle == null) {
			mTitleText.setText("");
		} else {
			mTitleText.setText(videoTitle);
		}
		
		// A missing location hides its header icon as well as clearing the text.
		if(location == null) {
			mLocationHeaderImg.setVisibility(View.GONE);
			mLocationText.setText("");
		} else {
			mLocationHeaderImg.setVisibility(View.VISIBLE);
			mLocationText.setText(location);
		}
		
		if(desc == null) {
			mDescriptionText.setText("");
		} else {
			mDescriptionText.setText(desc);
		}
		
		// The uploader and requester rows hide their headers when the value is null.
		if(uploader == null) {
			mUploaderHeaderText.setVisibility(View.GONE);
			mUploaderText.setText("");
		} else {
			mUploaderHeaderText.setVisibility(View.VISIBLE);
			mUploaderText.setText(uploader);
		}
		
		if(requester == null) {
			mRequesterHeaderText.setVisibility(View.GONE);
			mRequesterText.setText("");
		} else {
			mRequesterHeaderText.setVisibility(View.VISIBLE);
			mRequesterText.setText(requester);
		}

		String likeCount = mWatchUtil.convertViewCount(recommendCount);
		mWatchUtil.convertViewCount(viewCount);
		mWatchUtil.convertBookmarkCount(favoriteCount);

		String time = mWatchUtil.convertShootingTime(shootingTime);
		
		// As in changeRecommendStatus, a formatted zero leaves the like label empty.
		if(likeCount.equals("0")) {
			mLikeCountText.setText("");
		} else {
			mLikeCountText.setText(likeCount);
		}
		
		mShootingTimeText.setText(time);
		
		// Counts are parsed with Integer.valueOf, so a null or non-numeric count string throws
		// here.
		initRecommendStatus(recommendStatus, Integer.valueOf(recommendCount));
		initBookmarkStatus(bookmarkStatus, Integer.valueOf(favoriteCount));
		
		mRecommendNid = recommendNid;
		mBookmarkNid = bookmarkNid;
		mVideoNid = nid;
		// The statuses received with the info are saved as the baseline that updateRecommend and
		// updateBookmark compare against.
		mBeforeRecommendStatus = recommendStatus;
		mBeforeBookmarkStatus = bookmarkStatus;
		mVideoTitle = videoTitle;
		mVideoURL = url;
		mVideoLocation = location;
		mVideoOrientation = videoOrientation;		
		
		// The overlay is shown when the info arrives and hidden after 3000 ms, unless a click has
		// happened by then.
		bWatchEnable = true;
		bWatchOverlay = true;
		mWatchOverlay.setVisibility(View.VISIBLE);
		Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if(!bUserClicked)
				{
					bWatchOverlay = false;
					mWatchOverlay.setVisibility(View.INVISIBLE);
				}
			}
		};
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	private void checkPlayEnable() {
	}
	
	/**
	 * Returns -1 when there is nothing to send or a field is null, and 0 when a request was
	 * scheduled or this already ran. Example: baseline "0", current "1" and nid "0" schedules
	 * createLikeVideo; the same with nid "12" schedules toggleLikeVideo; equal statuses return -1.
	 */
	private int updateRecommend() {
		int ret = 0;

		// The flag is set before the checks, so a second exit attempt doesn't send again. Only
		// onError clears it.
		if(!mRecommendUpdate) {
			mRecommendUpdate = true;

			if(mRecommendNid != null && mVideoNid != null && mRecommendStatus != null && mBeforeRecommendStatus != null && mVideoTitle != null) {
				// nid == 0
				if(mRecommendNid.equals("0") && !mRecommendStatus.equals(mBeforeRecommendStatus)) {
					showLoading();
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							mWatchUtil.createLikeVideo(mVideoTitle, mVideoNid);
						}
					};
					// The request runs 500 ms later, and its result comes back through
					// onCreateLikeVideoComplete or onToggleLikeVideoComplete.
					handler.sendEmptyMessageDelayed(0, 500);
				} else if(!mRecommendNid.equals("0") && !mRecommendStatus.equals(mBeforeRecommendStatus)) {
					showLoading();
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							mWatchUtil.toggleLikeVideo(mRecommendNid, mVideoNid, mRecommendStatus);
						}
					};
					handler.sendEmptyMessageDelayed(0, 500);
				} else {
					LogManager.debug("Recommend not changed");
					ret = -1;
				}
			} else {
				LogManager.debug("Parameter is null");
				ret = -1;
			}
		}

		return ret;
	}

	/**
	 * Same contract as updateRecommend, for the bookmark: -1 means the caller moves now, 0 means
	 * the favorites completion callbacks perform the move.
	 */
	private int updateBookmark() {
		int ret = 0;

		if(!mBookmarkUpdate) {
			mBookmarkUpdate = true;

			if(mBookmarkNid != null && mVideoNid != null && mBookmarkStatus != null && mBeforeBookmarkStatus != null && mVideoTitle != null) {
				// nid == 0
				if(mBookmarkNid.equals("0") && !mBookmarkStatus.equals(mBeforeBookmarkStatus)) {
					showLoading();
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							mWatchUtil.createFavoritesVideo(mVideoTitle, mVideoNid);
						}
					};
					handler.sendEmptyMessageDelayed(0, 500);
				} else if(!mBookmarkNid.equals("0") && !mBookmarkStatus.equals(mBeforeBookmarkStatus)) {
					showLoading();
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							mWatchUtil.toggleFavoritesVideo(mBookmarkNid, mVideoNid, mBookmarkStatus);
						}
					};
					handler.sendEmptyMessageDelayed(0, 500);
				} else {
					LogManager.debug("Book mark not changed");
					ret = -1;
				}
			} else {
				LogManager.debug("Parameter is null");
				ret = -1;
			} 
		}

		return ret;
	}

	// AudioCapabilitiesReceiver
	@Override
	public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
		if(mVideoPlayer != null) {
			// Playback flags are read before the release and restored on the rebuilt player, so a
			// capability change keeps the play/pause and background state.
			boolean backgrounded = mVideoPlayer.getBackgrounded();
			boolean playWhenReady = mVideoPlayer.getPlayWhenReady();
			releasePlayer();
			preparePlayer(playWhenReady);
			mVideoPlayer.setBackgrounded(backgrounded);
		}
	}

	// HLSPlayer.HLSListener
	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onStateChange(boolean playWhenReady, int playbackState) {
		// At the end of the stream the player is rewound to position 0.
		if(playbackState == ExoPlayer.STATE_ENDED) {
			mVideoPlayer.seekTo(0);
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
	}

	// TextureView.SurfaceTextureListener
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// If the player doesn't exist yet, preparePlayer attaches this surface when it is built.
		mSurface = new Surface(surfaceTexture);
		if(mVideoPlayer != null) {
			mVideoPlayer.setSurface(mSurface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if(mVideoPlayer != null) {
			// The player's surface is cleared, blocking, before the Surface is released, so
			// rendering never targets a released surface.
			mVideoPlayer.blockingClearSurface();
		}
		if(mSurface != null) {
			mSurface.release();
			mSurface = null;
		}

		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	protected void onPause() {
		// On pause, timeline creation is paused and the player is fully released. onResume
		// rebuilds both.
		mWatchUtil.pausedCreateTimeLineVideo();
		stopPlayer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A non-negative pause index means timeline creation was paused part-way and can continue.
		if(mWatchUtil.getPauseIndex() >= 0) {
			mWatchUtil.resumeCreateTimeLineVideo();
		}

		// stopPlayer set mVideoPlayer to null, so startPlayer builds a new player and control view
		// starting at position 0.
		if(mVideoURL != null && mPlayEnable == true) {
			startPlayer();
		}
		super.onResume();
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The default back behaviour is not called. Leaving goes through preMoveActivity, so
		// pending like and bookmark changes are sent first.
		if(!bProcessing) {
			preMoveActivity(null);
		}
	}

	@Override
	public void onShowInternalVideo(String videoTitle, String location,
                                    String viewCount, String recommendCount, String favoriteCount,
                                    String desc, String shootingTime, String recommendStatus,
                                    String recommendNid, String bookmarkStatus, String bookmarkNid,
                                    String nid, String url, String uploader, String requester, String videoOrientation, String videoShareLinkUrl) {
		// setDisplayInfo inflates the layout and binds the views, so it must run before
		// startPlayer uses mSeekBar and the time labels.
		setDisplayInfo(videoTitle, location, viewCount, recommendCount, favoriteCount, desc, shootingTime, recommendStatus, recommendNid, bookmarkStatus, bookmarkNid, nid, url, uploader, requester, videoOrientation);
		checkPlayEnable();
		
		mVideoShareLinkUrlInfo = videoShareLinkUrl;
		
		if(mPlayEnable == true) {
			startPlayer();
		}
	}

	@Override
	public void onShowExternalVideo(String packageName, String url) {
		// start external player
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));

		// For one package the intent is not pinned, so the system picks the handler. Otherwise
		// only the named package may handle it, and startActivity throws if it is not installed.
		if (!packageName.equals("com.facebook.katana")) {
			intent.setPackage(packageName);
		}

		startActivity(intent);
		// This activity finishes right after handing the URL over.
		moveActivity(null);
	}

	@Override
	public void onTimeLineDisplay(ArrayList<WatchHistoryTimelineItem> items, int nextIndex) {
		// An empty list leaves the timeline without an adapter.
		if(!items.isEmpty()) {
			WatchHistoryTimelineAdapter adapter = new WatchHistoryTimelineAdapter(items);
			mWatchHistoryTimeline.setAdapter(adapter);
			adapter.setWatchHistoryTimelineClickListener(this);

			// The total width is item width times item count, in dp. Wider than 272 in portrait or
			// 450 in landscape gets a fixed padding; narrower gets the screen width minus the
			// timeline width. Example: a 200 dp timeline in portrait gets WATCH_PORTRAIT_WIDTH
			// minus 200 dp of left padding.
			int timelineWidth = StaticValue.WATCH_HISTORY_TIMELINE_ITEM_WIDTH * adapter.getItemCount();

			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int rotation = wm.getDefaultDisplay().getRotation();

			int leftPadding;

			// Rotation 0 or 180 is treated as portrait, and 90 or 270 as landscape.
			if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
				if(272 < timelineWidth) {
					leftPadding = StaticValue.WATCH_HISTORY_TIMELINE_PORTRAIT_LEFT_PADDING;
				} else {
					leftPadding = StaticValue.WATCH_PORTRAIT_WIDTH - timelineWidth;
				}
			} else {
				if(450 < timelineWidth) {
					leftPadding = StaticValue.WATCH_HISTORY_TIMELINE_LANDSCAPE_LEFT_PADDING;
				} else {
					leftPadding = StaticValue.WATCH_LANDSCAPE_WIDTH - timelineWidth;
				}
			}

			// The chosen dp value is converted to pixels for setPadding.
			leftPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftPadding, getResources().getDisplayMetrics());

			mWatchHistoryTimeline.setPadding(leftPadding, 0, 0, 0);
		}
	}
	
	@Override
	public void onRequestVideoInfoComplete() {
		bProcessing = false;
		dismissLoading();
	}

	/**
	 * The bookmark request is the last sync step, so its completion leaves to the stored target.
	 */
	@Override
	public void onCreateFavoritesVideoComplete() {
		bProcessing = false;
		dismissLoading();
		moveActivity(mMoveActivity);
	}

	@Override
	public void onToggleFavoritesVideoComplete() {
		bProcessing = false;
		dismissLoading();
		moveActivity(mMoveActivity);
	}

	@Override
	public void onCreateLikeVideoComplete() {
		bProcessing = false;
		dismissLoading();
		// The sent status becomes the new baseline, then the bookmark sync gets its turn. If it
		// has nothing to send, the move happens here.
		mBeforeRecommendStatus = mRecommendStatus;
		if(updateBookmark() != 0) {
			moveActivity(mMoveActivity);
		}
	}

	@Override
	public void onToggleLikeVideoComplete() {
		bProcessing = false;
		dismissLoading();
		mBeforeRecommendStatus = mRecommendStatus;
		if(updateBookmark() != 0) {
			moveActivity(mMoveActivity);
		}
	}

	@Override
	public void onError(int errorCode) {
		// Clearing the update flags lets the next exit attempt resend the like and bookmark
		// changes.
		bProcessing = false;
		mRecommendUpdate = false;
		mBookmarkUpdate = false;

		dismissLoading();

		// Only 404 ends the screen with a message. Other codes just dismiss the loading view.
		switch(errorCode) {
			case 404:
				mToastManager.showErrorMessage(getResources().getString(R.string.watch_server_error));
				moveActivity(null);
				break;
		}
	}

	// UI
	@Override
	public void onClick(View view) {
		if(bProcessing == false) {
			bUserClicked = true;

			switch (view.getId()) {
				case R.id.watch_root:
					if (bWatchEnable == true) {
						// Root taps toggle the overlay while watching is enabled.
						bWatchOverlay = !bWatchOverlay;
						if (bWatchOverlay == true) {
							mWatchOverlay.setVisibility(View.VISIBLE);
						} else {
							mWatchOverlay.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case R.id.watch_location:
					// The coordinates are copied now because moveActivity puts them in the map
					// result.
					mLatitude = mWatchUtil.getVideoLatitude();
					mLongitude = mWatchUtil.getVideoLongitude();
					preMoveActivity(MapActivity.class);
					break;
				case R.id.watch_close:
					onBackPressed();
					break;
				case R.id.watch_like:
					// Taps only change local state. The server sees the change when the user
					// leaves.
					if(mIsGuestMode) {
						mToastManager.showErrorMessage(getResources().getString(R.string.guest_notice_service_text));
					} else {
						changeRecommendStatus();
					}
					break;
				case R.id.watch_favorite:
					if(mIsGuestMode) {
						mToastManager.showErrorMessage(getResources().getString(R.string.guest_notice_service_text));
					} else {
						changeBookmarkStatus();
					}
					break;
				case R.id.watch_link:
					// Share link
					LogManager.error("####### WatchLink..." + mVideoShareLinkUrlInfo);

					if(mVideoShareLinkUrlInfo != null)
					{
						// The link is copied to the clipboard and also offered through the share
						// chooser.
						mWatchUtil.setClipboardLinkUrl(mVideoShareLinkUrlInfo);
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_TEXT, mVideoShareLinkUrlInfo);
						intent.setType("text/plain");
						startActivity(Intent.createChooser(intent, mVideoShareLinkUrlInfo));
					}
					else
					{
						LogManager.error("mWatchUtil is null");
					}

					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onTimelineItemClick(WatchHistoryTimelineItem item) {
		if(bProcessing == false) {
			bUserClicked = true;
			// The chosen nid is handed to the next WatchActivity once the pending syncs finish.
			mNextVideoNid = item.getVideoNid();
			preMoveActivity(WatchActivity.class);
		}
	}

	private void showLoading() {
		// mLoading keeps show and dismiss paired, so a second show doesn't open the progress view
		// twice. The view is made non-cancelable.
		if(mLoading == false && mLoadingView != null) {
			mLoadingView.showProgress();
			mLoadingView.setCancelable(false);
			mLoading = true;
		}
	}

	private void dismissLoading() {
		if(mLoading == true && mLoadingView != null) {
			mLoadingView.hideProgress();
			mLoading = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onChangedNetworkState(int networkState) {
	}

	@Override
	public void onGetLocation(Location currentLocation) {
	}

	@Override
	public void onChangedLocationState(int locationState) {
	}
}
