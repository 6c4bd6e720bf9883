/*
 * Runs one video upload in three stages. First it registers the metadata with the server through a
 * create request. Next it uploads the file with the S3 TransferUtility to the bucket path the
 * server returned. Last it marks the upload complete through an update request. createUploadInfo
 * starts the chain; if address or place is missing, it first asks PlaceManager to resolve them
 * from the coordinates and resumes in onReceivePlace. Transfer progress and state arrive through
 * the TransferListener callbacks. Every stage reports to FileUploadListener together with the
 * caller-assigned manager index. mUploadStatus records the stage, and mTransferCanceled stops the
 * later stages from starting after cancelFileTransfer.
 */
package com.valsavik.pyxis.heimdall_release.upload;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.valsavik.pyxis.heimdall_release.MainApp;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientFileUploadCreate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientFileUploadUpdate;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PlaceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

import java.io.File;
import java.net.HttpURLConnection;

// 클라이언트에서 파일이 업로드되는 과정
// 1. 업로드를 원하는 컨텐츠를 고른다.
// 2. 해당 컨텐츠에 대한 서버측 데이터베이스에 필요한 데이터 전달한다. - 비동기 처리
// 3. 전달 받은 데이터를 기반으로 서버는 S3 버킷에 업로드할 컨텐츠의 객체 경로를 생성한다.
// 4. 파일 업로드를 진행한다.
// 5. 서버측 데이터베이스에서 나타내는 컨텐츠 현황을 올라간 컨텐츠로 설정한다.

public class FileUploadManager extends Thread implements TransferListener, PlaceManager.PlaceListener {
    private Context mContext;
    private TransferUtility mUtility;
    /**
     * Null until startFileTransfer runs, which is why cancelFileTransfer checks it before
     * cancelling by transfer id.
     */
    private TransferObserver mObserver;

    /**
     * Set by the caller and echoed back in every listener callback, so one listener can tell
     * several managers apart.
     */
    private int mManagerIndex;
    /**
     * Filled from the create response, or through the setters when the caller supplies id, bucket
     * path and hash itself.
     */
    private int mUploadId;
    private String mBucketPath;
    private String mUploadVideoHash;


    /*
        업로드를 위한 상태정의 값
            0. 업로드를 시작하기 전에 상태
            1. 업로드 컨텐츠 정보를 서버에게 보내는 상탯값
            2. 데이터 베이스 INSERT 완료 후 컨텐츠 업로드 상태 값
            3. 파일 업로드 완료 후 데이터 베이스값 UPDATE 상태 값
     */
    private int mUploadStatus;

    // 업로드 컨텐츠에 대한 데이터를 위한 값들
    private String mTitle;
    private int mUid;
    private int mAcceptId;
    private File mFile;
    private String mFilePath;
    private String mTag;
    private String mDescription;
    private String mAddress;
    private String mPlace;
    private double mLatitude;
    private double mLongitude;
    private int mShootingTime;
    private int mPlayTime;
    private String mOrientation;
    private int mOpenStatus;
    private String mUploadVideoType;

    private FileUploadListener mFileUploadListener;

    // 주소와 장소를 얻어오기 위해 Place Manager를 이용한다.
    private PlaceManager mPlaceManager;
    /**
     * Set once progress reaches the total byte count. onStateChanged only sends the completion
     * update on COMPLETED when this is already true.
     */
    private boolean mTransferCompleted;
    /**
     * Once set, no shown code clears it. It blocks createUploadInfo, startFileTransfer and
     * completeUploadInfo from starting new work.
     */
    private boolean mTransferCanceled;

    public FileUploadManager(Context context, TransferUtility utility, FileUploadListener listener) {
        mContext = context;
        mUtility = utility;
        // This manager is the place listener, so a location lookup finishes in onReceivePlace.
        mPlaceManager = new PlaceManager(MainApp.getMainAppContext(), true, this);
        mFileUploadListener = listener;
        mUploadStatus = StaticValue.UPLOAD_STATUS_NONE;
        mTransferCanceled = false;
    }

    public void setManagerIndex(int index) {
        mManagerIndex = index;
    }

    public int getManagerIndex() {
        return mManagerIndex;
    }

