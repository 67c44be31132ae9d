/*
 * Lets the user attach a payment source by taking a photo or choosing a file, then opens
 * PaymentFormActivity with that file. The constructor registers the result launcher, so it must
 * run while the fragment can still register one (before STARTED). It also builds the localized
 * action list. showActionsChooseDialog runs or offers those actions, and doAction starts the
 * camera (code 16) or picker (code 17), asking for camera permission first if needed. The host
 * must forward activity and permission results to the two handle methods; fileUri carries the
 * camera target from openCamera to handleOnActivityResult.
 */
package com.valritix.mbcphone.widget.forms;

import static com.valritix.mbcphone.toolset.LocalizationUtils.getLocalizedString;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.widget.action.ActionManager;
import com.google.android.gms.dynamite.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources.ArrayRes;
import app.resources.StringIds;

public class PhotoPaymentActionsHandler {
    /**
     * A fixed name, so each capture replaces the previous file.
     */
    private static final String CAMERA_PICTURE_FILE_NAME = "file_from_camera.png";
    /**
     * Sent with the camera permission request and matched in handleOnRequestPermissionsResult.
     */
    public static final int REQUEST_CAMERA_PERMISSION_CODE = 5;
    /**
     * Set in openCamera and used as the result location for camera captures, instead of the
     * returned Intent.
     */
    private Uri fileUri;
    private List<String> actions;
    private final Fragment fragment;
    private ActivityResultLauncher<Intent> documentFormLauncher;

    public PhotoPaymentActionsHandler(Fragment fragment) {
        this.fragment = fragment;
        initLauncher();
        buildActionsList();
    }

    /**
     * Forwards the chosen action label to doAction.
     */
    public static void runDialogAction(PhotoPaymentActionsHandler that, String context) {
        that.doAction(context);
    }

    private void buildActionsList() {
        // Camera first, only when the device has one; the picker entry is always added, so the
        // list holds one or two labels.
        actions = new ArrayList<>(2);
        Context ctx = fragment.getActivity();
        if (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
            actions.add(getLocalizedString(fragment.getContext(), StringIds.openCamera));
        actions.add(getLocalizedString(fragment.getContext(), StringIds.chooseFileFromGallery));
    }

    private void doAction(String action) {
        // Actions are matched by their localized labels, so these must equal the strings added in
        // buildActionsList.
        if (action.equals(getLocalizedString(fragment.getContext(), StringIds.openCamera))) {
            // Without permission the request is made, and openCamera then runs from
            // handleOnRequestPermissionsResult once it is granted.
            if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_CODE);
            else
                openCamera();
        } else if (action.equals(getLocalizedString(fragment.getContext(), StringIds.chooseFileFromGallery))) {
            String[] mimeTypes = fragment.getResources().getStringArray(ArrayRes.photo_pay_files_mime_types);
            Intent galleryIntent = new Intent();
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            // The wildcard type with EXTRA_MIME_TYPES limits the picker to the types in the array
            // resource.
            galleryIntent.setType("*/*");
            galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            // If no app can handle the intent, nothing is started.
            if (galleryIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                fragment.startActivityForResult(galleryIntent, 17);
            }
        }
    }

    private File getFileForPhoto() {
        // An existing file is deleted first because createNewFile returns false when the file
        // already exists.
        File photoFile = new File(fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), CAMERA_PICTURE_FILE_NAME);
        if (photoFile.exists())
            photoFile.delete();

        try {
            // Returns null when the file cannot be created or written, and openCamera then stops
            // without starting the camera.
            if (!photoFile.createNewFile() || !photoFile.canWrite()) {
                return null;
            }
        } catch (Exception exception) {
            return null;
        }
        return photoFile;
    }

    private void initLauncher() {
        ActionManager actionManager = MBSClient.getAppContext().getActionManager();
        documentFormLauncher = fragment.registerForActivityResult(actionManager.getDocumentFormForResultContract(), actionManager);
    }

    private void openCamera() {
        Intent cameraIntent = new Intent();
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = getFileForPhoto();
        if (photoFile == null)
            return;

        // The authority comes from a string resource and must match a FileProvider the app
        // declares, or getUriForFile throws.
        fileUri = FileProvider.getUriForFile(fragment.getActivity(), getLocalizedString(fragment.getContext(), StringIds.file_provider_authority), photoFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        if (cameraIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(cameraIntent, 16);
        }
    }

    public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves other request codes to the host's other handlers.
        if (requestCode != 16 && requestCode != 17)
            return false;

        // A cancelled result still returns true as handled but launches nothing.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(fragment.getActivity(), PaymentFormActivity.class);
            intent.putExtra("ActionID", "VIEW");
            intent.putExtra("PaymentType", 4);

            boolean isFromGallery = requestCode == 17;
            // True only for picked files that FileUtils.isImage reports as images; camera captures
            // always pass false.
            intent.putExtra("NeedPreview", isFromGallery && FileUtils.isImage(fragment.getActivity(), data.getData()));
            // A pick uses the returned data URI, while a capture uses the fileUri saved before the
            // camera started.
            intent.putExtra("SavePath", isFromGallery ? data.getData() : fileUri);
            documentFormLauncher.launch(intent);
        }
        return true;
    }

    public void handleOnRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION_CODE) {
            // An empty result array, as when the request is interrupted, leaves the camera closed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openCamera();
        }
    }

    public void showActionsChooseDialog() {
        // With two actions a dialog offers both, its choice going through
        // GenericFormResultDispatcher; with only the picker, it runs at once.
        if (actions.size() > 1) {
            ActionsDialog<String> actionsDialog = new ActionsDialog<>(fragment.getActivity(), actions);
            GenericFormResultDispatcher resultDispatcher = new GenericFormResultDispatcher(this, 18);
            actionsDialog.setListener(resultDispatcher);
            actionsDialog.show();
        } else {
            doAction(actions.get(0));
        }
    }
}
