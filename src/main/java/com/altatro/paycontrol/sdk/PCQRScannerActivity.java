/*
 * Shows a full-screen camera preview with a top bar (close button, title, gallery button) and an
 * info line, and passes camera frames or a picked gallery image to QrDecodeThread for decoding.
 * onCreate builds ScannerLayout and reads the title, info text and message overrides from intent
 * extras. onResume creates a CameraManager and opens the camera either at once or in
 * surfaceCreated, and initCamera first runs a rationale dialog when camera permission is missing.
 * isProcessQR limits the camera path to one decode at a time. Results leave through finishActivity
 * (RESULT_OK with extras) or cancel (RESULT_CANCELED), and onPause stops the preview and releases
 * the camera.
 */
package com.altatro.paycontrol.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.altatro.paycontrol.sdk.camera.CameraManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class is the Android Activity that can be started directly from an application.
 */
public class PCQRScannerActivity extends Activity implements SurfaceHolder.Callback {

    static final String TAG = "PCQRScannerActivity";

    /**
     * Request codes passed to requestPermissions and startActivityForResult;
     * onRequestPermissionsResult and onActivityResult only act on these values.
     */
    protected static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 15002;
    protected static final int REQUEST_CODE_IMAGE_PICK = 15003;

    /**
     * Result extras written by finishActivity: the boolean key flag under QR_SCAN_KEY and the
     * result text under QR_SCAN_RESULT.
     */
    protected static final String QR_SCAN_KEY = "qr_scan_key";
    protected static final String QR_SCAN_RESULT = "qr_scan_result";
    /**
     * Intent extra holding newline-separated KEY=value message overrides, applied by
     * parseLocalizationMsgs.
     */
    protected static final String QR_LOCALIZATION_MSG = "localizationMsgs";

    /**
     * Intent extras read in onCreate for the bar title and the initial info line.
     */
    protected static final String QR_TITLE = "qr_title";
    protected static final String QR_TEXT = "qr_text";

    /**
     * Replaced by a new instance in each onResume; the object also serves as the lock guarding its
     * camera field in initCamera and onPause.
     */
    CameraManager cameraManager;

    private SurfaceView surfaceView;
    ScannerLayout scannerView;
    /**
     * True while a decode is running; onPreviewFrame sets it and QrResultListener.error clears it
     * so the next camera frame can be decoded.
     */
    boolean isProcessQR;
    /**
     * Whether the SurfaceView's surface exists; onResume uses it to choose between opening the
     * camera now and waiting for surfaceCreated.
     */
    private boolean hasSurface;

    /**
     * True while the permission dialog flow is open, so repeated initCamera calls do not stack
     * dialogs.
     */
    private boolean isPermission;

    /**
     * Info text from the intent; activity_handler puts it back after an error message has been
     * shown.
     */
    private String qrText;
    com.google.zxing.Result rawResult;

    /**
     * Default display cached by getSizes; onCreate resets it to null.
     */
    private static Display display;
    /**
     * The running scanner, set in onCreate and cleared by finishActivity, cancel and
     * closeQRScanner; it is static so closeQRScanner can reach it without a reference.
     */
    private static Activity activity;

    /**
     * View id of the close button in the scanner layout
     */
    protected static final int BTN_BACK_ID = 1;

    /**
     * Views taken from ScannerLayout in onCreate and later updated by decode callbacks.
     */
    ProgressBar progressBar;
    TextView txt_scan_info;
    View errorView;

