package com.altatro.paycontrol.sdk.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.altatro.paycontrol.sdk.PCQRScannerActivity;

import java.io.IOException;
import java.util.List;

/**
 * Drives the camera for the QR scanner: opens the back camera onto the preview surface, starts and
 * stops the preview, and hands single preview frames to the scanner activity.
 *
 * <p>The activity releases the camera itself (in onPause) under this object's lock, and sets
 * {@link #camera} back to null.
 */
public final class CameraManager {

    public final Context context;

    /**
     * The open camera, or null. Its d field is the android.hardware.Camera.
     */
    public com.bumptech.glide.load.engine.prefill.OpenCamera camera;

    private boolean previewing;

    private Point previewSize;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the back camera (or the first one when there is no back camera) unless one is already
     * open, and shows its preview on the given surface.
     *
     * @throws IOException when there is no camera, it cannot be opened or the surface is refused
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            int count = Camera.getNumberOfCameras();
            if (count == 0) {
                throw new IOException("No camera");
            }

            int index = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    index = i;
                    break;
                }
            }
            Camera.getCameraInfo(index, info);

            Camera opened = Camera.open(index);
            if (opened == null) {
                throw new IOException("Camera " + index + " cannot be opened");
            }
            camera = new com.bumptech.glide.load.engine.prefill.OpenCamera(index, info.facing, info.orientation, opened);
        }

        Camera device = camera.camera;
        device.setPreviewDisplay(holder);
        configure(device);
    }

    /**
     * Continuous focus when the camera offers it, and the preview turned to match the screen.
     */
    private void configure(Camera device) {
        Camera.Parameters parameters = device.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        try {
            device.setParameters(parameters);
        } catch (RuntimeException e) {
            // Some cameras refuse a focus mode they list; the defaults are kept.
            parameters = device.getParameters();
        }

        Camera.Size size = parameters.getPreviewSize();
        previewSize = new Point(size.width, size.height);

        device.setDisplayOrientation(displayOrientation());
    }

    private int displayOrientation() {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        }

        if (camera.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (camera.orientation + degrees) % 360) % 360;
        }
        return (camera.orientation - degrees + 360) % 360;
    }

    /**
     * Starts the preview of an open camera; does nothing when no camera is open or the preview
     * already runs.
     */
    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Stops the preview and drops a pending frame request.
     */
    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            Camera device = camera.camera;
            device.setOneShotPreviewCallback(null);
            device.stopPreview();
        }
        previewing = false;
    }

    /**
     * Asks for the next preview frame; it arrives in the activity's onPreviewFrame as NV21 bytes
     * with the preview size.
     */
    public synchronized void requestPreviewFrame(final PCQRScannerActivity activity) {
        if (camera == null || !previewing) {
            return;
        }

        final Point size = previewSize;
        camera.camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera device) {
                Point frameSize = size;
                if (frameSize == null) {
                    Camera.Size current = device.getParameters().getPreviewSize();
                    frameSize = new Point(current.width, current.height);
                }
                activity.onPreviewFrame(data, frameSize);
            }
        });
    }
}
