/*
 * Callbacks CameraPreview uses to report camera readiness, recording start and stop, and error
 * codes.
 */
package com.valsavik.pyxis.heimdall_release.camera;

public interface CameraListener {
    public void onCameraOpenComplete();
    public void onStartRecord();
    public void onStopRecord(String filePath, long shootingTime);
    public void onError(int errCode);
}
