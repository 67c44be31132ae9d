/*
 * Decodes one camera frame or bitmap off the UI thread with ZXing, restricted to QR codes. Input
 * arrives either as YUV bytes or as an int pixel array, together with its size. On success the
 * result is stored in activity.rawResult and a QrDecodeResultTask is posted to the UI thread. With
 * no input, no result or an exception, it clears activity.isProcessQR and asks the camera manager
 * for another preview frame; for pixel input it also posts a QrInvalidMessageTask. TimeSyncHandler
 * passes time-sync outcomes on to PayKeyUtils.timeCorrection.
 */
package com.altatro.paycontrol.sdk;

import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.HashMap;
import java.util.Vector;

public final class QrDecodeThread extends Thread {
    public final PCQRScannerActivity activity;
    /**
     * Set only by the byte[] constructor. When it is non-null, run decodes it in preference to
     * pixels.
     */
    public byte[] frameData;
    public final Point frameSize;
    public int[] pixels;

    public QrDecodeThread(PCQRScannerActivity pCQRScannerActivity, int[] pixels, Point point) {
        this.activity = pCQRScannerActivity;
        this.pixels = pixels;
        this.frameSize = point;
    }

    public QrDecodeThread(PCQRScannerActivity pCQRScannerActivity, byte[] yuvPlanes, Point point) {
        this.activity = pCQRScannerActivity;
        this.frameData = yuvPlanes;
        this.frameSize = point;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        int[] pixels = this.pixels;
        PCQRScannerActivity activity = this.activity;
        LuminanceSource luminanceSource = null;
        try {
            byte[] frameData = this.frameData;
            Point point = this.frameSize;
            if (frameData != null) {
                // The whole frame is used as the crop area (offset 0,0 at full width and height)
                // and is not mirrored.
                luminanceSource = new PlanarYUVLuminanceSource(frameData, point.x, point.y, 0, 0, point.x, point.y, false);
            } else if (pixels != null) {
                luminanceSource = new RGBLuminanceSource(point.x, point.y, pixels);
            }
            if (luminanceSource == null) {
                // Every path that does not hand a result to the UI clears isProcessQR before
                // requesting the next preview frame.
                activity.isProcessQR = false;
                if (activity.cameraManager != null) {
                    activity.cameraManager.requestPreviewFrame(activity);
                    return;
                }
                return;
            }
            HashMap map = new HashMap();
            Vector vector = new Vector(1);
            vector.add(BarcodeFormat.QR_CODE);
            map.put(DecodeHintType.POSSIBLE_FORMATS, vector);
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            multiFormatReader.setHints(map);
            // ZXing's decodeWithState throws NotFoundException when no code is found. That case is
            // handled by the catch block, which posts message mode 1.
            activity.rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(luminanceSource)));
            if (activity.rawResult != null) {
                String unused = PCQRScannerActivity.TAG;
                String text = activity.rawResult.getText();
                // QrDecodeResultTask reads the text from activity.rawResult, so rawResult is
                // assigned before the task is posted.
                activity.runOnUiThread(new QrDecodeResultTask(this));
                return;
            }
            activity.isProcessQR = false;
            if (activity.cameraManager != null) {
                activity.cameraManager.requestPreviewFrame(activity);
            }
            // Only pixel-array input shows the invalid-code message. A YUV camera frame fails
            // silently, and scanning continues with the next frame.
            if (pixels != null) {
                activity.runOnUiThread(new QrInvalidMessageTask(this, 0));
            }
        } catch (Exception unused2) {
            activity.isProcessQR = false;
            if (activity.cameraManager != null) {
                activity.cameraManager.requestPreviewFrame(activity);
            }
            if (pixels != null) {
                activity.runOnUiThread(new QrInvalidMessageTask(this, 1));
            }
        }
    }

    static class TimeSyncHandler implements TimeSyncCallback {
        public TimeSyncHandler() {
        }

        @Override // com.altatro.paycontrol.sdk.TimeSyncCallback
        public void onComplete() {
        }

        @Override // com.altatro.paycontrol.sdk.TimeSyncCallback
        public void onResult(TimeSyncResult timeSyncResult) {
            // Results are ignored once PayControl's isFinish is set. Already-correct, corrected
            // and connectivity-error results all continue through timeCorrection.proceed(), a user
            // cancellation does nothing, and any other value throws IllegalArgumentException.
            int flags = PayKeyUtils.timeoutMillis;
            if (PayControl.getInstance().isFinish) {
                return;
            }
            switch (timeSyncResult) {
                case TIME_ALREADY_CORRECT:
                    PayKeyUtils.timeCorrection.proceed();
                    break;
                case TIME_CORRECTED:
                    PayKeyUtils.timeCorrection.proceed();
                    break;
                case ERROR_CONNECTIVITY_ISSUE:
                    PayKeyUtils.timeCorrection.proceed();
                    break;
                case CANCELLED_BY_USER:
                    break;
                default:
                    throw new IllegalArgumentException(String.valueOf(timeSyncResult));
            }
        }
    }
}