    /**
     * Any message restores the original info text and hides the error image;
     * QrResultListener.error posts message 0 with a 500 ms delay after showing the error.
     * Exceptions thrown here are swallowed.
     */
    Handler activity_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                txt_scan_info.setText(qrText);
                errorView.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Finishes the registered scanner if there is one and returns true; returns false when none is
     * registered. The static reference is cleared, so a second call returns false.
     */
    public static boolean closeQRScanner() {
        if ((activity != null)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
            activity = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * px = dp × densityDpi / 160, rounded; for example 56 dp at densityDpi 480 gives 56 × 3 = 168
     * px.
     */
    public static int convertDpToPixels(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return Math.round(dp * (metrics.densityDpi / 160f));
    }

    /**
     * Puts the result text and key flag into the launching intent and returns that intent with
     * RESULT_OK; the static reference is cleared before finish so closeQRScanner no longer sees
     * this instance.
     */
    final void finishActivity(String scanResult, boolean scanKey) {
        Intent intent = getIntent();
        intent.putExtra(PCQRScannerActivity.QR_SCAN_RESULT, scanResult);
        intent.putExtra(PCQRScannerActivity.QR_SCAN_KEY, scanKey);

        PayControl payControl = PayControl.getInstance();
        if (payControl != null) {
            int timeout = PayKeyUtils.timeoutMillis;
        }

        setResult(Activity.RESULT_OK, intent);
        activity = null;
        finish();
    }

    /**
     * Messages are indexed by the enum's ordinal, so the position of each ScanMessage constant
     * must match its slot in the arrays below. Returns an empty string for a null key or an
     * ordinal past the end of the array.
     */
    final String getLocalizationMsg(ScanMessage key) {
        String msg = "";
        if (key != null) {
            if (key.ordinal() < getLocalizationMsgs().length) {
                msg = getLocalizationMsgs()[key.ordinal()];
            }
        }
        return msg;
    }

    /**
     * Builds the default table once, on first use: Russian texts when the default locale's
     * language is ru, be or uk, English otherwise. Later calls return the same array, which
     * setLocalizationMsg edits in place.
     */
    private String[] getLocalizationMsgs() {
        if (localizationMsgs != null) {
            return localizationMsgs;
        } else {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            if (language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("be") || language.equalsIgnoreCase("uk")) {
                localizationMsgs = new String[]{
                        "Хорошо",
                        "Отмена",
                        "Закрыть",
                        "Нет разрешения на использование камеры",
                        "Для корректной работы приложения необходимо дать свое разрешение на использование камеры",
                        "Код не может быть использован",
                        "Файл не найден",
                        "Файл не является изображением"};
            } else {
                // Eight entries in slot order: OK, Cancel, Close, permission denied, permission
                // request, invalid code, file not found, not an image.
                localizationMsgs = new String[]{
                        "Ok",
                        "Cancel",
                        "Close",
                        "There is no permission to use camera",
                        "We need permission to use the camera to scan QR-Code. Now we will ask you about it",
                        "This code can not be used",
                        "File not found",
                        "File is not an image"};
            }

            return localizationMsgs;
        }
    }

    /**
     * Opens the camera on the given surface and starts the preview, or first asks for permission.
     * If the camera is already open, it only makes the controls visible.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        boolean isOpen;
        // Read under the cameraManager lock, which onPause also holds while releasing the camera.
        synchronized (cameraManager) {
            isOpen = cameraManager.camera != null;
        }
        if (isOpen) {
            scannerVisible(true);
            return;
        }
        try {
            // A result other than PERMISSION_GRANTED leads to the rationale dialog, and the
            // camera is not opened here. If the user grants permission, onRequestPermissionsResult
            // starts the preview.
            if (cameraManager.camera == null && !isOldCamera() && ContextCompat.checkSelfPermission(PCQRScannerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                showDialogForPermission();
            } else {
                // The driver is opened on the surface, then the preview is started, then a preview
                // frame is requested with this activity as receiver.
                cameraManager.openDriver(surfaceHolder);
                cameraManager.startPreview();
                cameraManager.requestPreviewFrame(this);
            }
        } catch (IOException ioe) {
            // Errors while opening the camera are not reported; the screen stays without a
            // preview.
            ioe.getMessage();
        } catch (RuntimeException e) {
            // camera could not be initialised; ignored
        }
    }

    /**
     * By operator precedence this is data == null || (no data URI && no clip data): it returns
     * true when nothing was picked, and onActivityResult then skips decoding.
     */
    @TargetApi(16)
    private boolean isPhoto(Intent data) {
        return data == null || data.getData() == null && data.getClipData() == null;
    }

    /**
     * Uses the first clip-data item when clip data exists, otherwise the plain data URI. It
     * returns null for an empty clip or when any exception occurs.
     */
    @TargetApi(16)
    private Uri onPictureReturnedFromGallery(Intent data) {
        Uri selectedUri = null;
        try {
            ClipData clipData = data.getClipData();
            List<Uri> inputImageUris = new ArrayList<Uri>();
            if (clipData == null) {
                selectedUri = data.getData();
            } else {
                int itemCount = clipData.getItemCount();
                if (itemCount > 0) {
                    selectedUri = clipData.getItemAt(0).getUri();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return selectedUri;
    }

    /**
     * Opening a new activity to choose image from gallery
     */
    private void openFilePicker() {
        // A pick request for one image from external media storage.
        Intent imageChooserIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        imageChooserIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        // Started through the static activity reference, so the answer comes to onActivityResult
        // with REQUEST_CODE_IMAGE_PICK.
        activity.startActivityForResult(imageChooserIntent, REQUEST_CODE_IMAGE_PICK);
    }

    /**
     * Null until getLocalizationMsgs first runs; afterwards the per-instance message table indexed
     * by ScanMessage ordinal.
     */
    private String[] localizationMsgs = null;

    /**
     * Builds the whole scanner UI in code: a black full-size container for the camera surface, a
     * centred error image and progress bar, an info line at the bottom, and a top bar with close
     * button, title and gallery button. The context must be a PCQRScannerActivity, because sizes
     * are chosen through a cast to call isTablet.
     */
    public static class ScannerLayout extends FrameLayout {
        private FrameLayout surfaceContainer;
        private ProgressBar progressBar;
        private TextView infoTextView;
        private TextView titleTextView;
        private ImageView closeButton;
        private ImageView errorImage;
        private ImageView galleryButton;

        public ScannerLayout(Context context) {
            super(context);

            // Tablet sizes: bar 78 dp, padding 16 dp, buttons 56 dp; otherwise 56, 8 and 48 dp.
            int height = convertDpToPixels(((PCQRScannerActivity) getContext()).isTablet() ? 78 : 56, context);
            int padding = convertDpToPixels(((PCQRScannerActivity) getContext()).isTablet() ? 16 : 8, context);
            int iconPadding = convertDpToPixels(4, context);
            int buttonSize = convertDpToPixels(((PCQRScannerActivity) getContext()).isTablet() ? 56 : 48, context);

            surfaceContainer = new FrameLayout(context);
            ViewGroup.LayoutParams container_frmLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            surfaceContainer.setLayoutParams(container_frmLayout);
            surfaceContainer.setBackgroundColor(Color.BLACK);

            // Added first, so every later child is drawn above the camera surface.
            this.addView(surfaceContainer);

            errorImage = new ImageView(context);
            LayoutParams errorImage_frmLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            errorImage.setLayoutParams(errorImage_frmLayout);
            // The icon is embedded as Base64 image data and decoded to a bitmap at construction.
            byte[] bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAASIAAAEgCAYAAAAQdn69AAALKUlEQVR4AezaMTYkUBCG0beAmQFi\na5IAANp2wK4AbTeApxIw4FUDuPecP63wi6oAvLdaynhsvQB8YoTOYjW2VYAPJkITsfNYvbPNAnwQ\nEZp8JELX2yjAOxOhqWcidL31lkMjBcgToelHIpSPUS1lLnYSmywA7RFajl3EauOOYn+fitD1oXMx\nAhojNNNDhIZfilAVI6AxQrPJCHVjQ00REiOgIUKdZIQOmyMkRkBDhOZ7iNDgY4dGE4fE6BqI0EIy\nQgexwaeODcW6sSpG7wREaD82UB4lRnkgQotvFyExygMRWopdJjqx1xAhMUoBz4rZCPWXFmIENHRh\nJRmh3USExOgjgQiJUR6IUCcZoZ1YX3kjYgQitJqM0PYVe/fA63t2xXF4XauY8q015bVt27Zt22Zt\nvJHGHf8G4XD9s5LdaZ8n+QbXWPuTE51TGSExAhEa1zJCYgQiND4Zod91+05UECOgdYTECERoQjJC\nv62MkBiBCE3s9kFiv6mMkBiBCE3qIULfjiJiBCI0ORmhX1dGSIxAhKZ8kyIkRiBCb7p9K4qIEYjQ\n1GSEXldGSIxAhKa1jJAYgQhNT0boVWWExAhEaEYyQi+7DYsiYgQiNPObFCExAhF6URkhMQIRmtVD\nhIZGETECEZqdjNDzygiJEYjQnGSEnlVGSIxAhOa2jJAYgQjNS0boabchUUSMQITmJyP0pDJCYgQi\nNKNlhMQIvKMFyQg9FiExgsr3szAZoUfdBgdiBEXvZpEIiRG0fC+LkxF6KEJiBJXvZEkyQg9ESIyg\n8n0s7SFCgwIxooh3sSwZofsiJEZU8h6WJyN0T4TEiErewQoREiNacv8rkxG6K0JiRCV3vyoZoTvd\nBgZiRCMidFuExIhK7ny1CIkRLbnvNckI3RIhMaKSu16bjNBNERIjKrnndT1EaEAgRhRxx+uTEboh\nQmJEJfe7IRmh6yIkRlRytxtFqCUxwr1uSkbomgiJES2J0NVu/QMxooj73JyM0BUREiMqucstItSS\nGOEetyYjdFmExIhK7nBbMkKXRKiSGOH+ticjdFGEKokR7m5HDxHqFzQiRojQBRGqJEa4s53JCJ0X\noUpihPvalYzQORGqJEa4q90ihBi15J72JCN0VoQQIyrvaG8yQmdEqCUxQoROd+sbIEYF3EyfbvtE\nCDFqSYT2JyN0SoQQo0oidCAZoZMihBhVEqGDyQidEKGWxAgROi5CiFElETokQohRSyJ0OBmhYyKE\nGFUSoSPJCB3t1idAjIqI0NFkhI6IEGLUkggdFiHEiKr/477djolQS4iRCB1PRuiQCCFGlUToRDJC\nB0UIMaokQieTETogQi0hRiK0X4QQo0oidEqEWkKMROh0MkL7RAgxqiRCZ5IR2hsgRhT9H/XrIUJ7\nAsSokAidTUZod4AYFRKhc8kI7QoQo0IidF6EWkKMROhCMkI7oyEQIxHaEVBEjPyb9+92MRmh7QGF\nxEiELiUjtC0aAjESoa0BhcRIhC4nI7QloJAYidAVEWoJMRKhq8kIbQ5AjIr+DQf0EKFNAYXESISu\nJSO0MaCQGInQ9WSENgQgRoURupGM0PpoCMRIhNYFIEZF/zYDu90UIRCjlhG6lYzQ2mgIxEiE1gQg\nRoURup2M0OoAxKgwQneSEVoVgBgV/Z0HdbubjNDKAMSoYYRWBCBGhRG6l4zQ8gDEqDBC95MRWhaA\nGDWM0NIAxKjo7zK424NkhJYEIEaFEXqYjNDiAMRIhNoAMaqP0KNkhBYFIEZFf9Yh3R4nI7QwADFq\nGKEFAYhRYYSeJCM0PwAxKozQ02SE5gUgRkV/lqE9RGhuAGJUGKFnyQjNCUCMCiP0vOcIAWLUIEKz\nowIgRh9EDOv2IhmhWZEAiFF1hGZGBUCMPo3Qy2SEZkQFQIy67/9Wt1fJCE2PLECMCiM0LSoAYvRp\nhF6LENAkRp9G6E0yQlOjCCBGI3qI0JQoBIjR+8kITQ6ATIyKNykAGsXo/W4Tox4gRiIENIxRIkIT\nogggRv/oIULjIwn6xueDd7u9ne9X/DsKAD4a+m633yc/Gir95GqACP0hEZ7SGAEi9FYuQvUxAkTo\nj/ngiBHQJkLvV8YIEKHvdftTIizvdZtS+cnVABH6czJCI1t+qSJAhEZUfT4jQIS+3+0vyQgNb/ml\nigAR+lV8SowqgAj9NRmhX8ZXESMgEYr6CIkRkA1EIkK/iAQxAqrD8POq31OMQIR+2O3vySD8rDKA\nYgQi9I/SCIkRkAjAj3qI0E+jkBiBCP2z3cMXozwQoZ9EETECEfpxt3992K5dJtd1BAEY7VXEzMwk\nMzMzLDLryBbMzCRZZghPFhDoW+1MPdU5Vf33wUzfTzJ0jZAYQYII/dLmShQSIxChq8kIXY4iYgQi\nNG1AhC5FITECEbrWK0JiBCI0fUCELkYhMQIRup6M0IXoRIxAhH5ucz6KiBGI0Iw2N0YpQmIEInQu\nighRiBCM9vcTP/5uDEKQjkQIIlGARJERBgSCcbtbL4xfsV6KQfIkQtC+FukEAmwU4fErEamm0+6v\nVHL9GAOAF4BSBMjRonoAAAAASUVORK5CYII=", Base64.DEFAULT);
            errorImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            this.addView(errorImage);
            ((LayoutParams) errorImage.getLayoutParams()).gravity = Gravity.CENTER;
            // Hidden until a decode error; QrResultListener.error shows it and activity_handler
            // hides it again.
            errorImage.setVisibility(GONE);

            infoTextView = new TextView(context);
            LayoutParams text_frmLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            text_frmLayout.setMargins(0, 0, 0, padding);
            // Bottom-centred, lifted by the padding margin.
            text_frmLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            infoTextView.setLayoutParams(text_frmLayout);
            infoTextView.setGravity(Gravity.CENTER);
            infoTextView.setTextColor(Color.WHITE);
            infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (((PCQRScannerActivity) getContext()).isTablet() ? 24 : 18));
            this.addView(infoTextView);

            progressBar = new ProgressBar(context);
            LayoutParams progress_frmLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            progress_frmLayout.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(progress_frmLayout);
            // Hidden until onActivityResult decodes a large gallery image.
            progressBar.setVisibility(GONE);
            // Tints the spinner white so it shows against the black background.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            this.addView(progressBar);

            RelativeLayout relLayout = new RelativeLayout(context);
            // The top bar spans the full width with the tablet-dependent height.
            RelativeLayout.LayoutParams relLayout_frmLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            relLayout.setPadding(padding, 0, padding, 0);
            relLayout.setLayoutParams(relLayout_frmLayout);
            this.addView(relLayout);

            closeButton = new ImageView(context);
            RelativeLayout.LayoutParams closeButton_layout = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            closeButton_layout.addRule(RelativeLayout.CENTER_VERTICAL);
            closeButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            // The id lets the title be placed RIGHT_OF the close button in the RelativeLayout.
            closeButton.setId(BTN_BACK_ID);
            closeButton.setLayoutParams(closeButton_layout);
            closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAADMAAAAzCAYAAAA6oTAqAAAAAXNSR0IArs4c6QAAAWRJREFUaAXtmL0NwjAQhZOImoKCipIh2AAWYAI6NqAiDMIe0NDSI0p2QHR04V2EFZSQH3M5Y0tnydiycz/fe4GCKBIeWZYNMVfCZeTTv0HOWGmk8hWFKqB5csSAEAyN8IDQ9DeQnCYooBYQA7QWeiH6S9sR5Irnxv1VFcikIAKislKqIyz5BILVEQFRWSnVEZZ8AsHqiICorJTqCEs+gWB1REBUVkp1hCVff8GxSUWOYH/EnJmzmvWG83vN3T+PNwOqbgFCj0/pw8MxSixBPGQoWkqwXWK2vVpFhMe7JI7jPfrbedxj59bImQhAKZbggfIfAAOE7w9tt/TRMA64OzXc/+vqUikMoBSzaTxxuagE+nqAZhXIV3PyvtQhr+1Bc+qQOuRYAX3lHAtuXU4dspbMcYA65Fhw63LqkLVkjgM6OjR33Nbv5VqAHrgP6w+UGqDwQIynJaBwQUpA4YN8AE3MXnJ9AcvNN9Iw6l9BAAAAAElFTkSuQmCC", Base64.DEFAULT);
            closeButton.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            relLayout.addView(closeButton);

            titleTextView = new TextView(context);
            RelativeLayout.LayoutParams text_relLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            text_relLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            text_relLayout.addRule(RelativeLayout.RIGHT_OF, BTN_BACK_ID);
            text_relLayout.setMargins(convertDpToPixels(8, context), 0, 0, 0);
            titleTextView.setLayoutParams(text_relLayout);
            titleTextView.setTextColor(Color.WHITE);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (((PCQRScannerActivity) getContext()).isTablet() ? 24 : 18));
            relLayout.addView(titleTextView);

            galleryButton = new ImageView(context);
            RelativeLayout.LayoutParams galleryButton_layout = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            galleryButton_layout.addRule(RelativeLayout.CENTER_VERTICAL);
            // The gallery button sits at the right edge of the bar.
            galleryButton_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            galleryButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            galleryButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            galleryButton.setLayoutParams(galleryButton_layout);
            bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAGEAAABkCAYAAACWy14QAAAKN2lDQ1BzUkdCIElFQzYxOTY2LTIuMQAAeJydlndUU9kWh8+9N71QkhCKlNBraFICSA29SJEuKjEJEErAkAAiNkRUcERRkaYIMijggKNDkbEiioUBUbHrBBlE1HFwFBuWSWStGd+8ee/Nm98f935rn73P3Wfvfda6AJD8gwXCTFgJgAyhWBTh58WIjYtnYAcBDPAAA2wA4HCzs0IW+EYCmQJ82IxsmRP4F726DiD5+yrTP4zBAP+flLlZIjEAUJiM5/L42VwZF8k4PVecJbdPyZi2NE3OMErOIlmCMlaTc/IsW3z2mWUPOfMyhDwZy3PO4mXw5Nwn4405Er6MkWAZF+cI+LkyviZjg3RJhkDGb+SxGXxONgAoktwu5nNTZGwtY5IoMoIt43kA4EjJX/DSL1jMzxPLD8XOzFouEiSniBkmXFOGjZMTi+HPz03ni8XMMA43jSPiMdiZGVkc4XIAZs/8WRR5bRmyIjvYODk4MG0tbb4o1H9d/JuS93aWXoR/7hlEH/jD9ld+mQ0AsKZltdn6h21pFQBd6wFQu/2HzWAvAIqyvnUOfXEeunxeUsTiLGcrq9zcXEsBn2spL+jv+p8Of0NffM9Svt3v5WF485M4knQxQ143bmZ6pkTEyM7icPkM5p+H+B8H/nUeFhH8JL6IL5RFRMumTCBMlrVbyBOIBZlChkD4n5r4D8P+pNm5lona+BHQllgCpSEaQH4eACgqESAJe2Qr0O99C8ZHA/nNi9GZmJ37z4L+fVe4TP7IFiR/jmNHRDK4ElHO7Jr8WgI0IABFQAPqQBvoAxPABLbAEbgAD+ADAkEoiARxYDHgghSQAUQgFxSAtaAYlIKtYCeoBnWgETSDNnAYdIFj4DQ4By6By2AE3AFSMA6egCnwCsxAEISFyBAVUod0IEPIHLKFWJAb5AMFQxFQHJQIJUNCSAIVQOugUqgcqobqoWboW+godBq6AA1Dt6BRaBL6FXoHIzAJpsFasBFsBbNgTzgIjoQXwcnwMjgfLoK3wJVwA3wQ7oRPw5fgEVgKP4GnEYAQETqiizARFsJGQpF4JAkRIauQEqQCaUDakB6kH7mKSJGnyFsUBkVFMVBMlAvKHxWF4qKWoVahNqOqUQdQnag+1FXUKGoK9RFNRmuizdHO6AB0LDoZnYsuRlegm9Ad6LPoEfQ4+hUGg6FjjDGOGH9MHCYVswKzGbMb0445hRnGjGGmsVisOtYc64oNxXKwYmwxtgp7EHsSewU7jn2DI+J0cLY4X1w8TogrxFXgWnAncFdwE7gZvBLeEO+MD8Xz8MvxZfhGfA9+CD+OnyEoE4wJroRIQiphLaGS0EY4S7hLeEEkEvWITsRwooC4hlhJPEQ8TxwlviVRSGYkNimBJCFtIe0nnSLdIr0gk8lGZA9yPFlM3kJuJp8h3ye/UaAqWCoEKPAUVivUKHQqXFF4pohXNFT0VFysmK9YoXhEcUjxqRJeyUiJrcRRWqVUo3RU6YbStDJV2UY5VDlDebNyi/IF5UcULMWI4kPhUYoo+yhnKGNUhKpPZVO51HXURupZ6jgNQzOmBdBSaaW0b2iDtCkVioqdSrRKnkqNynEVKR2hG9ED6On0Mvph+nX6O1UtVU9Vvuom1TbVK6qv1eaoeajx1UrU2tVG1N6pM9R91NPUt6l3qd/TQGmYaYRr5Grs0Tir8XQObY7LHO6ckjmH59zWhDXNNCM0V2ju0xzQnNbS1vLTytKq0jqj9VSbru2hnaq9Q/uE9qQOVcdNR6CzQ+ekzmOGCsOTkc6oZPQxpnQ1df11Jbr1uoO6M3rGelF6hXrtevf0Cfos/ST9Hfq9+lMGOgYhBgUGrQa3DfGGLMMUw12G/YavjYyNYow2GHUZPTJWMw4wzjduNb5rQjZxN1lm0mByzRRjyjJNM91tetkMNrM3SzGrMRsyh80dzAXmu82HLdAWThZCiwaLG0wS05OZw2xljlrSLYMtCy27LJ9ZGVjFW22z6rf6aG1vnW7daH3HhmITaFNo02Pzq62ZLde2xvbaXPJc37mr53bPfW5nbse322N3055qH2K/wb7X/oODo4PIoc1h0tHAMdGx1vEGi8YKY21mnXdCO3k5rXY65vTW2cFZ7HzY+RcXpkuaS4vLo3nG8/jzGueNueq5clzrXaVuDLdEt71uUnddd457g/sDD30PnkeTx4SnqWeq50HPZ17WXiKvDq/XbGf2SvYpb8Tbz7vEe9CH4hPlU+1z31fPN9m31XfKz95vhd8pf7R/kP82/xsBWgHcgOaAqUDHwJWBfUGkoAVB1UEPgs2CRcE9IXBIYMj2kLvzDecL53eFgtCA0O2h98KMw5aFfR+OCQ8Lrwl/GGETURDRv4C6YMmClgWvIr0iyyLvRJlESaJ6oxWjE6Kbo1/HeMeUx0hjrWJXxl6K04gTxHXHY+Oj45vipxf6LNy5cDzBPqE44foi40V5iy4s1licvvj4EsUlnCVHEtGJMYktie85oZwGzvTSgKW1S6e4bO4u7hOeB28Hb5Lvyi/nTyS5JpUnPUp2Td6ePJninlKR8lTAFlQLnqf6p9alvk4LTduf9ik9Jr09A5eRmHFUSBGmCfsytTPzMoezzLOKs6TLnJftXDYlChI1ZUPZi7K7xTTZz9SAxESyXjKa45ZTk/MmNzr3SJ5ynjBvYLnZ8k3LJ/J9879egVrBXdFboFuwtmB0pefK+lXQqqWrelfrry5aPb7Gb82BtYS1aWt/KLQuLC98uS5mXU+RVtGaorH1futbixWKRcU3NrhsqNuI2ijYOLhp7qaqTR9LeCUXS61LK0rfb+ZuvviVzVeVX33akrRlsMyhbM9WzFbh1uvb3LcdKFcuzy8f2x6yvXMHY0fJjpc7l+y8UGFXUbeLsEuyS1oZXNldZVC1tep9dUr1SI1XTXutZu2m2te7ebuv7PHY01anVVda926vYO/Ner/6zgajhop9mH05+x42Rjf2f836urlJo6m06cN+4X7pgYgDfc2Ozc0tmi1lrXCrpHXyYMLBy994f9Pdxmyrb6e3lx4ChySHHn+b+O31w0GHe4+wjrR9Z/hdbQe1o6QT6lzeOdWV0iXtjusePhp4tLfHpafje8vv9x/TPVZzXOV42QnCiaITn07mn5w+lXXq6enk02O9S3rvnIk9c60vvG/wbNDZ8+d8z53p9+w/ed71/LELzheOXmRd7LrkcKlzwH6g4wf7HzoGHQY7hxyHui87Xe4Znjd84or7ldNXva+euxZw7dLI/JHh61HXb95IuCG9ybv56Fb6ree3c27P3FlzF3235J7SvYr7mvcbfjT9sV3qID0+6j068GDBgztj3LEnP2X/9H686CH5YcWEzkTzI9tHxyZ9Jy8/Xvh4/EnWk5mnxT8r/1z7zOTZd794/DIwFTs1/lz0/NOvm1+ov9j/0u5l73TY9P1XGa9mXpe8UX9z4C3rbf+7mHcTM7nvse8rP5h+6PkY9PHup4xPn34D94Tz+49wZioAAAAJcEhZcwAALiMAAC4jAXilP3YAAAOxSURBVHic7Z25bhRBEIbLsAGZgReA0CIgJOIJICLgvpYjd0CCEDEpsmMfy2HON+ABCBwTOHQCERI4B5b6NVtys+sJ2F1P/d1dn/Rr5UlcM99MdU/PeN0bDoeiXNKsaU5KXexoljWfPIvoaRY0z6U+AWBJs6I5oxl6FQEJi5pTXgUQABE4Bj+9Cuh5/eJgnzYJpzV7HdbRJTjrd72LSGmTAAFul2dtRDsiICQQEBIICAkEhAQCQgIBIYGAkEBASCAgJBAQEggICQSEBAJCAgEhgYCQQEDuEs5rHmu+aJ5o/viWMx05S7iseSPNPlzUfNOsulY0JblKSAUYZ51qmZkcJVzRbMm/tf/SbPiUMzu5SbgqjYCjyTYIuKH57FLRHMhJwjXNa5kUcFPz0aWiOZGLhIME/Nbc0nxwqWiO5CDhuuaVTArAFfDepaI5wy4Bvf6lHHwFFCEAMEvAmf5CJgXc1rxzqeiQYJXQJuCO5q1LRYcIowS0Ggg4kmzDcsRdaW7QioNNAlrNQA4WsOVRUBcwSUCr2ZRJAX1ppqfFwiKhTcA9aaanRcMgAa0G6z7jAu5LMz0tHm8Jfc26TAp4IM3gXAWeEtBq8PU+4wIeSjM4V4OXhL5MCpDRzxuS8bL0f7KteeQhAYtx4y2oVs5pVr3HhEB82hHWfY5JXA3ArR2BgTRvRrcNzJsONbnh2Y5woPG9c+kVgc+10faBT1nd4z0mDKQ54OnNGj7XR9uruFfwlgBwoHHA02ULm6pie/F3zQwSgB3ocRHWsopeP2KRACDCxoJUxGC0vdiVVCYJAGe8jQWpCGtZRT5TYJMAcMabCHu8mYoo7ukaowRgZ3wqAp/Wsop6zswqAUCEzY5SEdayinnjglkCQOux2VEqwlpWEe8esUsAaD02O0pFWMvKXkQOEoC1nnERdkVk/T5qLhIARNg01UT0ZH/syPbN7JwkALQeE2G14xNjx1fJ9G8UcpMA0HrsfiEV8VRzwauoWchRArDWk4r47lTLzOQqAUAEWhCuAAh45lvO9OQsAWAMyLIFpeQuoQhCAgEhgYCQQEBIICAkEBASCKhRwnHNj7FtJyT+92bdhAQCQgIBIYGAkEBASCAgJBAQEggICQSEBAJCAgEhgYCQQEBIICAkEBASCGiTsNhpFd1Ct29tEna7LKJ2oh0RAAl7mh3NknMtXmDf9zwLgAS867+sWZH6REAA9n3oWcRfhiuf6x26wtIAAAAASUVORK5CYII=", Base64.DEFAULT);
            galleryButton.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            relLayout.addView(galleryButton);
        }

        public View getErrorView() {
            return this.errorImage;
        }

        public ImageView getCloseButton() {
            return this.closeButton;
        }

        public ImageView getGalleryButton() {
            return this.galleryButton;
        }

        public FrameLayout getSurfaceContainer() {
            return this.surfaceContainer;
        }

        public ProgressBar getProgressBar() {
            return this.progressBar;
        }

        public TextView getTitleText() {
            return this.titleTextView;
        }

        public TextView getInfoText() {
            return this.infoTextView;
        }

        /**
         * Shows or hides the controls; see {@link #setControlsVisible(boolean)}.
         */
        public void setActive(boolean active) {
            setControlsVisible(active);
        }

        /**
         * Uses INVISIBLE rather than GONE so the views keep their layout space. bringToFront moves
         * the info line to the end of the child list, so it is drawn last. scannerVisible compares
         * against the info line's shown state.
         */
        public void setControlsVisible(boolean visible) {
            infoTextView.setVisibility(visible ? VISIBLE : INVISIBLE);
            infoTextView.bringToFront();
            titleTextView.setVisibility(visible ? VISIBLE : INVISIBLE);
            closeButton.setVisibility(visible ? VISIBLE : INVISIBLE);
            galleryButton.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Applies overrides given as lines of KEY=value, where KEY is a ScanMessage constant name; for
     * example "MSG_OK=Yes" replaces the OK text. Lines with no '=' or with several '=' split to a
     * length other than 2 and are skipped, as are unknown keys, whose valueOf exception is
     * swallowed.
     */
    private void parseLocalizationMsgs(String data) {

        if (data != null && !data.isEmpty()) {
            String[] pairs = data.split("\n");

            if (pairs != null && pairs.length > 0) {
                for (String pair : pairs) {
                    String[] options = pair.split("=");
                    if (options != null && options.length == 2) {
                        String key = options[0];
                        String val = options[1];
                        try {
                            setLocalizationMsg(ScanMessage.valueOf(key), val);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }

    }

    /**
     * Accepts a replacement only if it is shorter than four times the current text for that key;
     * with the current text "Ok" (2 chars), values of up to 7 chars are accepted. The limit uses
     * the current text, so an earlier override of the same key changes it.
     */
    private void setLocalizationMsg(ScanMessage key, String value) {

        if ((key != null) && key.ordinal() < getLocalizationMsgs().length && value.length() < getLocalizationMsg(key).length() * 4) {
            getLocalizationMsgs()[(key.ordinal())] = value;
        }
    }

    /**
     * Dialog with one button that cannot be cancelled, so the user can only leave through the
     * Close button's listener.
     */
    private void showMessageDenied(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(PCQRScannerActivity.this)
                .setMessage(message)
                .setPositiveButton(getLocalizationMsg(ScanMessage.MSG_CLOSE), onClickListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Dialog with OK and Cancel buttons that cannot be dismissed otherwise; each button runs its
     * own listener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener_denied) {
        new AlertDialog.Builder(PCQRScannerActivity.this)
                .setMessage(message)
                .setPositiveButton(getLocalizationMsg(ScanMessage.MSG_OK), onClickListener)
                .setNegativeButton(getLocalizationMsg(ScanMessage.MSG_CANCEL), onClickListener_denied)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Shared exit for the back key and the close button: RESULT_CANCELED, static reference
     * cleared, then finish.
     */
    public void cancel() {
        setResult(RESULT_CANCELED);
        activity = null;
        finish();
    }

    /**
     * Returns the display's x size in landscape and its y size otherwise.
     */
    public int getHeight() {
        int[] sizeValues = getSizes();
        return (isLandscape()) ? sizeValues[0] : sizeValues[1];
    }

    /**
     * Returns {x, y} from the default display's size; the Display is fetched once after each
     * onCreate and cached in the static field.
     */
    public int[] getSizes() {
        if (display == null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
        }
        int sizes[] = new int[2];
        Point point = new Point();
        display.getSize(point);
        sizes[0] = point.x;
        sizes[1] = point.y;

        return sizes;
    }

    public int getWidth() {
        int[] sizeValues = getSizes();
        return (isLandscape()) ? sizeValues[1] : sizeValues[0];
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Uses the shorter screen side in pixels and only two exact densities: density 1.0 needs at
     * least 600 px, density 2.0 needs at least 1600 px. For example, 1600×2560 at 2.0 is a tablet,
     * while 1080×1920 at 3.0 never is.
     */
    public boolean isTablet() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double diagonalWidth = Math.min(dm.widthPixels, dm.heightPixels);
        return (dm.density == 1.0f && diagonalWidth >= 600)
                || (dm.density == 2.0f && diagonalWidth >= 1600);
    }

    /**
     * Always false, so initCamera always checks the runtime camera permission.
     */
    private boolean isOldCamera() {
        return false;
    }

    /**
     * Handles only a successful gallery pick: it loads the chosen image, copies its ARGB pixels
     * and passes them to the int[] onPreviewFrame for decoding. A missing URI, or a file that
     * cannot be read or decoded, puts a localized message in the info line instead.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE_PICK) {
                if (!isPhoto(data)) {
                    Uri originalUri = onPictureReturnedFromGallery(data);
                    if (originalUri == null) {
                        txt_scan_info.setText(getLocalizationMsg(ScanMessage.MSG_FILE_NOT_FOUND));
                    } else {
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(originalUri);
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            if (bitmap != null) {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                int[] pixels = new int[width * height];
                                // Shows the spinner for images above one million pixels; for
                                // example, 1200×900 = 1,080,000 shows it.
                                if (pixels.length > 1000 * 1000) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                                // The bitmap is recycled once its pixels are copied; only the
                                // array goes to the decoder.
                                bitmap.recycle();
                                onPreviewFrame(pixels, new Point(width, height));
                            } else {
                                txt_scan_info.setText(getLocalizationMsg(ScanMessage.MSG_BITMAP_NOT_VALID));
                            }
                        } catch (Exception e) {
                            txt_scan_info.setText(getLocalizationMsg(ScanMessage.MSG_BITMAP_NOT_VALID));
                        }
                    }
                }
            }
        }
    }

    /**
     * Every back and close path ends in cancel.
     */
    public void onBackClick(View v) {
        cancel();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    public void onCancel(View v) {
        cancel();
    }

    /**
     * Registers this instance as the static activity, resets the permission flag and the cached
     * display, and builds the UI full-screen and locked to portrait.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isPermission = false;
        display = null;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        scannerView = new ScannerLayout(this);
        setContentView(scannerView);

        String title = "";
        // Each extra is read only when the intent has extras; a missing key leaves null.
        if (getIntent().getExtras() != null) {
            title = (getIntent().getExtras().getString(QR_TITLE));
        }
        qrText = "";
        if (getIntent().getExtras() != null) {
            qrText = (getIntent().getExtras().getString(QR_TEXT));
        }
        String localizationMsgs = null;
        if (getIntent().getExtras() != null) {
            localizationMsgs = (getIntent().getExtras().getString(QR_LOCALIZATION_MSG));
        }

        // Overrides are applied before any message is looked up; a null or empty string skips
        // parsing.
        parseLocalizationMsgs(localizationMsgs);

        txt_scan_info = scannerView.getInfoText();
        txt_scan_info.setText(qrText);

        scannerView.getTitleText().setText(title);

        errorView = scannerView.getErrorView();
        progressBar = scannerView.getProgressBar();

        ImageView closeButton = scannerView.getCloseButton();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        ImageView galleryButton = scannerView.getGalleryButton();
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker();
            }
        });

        // The SurfaceView goes into the container that ScannerLayout added first, so it lies
        // beneath the controls.
        ViewGroup container = scannerView.getSurfaceContainer();
        surfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams surface_frmLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(surface_frmLayout);
        container.addView(surfaceView);

        // The surface does not exist yet; onResume registers for surfaceCreated.
        hasSurface = false;
    }

    /**
     * Stops the preview, then releases the camera under the same lock initCamera reads. The field
     * is set to null, so the next initCamera opens the camera again.
     */
    @Override
    public void onPause() {
        cameraManager.stopPreview();
        // release the camera if it is open
        synchronized (cameraManager) {
            com.bumptech.glide.load.engine.prefill.OpenCamera camera = cameraManager.camera;
            if (camera != null) {
                camera.camera.release();
                cameraManager.camera = null;
            }
        }
        // The surface callback is removed only when no surface exists.
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    /**
     * Entry point for camera frames. A decode thread starts only when none is running, and
     * isProcessQR stays true until QrResultListener.error clears it, so frames that arrive
     * meanwhile are dropped. A non-null frame also makes the controls visible.
     */
    public void onPreviewFrame(byte[] data, Point point) {

        if (!isProcessQR) {
            isProcessQR = true;
            if (data != null) {
                scannerVisible(true);
            }
            new QrDecodeThread(this, data, point).start();
        }
    }

    /**
     * Entry point for gallery images: it starts decoding without checking isProcessQR and sets the
     * flag, so camera frames are not decoded while it runs.
     */
    public void onPreviewFrame(int[] data, Point point) {

        isProcessQR = true;
        new QrDecodeThread(this, data, point).start();
    }

    /**
     * The camera starts out marked as granted and is then overwritten by the reported results, so
     * an empty result array counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Cleared so showDialogForPermission can run again later.
            isPermission = false;
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            // Record the result of each requested permission
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            // Check the camera permission
            if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                try {
                    // On grant, the preview starts and a frame is requested; exceptions are
                    // swallowed.
                    cameraManager.startPreview();
                    cameraManager.requestPreviewFrame(PCQRScannerActivity.this);
                } catch (Exception e) {
                }
            } else {
                // On denial, a Close-only dialog ends the activity with RESULT_CANCELED.
                OnClickListener onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                };
                showMessageDenied(getLocalizationMsg(ScanMessage.MSG_PERMISSION_NOT_GRANTED), onClickListener);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A new CameraManager is created on each resume; the camera opens now if the surface still
     * exists, otherwise in surfaceCreated.
     */
    @Override
    public void onResume() {
        super.onResume();

        cameraManager = new CameraManager(getApplication());
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * Posts the UI update only when the info text's shown state differs from the request, so
     * repeated calls from frame callbacks post nothing. runOnUiThread lets this be called from
     * other threads.
     */
    public void scannerVisible(boolean isVisible) {
        if (scannerView.getInfoText().isShown() != isVisible) {
            runOnUiThread(new ScannerViewUpdateTask(this, isVisible));
        }
    }

    /**
     * Runs once per flow because of isPermission, and hides the controls first. OK sends the
     * system permission request, whose answer arrives in onRequestPermissionsResult. Cancel opens
     * a denial dialog whose Close button ends the activity as cancelled.
     */
    public void showDialogForPermission() {
        if (!isPermission) {
            scannerVisible(false);
            isPermission = true;
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(PCQRScannerActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                }
            };
            OnClickListener onClickListener_denied = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OnClickListener onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isPermission = false;
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    };
                    showMessageDenied(getLocalizationMsg(ScanMessage.MSG_PERMISSION_NOT_GRANTED), onClickListener);
                }
            };
            showMessageOKCancel(getLocalizationMsg(ScanMessage.MSG_REQUEST_CAMERA_PERMISSION), onClickListener, onClickListener_denied);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The guard keeps a repeated callback from opening the camera twice.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Marks the surface as gone so the next onResume waits for surfaceCreated.
        hasSurface = false;
    }

}
