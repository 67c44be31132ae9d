package com.valritix.mbcphone.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.Image;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import com.valritix.mbcphone.widget.forms.QrPaymentViewFormController;
import com.valritix.mbcphone.widget.forms.QrScannerController;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * QR screen: a live camera preview whose frames are decoded until a code is found, or a still
 * image chosen from a file. The controller is picked by ActionID: a payment from a QR code
 * ("NEW_PAYMENT_FROM_QR", or "VIEW" for a shared image) gets the payment controller, any other
 * action returns the decoded text to the caller. The fragment is added under TAG, which the
 * controller uses to restart scanning and switch the torch.
 */
public class QrScannerFragment extends DefaultFragment {
    public static final String TAG = "QR_SCANNER_FRAGMENT";

    private QrScannerController controller;
    private BarcodeScanner scanner;
    private ExecutorService analysisExecutor;
    private ProcessCameraProvider cameraProvider;
    private Camera camera;
    /**
     * Frames are decoded only while this is set; a found code clears it until restartScanning.
     */
    private volatile boolean scanning;

    // Entry point used by the scan task listener for a finished frame.
    public static void handleScanSuccess(QrScannerFragment fragment, QrScanCallback callback, List barcodes) {
        // Only the first frame with a code is delivered; frames decoded after it are dropped.
        if (!fragment.scanning || barcodes == null || barcodes.isEmpty()) {
            return;
        }
        fragment.scanning = false;
        callback.onScanSuccess(((Barcode) barcodes.get(0)).getRawValue());
    }

    // Entry point used by the scan task listener for a frame that could not be decoded.
    public static void handleScanFailure(QrScannerFragment fragment, QrScanCallback callback, Exception exc) {
        if (!fragment.scanning) {
            return;
        }
        fragment.scanning = false;
        callback.onScanFailure();
    }

    public QrScannerController getController() {
        return controller;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        // Created here because the controller registers its gallery launcher, which is allowed
        // only until the fragment is created.
        String actionId = getArguments() != null ? getArguments().getString("ActionID") : null;
        if ("NEW_PAYMENT_FROM_QR".equals(actionId) || "VIEW".equals(actionId)) {
            controller = new QrPaymentViewFormController(this, savedInstanceState);
        } else {
            controller = new QrScannerController(this, savedInstanceState);
        }
        scanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                .build());
        analysisExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_qr_scanner, container, false);
        return oFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (controller == null) {
            return;
        }
        requireActivity().addMenuProvider(controller, getViewLifecycleOwner());
        controller.drawForm();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controller != null) {
            controller.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        scanning = false;
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        camera = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanner != null) {
            scanner.close();
        }
        if (analysisExecutor != null) {
            analysisExecutor.shutdown();
        }
    }

    /**
     * Starts decoding camera frames again; the camera is bound on the first call.
     */
    public void restartScanning() {
        scanning = true;
        if (camera == null) {
            startCamera();
        }
    }

    public void onTorchOn(boolean isTorchOn) {
        if (camera != null && camera.getCameraInfo().hasFlashUnit()) {
            camera.getCameraControl().enableTorch(isTorchOn);
        }
    }

    private void startCamera() {
        // Without the camera permission the preview stays empty; the caller asks for it first.
        if (getContext() == null || getView() == null
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(getContext());
        providerFuture.addListener(() -> {
            // The view may be gone by the time the provider is ready.
            if (getView() == null) {
                return;
            }
            try {
                cameraProvider = providerFuture.get();
            } catch (Exception e) {
                return;
            }
            PreviewView previewView = getView().findViewById(ResourceIds.previewView);
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(previewView.getSurfaceProvider());

            ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();
            imageAnalysis.setAnalyzer(analysisExecutor, this::analyzeFrame);

            cameraProvider.unbindAll();
            camera = cameraProvider.bindToLifecycle(getViewLifecycleOwner(), CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis);
        }, ContextCompat.getMainExecutor(getContext()));
    }

    @ExperimentalGetImage
    private void analyzeFrame(ImageProxy imageProxy) {
        Image image = imageProxy.getImage();
        if (!scanning || image == null) {
            imageProxy.close();
            return;
        }
        InputImage inputImage = InputImage.fromMediaImage(image, imageProxy.getImageInfo().getRotationDegrees());
        QrScanTaskListener listener = new QrScanTaskListener(this, controller);
        // The frame is released only after decoding, so the analyzer gets the next one then.
        scanner.process(inputImage)
                .addOnSuccessListener(listener)
                .addOnFailureListener(listener)
                .addOnCompleteListener(task -> imageProxy.close());
    }
}
