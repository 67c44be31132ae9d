/*
 * Runs a QR scan screen that reads codes either from the live QrScannerFragment or from an image
 * passed as "SavePath" or picked through the gallery launcher. An image is decoded to a bitmap,
 * shown as a preview, and scanned with ML Kit only when the decode button is pressed. Camera
 * results and image results both end in processQrData. Here that method returns non-empty text as
 * the "DATA" activity result and finishes, and otherwise shows an error and restarts the scanner;
 * subclasses replace this step. showScanner and showPreview switch between the two view sets and
 * invalidate the options menu, so onPrepareMenu shows the torch only in camera mode. drawForm must
 * run first, because it creates the binding that the view methods use.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.binding.QrScannerBinding;
import app.resources.ArrayRes;
import app.resources.Drawables;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.fragments.QrScanCallback;
import com.valritix.mbcphone.fragments.QrScannerFragment;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public class QrScannerController implements QrScanCallback, IFormController, MenuProvider {
    /**
     * Holds the decoded preview image; showScanner recycles it and sets it to null, so callers
     * must check for null before use.
     */
    protected Bitmap bitmap;
    /**
     * Written to saved state only while a preview is shown; showScanner clears it, so a
     * camera-mode screen restores as the camera.
     */
    protected Uri fileUri;
    protected DefaultFragment context;
    protected QrScannerBinding binding;
    private final ActivityResultLauncher<Intent> galleryLauncher;
    private boolean isTorchOn = false;
    protected String errorMessage;
    protected String errorQR;

    /**
     * registerForActivityResult is called here because AndroidX requires a fragment to register
     * result callbacks before it is started.
     */
    public QrScannerController(DefaultFragment context, Bundle state) {
        this.context = context;
        // The saved-state URI is used before the argument URI.
        if (state != null && state.containsKey("SavePath"))
            fileUri = state.getParcelable("SavePath");
        else {
            if (context.getArguments() != null)
                fileUri = context.getArguments().getParcelable("SavePath");
        }

        errorQR = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.qrScannerErrorQR);
        galleryLauncher = context.registerForActivityResult(new androidx.fragment.app.AppResultContract<Intent, ActivityResult>(3), (ActivityResult result) -> {
            // Cancelled or failed picks are ignored, so the current view stays as it is.
            if (result.getResultCode() == Activity.RESULT_OK) {
                processImage(result.getData().getData());
            }
        }); //gallery launcher


    }

    /**
     * Does nothing without a preview bitmap. The image is passed with rotation 0, a found barcode
     * goes to processBarcodes, and a scanner failure is treated like an unreadable code by passing
     * null.
     */
    private void decodeImage() {
        if (bitmap == null)
            return;

        // getting barcodes from image
        BarcodeScanning.getClient().process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(this::processBarcodes)
                .addOnFailureListener(e -> processQrData(null));
    }

    /**
     * Reaches the camera only through the fragment registered under QrScannerFragment.TAG; if that
     * fragment is missing, the request has no effect.
     */
    private void enableTorch(Boolean isTorch) {
        FragmentActivity activity = context.requireActivity();
        androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();;
        Fragment qrScannerFragment = fragmentManager.findFragmentByTag(QrScannerFragment.TAG);
        if (qrScannerFragment instanceof QrScannerFragment) {
            ((QrScannerFragment) qrScannerFragment).onTorchOn(isTorch);
        }
    }

    private void openGallery() {
        String[] mimeTypes = context.getResources().getStringArray(ArrayRes.qr_scanner_files_mime_types);

        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("*/*");
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        if(photoPickerIntent.resolveActivity(context.getActivity().getPackageManager())!=null){
            galleryLauncher.launch(photoPickerIntent);
        }
    }

    private void processBarcodes(List<Barcode> barcodes) {
        // Only the first detected barcode is used. Its raw value can still be null, and
        // processQrData then reports it as unreadable.
        if (!barcodes.isEmpty()) {
            Barcode qrCode = barcodes.get(0);
            String result = qrCode.getRawValue();
            processQrData(result);
        }
        else {
            processQrData(null);
        }
    }

    private void processImage(Uri path) {
        // A missing URI only shows a warning and keeps the screen, while a non-image or
        // undecodable file shows an error that exits.
        if (path == null){
            DialogHelper.showWarningDialog((AppCompatActivity) context.getActivity(), LocalizationUtils.getLocalizedString(context.getContext(),StringIds.messageFileNotFoundOrInvalid));
            return;
        }

        if (!com.google.android.gms.dynamite.FileUtils.isImage(context.getActivity(), path)){
            showErrorAndExit(LocalizationUtils.getLocalizedString(context.getContext(),StringIds.messageFileNotFoundOrInvalid));
            return;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The bitmap is decoded from the URI with the display's pixel width and height as the
        // target size.
        bitmap = com.google.common.reflect.ImageUtils.decodeSampled(context.getContext(), path, metrics.widthPixels, metrics.heightPixels);

        if (bitmap == null){
            showErrorAndExit(LocalizationUtils.getLocalizedString(context.getContext(),StringIds.messageFileNotFoundOrInvalid));
            return;
        }

        // Stored only after a successful decode, so saveState never keeps a path that failed.
        fileUri = path;
        ((ImageView)context.get_View().findViewById(ResourceIds.imagePreview)).setImageBitmap(bitmap);
        showPreview();
    }

    /**
     * Hides the gallery button and camera preview and shows the image with decode and cancel
     * buttons. The menu is invalidated so onPrepareMenu hides the torch and turns it off.
     */
    private void showPreview(){
        if (bitmap != null) {
            ((StyledGradientButton) binding.galleryButtonBinding.button).setVisibility(View.GONE);
            binding.previewView.setVisibility(View.GONE);
            binding.imagePreview.setVisibility(View.VISIBLE);
            ((StyledGradientButton) binding.decodeButtonBinding.button).setVisibility(View.VISIBLE);
            ((StyledMaterialButton) binding.cancelButtonBinding.button).setVisibility(View.VISIBLE);
            binding.imagePreview.setImageBitmap(bitmap);
            context.requireActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void drawForm() {
        // Binding has to come first, because both processImage and showScanner use it.
        binding = QrScannerBinding.bind(context.get_View());
        if (fileUri != null)
            processImage(fileUri);
        else
            showScanner();


        ((StyledGradientButton)binding.galleryButtonBinding.button).setText(LocalizationUtils.getLocalizedString(context.getContext(),StringIds.chooseFileFromGallery));
        ((StyledGradientButton)binding.decodeButtonBinding.button).setText(LocalizationUtils.getLocalizedString(context.getContext(),StringIds.nextButton));
        ((StyledMaterialButton)binding.cancelButtonBinding.button).setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.cancel));


        ((StyledGradientButton)binding.decodeButtonBinding.button).setOnClickListener(p -> {
           decodeImage();
        });
        ((StyledMaterialButton)binding.cancelButtonBinding.button).setOnClickListener(p -> {
            showScanner();
        });
        ((StyledGradientButton)binding.galleryButtonBinding.button).setOnClickListener(p-> openGallery());
    }

    public void exit() {
        context.requireActivity().finish();
    }

    /**
     * Prefers the "payQR" error setting and falls back to the localized text loaded in the
     * constructor. The first result is cached, including the fallback.
     */
    public String getErrorMessage() {
        if (errorMessage == null) {
            errorMessage = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("payQR", SettingKey.PAY_QR_ERROR_QR.toString());
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = errorQR;
            }
        }

        return errorMessage;
    }
    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuIds.two_actions, menu);

        MenuItem mainAction = menu.findItem(ResourceIds.main_action).setIcon(Drawables.ic_bolt);
        MenuItem optionalAction =  menu.findItem(ResourceIds.optional_action);
        optionalAction.setVisible(true).setIcon(Drawables.ic_info);

        ThemeResources.tintDrawable(context.getContext(), mainAction.getIcon());
        ThemeResources.tintDrawable(context.getContext(), optionalAction.getIcon());
    }

    @Override
    public void onMenuClosed(Menu menu) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        // Flips the flag and sends the new state to the scanner fragment, so the flag follows the
        // last request even when no fragment is found.
        if (menuItem.getItemId() == ResourceIds.main_action) {
            if (isTorchOn) {
                isTorchOn = false;
                enableTorch(false);
            } else {
                isTorchOn = true;
                enableTorch(true);
            }
            return true;
        }
        else if (menuItem.getItemId() == ResourceIds.optional_action) {
            // requireArguments throws when the fragment has no arguments. An empty hint shows
            // nothing, but the item still counts as handled.
            String hint = context.requireArguments().getString("Hint");
            if (!TextUtils.isEmpty(hint)) {
                DialogHelper.showWarningDialog((AppCompatActivity) context.requireActivity(), hint);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        // Camera visibility decides whether the torch item appears. Leaving camera mode also turns
        // the torch off and clears the flag, so it cannot stay lit behind an image preview.
        boolean isShowMainAction = binding.previewView.getVisibility() == View.VISIBLE;
        menu.findItem(ResourceIds.main_action).setVisible(isShowMainAction);

        if (!isShowMainAction) {
            isTorchOn = false;
            enableTorch(false);
        }
    }

    @Override
    public void onScanFailure() {
        processQrData(null);
    }

    @Override
    public void onScanSuccess(String value) {
        processQrData(value);
    }

    public void processQrData(String data) {
        // Both null and empty text go to the error path; once the warning is dismissed, the camera
        // restarts.
        if (!TextUtils.isEmpty(data)) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("DATA", data);
            context.requireActivity().setResult(Activity.RESULT_OK, returnIntent);
            context.requireActivity().finish();
        } else {
            DialogHelper.showWarningFragment((AppCompatActivity) context.getActivity(), getErrorMessage(),
                    null, bundle -> showScanner(), false);
        }
    }

    @Override
    public void saveState(Bundle state) {
        if (fileUri != null)
            state.putParcelable("SavePath", fileUri);
    }

    public void showErrorAndExit(String message){
        DialogHelper.showWarningFragment((AppCompatActivity) context.getActivity(), message,
                null, bundle -> exit(), false);
    }

    /**
     * Resets to camera mode: it frees the bitmap, clears fileUri so a restore does not reopen the
     * image, swaps the views, and asks the scanner fragment to scan again.
     */
    public void showScanner() {
        if (bitmap != null){
            bitmap.recycle();
            bitmap = null;
        }
        fileUri = null;

        binding.imagePreview.setVisibility(View.GONE);
        ((StyledGradientButton)binding.decodeButtonBinding.button).setVisibility(View.GONE);
        ((StyledMaterialButton)binding.cancelButtonBinding.button).setVisibility(View.GONE);
        ((StyledGradientButton) binding.galleryButtonBinding.button).setVisibility(View.VISIBLE);
        binding.previewView.setVisibility(View.VISIBLE);
        FragmentActivity activity = context.requireActivity();
        androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment qrScannerFragment = fragmentManager.findFragmentByTag(QrScannerFragment.TAG);
        if (qrScannerFragment instanceof QrScannerFragment) {
            ((QrScannerFragment) qrScannerFragment).restartScanning();
        }
        context.requireActivity().invalidateOptionsMenu();
    }

    /**
     * Static entry points take the controller explicitly and repeat the matching lambda. The
     * gallery forwarder applies the same RESULT_OK check as the launcher callback.
     */
    public static void forwardGalleryResult(QrScannerController controller, ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            controller.processImage(result.getData().getData());
        }
    }

    public static void forwardMalformedQrCodeResult(QrScannerController controller, Bundle bundle) {
        controller.showScanner();
    }

    public static void forwardErrorDialogResult(QrScannerController controller, Bundle bundle) {
        controller.exit();
    }

    public static void forwardDecodeFailure(QrScannerController controller, Exception exception) {
        controller.processQrData(null);
    }

    public static void forwardProcessBarcodes(QrScannerController controller, List barcodes) {
        controller.processBarcodes(barcodes);
    }

    public static void forwardDecodeClick(QrScannerController controller, View view) {
        controller.decodeImage();
    }

    public static void forwardScannerClick(QrScannerController controller, View view) {
        controller.showScanner();
    }

    public static void forwardGalleryClick(QrScannerController controller, View view) {
        controller.openGallery();
    }
}
