/*
 * Drives the legacy Camera API and MediaRecorder for one camera at a time: it counts cameras,
 * opens the selected one, shows its preview on a supplied SurfaceHolder and records MP4 files,
 * reporting through a CameraListener. The expected order is setCameraListener and
 * setSurfaceHolder, then isCameraAvailable, which stores the camera count that switching relies
 * on, then openCamera; startRecording and stopRecording then work on the open camera. Failures are
 * logged and reported as error codes through onErrorListener. Camera id 0 gets focus and flash
 * settings, and id 1 and the other ids get different display rotations.
 */
package com.valsavik.pyxis.heimdall_release.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraPreview implements Camera.PreviewCallback {
    private Context mContext;
    private Camera mCamera;
    private Camera.Parameters mCameraParameters;

    private MediaRecorder mMediaRecorder;
    private SurfaceHolder mSurfaceHolder;

    private CameraListener mCameraListener;

    /**
     * Index passed to Camera.open; setChangeScreenMode changes it, and the new id takes effect at
     * the next openCamera.
     */
    private int mCameraId;
    /**
     * Set only by isCameraAvailable, and 0 until then.
     */
    private int mNumberOfCameras;
    private int mCameraWidth;
    private int mCameraHeight;
    /**
     * Taken from the preview parameters and reused as the recording frame rate.
     */
    private int mCameraFrameRate;
    private boolean mIsFlashOn;

    private String mOutputVideoFile;
    /**
     * Passed to MediaRecorder as the orientation hint for the output file.
     */
    private int mScreenDegree;
    /**
     * Wall-clock time at which the last recorder setup began, also used for the output file name.
     */
    private long mShootingTime;

    public CameraPreview(Context context) {
        mContext = context;
        mCamera = null;
        mMediaRecorder = null;
        mCameraParameters = null;
        mSurfaceHolder = null;
        mOutputVideoFile = null;
        mCameraWidth = 0;
        mCameraHeight = 0;
        mCameraFrameRate = 0;
        mCameraId = 0;
        mScreenDegree = 0;
        mShootingTime = 0;
        mIsFlashOn = false;
        mNumberOfCameras = 0;
    }

    public void setCameraListener(CameraListener listener) {
        mCameraListener = listener;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    /**
     * Besides returning false, it reports the no-camera error through the listener, and it
     * refreshes the stored camera count.
     */
    public boolean isCameraAvailable() {
        boolean available = false;
        mNumberOfCameras = Camera.getNumberOfCameras();
        LogManager.info("numberOfCameras : " + mNumberOfCameras);
        if (mNumberOfCameras <= 0) {
            onErrorListener(StaticValue.ERROR_CAMERA_CANNOT_USE);
        } else {
            available = true;
        }
        return available;
    }

    public void openCamera() {
        // An already open camera is released first, because Camera.open fails while that camera is
        // still held.
        if (mCamera != null) {
            LogManager.info("mCamera is not null.");
            releaseCamera();
        }

        try {
            mCamera = Camera.open(mCameraId);
            setCameraParameters();
        } catch (Exception e) {
            LogManager.error("Error release camera..");
            releaseCamera();
            onErrorListener(StaticValue.ERROR_CAMERA_CANNOT_OPEN);
        }
    }

    public void releaseCamera() {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            LogManager.error("Error release camera..");
            onErrorListener(StaticValue.ERROR_CAMERA_CANNOT_OPEN);
        }
    }

    public void setCameraParameters() {
        if (mCamera == null) {
            LogManager.error("Camera is null..");
            onErrorListener(StaticValue.ERROR_CAMERA_CANNOT_OPEN);
            return;
        }

        mCameraParameters = mCamera.getParameters();
        if (mCameraParameters == null) {
            LogManager.error("Camera parameter is null..");
            onErrorListener(StaticValue.ERROR_CAMERA_CANNOT_USE);
            releaseCamera();
            return;
        }

        // Chooses mCameraWidth and mCameraHeight before they are applied to the preview and later
        // to the recorder.
        getPreviewSize();

        // Continuous video focus and torch flash are applied only to camera id 0; other ids keep
        // their default focus and flash.
        if( mCameraId == 0 ) {
            if (mCameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            if( mIsFlashOn ) {
                mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
        }

        try {
            mCameraFrameRate = mCameraParameters.getPreviewFrameRate();
            mCameraParameters.setPreviewSize(mCameraWidth, mCameraHeight);
            mCamera.setParameters(mCameraParameters);
            mCamera.setDisplayOrientation(getViewRotation());
            // setSurfaceHolder must have been called before this point, because the preview is
            // drawn on that holder.
            mCamera.setPreviewDisplay(mSurfaceHolder);
            // Registers onPreviewFrame, which tells the listener the camera is ready on every
            // frame, not only the first.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            LogManager.error("Camera set paramerts error.. ");
            releaseCamera();
            onErrorListener(StaticValue.ERROR_CAMERA_CANNOT_OPEN);
        }
    }

    private void getPreviewSize() {
        // Video sizes are preferred; the API returns null when the camera has no separate video
        // sizes, and then the preview sizes are used.
        List<Camera.Size> listVideoSize = mCameraParameters.getSupportedVideoSizes();
        if (listVideoSize == null) {
            listVideoSize = mCameraParameters.getSupportedPreviewSizes();
        }
        int videoSizeCount = listVideoSize.size();
        int width = 0, height = 0;

        // The scan keeps the entry where it stops: the first 1920x1080, the first 1280x720 or the
        // first entry narrower than 1280, whichever comes first. If none matches it ends on the
        // last entry, and an empty list leaves 0 x 0. For [3840x2160, 2560x1440, 640x480] the
        // result is 640x480.
        for( int i = 0; i < videoSizeCount; i ++ )
        {
            Camera.Size videoSize = listVideoSize.get(i);
            width = videoSize.width;
            height = videoSize.height;

            LogManager.debug("VideoSize -> width : " + width + " height : " + height);

            if( width == 1920 && height == 1080 )
            {
                break;
            }

            if( width == 1280 && height == 720 )
            {
                break;
            }

            if( width < 1280 )
            {
                break;
            }
        }

        mCameraWidth = width;
        mCameraHeight = height;
    }

    private int getViewRotation() {
        int viewRotate = 0;
        int degrees = 0;
        // The cast requires mContext to be an AppCompatActivity.
        int rotation = ((AppCompatActivity) mContext).getWindowManager().getDefaultDisplay().getRotation();

        Camera.CameraInfo info = new Camera.CameraInfo();

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Both branches start from (90 - degrees + 360) % 360, so ROTATION_0 gives 90 and
        // ROTATION_270 gives 180; for three named device models another formula replaces it.
        if (mCameraId == 1) {
            viewRotate = (90 - degrees + 360) % 360;
            if ("Nexus 6P".equals(Build.MODEL)) {
                viewRotate = (info.orientation + degrees) % 360;
                viewRotate = (270 - viewRotate) % 360;
            } else if ("MI 5".equals(Build.MODEL)) {
                viewRotate = (info.orientation + degrees) % 360;
                viewRotate = (90 - viewRotate) % 360;
            }
        } else {
            viewRotate = (90 - degrees + 360) % 360;
            if ("Nexus 5X".equals(Build.MODEL)) {
                // For this model ROTATION_0 gives 270 instead of 90.
                viewRotate = (270 - degrees + 360) % 360;
            }
        }

        return viewRotate;
    }

    /**
     * Steps through ids 0 to count minus one and wraps to 0; with two cameras, id 1 becomes 2 and
     * is reset to 0.
     */
    public void setChangeScreenMode() {
        LogManager.info("All of Cameras : " + mNumberOfCameras);
        mCameraId++;
        LogManager.info("Current camera id : " + mCameraId);
        if (mCameraId > mNumberOfCameras -1) {
            mCameraId = 0;
        }
    }

    public void setCameraFlash(boolean flash) {
        // A closed camera is opened first, which also rebuilds the preview.
        if (mCamera == null) {
            openCamera();
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (flash) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            mCamera.setParameters(parameters);

        } catch (Exception e) {
            LogManager.error("Parameters is exception..");
            releaseCamera();
            onErrorListener(StaticValue.ERROR_CAMERA_CANNOT_OPEN);
        }
    }

    private void prepareRecorder(int audioEncoder, int videoEncoder) {
        mShootingTime = System.currentTimeMillis();
        Date date = new Date(mShootingTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        // The camera is unlocked so MediaRecorder can take it over, and this has to happen before
        // setCamera.
        mCamera.unlock();

        // The name comes from the shooting time in the pattern yyyyMMdd_HHmmss plus .mp4 under
        // VIDEO_PATH, so two setups within the same second share a name.
        mOutputVideoFile = StaticValue.VIDEO_PATH + simpleDateFormat.format(date) + ".mp4";

        // Reset clears the configuration left by a failed attempt, so the same recorder can be set
        // up again with other encoders.
        mMediaRecorder.reset();

        mMediaRecorder.setCamera(mCamera);
        // MediaRecorder needs this order: sources, then output format, then size, rate and
        // encoders, then the output file.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoSize(mCameraWidth, mCameraHeight);
        mMediaRecorder.setVideoFrameRate(mCameraFrameRate);
        mMediaRecorder.setMaxDuration(StaticValue.MEDIA_RECORD_MAX_DURATION);
        mMediaRecorder.setVideoEncodingBitRate(StaticValue.MEDIA_RECORD_ENCODING_BIT_RATE);
        mMediaRecorder.setOrientationHint(mScreenDegree);
        mMediaRecorder.setAudioEncoder(audioEncoder);
        mMediaRecorder.setVideoEncoder(videoEncoder);
        mMediaRecorder.setOutputFile(mOutputVideoFile);
    }

    /**
     * Tries the default encoders first, then H.264, then H.263. If all three fail, the recorder is
     * released and error 2 is reported.
     */
    public void startRecording() {
        // A new recorder is created on each start; each fallback attempt reuses it after
        // prepareRecorder resets it.
        mMediaRecorder = new MediaRecorder();
        try {
            prepareRecorder(MediaRecorder.AudioEncoder.DEFAULT, MediaRecorder.VideoEncoder.DEFAULT);
            startRecorder();
            if (mCameraListener != null) {
                mCameraListener.onStartRecord();
            }

        } catch (Exception e) {
            try {
                prepareRecorder(MediaRecorder.AudioEncoder.DEFAULT, MediaRecorder.VideoEncoder.H264);
                startRecorder();
                if (mCameraListener != null) {
                    mCameraListener.onStartRecord();
                }

            } catch (Exception e2) {
                try {
                    prepareRecorder(MediaRecorder.AudioEncoder.DEFAULT, MediaRecorder.VideoEncoder.H263);
                    startRecorder();
                    if (mCameraListener != null) {
                        mCameraListener.onStartRecord();
                    }

                } catch (Exception e3) {
                    LogManager.error("Exception error..");
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    onErrorListener(StaticValue.ERROR_CAMERA_CANNOT_RECORD);
                }
            }
        }
    }

    private void startRecorder() throws IOException {
        mMediaRecorder.prepare();
        mMediaRecorder.start();
    }

    public void stopRecording() {
        try {
            // With no recorder the stop is skipped, but the listener still gets the last file path
            // and shooting time.
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
            // A failed stop releases the recorder and reports an error, and the listener then gets
            // no file.
            mMediaRecorder.release();
            mMediaRecorder = null;
            onErrorListener(StaticValue.ERROR_CAMERA_CANNOT_RECORD);
            return;
        }

        if (mCameraListener != null) {
            mCameraListener.onStopRecord(mOutputVideoFile, mShootingTime);
        }
    }

    public int getCurrentCameraId() { return mCameraId; }

    public void setScreenDegree(int screenDegree) {
        mScreenDegree = screenDegree;
    }

    /**
     * Error codes are dropped when no listener is set.
     */
    private void onErrorListener(int errCode) {
        if (mCameraListener != null) {
            mCameraListener.onError(errCode);
        }
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        if (mCameraListener != null) {
            mCameraListener.onCameraOpenComplete();
        }
    }
}
