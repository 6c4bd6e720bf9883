/*
 * Shows the user's badge collection. onInitValue must run first: it takes a user repository from
 * the launching intent and builds the file manager, the handler and the runnable that shows the
 * badge panel. onInitView then inflates the layout, binds every view and calls settingView, which
 * passes an "_on" drawable to each badge view whose list entry is marked earned. onInitView also
 * fills the header with the nickname, a stored profile bitmap and a country-and-city line from
 * preferences. onInitEvent runs last and makes this activity the touch listener of the back button
 * and all 41 badge views. onTouch then handles every press: the back button shows a pressed
 * overlay and closes on a release inside its bounds, and a pressed badge loads its title and
 * condition text, shows the panel after a short delay and hides it again on release.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.profile.ProfileBadgeCustomView;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.FileManager;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Keeps one field per view it changes at runtime. The badge views come in a join group of five,
 * seven rows of five levels and one all-clear badge, matching the index scheme that settingView
 * decodes.
 */
public class ProfileBadgeManagementActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
    private FrameLayout profileBadgeManagementBackButton; //상단 back button
    private CircleImageView profileBadgeManagementBackButtonEffect; //back button effect

    private RecyclerView profileFavoriteListView; // 즐겨찾기 Video List view
    private TextView profileBadgeManagementProfileId;
    private CircleImageView profileBadgeManagementImg; // 프로필 사진

    private LinearLayout profileBadgeIntroduce;
    private TextView profileBadgeTitle; // 프로필 배지 이름
    private TextView profileBadgeDescription; // 프로필 획득 조건

    private TextView profileBadgeManagementTitleText; //닉네임 타이틀
    private TextView mapMypageUserLocationText; //맵 사용자 위치
    private TextView profileBadgeManagementTabText; // 게시물 투고 텍스트

    /**
     * This class never sets the text of these nine labels; it only binds them and marks them
     * selected in onInitEvent.
     */
    private TextView profileBadgeManagementBadgeClassification1stText; //배지 분류 1번
    private TextView profileBadgeManagementBadgeClassification2ndText; //배지 분류 2번
    private TextView profileBadgeManagementBadgeClassification3rdText; //배지 분류 3번
    private TextView profileBadgeManagementBadgeClassification4thText; //배지 분류 4번
    private TextView profileBadgeManagementBadgeClassification5thText; //배지 분류 5번
    private TextView profileBadgeManagementBadgeClassification6thText; //배지 분류 6번
    private TextView profileBadgeManagementBadgeClassification7thText; //배지 분류 7번
    private TextView profileBadgeManagementBadgeClassification8thText; //배지 분류 8번
    private TextView profileBadgeManagementBadgeClassification9thText; //배지 분류 9번

    /**
     * settingView lights this group for badge indexes 11, 21, 31, 41 and 51, and onTouch gives
     * each one its own title and attainment condition.
     */
    private ProfileBadgeCustomView profileBadgeManagementJoinStart; //참가뱃지 뱃지
    private ProfileBadgeCustomView profileBadgeManagementFacebookMania; //페이스북 매니아 뱃지
    private ProfileBadgeCustomView profileBadgeManagementInstagramMania; //인스타그램 매니아 뱃지
    private ProfileBadgeCustomView profileBadgeManagementGoogleMania; //구글 매니아 뱃지
    private ProfileBadgeCustomView profileBadgeManagementSnsMania; //SNS 매니아 뱃지

    /**
     * In each five-level row below, the badge index ends in the row's digit (2 upload, 3 view, 4
     * ratings received, 5 event, 6 ratings given, 7 activity, 8 request), and its tens digit is
     * the level.
     */
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoUploadLv1; //게시물 업로드 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoUploadLv2; //게시물 업로드 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoUploadLv3; //게시물 업로드 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoUploadLv4; //게시물 업로드 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoUploadLv5; //게시물 업로드 뱃지

    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoViewLv1; //게시물 시청 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoViewLv2; //게시물 시청 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoViewLv3; //게시물 시청 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoViewLv4; //게시물 시청 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoViewLv5; //게시물 시청 뱃지

    private ProfileBadgeCustomView profileBadgeManagementNBadgeTakeGoodLv1; //n평가 받은 뱃지 1단계
    private ProfileBadgeCustomView profileBadgeManagementNBadgeTakeGoodLv2; //n평가 받은 뱃지 2단계
    private ProfileBadgeCustomView profileBadgeManagementNBadgeTakeGoodLv3; //n평가 받은 뱃지 3단계
    private ProfileBadgeCustomView profileBadgeManagementNBadgeTakeGoodLv4; //n평가 받은 뱃지 4단계
    private ProfileBadgeCustomView profileBadgeManagementNBadgeTakeGoodLv5; //n평가 받은 뱃지 5단계

    private ProfileBadgeCustomView profileBadgeManagementBadgeEventVideoLv1; //행사참가 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeEventVideoLv2; //행사참가 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeEventVideoLv3; //행사참가 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeEventVideoLv4; //행사참가 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeEventVideoLv5; //행사참가 뱃지

    private ProfileBadgeCustomView profileBadgeManagementBadgeGiveGoodLv1; //n평가 준 뱃지 1단계
    private ProfileBadgeCustomView profileBadgeManagementBadgeGiveGoodLv2; //n평가 준 뱃지 2단계
    private ProfileBadgeCustomView profileBadgeManagementBadgeGiveGoodLv3; //n평가 준 뱃지 3단계
    private ProfileBadgeCustomView profileBadgeManagementBadgeGiveGoodLv4; //n평가 준 뱃지 4단계
    private ProfileBadgeCustomView profileBadgeManagementBadgeGiveGoodLv5; //n평가 준 뱃지 5단계

    private ProfileBadgeCustomView profileBadgeManagementBadgeActiveUserLv1; //N일 이상 활동 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeActiveUserLv2; //N일 이상 활동 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeActiveUserLv3; //N일 이상 활동 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeActiveUserLv4; //N일 이상 활동 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeActiveUserLv5; //N일 이상 활동 뱃지

    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoRequestLv1; //요청 게시물 N개 이상 올린 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoRequestLv2; //요청 게시물 N개 이상 올린 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoRequestLv3; //요청 게시물 N개 이상 올린 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoRequestLv4; //요청 게시물 N개 이상 올린 뱃지
    private ProfileBadgeCustomView profileBadgeManagementBadgeVideoRequestLv5; //요청 게시물 N개 이상 올린 뱃지

    /**
     * Lit by badge index 0, the only index outside the two-digit row-and-level scheme.
     */
    private ProfileBadgeCustomView profileBadgeManagementBadgeAllClear; //뱃지 올 클리어

    /**
     * Comes from the launching intent. Only its nickname is read here; the badge list comes from
     * the static UserRepository.getProfileBadgeList accessor instead.
     */
    private UserRepository mUserRepository; //사용자 정보 데이터 객체
    private FileManager mFileManager; // 파일 매니저

    /**
     * Delay in milliseconds passed to postDelayed on each badge ACTION_DOWN. A press released
     * sooner than this never shows the introduce panel.
     */
    private long longPressTime = 150; //롱클릭 인식 시간
    /**
     * Created in onInitValue with the no-argument constructor, so it posts to the looper of the
     * thread that runs that method.
     */
    private Handler longPressHnadler; //롱클릭 핸들러
    /**
     * Only makes the introduce panel visible. The title and description are set earlier on
     * ACTION_DOWN, so the panel appears already filled in for the pressed badge.
     */
    private Runnable longPressRunnable; //롱클릭 러너블 객체

    /**
     * The body is empty, so a call to moveActivity on this screen does nothing.
     */
    @Override
    protected void moveActivity(Class<?> destClass) {

    }

    /**
     * Must run before onInitView and onInitEvent: settingView reads mUserRepository, and onTouch
     * posts and removes longPressRunnable on longPressHnadler, so both must already exist.
     */
    @Override
    protected void onInitValue() {
        // This is the intent that started the activity, so the caller has to put the repository
        // extra on it before launching.
        Intent intent = getIntent();
        // The file manager takes this activity as its context; onInitView later asks it for the
        // profile bitmap.
        mFileManager = new FileManager(this);
        // The key is read exactly as spelled, "user_respository", so the sender must use the same
        // key. The value is cast to UserRepository, so an extra of another Serializable type
        // throws ClassCastException. settingView calls getNickName on the result without a null
        // check, so the extra must be present.
        mUserRepository = (UserRepository)intent.getSerializableExtra("user_respository");
        longPressHnadler = new Handler();
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the handler's thread once the delay passes. It changes only visibility
                // and relies on the DOWN branch of onTouch to have set the texts already.
                profileBadgeIntroduce.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Inflates the layout and binds every view before anything reads them. settingView, the
     * profile image step and the location text depend on those bindings, so they come at the end.
     */
    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_profile_badge_management);

        profileBadgeManagementBackButton = findViewById(R.id.profile_badge_management_back_button);
        profileBadgeManagementBackButtonEffect = findViewById(R.id.profile_badge_management_back_button_effect);

        profileFavoriteListView = findViewById(R.id.profile_video_list_view);
        profileBadgeManagementProfileId = findViewById(R.id.profile_badge_management_profile_id);

        profileBadgeIntroduce = findViewById(R.id.profile_badge_introduce);
        // Title and description are looked up inside the introduce panel's subtree, so these ids
        // are searched only within that panel.
        profileBadgeTitle = profileBadgeIntroduce.findViewById(R.id.profile_badge_introduce_title);
        profileBadgeDescription= profileBadgeIntroduce.findViewById(R.id.profile_badge_introduce_description);
        profileBadgeManagementImg = findViewById(R.id.profile_badge_management_profile_img);
        profileBadgeManagementTitleText = findViewById(R.id.profile_badge_management_title_text);

        mapMypageUserLocationText = findViewById(R.id.map_mypage_user_location_text);
        profileBadgeManagementTabText = findViewById(R.id.profile_badge_management_tab_text);

        profileBadgeManagementBadgeClassification1stText = findViewById(R.id.profile_badge_management_badge_classification_1st_text);
        profileBadgeManagementBadgeClassification2ndText = findViewById(R.id.profile_badge_management_badge_classification_2nd_text);
        profileBadgeManagementBadgeClassification3rdText = findViewById(R.id.profile_badge_management_badge_classification_3rd_text);
        profileBadgeManagementBadgeClassification4thText = findViewById(R.id.profile_badge_management_badge_classification_4th_text);
        profileBadgeManagementBadgeClassification5thText = findViewById(R.id.profile_badge_management_badge_classification_5th_text);
        profileBadgeManagementBadgeClassification6thText = findViewById(R.id.profile_badge_management_badge_classification_6th_text);
        profileBadgeManagementBadgeClassification7thText = findViewById(R.id.profile_badge_management_badge_classification_7th_text);
        profileBadgeManagementBadgeClassification8thText = findViewById(R.id.profile_badge_management_badge_classification_8th_text);
        profileBadgeManagementBadgeClassification9thText = findViewById(R.id.profile_badge_management_badge_classification_9th_text);

        profileBadgeManagementJoinStart = findViewById(R.id.profile_badge_management_join_start);
        profileBadgeManagementFacebookMania = findViewById(R.id.profile_badge_management_join_facebook_mania);
        profileBadgeManagementInstagramMania = findViewById(R.id.profile_badge_management_join_instagram_mania);
        profileBadgeManagementGoogleMania = findViewById(R.id.profile_badge_management_join_google_mania);
        profileBadgeManagementSnsMania = findViewById(R.id.profile_badge_management_join_sns_mania);

        profileBadgeManagementBadgeVideoUploadLv1 = findViewById(R.id.profile_badge_management_badge_video_upload_lv1);
        profileBadgeManagementBadgeVideoUploadLv2 = findViewById(R.id.profile_badge_management_badge_video_upload_lv2);
        profileBadgeManagementBadgeVideoUploadLv3 = findViewById(R.id.profile_badge_management_badge_video_upload_lv3);
        profileBadgeManagementBadgeVideoUploadLv4 = findViewById(R.id.profile_badge_management_badge_video_upload_lv4);
        profileBadgeManagementBadgeVideoUploadLv5 = findViewById(R.id.profile_badge_management_badge_video_upload_lv5);

        profileBadgeManagementBadgeVideoViewLv1 = findViewById(R.id.profile_badge_management_badge_video_view_lv1);
        profileBadgeManagementBadgeVideoViewLv2 = findViewById(R.id.profile_badge_management_badge_video_view_lv2);
        profileBadgeManagementBadgeVideoViewLv3 = findViewById(R.id.profile_badge_management_badge_video_view_lv3);
        profileBadgeManagementBadgeVideoViewLv4 = findViewById(R.id.profile_badge_management_badge_video_view_lv4);
        profileBadgeManagementBadgeVideoViewLv5 = findViewById(R.id.profile_badge_management_badge_video_view_lv5);

        profileBadgeManagementNBadgeTakeGoodLv1 = findViewById(R.id.profile_badge_management_badge_take_good_lv1);
        profileBadgeManagementNBadgeTakeGoodLv2 = findViewById(R.id.profile_badge_management_badge_take_good_lv2);
        profileBadgeManagementNBadgeTakeGoodLv3 = findViewById(R.id.profile_badge_management_badge_take_good_lv3);
        profileBadgeManagementNBadgeTakeGoodLv4 = findViewById(R.id.profile_badge_management_badge_take_good_lv4);
        profileBadgeManagementNBadgeTakeGoodLv5 = findViewById(R.id.profile_badge_management_badge_take_good_lv5);

        profileBadgeManagementBadgeEventVideoLv1 = findViewById(R.id.profile_badge_management_badge_event_video_lv1);
        profileBadgeManagementBadgeEventVideoLv2 = findViewById(R.id.profile_badge_management_badge_event_video_lv2);
        profileBadgeManagementBadgeEventVideoLv3 = findViewById(R.id.profile_badge_management_badge_event_video_lv3);
        profileBadgeManagementBadgeEventVideoLv4 = findViewById(R.id.profile_badge_management_badge_event_video_lv4);
        profileBadgeManagementBadgeEventVideoLv5 = findViewById(R.id.profile_badge_management_badge_event_video_lv5);

        profileBadgeManagementBadgeGiveGoodLv1 = findViewById(R.id.profile_badge_management_badge_give_good_lv1);
        profileBadgeManagementBadgeGiveGoodLv2 = findViewById(R.id.profile_badge_management_badge_give_good_lv2);
        profileBadgeManagementBadgeGiveGoodLv3 = findViewById(R.id.profile_badge_management_badge_give_good_lv3);
        profileBadgeManagementBadgeGiveGoodLv4 = findViewById(R.id.profile_badge_management_badge_give_good_lv4);
        profileBadgeManagementBadgeGiveGoodLv5 = findViewById(R.id.profile_badge_management_badge_give_good_lv5);

        profileBadgeManagementBadgeActiveUserLv1 = findViewById(R.id.profile_badge_management_badge_active_user_lv1);
        profileBadgeManagementBadgeActiveUserLv2 = findViewById(R.id.profile_badge_management_badge_active_user_lv2);
        profileBadgeManagementBadgeActiveUserLv3 = findViewById(R.id.profile_badge_management_badge_active_user_lv3);
        profileBadgeManagementBadgeActiveUserLv4 = findViewById(R.id.profile_badge_management_badge_active_user_lv4);
        profileBadgeManagementBadgeActiveUserLv5 = findViewById(R.id.profile_badge_management_badge_active_user_lv5);

        profileBadgeManagementBadgeVideoRequestLv1 = findViewById(R.id.profile_badge_management_badge_video_request_lv1);
        profileBadgeManagementBadgeVideoRequestLv2 = findViewById(R.id.profile_badge_management_badge_video_request_lv2);
        profileBadgeManagementBadgeVideoRequestLv3 = findViewById(R.id.profile_badge_management_badge_video_request_lv3);
        profileBadgeManagementBadgeVideoRequestLv4 = findViewById(R.id.profile_badge_management_badge_video_request_lv4);
        profileBadgeManagementBadgeVideoRequestLv5 = findViewById(R.id.profile_badge_management_badge_video_request_lv5);

        profileBadgeManagementBadgeAllClear = findViewById(R.id.profile_badge_management_badge_all_clear);


        // Called only after every findViewById above, because it sets badge images and the profile
        // id text on views that must already be bound.
        settingView();
        if(mFileManager != null) {
            // When this yields null, the guard below leaves the image set by the layout unchanged.
            Bitmap bitmap = mFileManager.getProfileBmp();

            if (bitmap != null) { //프로필 이미지 할당
                profileBadgeManagementImg.setImageBitmap(bitmap);
            }
        }


        // Joins two preference strings with one space between them, each defaulting to empty. For
        // example, stored values Korea and Seoul give "Korea Seoul"; with neither stored, the text
        // is a single space.
        mapMypageUserLocationText.setText(PreferenceManager.getString("user_location_country", "")  +" " +
                PreferenceManager.getString("user_location_city", ""));
    }

    /**
     * Walks the static badge list once. For each entry with status 1 it passes the matching "_on"
     * drawable to setProfileBadgeImage; an entry with another status, or with an index no case
     * names, leaves its view as inflated. Every index except 0 encodes two digits: the ones digit
     * picks the row (1 join, 2 upload, 3 view, 4 ratings received, 5 event, 6 ratings given, 7
     * activity, 8 request) and the tens digit picks position 1 to 5 in that row.
     */
    private void settingView(){
        // Logs the list size at error level before anything is drawn. An empty list skips the loop
        // and leaves every badge in its layout state.
        LogManager.error("badge list size : " + UserRepository.getProfileBadgeList().size());
        // Needs mUserRepository from onInitValue. The nickname becomes the profile id text, which
        // onInitEvent later marks selected so it can scroll.
        profileBadgeManagementProfileId.setText(mUserRepository.getNickName()); //프로필 아이디 텍스트 설정
        // getProfileBadgeList() is called again for the size check and for every element access,
        // so each read sees whatever the static accessor returns at that moment.
        for(int i =0 ; i < UserRepository.getProfileBadgeList().size(); i ++){
            // Each element is cast to UserBadgeInfo, so the list must hold only that type, or the
            // cast throws ClassCastException here before any badge is drawn.
            LogManager.error(((UserRepository.UserBadgeInfo) UserRepository.getProfileBadgeList().get(i)).getBadgeIndex() + " : " + ((UserRepository.UserBadgeInfo) UserRepository.getProfileBadgeList().get(i)).getBadgeStatus());
            // Only status 1 counts as earned. Every other status value skips the entry, so its
            // badge keeps the image it had from the layout.
            if(((UserRepository.UserBadgeInfo) UserRepository.getProfileBadgeList().get(i)).getBadgeStatus() == 1) { //뱃지를 달성한 경우
                // For example, index 34 has ones digit 4 (the received-ratings row) and tens digit
                // 3, so it lights NBadgeTakeGoodLv3; index 52 is upload level 5. There is no
                // default case, so an unknown index is ignored, and a duplicate entry just passes
                // the same drawable again.
                switch (((UserRepository.UserBadgeInfo) UserRepository.getProfileBadgeList().get(i)).getBadgeIndex()) {
                    // Index 0 is the one value outside the row-and-level scheme.
                    case 0: //모든 뱃지 획득
                        profileBadgeManagementBadgeAllClear.setProfileBadgeImage(R.drawable.profile_badge_management_badge_all_clear_on);
                        break;
                    // In the join row the tens digit picks one of five separate badges rather than
                    // a level: 11 is joining, 21 to 41 are linked accounts and 51 is the SNS
                    // badge.
                    case 11: //가입
                        profileBadgeManagementJoinStart.setProfileBadgeImage(R.drawable.profile_badge_join_start_on);
                        break;
                    case 21://Facebook 계정 연동
                        profileBadgeManagementFacebookMania.setProfileBadgeImage(R.drawable.profile_badge_management_badge_join_facebook_mania_on);
                        break;
                    case 31://instagram 계정 연동
                        profileBadgeManagementInstagramMania.setProfileBadgeImage(R.drawable.profile_badge_management_badge_join_instagram_mania_on);
                        break;
                    case 41://google 계정 연동
                        profileBadgeManagementGoogleMania.setProfileBadgeImage(R.drawable.profile_badge_management_badge_join_google_mania_on);
                        break;
                    case 51://SNS 계정 연동
                        profileBadgeManagementSnsMania.setProfileBadgeImage(R.drawable.profile_badge_management_badge_join_sns_mania_on);
                        break;
                    // Upload row: ones digit 2, with levels 1 to 5 at indexes 12 through 52 in
                    // steps of ten.
                    case 12://게시물 업로드 뱃지 1단계
                        profileBadgeManagementBadgeVideoUploadLv1.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_upload_lv1_on);
                        break;
                    case 22://게시물 업로드 뱃지 2단계
                        profileBadgeManagementBadgeVideoUploadLv2.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_upload_lv2_on);
                        break;
                    case 32://게시물 업로드 뱃지 3단계
                        profileBadgeManagementBadgeVideoUploadLv3.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_upload_lv3_on);
                        break;
                    case 42://게시물 업로드 뱃지 4단계
                        profileBadgeManagementBadgeVideoUploadLv4.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_upload_lv4_on);
                        break;
                    case 52://게시물 업로드 뱃지 5단계
                        profileBadgeManagementBadgeVideoUploadLv5.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_upload_lv5_on);
                        break;
                    // View row: ones digit 3, levels at 13, 23, 33, 43 and 53.
                    case 13://게시물 시청 뱃지 1단계
                        profileBadgeManagementBadgeVideoViewLv1.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_view_lv1_on);
                        break;
                    case 23://게시물 시청 뱃지 2단계
                        profileBadgeManagementBadgeVideoViewLv2.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_view_lv2_on);
                        break;
                    case 33://게시물 시청 뱃지 3단계
                        profileBadgeManagementBadgeVideoViewLv3.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_view_lv3_on);
                        break;
                    case 43://게시물 시청 뱃지 4단계
                        profileBadgeManagementBadgeVideoViewLv4.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_view_lv4_on);
                        break;
                    case 53://게시물 시청 뱃지 5단계
                        profileBadgeManagementBadgeVideoViewLv5.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_view_lv5_on);
                        break;
                    // Received-ratings row: ones digit 4, levels at 14 through 54.
                    case 14://N 평가 받음 1단계
                        profileBadgeManagementNBadgeTakeGoodLv1.setProfileBadgeImage(R.drawable.profile_badge_management_badge_take_good_lv1_on);
                        break;
                    case 24://N 평가 받음 2단계
                        profileBadgeManagementNBadgeTakeGoodLv2.setProfileBadgeImage(R.drawable.profile_badge_management_badge_take_good_lv2_on);
                        break;
                    case 34://N 평가 받음 3단계
                        profileBadgeManagementNBadgeTakeGoodLv3.setProfileBadgeImage(R.drawable.profile_badge_management_badge_take_good_lv3_on);
                        break;
                    case 44://N 평가 받음 4단계
                        profileBadgeManagementNBadgeTakeGoodLv4.setProfileBadgeImage(R.drawable.profile_badge_management_badge_take_good_lv4_on);
                        break;
                    case 54://N 평가 받음 5단계
                        profileBadgeManagementNBadgeTakeGoodLv5.setProfileBadgeImage(R.drawable.profile_badge_management_badge_take_good_lv5_on);
                        break;
                    // Event row: ones digit 5, levels at 15 through 55.
                    case 15://행사 게시물 업로드 뱃지 1단계
                        profileBadgeManagementBadgeEventVideoLv1.setProfileBadgeImage(R.drawable.profile_badge_management_badge_event_video_lv1_on);
                        break;
                    case 25://행사 게시물 업로드 뱃지 2단계
                        profileBadgeManagementBadgeEventVideoLv2.setProfileBadgeImage(R.drawable.profile_badge_management_badge_event_video_lv2_on);
                        break;
                    case 35://행사 게시물 업로드 뱃지 3단계
                        profileBadgeManagementBadgeEventVideoLv3.setProfileBadgeImage(R.drawable.profile_badge_management_badge_event_video_lv3_on);
                        break;
                    case 45://행사 게시물 업로드 뱃지 4단계
                        profileBadgeManagementBadgeEventVideoLv4.setProfileBadgeImage(R.drawable.profile_badge_management_badge_event_video_lv4_on);
                        break;
                    case 55://행사 게시물 업로드 뱃지 5단계
                        profileBadgeManagementBadgeEventVideoLv5.setProfileBadgeImage(R.drawable.profile_badge_management_badge_event_video_lv5_on);
                        break;
                    // Given-ratings row: ones digit 6, levels at 16 through 56.
                    case 16://N 평가 보냄 1단계
                        profileBadgeManagementBadgeGiveGoodLv1.setProfileBadgeImage(R.drawable.profile_badge_management_badge_give_good_lv1_on);
                        break;
                    case 26://N 평가 보냄 2단계
                        profileBadgeManagementBadgeGiveGoodLv2.setProfileBadgeImage(R.drawable.profile_badge_management_badge_give_good_lv2_on);
                        break;
                    case 36://N 평가 보냄 3단계
                        profileBadgeManagementBadgeGiveGoodLv3.setProfileBadgeImage(R.drawable.profile_badge_management_badge_give_good_lv3_on);
                        break;
                    case 46://N 평가 보냄 4단계
                        profileBadgeManagementBadgeGiveGoodLv4.setProfileBadgeImage(R.drawable.profile_badge_management_badge_give_good_lv4_on);
                        break;
                    case 56://N 평가 보냄 5단계
                        profileBadgeManagementBadgeGiveGoodLv5.setProfileBadgeImage(R.drawable.profile_badge_management_badge_give_good_lv5_on);
                        break;
                    // Activity row: ones digit 7, levels at 17 through 57.
                    case 17://활동 뱃지 1단계
                        profileBadgeManagementBadgeActiveUserLv1.setProfileBadgeImage(R.drawable.profile_badge_management_badge_active_user_lv1_on);
                        break;
                    case 27://활동 뱃지 2단계
                        profileBadgeManagementBadgeActiveUserLv2.setProfileBadgeImage(R.drawable.profile_badge_management_badge_active_user_lv2_on);
                        break;
                    case 37://활동 뱃지 3단계
                        profileBadgeManagementBadgeActiveUserLv3.setProfileBadgeImage(R.drawable.profile_badge_management_badge_active_user_lv3_on);
                        break;
                    case 47://활동 뱃지 4단계
                        profileBadgeManagementBadgeActiveUserLv4.setProfileBadgeImage(R.drawable.profile_badge_management_badge_active_user_lv4_on);
                        break;
                    case 57://활동 뱃지 5단계
                        profileBadgeManagementBadgeActiveUserLv5.setProfileBadgeImage(R.drawable.profile_badge_management_badge_active_user_lv5_on);
                        break;
                    // Request row: ones digit 8, levels at 18 through 58. This is the highest row
                    // digit the switch handles.
                    case 18://n개 이상의 요청 게시물을 업로드 1단계
                        profileBadgeManagementBadgeVideoRequestLv1.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_request_lv1_on);
                        break;
                    case 28://n개 이상의 요청 게시물을 업로드 2단계
                        profileBadgeManagementBadgeVideoRequestLv2.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_request_lv2_on);
                        break;
                    case 38://n개 이상의 요청 게시물을 업로드 3단계
                        profileBadgeManagementBadgeVideoRequestLv3.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_request_lv3_on);
                        break;
                    case 48://n개 이상의 요청 게시물을 업로드 4단계
                        profileBadgeManagementBadgeVideoRequestLv4.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_request_lv4_on);
                        break;
                    case 58://n개 이상의 요청 게시물을 업로드 5단계
                        profileBadgeManagementBadgeVideoRequestLv5.setProfileBadgeImage(R.drawable.profile_badge_management_badge_video_request_lv5_on);
                        break;
                }
            }
        }
    }

    /**
     * Needs the views bound in onInitView. It makes this activity the touch listener of the back
     * button and of all 41 badge views (the five join badges, seven five-level rows and the
     * all-clear badge), so every press on them goes to onTouch.
     */
    @Override
    protected void onInitEvent() {
        // The back button is wired here only for touch; its navigation runs inside onTouch on
        // ACTION_UP.
        profileBadgeManagementBackButton.setOnTouchListener(this);
        profileBadgeManagementJoinStart.setOnTouchListener(this);
        profileBadgeManagementFacebookMania.setOnTouchListener(this);
        profileBadgeManagementInstagramMania.setOnTouchListener(this);

        profileBadgeManagementGoogleMania.setOnTouchListener(this);
        profileBadgeManagementSnsMania.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoUploadLv1.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoUploadLv2.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoUploadLv3.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoUploadLv4.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoUploadLv5.setOnTouchListener(this);

        profileBadgeManagementBadgeVideoViewLv1.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoViewLv2.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoViewLv3.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoViewLv4.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoViewLv5.setOnTouchListener(this);
        profileBadgeManagementNBadgeTakeGoodLv1.setOnTouchListener(this);
        profileBadgeManagementNBadgeTakeGoodLv2.setOnTouchListener(this);
        profileBadgeManagementNBadgeTakeGoodLv3.setOnTouchListener(this);
        profileBadgeManagementNBadgeTakeGoodLv4.setOnTouchListener(this);
        profileBadgeManagementNBadgeTakeGoodLv5.setOnTouchListener(this);
        profileBadgeManagementBadgeEventVideoLv1.setOnTouchListener(this);
        profileBadgeManagementBadgeEventVideoLv2.setOnTouchListener(this);
        profileBadgeManagementBadgeEventVideoLv3.setOnTouchListener(this);
        profileBadgeManagementBadgeEventVideoLv4.setOnTouchListener(this);
        profileBadgeManagementBadgeEventVideoLv5.setOnTouchListener(this);
        profileBadgeManagementBadgeGiveGoodLv1.setOnTouchListener(this);
        profileBadgeManagementBadgeGiveGoodLv2.setOnTouchListener(this);
        profileBadgeManagementBadgeGiveGoodLv3.setOnTouchListener(this);
        profileBadgeManagementBadgeGiveGoodLv4.setOnTouchListener(this);
        profileBadgeManagementBadgeGiveGoodLv5.setOnTouchListener(this);
        profileBadgeManagementBadgeActiveUserLv1.setOnTouchListener(this);
        profileBadgeManagementBadgeActiveUserLv2.setOnTouchListener(this);
        profileBadgeManagementBadgeActiveUserLv3.setOnTouchListener(this);
        profileBadgeManagementBadgeActiveUserLv4.setOnTouchListener(this);
        profileBadgeManagementBadgeActiveUserLv5.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoRequestLv1.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoRequestLv2.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoRequestLv3.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoRequestLv4.setOnTouchListener(this);
        profileBadgeManagementBadgeVideoRequestLv5.setOnTouchListener(this);
        profileBadgeManagementBadgeAllClear.setOnTouchListener(this);

        //slide 아닌 경우 텍스트 slide 가능하도록 활성화 시켜야 하는 텍스트
        profileBadgeManagementProfileId.setSelected(true);
        // Android needs a TextView to be selected before it will scroll overflowing text with
        // marquee ellipsizing. The badge title and description are included because their text
        // changes with each badge pressed.
        profileBadgeTitle.setSelected(true);
        profileBadgeDescription.setSelected(true);

        profileBadgeManagementTitleText.setSelected(true);
        mapMypageUserLocationText.setSelected(true);
        profileBadgeManagementTabText.setSelected(true);
        profileBadgeManagementBadgeClassification1stText.setSelected(true);
        profileBadgeManagementBadgeClassification2ndText.setSelected(true);
        profileBadgeManagementBadgeClassification3rdText.setSelected(true);
        profileBadgeManagementBadgeClassification4thText.setSelected(true);
        profileBadgeManagementBadgeClassification5thText.setSelected(true);
        profileBadgeManagementBadgeClassification6thText.setSelected(true);
        profileBadgeManagementBadgeClassification7thText.setSelected(true);
        profileBadgeManagementBadgeClassification8thText.setSelected(true);
        profileBadgeManagementBadgeClassification9thText.setSelected(true);


    }

    /**
     * Sends a click on the back button to onBackPressed; any other view id falls through the
     * switch with no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.profile_badge_management_back_button : //뒤로 가기 버튼을 클릭한 경우
                onBackPressed();
                break;
        }
    }

    /**
     * Adds nothing beyond the base class's onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the default back behavior. It finishes the activity and sets the transition right
     * after finish, so this screen slides out to the right while the previous one slides in from
     * the left.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);

    }

    /**
     * The location and network callbacks have empty bodies, so location updates and state changes
     * do not affect this screen.
     */
    @Override
    public void onGetLocation(Location location) {

    }

    @Override
    public void onChangedLocationState(int SearchFlag) {

    }

    @Override
    public void onChangedNetworkState(int SearchFlag) {

    }

    /**
     * Handles every registered view and returns true for every event. That consumes the whole
     * gesture: after DOWN the view keeps receiving MOVE, UP and CANCEL here, and the view's own
     * onTouchEvent, including its click handling, does not run.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // getAction() is not masked, so pointer events from a second finger arrive as other
        // values. For a badge they fall into the final release branch; for the back button they
        // match no case.
        int action = motionEvent.getAction();
        if (view.getId() == R.id.profile_badge_management_back_button) { //뒤로 가기 버튼
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // The overlay shows while the finger is down and is hidden on both UP and
                    // CANCEL, so it is not left visible after the gesture ends.
                    profileBadgeManagementBackButtonEffect.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    profileBadgeManagementBackButtonEffect.setVisibility(View.GONE);
                    // view_rect holds the button's bounds in its parent's coordinates, and adding
                    // getX and getY moves the touch point from view-local into those same
                    // coordinates. Example: left 20, top 40 and a 100 by 100 size give the rect
                    // (20,40)-(120,140). A release at local (30,50) maps to (50,90), which is
                    // inside, so the screen closes; local (150,50) maps to (170,90), which is
                    // outside, so nothing happens.
                    Rect view_rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    if (view_rect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY())))
                        onBackPressed();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    profileBadgeManagementBackButtonEffect.setVisibility(View.GONE);
                    break;
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            LogManager.error("ACTION_DOWN");
            // Posting before filling in the text works because the runnable fires at least
            // longPressTime later on the same thread, after these setText calls have finished.
            longPressHnadler.postDelayed(longPressRunnable, longPressTime); //핸들러 등록
            // Keys on the view id, not the badge index, so the title and condition show whether or
            // not the badge is earned. Every registered badge id has a case here; an id with no
            // case would keep the text from the previous press.
            switch (view.getId()){ //각 뱃지별 설명 및 제목 세팅
                case R.id.profile_badge_management_join_start:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_join_start_text);
                    profileBadgeDescription.setText(R.string.join_badge_starter_attainment_condition);
                    // Only the join badge also logs its condition text.
                    LogManager.error(getString(R.string.join_badge_starter_attainment_condition));
                    break;
                case R.id.profile_badge_management_join_facebook_mania:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_join_facebook_start_text);
                    profileBadgeDescription.setText(R.string.join_badge_facebook_mania_attainment_condition);
                    break;
                case R.id.profile_badge_management_join_instagram_mania:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_join_instagram_start_text);
                    profileBadgeDescription.setText(R.string.join_badge_instagram_mania_attainment_condition);
                    break;
                case R.id.profile_badge_management_join_google_mania:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_join_google_start_text);
                    profileBadgeDescription.setText(R.string.join_badge_google_mania_attainment_condition);
                    break;
                case R.id.profile_badge_management_join_sns_mania:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_join_sns_master_text);
                    profileBadgeDescription.setText(R.string.join_badge_sns_mania_attainment_condition);
                    break;
                case R.id.profile_badge_management_badge_video_upload_lv1:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_upload_lv1_text);
                    profileBadgeDescription.setText(R.string.upload_badge_lev1);
                    break;
                case R.id.profile_badge_management_badge_video_upload_lv2:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_upload_lv2_text);
                    profileBadgeDescription.setText(R.string.upload_badge_lev2);
                    break;
                case R.id.profile_badge_management_badge_video_upload_lv3:

                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_upload_lv3_text);
                    profileBadgeDescription.setText(R.string.upload_badge_lev3);
                    break;
                case R.id.profile_badge_management_badge_video_upload_lv4:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_upload_lv4_text);
                    profileBadgeDescription.setText(R.string.upload_badge_lev4);
                    break;
                case R.id.profile_badge_management_badge_video_upload_lv5:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_upload_lv5_text);
                    profileBadgeDescription.setText(R.string.upload_badge_lev5);
                    break;
                case R.id.profile_badge_management_badge_video_view_lv1:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_view_lv1_text);
                    profileBadgeDescription.setText(R.string.watching_badge_lev1);
                    break;
                case R.id.profile_badge_management_badge_video_view_lv2:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_view_lv2_text);
                    profileBadgeDescription.setText(R.string.watching_badge_lev2);
                    break;
                case R.id.profile_badge_management_badge_video_view_lv3:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_view_lv3_text);
                    profileBadgeDescription.setText(R.string.watching_badge_lev3);
                    break;
                case R.id.profile_badge_management_badge_video_view_lv4:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_view_lv4_text);
                    profileBadgeDescription.setText(R.string.watching_badge_lev4);
                    break;
                case R.id.profile_badge_management_badge_video_view_lv5:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_view_lv5_text);
                    profileBadgeDescription.setText(R.string.watching_badge_lev5);
                    break;
                case R.id.profile_badge_management_badge_take_good_lv1:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_take_good_lv1_text);
                    profileBadgeDescription.setText(R.string.like_receive_badge_lev1);
                    break;
                case R.id.profile_badge_management_badge_take_good_lv2:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_take_good_lv2_text);
                    profileBadgeDescription.setText(R.string.like_receive_badge_lev2);
                    break;
                case R.id.profile_badge_management_badge_take_good_lv3:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_take_good_lv3_text);
                    profileBadgeDescription.setText(R.string.like_receive_badge_lev3);
                    break;
                case R.id.profile_badge_management_badge_take_good_lv4:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_take_good_lv4_text);
                    profileBadgeDescription.setText(R.string.like_receive_badge_lev4);
                    break;
                case R.id.profile_badge_management_badge_take_good_lv5:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_take_good_lv5_text);
                    profileBadgeDescription.setText(R.string.like_receive_badge_lev5);
                    break;
                case R.id.profile_badge_management_badge_event_video_lv1:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_event_video_lv1_text);
                    profileBadgeDescription.setText(R.string.event_badge_lev1);
                    break;
                case R.id.profile_badge_management_badge_event_video_lv2:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_event_video_lv2_text);
                    profileBadgeDescription.setText(R.string.event_badge_lev2);
                    break;
                case R.id.profile_badge_management_badge_event_video_lv3:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_event_video_lv3_text);
                    profileBadgeDescription.setText(R.string.event_badge_lev3);
                    break;
                case R.id.profile_badge_management_badge_event_video_lv4:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_event_video_lv4_text);
                    profileBadgeDescription.setText(R.string.event_badge_lev4);
                    break;
                case R.id.profile_badge_management_badge_event_video_lv5:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_event_video_lv5_text);
                    profileBadgeDescription.setText(R.string.event_badge_lev5);
                    break;
                case R.id.profile_badge_management_badge_give_good_lv1:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_give_good_lv1_text);
                    profileBadgeDescription.setText(R.string.like_send_badge_lev1);
                    break;
                case R.id.profile_badge_management_badge_give_good_lv2:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_give_good_lv2_text);
                    profileBadgeDescription.setText(R.string.like_send_badge_lev2);
                    break;
                case R.id.profile_badge_management_badge_give_good_lv3:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_give_good_lv3_text);
                    profileBadgeDescription.setText(R.string.like_send_badge_lev3);
                    break;
                case R.id.profile_badge_management_badge_give_good_lv4:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_give_good_lv4_text);
                    profileBadgeDescription.setText(R.string.like_send_badge_lev4);
                    break;
                case R.id.profile_badge_management_badge_give_good_lv5:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_give_good_lv5_text);
                    profileBadgeDescription.setText(R.string.like_send_badge_lev5);
                    break;
                case R.id.profile_badge_management_badge_active_user_lv1:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_active_user_lv1_text);
                    profileBadgeDescription.setText(R.string.keep_going_badge_lev1);
                    break;
                case R.id.profile_badge_management_badge_active_user_lv2:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_active_user_lv2_text);
                    profileBadgeDescription.setText(R.string.keep_going_badge_lev2);
                    break;
                case R.id.profile_badge_management_badge_active_user_lv3:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_active_user_lv3_text);
                    profileBadgeDescription.setText(R.string.keep_going_badge_lev3);
                    break;
                case R.id.profile_badge_management_badge_active_user_lv4:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_active_user_lv4_text);
                    profileBadgeDescription.setText(R.string.keep_going_badge_lev4);
                    break;
                case R.id.profile_badge_management_badge_active_user_lv5:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_active_user_lv5_text);
                    profileBadgeDescription.setText(R.string.keep_going_badge_lev5);
                    break;
                case R.id.profile_badge_management_badge_video_request_lv1:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_request_lv1_text);
                    profileBadgeDescription.setText(R.string.request_video_bage_lev1);
                    break;
                case R.id.profile_badge_management_badge_video_request_lv2:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_request_lv2_text);
                    profileBadgeDescription.setText(R.string.request_video_bage_lev2);
                    break;
                case R.id.profile_badge_management_badge_video_request_lv3:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_request_lv3_text);
                    profileBadgeDescription.setText(R.string.request_video_bage_lev3);
                    break;
                case R.id.profile_badge_management_badge_video_request_lv4:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_request_lv4_text);
                    profileBadgeDescription.setText(R.string.request_video_bage_lev4);
                    break;
                case R.id.profile_badge_management_badge_video_request_lv5:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_video_request_lv5_text);
                    profileBadgeDescription.setText(R.string.request_video_bage_lev5);
                    break;
                // The all-clear badge uses its own description resource, outside the per-level
                // string pattern used by the rows.
                case R.id.profile_badge_management_badge_all_clear:
                    profileBadgeTitle.setText(R.string.profile_badge_management_badge_all_clear_text);
                    profileBadgeDescription.setText(R.string.super_start_badge);
                    break;
            }
        } else if (action != MotionEvent.ACTION_MOVE) { //손을 떼거나 취소된 경우 설명 숨김
            LogManager.error("action : " + motionEvent.toString());
            profileBadgeIntroduce.setVisibility(View.GONE);
            // Removing the pending callback matters for short presses. If it stayed queued, the
            // panel would appear 150 ms after DOWN and stay visible after the finger lifted, since
            // nothing would hide it again.
            longPressHnadler.removeCallbacks(longPressRunnable);
        }
        // Returning true on ACTION_DOWN is what makes Android send the later MOVE, UP and CANCEL
        // events of the same gesture to this listener.
        return true;
    }

}
