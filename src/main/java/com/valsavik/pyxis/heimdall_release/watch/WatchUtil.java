/*
 * Drives the watch screen. It fetches a video's details and then either hands them to the listener
 * for in-app playback, along with a timeline of recent videos, or passes the URL to an installed
 * external app and falls back to that app's store page. It also sends bookmark and recommend
 * create and toggle requests, formats counts and shooting times for display, and copies a share
 * link to the clipboard. Results reach the caller only through the WatchListener, and every failed
 * request is reported as onError(404). Coordinates, platform and id from the last successful
 * detail response are kept in fields.
 */
package com.valsavik.pyxis.heimdall_release.watch;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoBookmarkCancel;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoBookmarkCreate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoDetail;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoRecommendCancel;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoRecommendCreate;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PackageUtil;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WatchUtil {

    private WatchListener mListener;
    /**
     * Must be an AppCompatActivity when an external app is missing, because showExternalVideo
     * casts it in order to finish the screen.
     */
    private Context mContext;
    private PackageUtil mPackageUtil;
    /**
     * Two-digit 24-hour value (00-23) from the most recent convertShootingTime call; after a
     * timeline build it holds the hour of the last item.
     */
    private String mTimeLineHour;
    private String mVideoNid;
    /**
     * Kept as strings from the last successful detail response and returned by the getters below;
     * null before any such response.
     */
    private String mVideoLatitude;
    private String mVideoLongitude;
    /**
     * Upload type of the last fetched video, set to "heimdall" when the server sends none;
     * checkVideoPlatform reads it to pick the external app.
     */
    private String mVideoPlatform;
    /**
     * Reset to 0 after each successful detail response.
     */
    private int mHttpRetry;
    /**
     * Starts at -1 and is returned unchanged by getPauseIndex.
     */
    private int mTimeLinePausedIndex;
    /**
     * Replaced by a new list on every timeline build, so a list handed to the listener earlier
     * keeps its old items.
     */
    private ArrayList<WatchHistoryTimelineItem> mTimeLineList;

    public WatchUtil(Context context) {
        mContext = context;
        mPackageUtil = new PackageUtil(context);
        mTimeLineList = new ArrayList<>();
        mHttpRetry = 0;
        mTimeLinePausedIndex = -1;
    }

    // 이벤트 발생시 보내는 역할
    public void setWatchListener(WatchListener listener) {
        // Set this before sending requests, because the success paths call the listener directly.
        mListener = listener;
    }

    // 일시정지된 timeline의 index 가져오는 메소드
    public int getPauseIndex() {
        return mTimeLinePausedIndex;
    }

    // string 형식의 좌표를 를리턴
    public String getVideoLatitude() {
        return mVideoLatitude;
    }
    public String getVideoLongitude() {
        return mVideoLongitude;
    }

    // 조회수 1000 이상은 k 단위로 표시
    public String convertViewCount (String count) {
        // Integer.valueOf throws NumberFormatException for a non-numeric or null string. Division
        // truncates, so "1234" and "1999" both give "1k", while "999" stays "999".
        int convertCount = Integer.valueOf(count);
        String convertViewCount;

        if(convertCount >= 1000) {
            convertViewCount = String.valueOf(convertCount/1000) + "k";
        } else {
            convertViewCount = String.valueOf(convertCount);
        }

        return convertViewCount;
    }

    // 즐겨찾기 갯수 ","로분리 예)100,000
    public String convertBookmarkCount (String count) {
        // Below 1000 the input string is returned unchanged. Above it, the remainder is
        // zero-padded to three digits, so "100000" gives "100,000" and "1005" gives "1,005". Only
        // one comma is inserted, so "1234567" gives "1234,567". A non-numeric string throws
        // NumberFormatException.
        String bookmarkCount = count;
        int convertCount = Integer.valueOf(count);

        if(convertCount >= 1000) {
            bookmarkCount = String.valueOf(convertCount/1000) + "," + String.format("%03d", convertCount%1000);
        }

        return bookmarkCount;
    }

    // 시간 형식의 converting
    public String convertShootingTime (String shootingTime) {
        String HourKey;
        // The input is seconds since the epoch, and multiplying by 1000 gives the milliseconds
        // Date expects. Every formatter below uses the device's default time zone.
        long convertTimeLong = Long.valueOf(shootingTime) * 1000;

        // 시간을 표시할 Format 생성
        SimpleDateFormat formatY = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatM = new SimpleDateFormat("MM");
        SimpleDateFormat formatD = new SimpleDateFormat("dd");
        SimpleDateFormat formatH = new SimpleDateFormat("HH");
        SimpleDateFormat formatMM = new SimpleDateFormat("mm");

        Date timeLine = new Date(convertTimeLong);

        HourKey = formatH.format(timeLine).toString();
        int convertHour = Integer.valueOf(HourKey);

        // Side effect: stores the 24-hour value in the shared field, overwriting the value from
        // any previous call.
        mTimeLineHour = HourKey;

        String hh;

        String shotingPeriod = "am";

        // hh 시간 필터링
        if (convertHour == 12) {
            hh = String.format("%02d", convertHour);
            shotingPeriod = "pm";
        } else if (convertHour == 0) {
            hh = String.format("%02d", convertHour);
            shotingPeriod = "am";
        } else if (convertHour > 12) {
            hh = String.format("%02d", convertHour % 12);
            shotingPeriod = "pm";
        } else {
            hh = String.format("%02d", convertHour % 12);
            shotingPeriod = "am";
        }

        // yyyy.MM.dd  hh:mm am/pm 형식으로 생성
        String monthTimeV2 = formatY.format(timeLine) + "." + formatM.format(timeLine) + "." + formatD.format(timeLine) + "  " + hh + ":" + formatMM.format(timeLine) + " " + shotingPeriod;
        return monthTimeV2;
    }

    /**
     * Does nothing when no platform has been fetched yet. Each of the four known upload types maps
     * to one app package, and any other value is only logged.
     */
    private void checkVideoPlatform(String videoURL) {
        if(mVideoPlatform == null) {
            return;
        }
        if(mVideoPlatform.equals("instagram")) {
            // instagram 패키지 확인 및 URL 전달
            showExternalVideo("com.instagram.android", videoURL);
        } else if (mVideoPlatform.equals("twitter")) {
            // twitter 패키지 확인 및 URL 전달
            showExternalVideo("com.twitter.android", videoURL);
        } else if (mVideoPlatform.equals("facebook")) {
            // facebook 패키지 확인 및 URL 전달
            showExternalVideo("com.facebook.katana", videoURL);
        } else if (mVideoPlatform.equals("youtube")) {
            // youtube 패키지 확인 및 URL 전달
            showExternalVideo("com.google.android.youtube", videoURL);
        } else {
            LogManager.error("Invalid platform");
        }
    }

    /**
     * If the package is installed, the listener is asked to open the URL. Otherwise the store page
     * for that package is opened and the current activity is finished, which takes the user off
     * this screen. Nothing happens when mPackageUtil is null, and an ActivityNotFoundException is
     * only logged.
     */
    private void showExternalVideo(String packageName, String videoURL) {
        try {
            if(mPackageUtil != null) {
                if(mPackageUtil.isAppAvailable(packageName)) {
                    if(mListener != null) {
                        mListener.onShowExternalVideo(packageName, videoURL);
                    }
                } else {
                    mPackageUtil.moveGooglePlayStore(packageName);

                    ((AppCompatActivity)mContext).finish();
                }
            }
        } catch(ActivityNotFoundException e) {
            LogManager.error("Error : " + e.toString());
        }
    }

    // http 파트

    public void requestVideoInfo(String videoID) {
        // Sends a detail request for videoID. If request() returns false, onError(404) is sent at
        // once from below; otherwise the outcome arrives through this callback.
        HttpClientVideoDetail.VideoDetailRequest mRequestArg = new HttpClientVideoDetail.VideoDetailRequest();
        mRequestArg.id = videoID;

        HttpClientVideoDetail httpClientVideoDetail = new HttpClientVideoDetail(mRequestArg,
                new HttpClientVideoDetail.OnProcessVideoDetailResponse() {
                    @Override
                    public void onResult(int resultHttpCode, HttpClientVideoDetail.VideoDetailResponse responseData) {
                        // Success needs both HTTP 200 and a result code of 0. Either failure
                        // reaches the listener as onError(404), and the actual codes appear only
                        // in the log.
                        if (resultHttpCode == HttpURLConnection.HTTP_OK) {
                            if(responseData.result.code == 0) {
                                LogManager.debug("Http Result Code is Success.");

                                // Every field is turned into text with + "", so the listener
                                // receives all values, numeric ones included, as strings.
                                String videoNid = responseData.video.id + "";
                                String videoTitle = responseData.video.title;
                                String videoViewCount = responseData.video.video_view_count + "";
                                String videoRecommendCount = responseData.video.video_recommend_count + "";
                                String videoBookmarkCount = responseData.video.video_bookmark_count + "";
                                String videoDesc = responseData.video.video_description;
                                String videoURL = responseData.video.video_play_url;
                                String vidoeShootingTime = responseData.video.video_shooting_time + "";
                                String videoLocation = responseData.video.video_address;
                                String videoRecommendNid = responseData.video.video_recommend_id + "";
                                String videoRecommendStatus = responseData.video.video_recommend_status + "";
                                String videoBookmarkNid = responseData.video.video_bookmark_id + "";
                                String videoBookmarkStatus = responseData.video.video_bookmark_status + "";
                                String videoLatitude = responseData.video.video_latitude + "";
                                String videoLongitude = responseData.video.video_longitude + "";
                                String videoAccountName = responseData.video.video_uploader_name;
                                String videoRequesterName = responseData.video.video_requester_name;
                                String videoUploadType = responseData.video.video_upload_type;
                                String videoOrientation = responseData.video.video_orientation;
                                String videoShareLinkUrl = responseData.video.video_share_link_url;

                                // These are saved before the platform branch, so the getters
                                // return the new video's coordinates whichever branch runs.
                                mVideoNid = videoNid;
                                mVideoLatitude = videoLatitude;
                                mVideoLongitude = videoLongitude;
                                mHttpRetry = 0;

                                // for Debug
                                LogManager.debug("streamingURL : " + videoURL);

                                // A missing upload type means the video is hosted by this service
                                // and played in the app.
                                mVideoPlatform = videoUploadType != null ? videoUploadType : "heimdall";

                                // The in-app branch runs in this order: show the video, request
                                // the timeline, build it from the recent list when the count is
                                // positive, then signal completion. As a result onTimeLineDisplay
                                // arrives before onRequestVideoInfoComplete.
                                if(mVideoPlatform.equals("heimdall") && mListener != null) {
                                    LogManager.debug("Desc : " + videoDesc);
                                    mListener.onShowInternalVideo(videoTitle, videoLocation, videoViewCount
                                            , videoRecommendCount, videoBookmarkCount, videoDesc, vidoeShootingTime
                                            , videoRecommendStatus, videoRecommendNid, videoBookmarkStatus
                                            , videoBookmarkNid, videoNid, videoURL, videoAccountName, videoRequesterName, videoOrientation, videoShareLinkUrl);

                                    requestTimeLineVideo(videoLatitude, videoLongitude);

                                    if(responseData.recent_list_count > 0) {
                                        createTimeLineVideo(responseData.recent_list_count, responseData.recent_list);
                                    }
                                    mListener.onRequestVideoInfoComplete();
                                } else {
                                    // External videos get no timeline. Completion is signalled
                                    // after the hand-off even when the app was missing and the
                                    // store page was opened.
                                    checkVideoPlatform(videoURL);
                                    mListener.onRequestVideoInfoComplete();
                                }
                            } else {
                                String errorMsg = "Http Result Code is failed.. httpCode : " + resultHttpCode + " resultCode : " + responseData.result.code;
                                sendError(404, errorMsg);
                            }
                        } else {
                            String errorMsg = "Http Code is failed.. httpCode : " + resultHttpCode;
                            sendError(404, errorMsg);
                        }
                    }
                }
        );

        if (httpClientVideoDetail.request() == true) {
            LogManager.debug("HttpClientVideoDetail Request is success.");
        } else {
            sendError(404, "HttpClientVideoDetail Request is failed");
        }
    }

    private void requestTimeLineVideo(String videoLatitude, String videoLongitude) {
    }

    /**
     * Builds one timeline item per recent video and passes the whole list, with 0, to
     * onTimeLineDisplay. It returns without output when the count is below 1, the array is null,
     * or no listener is set. The loop trusts recentListCount, so the count must not exceed
     * recentList.length.
     */
    private void createTimeLineVideo(int recentListCount, HttpClientVideoDetail.RecentList[] recentList) {
        if (recentListCount < 1 || recentList == null) {
            LogManager.error("Parameter is null");
            return;
        }

        if (mListener == null) {
            return;
        }

        mTimeLineList = new ArrayList<>();
        for(int i = 0 ; i < recentListCount ; i++) {
            WatchHistoryTimelineItem item = new WatchHistoryTimelineItem();
            item.setVideoNid(recentList[i].id + "");
            item.setVideoTitle(recentList[i].title);
            // Each conversion also overwrites mTimeLineHour, so after the loop the field holds the
            // hour of the last item.
            item.setVideoShootingTime(convertShootingTime(recentList[i].video_shooting_time + ""));
            item.setVideoThumbURL(recentList[i].video_thumb_url);
            // Every timeline item is marked as an in-app video and starts with no retries.
            item.setVideoPlatform("heimdall");
            item.setRetryCount(0);

            // The list is replaced at the start of each call, so each call passes only the items
            // of this video.
            mTimeLineList.add(item);
        }
        mListener.onTimeLineDisplay(mTimeLineList, 0);
    }

    // 즐겨찾기 등록
    public void createFavoritesVideo(String videoTitle, String videoNid) {
        // Registers a bookmark for the video. videoNid must be a decimal integer; otherwise
        // Integer.parseInt throws NumberFormatException before any request is sent. Success calls
        // onCreateFavoritesVideoComplete, and failures go through sendError.
        HttpClientVideoBookmarkCreate.VideoBookmarkCreateRequest mRequestArg = new HttpClientVideoBookmarkCreate.VideoBookmarkCreateRequest();
        mRequestArg.title = videoTitle;
        mRequestArg.video_bookmark_video_id = Integer.parseInt(videoNid);

        HttpClientVideoBookmarkCreate httpClientVideoBookmarkCreate = new HttpClientVideoBookmarkCreate(mRequestArg,
                new HttpClientVideoBookmarkCreate.OnProcessVideoBookmarkCreateResponse() {
                    @Override
                    public void onResult(int resultHttpCode, HttpClientVideoBookmarkCreate.VideoBookmarkCreateResponse responseData) {
                        if (resultHttpCode == HttpURLConnection.HTTP_OK) {
                            if(responseData.result.code == 0) {
                                LogManager.debug("Http Result Code is Success.");

                                mListener.onCreateFavoritesVideoComplete();
                            } else {
                                String errorMsg = "Http Result Code is failed.. httpCode : " + resultHttpCode + " resultCode : " + responseData.result.code;
                                sendError(404, errorMsg);
                            }
                        } else {
                            String errorMsg = "Http Code is failed.. httpCode : " + resultHttpCode;
                            sendError(404, errorMsg);
                        }
                    }
                }
        );

        if (httpClientVideoBookmarkCreate.request() == true) {
            LogManager.debug("HttpClientVideoBookmarkCreate Request is success.");
        } else {
            sendError(404, "HttpClientVideoBookmarkCreate Request is failed");
        }
    }

    public void toggleFavoritesVideo(String videoBookmarkNid, String videoNid, String videoBookmarkStatus) {
        // Only the bookmark id and the status value are sent, both parsed as integers; the status
        // goes out exactly as given and is not flipped here. Success calls
        // onToggleFavoritesVideoComplete.
        HttpClientVideoBookmarkCancel.VideoBookmarkCancelRequest mRequestArg = new HttpClientVideoBookmarkCancel.VideoBookmarkCancelRequest();
        mRequestArg.id = Integer.parseInt(videoBookmarkNid);
        // 전제에 update로 토글
        mRequestArg.video_bookmark_status = Integer.parseInt(videoBookmarkStatus);

        HttpClientVideoBookmarkCancel httpClientVideoBookmarkCancel = new HttpClientVideoBookmarkCancel(mRequestArg,
                new HttpClientVideoBookmarkCancel.OnProcessVideoBookmarkCancelResponse() {
                    @Override
                    public void onResult(int resultHttpCode, HttpClientVideoBookmarkCancel.VideoBookmarkCancelResponse responseData) {
                        if (resultHttpCode == HttpURLConnection.HTTP_OK) {
                            if(responseData.result.code == 0) {
                                LogManager.debug("Http Result Code is Success.");

                                mListener.onToggleFavoritesVideoComplete();
                            } else {
                                String errorMsg = "Http Result Code is failed.. httpCode : " + resultHttpCode + " resultCode : " + responseData.result.code;
                                sendError(404, errorMsg);
                            }
                        } else {
                            String errorMsg = "Http Code is failed.. httpCode : " + resultHttpCode;
                            sendError(404, errorMsg);
                        }
                    }
                }
        );

        if (httpClientVideoBookmarkCancel.request() == true) {
            LogManager.debug("HttpClientVideoBookmarkCancel Request is success.");
        } else {
            sendError(404, "HttpClientVideoBookmarkCancel Request is failed");
        }
    }


    public void createLikeVideo(String videoTitle, String videoNid) {
        // Follows the same flow as createFavoritesVideo but against the recommend request.
        // videoNid must parse as an integer, and success calls onCreateLikeVideoComplete.
        HttpClientVideoRecommendCreate.VideoRecommendCreateRequest mRequestArg = new HttpClientVideoRecommendCreate.VideoRecommendCreateRequest();
        mRequestArg.title = videoTitle;
        mRequestArg.video_recommend_video_id = Integer.parseInt(videoNid);

        HttpClientVideoRecommendCreate httpClientVideoRecommendCreate = new HttpClientVideoRecommendCreate(mRequestArg,
                new HttpClientVideoRecommendCreate.OnProcessVideoRecommendCreateResponse() {
                    @Override
                    public void onResult(int resultHttpCode, HttpClientVideoRecommendCreate.VideoRecommendCreateResponse responseData) {
                        if (resultHttpCode == HttpURLConnection.HTTP_OK) {
                            if(responseData.result.code == 0) {
                                LogManager.debug("Http Result Code is Success.");

                                mListener.onCreateLikeVideoComplete();
                            } else {
                                String errorMsg = "Http Result Code is failed.. httpCode : " + resultHttpCode + " resultCode : " + responseData.result.code;
                                sendError(404, errorMsg);
                            }
                        } else {
                            String errorMsg = "Http Code is failed.. httpCode : " + resultHttpCode;
                            sendError(404, errorMsg);
                        }
                    }
                }
        );

        if (httpClientVideoRecommendCreate.request() == true) {
            LogManager.debug("HttpClientVideoRecommendCreate Request is success.");
        } else {
            sendError(404, "HttpClientVideoRecommendCreate Request is failed");
        }
    }



    public void toggleLikeVideo(String videoBookmarkNid, String videoNid, String videoBookmarkStatus) {
        // videoBookmarkNid is sent as the recommend id and videoBookmarkStatus as the recommend
        // status, both parsed as integers and sent unchanged. Success calls
        // onToggleLikeVideoComplete.
        HttpClientVideoRecommendCancel.VideoRecommendCancelRequest mRequestArg = new HttpClientVideoRecommendCancel.VideoRecommendCancelRequest();
        mRequestArg.id = Integer.parseInt(videoBookmarkNid);
        // 전제에 update로 토글
        mRequestArg.video_recommend_status = Integer.parseInt(videoBookmarkStatus);

        HttpClientVideoRecommendCancel httpClientVideoRecommendCancel = new HttpClientVideoRecommendCancel(mRequestArg,
            new HttpClientVideoRecommendCancel.OnProcessVideoRecommendCancelResponse() {
                @Override
                public void onResult(int resultHttpCode, HttpClientVideoRecommendCancel.VideoRecommendCancelResponse responseData) {
                    if (resultHttpCode == HttpURLConnection.HTTP_OK) {
                        if (responseData.result.code == 0) {
                            LogManager.debug("Http Result Code is Success.");

                            mListener.onToggleLikeVideoComplete();
                        } else {
                            String errorMsg = "Http Result Code is failed.. httpCode : " + resultHttpCode + " resultCode : " + responseData.result.code;
                            sendError(404, errorMsg);
                        }
                    } else {
                        String errorMsg = "Http Code is failed.. httpCode : " + resultHttpCode;
                        sendError(404, errorMsg);
                    }
                }
        });

        if (httpClientVideoRecommendCancel.request() == true) {
            LogManager.debug("HttpClientVideoRecommendCancel Request is success.");
        } else {
            sendError(404, "HttpClientVideoRecommendCancel Request is failed");
        }
    }



    // error 발생시
    private void sendError(int errorCode, String errorMsg) {
        // Only the code reaches the listener, and the message goes only to the log. With no
        // listener set, the error is just logged.
        LogManager.error("code : " + errorCode + ", status : " + errorMsg);

        if(mListener != null) {
            mListener.onError(errorCode);
        }
    }


    // 타임라인 제어 관련 코드
    public void pausedCreateTimeLineVideo() {
    }

    public void resumeCreateTimeLineVideo() {
    }

    public void cancelCreateTimeLineVideo() {
    }

    public void setClipboardLinkUrl(String vieoLinkUrl) {
        // Replaces the current primary clip with the link as plain text, then confirms with a
        // short toast built from the string resource.
        ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", vieoLinkUrl);
        clipboard.setPrimaryClip(clip);

        ToastManager toastManager = new ToastManager(mContext);
        if(toastManager != null) {
            toastManager.showShortLengthMessage(mContext.getResources().getString(R.string.watch_copy_video_share_link_url_to_clipboard));
        }
    }

}