    // 외부에서 업로드를 할 비디오에 대하여 필요한 정보를 전달한다.
    public void setVideoFileData(String title
                                , int uid
                                , int acceptId
                                , String filePath
                                , String tag
                                , String description
                                , String address
                                , String place
                                , double latitude
                                , double longitude
                                , int shootingTime
                                , int playTime
                                , String orientation
                                , int openStatus
                                , String uploadVideoType) {

        // Only stores the values; the file is opened and checked later in createUploadInfo and
        // startFileTransfer.
        mTitle = title;
        mUid = uid;
        mAcceptId = acceptId;
        mFilePath = filePath;
        mDescription = description;
        mTag = tag;
        mAddress = address;
        mPlace = place;
        mLatitude = latitude;
        mLongitude = longitude;
        mShootingTime = shootingTime;
        mPlayTime = playTime;
        mOrientation = orientation;
        mOpenStatus = openStatus;
        mUploadVideoType = uploadVideoType;
    }

    /**
     * Returns true when either the create request or the place lookup was started, and false when
     * the file is missing, unreadable or the upload was cancelled. The real outcome arrives later
     * through FileUploadListener.
     */
    public boolean createUploadInfo() {
        boolean isSuccess = false;
        // Marks the sending stage before any check runs.
        mUploadStatus = 1;

        mFile = new File(mFilePath);
        if ( mFile.exists() && mFile.canRead() && mTransferCanceled == false ) {
            // 주소와 장소가 없으면 Place Manager 로 장소를 얻어온 뒤 다시 진행한다.
            if(mAddress != null && mPlace != null ) {
                HttpClientFileUploadCreate.FileUploadCreateRequest requestArgs
                        = new HttpClientFileUploadCreate.FileUploadCreateRequest();

                requestArgs.title = mTitle;
                requestArgs.video_address = mAddress;
                requestArgs.video_description = mDescription;
                // Coordinates are sent as decimal strings, for example 37.5 becomes "37.5".
                requestArgs.video_latitude = String.valueOf(mLatitude);
                requestArgs.video_longitude = String.valueOf(mLongitude);
                requestArgs.video_orientation = mOrientation;
                requestArgs.video_play_time = mPlayTime;
                requestArgs.video_shooting_time = mShootingTime;
                requestArgs.video_upload_accept_id = mAcceptId;
                // Only the file name is sent, not its path; startFileTransfer uses the same name
                // as the object key.
                requestArgs.video_upload_original_file = mFile.getName();
                requestArgs.video_upload_tag = mTag;
                requestArgs.video_open_status = mOpenStatus;
                requestArgs.video_upload_type = mUploadVideoType;
                requestArgs.video_place = mPlace;

                HttpClientFileUploadCreate httpClient = new HttpClientFileUploadCreate(requestArgs, new HttpClientFileUploadCreate.OnProcessFileUploadCreateResponse() {

                    @Override
                    public void onResult(int statusCode, HttpClientFileUploadCreate.FileUploadCreateResponse responseData) {
                        if ( statusCode == HttpURLConnection.HTTP_OK ) {    // OK

                            // A result code of 0 means success. Other codes go to uploadFailed,
                            // where 107, 108 and 110 map to fail type 0 and the rest to 3.
                            if ( responseData.result.code == 0 ) { // 성공
                                // 업로드 해야하는 데이터 정보에 대해서 저장한다.
                                mUploadId = responseData.id;
                                mBucketPath = responseData.upload_bucket_path;
                                mUploadStatus = StaticValue.UPLOAD_STATUS_CREATED;
                                mUploadVideoHash = responseData.upload_video_hash;
                                // The listener receives the id, bucket path and hash before the
                                // file transfer begins.
                                mFileUploadListener.onFileUploadCreateSuccess(mUploadId, mManagerIndex, mBucketPath, mUploadVideoHash);
                                // 파일 업로드를 해야한다.
                                startFileTransfer(); // 파일 업로드 시작

                            } else {
                                // 상태값을 초기상태값으로 변경하고
                                mUploadStatus = StaticValue.UPLOAD_STATUS_NONE;
                                // 업로드 컨텐츠 데이터 생성을 하지 못한 것을 알린다.
                                uploadFailed(statusCode, responseData.result.code, TransferState.FAILED);
                            }
                        } else {
                            // A non-200 response carries no result code. 406 and 401 become fail
                            // type 4, and any other status falls through to FAILED, giving type 3.
                            mUploadStatus = StaticValue.UPLOAD_STATUS_NONE;
                            uploadFailed(statusCode, 0, TransferState.FAILED);
                        }
                    }
                });

                httpClient.request();

                // True means the request was dispatched, not that it succeeded.
                isSuccess = true;
            } else {
                // Resumes in onReceivePlace, which calls createUploadInfo again once both address
                // and place are known.
                mPlaceManager.getPlaceByLocation(String.valueOf(mLatitude), String.valueOf(mLongitude), "nearby");
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    private void completeUploadInfo() {
        // Skipped after cancellation, so the server record is never marked complete for a
        // cancelled upload.
        if ( mTransferCanceled == false ) {
            HttpClientFileUploadUpdate.FileUploadUpdateRequest requestArgs
                    = new HttpClientFileUploadUpdate.FileUploadUpdateRequest();
            // On failure the status returns to CREATED, not NONE, because the file has already
            // been transferred.
            mUploadStatus = 1;
            requestArgs.id = mUploadId;
            // A value of 1 flags the record with this id as fully uploaded.
            requestArgs.video_upload_complete = 1;

            HttpClientFileUploadUpdate httpClient = new HttpClientFileUploadUpdate(requestArgs, new HttpClientFileUploadUpdate.OnProcessFileUploadUpdateResponse() {
                @Override
                public void onResult(int statusCode, HttpClientFileUploadUpdate.FileUploadUpdateResponse responseData) {
                    if ( statusCode == HttpURLConnection.HTTP_OK ) {
                        if ( responseData.result.code == 0 ) { // 성공
                            mUploadId = responseData.id;
                            mUploadStatus = StaticValue.UPLOAD_STATUS_COMPLETED;
                            mFileUploadListener.onFileUploadCompleteSuccess(mUploadId, mManagerIndex);
                        } else {
                            mUploadStatus = StaticValue.UPLOAD_STATUS_CREATED;
                            uploadFailed(statusCode, responseData.result.code, TransferState.FAILED);
                        }
                    } else {
                        mUploadStatus = StaticValue.UPLOAD_STATUS_CREATED;
                        uploadFailed(statusCode, 0, TransferState.FAILED);
                    }
                }
            });

            httpClient.request();
        }
    }


    public int getUploadId() {
        return mUploadId;
    }

    public int getUploadStatus() {
        return mUploadStatus;
    }

    public String getBucketPath() {
        return mBucketPath;
    }

    public String getUploadVideoHash() {
        return mUploadVideoHash;
    }

    public void setUploadId(int id) {
        mUploadId = id;
    }

    public void setBucketPath(String bucketPath) {
        mBucketPath = bucketPath;
    }

    public void setUploadStatus(int status) {
        mUploadStatus = status;
    }

    public void setUploadVideoHash(String uploadVideoHash) {
        mUploadVideoHash = uploadVideoHash;
    }


    /**
     * Needs mFilePath and mBucketPath to be set already, either from the create response or
     * through setBucketPath. It also clears mTransferCompleted, so the previous run's progress
     * cannot trigger completion.
     */
    public void startFileTransfer() {
        if ( mTransferCanceled == false ) {
            mTransferCompleted = false;
            mFile = new File(mFilePath);
            // The bucket path is passed as the bucket argument, with the bare file name as the
            // key.
            mObserver = mUtility.upload(mBucketPath, mFile.getName(), mFile);
            mObserver.setTransferListener(this);
        }
    }

    public void cancelFileTransfer() {
        mTransferCanceled = true;
        // 파일 전송이 시작되기 전에는 취소할 전송이 없다.
        if ( mObserver != null ) {
            // Cancelling the transfer triggers a CANCELED state change, which reaches uploadFailed
            // with fail type 1.
            mUtility.cancel(mObserver.getId());
        }
    }


    /**
     * Maps the failure to a fail type for the listener, checking in this order: HTTP 406 or 401
     * gives 4; result codes 107, 108 or 110 give 0; then FAILED gives 3, WAITING_FOR_NETWORK gives
     * 2 and CANCELED gives 1; anything else keeps 4. For example, HTTP 200 with result 108 gives
     * 0, and HTTP 500 with result 0 gives 3.
     */
    private void uploadFailed(int statusCode, int resultCode, TransferState state) {
        // 업로드에 실패하였을 경우 행동해야 할 것이 있다.
        // 1. 상위 계층에게 업로드 실패를 이벤트로 전파한다.
        // 2. 실패하였을 실패에 대한 사유를 명시해야한다.

        int errorCode = 4;

        if ( statusCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE ) {
            errorCode = 4;
        } else if ( statusCode == HttpURLConnection.HTTP_UNAUTHORIZED ) {
            errorCode = 4;
        } else if ( resultCode == 108 ) {
            errorCode = 0;
        } else if ( resultCode == 110 ) {
            errorCode = 0;
        } else if ( resultCode == 107 ) {
            errorCode = 0;
        } else if ( state == TransferState.FAILED ) { // 파일 업로드 도중 업로드에 문제가 있어서 업로드 실패가 된 상태.
            errorCode = 3;
        } else if ( state == TransferState.WAITING_FOR_NETWORK ) { // 네트워크에 대한 문제가 생긴 상태.
            errorCode = 2;
        } else if ( state == TransferState.CANCELED ) {
            errorCode = 1;
        }

        mFileUploadListener.onFileUploadFailed(mUploadId, mManagerIndex, errorCode);
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        // Waiting for network is reported as a failure (type 2) rather than left to the transfer
        // utility to resume.
        if ( state == TransferState.FAILED || state == TransferState.CANCELED || state == TransferState.WAITING_FOR_NETWORK ) {
            uploadFailed(0, 0, state);
        } else if ( state == TransferState.COMPLETED ){
            // The completion update is sent only if a progress callback saw the full size first.
            if ( mTransferCompleted == true ) {
                completeUploadInfo();
            }
        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        mFileUploadListener.onFileUploadProgress(mUploadId, mManagerIndex, bytesCurrent, bytesTotal);
        // With a zero-byte file (bytesTotal 0), the first progress callback already sets the flag.
        if ( bytesCurrent >= bytesTotal && mTransferCompleted == false ) {
            mTransferCompleted = true;
        }
    }

    /**
     * Every transfer error is reported as FAILED with no HTTP or result code, so the caller
     * receives fail type 3.
     */
    @Override
    public void onError(int id, Exception ex) {
        // 업로드 도중 에러가 발생하면 업로드가 완전히 실패한 것으로 보고
        // 그것에 맞게 예외처리메소드를 동작하도록 한다.

        uploadFailed(0, 0, TransferState.FAILED);
    }

    /**
     * Every callback carries the upload id and manager index. failType takes the values 0 to 4
     * chosen in uploadFailed.
     */
    public interface FileUploadListener {
        public void onFileUploadCreateSuccess(int id, int manager_index, String bucketPath, String uploadVideoHash); // 업로드 컨텐츠 데이터 생성
        public void onFileUploadCompleteSuccess(int id, int manager_index); // 업로드 컨텐츠 완료 업데이트
        public void onFileUploadFailed(int id, int manager_index, int failType);
        public void onFileUploadProgress(int id, int manager_index, long bytesCurrent, long bytesTotal);
    }

    @Override
    public void onPublishResults(Object nearbyPlaces, int error) {

    }

    @Override
    public void onReceivePlace(String latitude, String longitude, String address, String place, long time) {
        // Stops location tracking after the first place result, so this runs once per lookup.
        mPlaceManager.stopManage();

        mAddress = address;
        mPlace = place;

        // Both values must be present, or createUploadInfo would start another lookup instead of
        // the create request.
        if ( mAddress != null && mPlace != null ) {
            LogManager.error("address : " + mAddress + ", place : " + mPlace);
            createUploadInfo();
        } else {
            mUploadStatus = StaticValue.UPLOAD_STATUS_NONE;

            LogManager.error("address : " + mAddress + ", place : " + mPlace);
            // A missing address or place is reported as HTTP 406, which gives fail type 4.
            uploadFailed(HttpURLConnection.HTTP_NOT_ACCEPTABLE, 0, TransferState.FAILED);
        }
    }
}
