/*
 * Drives a screen that takes one file from fragment arguments or saved state, checks that some
 * customer has qualifying accounts and that the file is usable, optionally previews it, and then
 * sends it for recognition. Sending runs in steps: prepareRequestData shows a progress dialog and
 * starts a Base64 conversion task, onFileConverted passes its result to sendDocument, which starts
 * worker request 107, and scheduleCheckRequest can later re-issue that request by server file name
 * after a delay. Recognition ends in onLoadDocumentDone or onLoadDocumentFailed, and dialog
 * listeners call back through the static wrapper methods to open the payment form or leave. In
 * share mode the user picks the customer in the app bar, and leaving the screen goes through exit,
 * which cancels pending work before finishing the activity.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.toolset.ConvertFileToBase64Task;
import com.valritix.mbcphone.toolset.CustomerChooser;
import com.valritix.mbcphone.toolset.CustomerSelectListener;
import com.valritix.mbcphone.toolset.FileConversionListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import app.format.AccountUtils;
import app.format.DateUtils;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.List;

public class PhotoPaymentViewFormController
    implements IDocumentFormController, View.OnClickListener, CustomerSelectListener, FileConversionListener {

    /**
     * Used when the settings value is zero or less; 2048 KB becomes 2097152 bytes in
     * setupMaxFileSize.
     */
    private static final int DEFAULT_FILE_MAX_SIZE_FOR_RECOGNITION_IN_KB = 2048;

    /**
     * Set from the "NeedPreview" argument; when true the upload waits for the send button,
     * otherwise drawForm hides both buttons.
     */
    private boolean            needPreview;
    /**
     * When true, the app bar shows a customer chooser and exit starts a main-screen reload before
     * finishing.
     */
    private boolean            isShareFileMode;
    private Uri                fileUri;
    /**
     * Derived once in the constructor; compared against non-image file sizes and also passed to
     * the conversion task.
     */
    private int maxFileSizeInBytes;

    private ConvertFileToBase64Task convertFileTask;

    private PaymentOrder       recognizedDocument;

    /**
     * Stored by scheduleCheckRequest and sent by checkRequest as "DocumentName".
     */
    private String             serverFileName;
    /**
     * Handler and runnable are created lazily by scheduleCheckRequest and cleared together by
     * cancelPhotoRequest.
     */
    private Handler            photoRequestHandler;
    private Runnable           photoRequestTask;

    private DefaultFragment    context;
    private BankDataIndex      bankData;

    private CustomerChooser    customerChooser;
    /**
     * Customer and account selected when the screen opened, kept only if that customer is in the
     * chooser list, so onSelectCustomer can restore that account when the user switches back.
     */
    private String             userSelectedCustomerId  = null;
    private int                userSelectedAccountId   = -1;

    public PhotoPaymentViewFormController(DefaultFragment context, Bundle savedInstanceState) {
        this.context = context;
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // The arguments give the file first; a saved "SavePath" below overrides it, matching what
        // saveState writes.
        this.fileUri = context.getArguments().getParcelable("SavePath");
        this.needPreview = context.getArguments().getBoolean("NeedPreview", false);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("Document"))
                recognizedDocument = savedInstanceState.getParcelable("Document");
            if (savedInstanceState.containsKey("SavePath"))
                this.fileUri = savedInstanceState.getParcelable("SavePath");
        }
        isShareFileMode = context.getArguments().getBoolean("ShareFileMode", false);
        // Fixes maxFileSizeInBytes before drawForm or any upload reads it.
        setupMaxFileSize();
    }
    private void cancelConvertTask() {
        // Clearing the reference after cancelling lets a later prepareRequestData start a fresh
        // task.
        if (convertFileTask != null) {
            convertFileTask.cancel(false);
            convertFileTask = null;
        }
    }

    private void cancelPhotoRequest() {
        if (photoRequestHandler != null) {
            // Removing the queued runnable keeps a pending check from firing after exit.
            photoRequestHandler.removeCallbacks(photoRequestTask);
            photoRequestHandler = null;
            photoRequestTask = null;
        }
    }

    private boolean checkFileSize() {
        // Called only for non-image files; a file of exactly maxFileSizeInBytes passes.
        long fileLen = com.google.android.gms.dynamite.FileUtils.size(context.getContext(), fileUri);
        return fileLen <= maxFileSizeInBytes;
    }

    private void checkRequest() {
        // Same receiver arguments and request code 107 as sendDocument, but with
        // "PhotoPaymentStart" false and the server file name instead of file data, so it refers to
        // an upload already made.
        String receiverId = android.support.v4.media.StringHelpers.intWithPrefix(AccountUtils.getSelectedAccountId(),
                "com.valritix.mbcphone.threads.worker.PhotoPaymentDataWorker.");
        Bundle bundle = new Bundle();
        bundle.putBoolean("PhotoPaymentStart", false);
        androidx.mediarouter.media.CommonCalls.putAndGetDataManager(bundle, "DocumentName", serverFileName)
              .executeWorker(context, receiverId, bankData, 107, bundle);
    }

    private void exit() {
        // Pending conversion and check are cancelled before the activity test, so they are stopped
        // even when the fragment is already detached.
        cancelConvertTask();
        cancelPhotoRequest();
        if (context.getActivity() == null)
            return;
        // In share mode a main-screen reload is started before this activity finishes.
        if (isShareFileMode)
            context.startActivity(MainScreenActivity.getMainScreenReloadIntent(context.getActivity()));
        context.getActivity().finish();
    }

    private List<Customer> getCustomerWithLicensePhotoPay() {
        List<Customer> customersWithLicensePhotoPay = new ArrayList<>();
        // A customer qualifies only if filterRubAccounts returns at least one account, which lets
        // setupTitle and onSelectCustomer take get(0) of that list without an empty check.
        for (Customer customer : bankData.customers) {
            List<Account> accounts = bankData.filterRubAccounts(customer.getBankRecordID(), null);
            if (accounts.isEmpty())
                continue;
            customersWithLicensePhotoPay.add(customer);
        }
        return customersWithLicensePhotoPay;
    }

    private void openPaymentFormFromPhoto(Bundle result) {
        // The result bundle is unused; recognizedDocument is set by onLoadDocumentDone or restored
        // from saved state, and payment type 2 matches the type set there.
        Intent intent = new Intent(context.getContext(), PaymentFormActivity.class);
        intent.putExtra("ActionID", "NEW_FROM_PHOTO");
        intent.putExtra("PaymentType", 2);
        intent.putExtra("RecognizedDocument", recognizedDocument);
        context.startActivity(intent);
    }

    /**
     * Static wrappers let listener classes reach the private handlers through the controller they
     * hold.
     */
    public static void openPaymentFormFromPhoto(PhotoPaymentViewFormController controller, Bundle result) {
        controller.openPaymentFormFromPhoto(result);
    }

    private void exitOnProgressHidden(Bundle value) {
        exit();
    }

    public static void exitOnProgressHidden(PhotoPaymentViewFormController controller, Bundle value) {
        controller.exitOnProgressHidden(value);
    }

    private void exitOnErrorDismissed(Bundle result) {
        exit();
    }
    public static void exitOnErrorDismissed(PhotoPaymentViewFormController controller, Bundle result) {
        controller.exitOnErrorDismissed(result);
    }

    private void prepareRequestData() {
        // customerChooser is created by setupTitle during drawForm, and only in share mode, so
        // this call relies on drawForm having run.
        if (isShareFileMode)
            customerChooser.resetState();
        // The progress dialog is shown before conversion starts; this class hides it again only in
        // onLoadDocumentDone or onLoadDocumentFailed.
        setupProgressVisibility(true);
        convertFileTask = new ConvertFileToBase64Task(this, maxFileSizeInBytes);
        // The converted data comes back through onFileConverted, which calls sendDocument.
        convertFileTask.execute(fileUri);
    }

    private void sendDocument(String fileData, String fileName) {
        // Empty or null data means conversion produced nothing; the user gets a toast and the
        // screen closes without a server request.
        if (TextUtils.isEmpty(fileData)) {
            showToastAndExit(StringIds.messageFileNotFoundOrInvalid);
            return;
        }
        String receiverId = android.support.v4.media.StringHelpers.intWithPrefix(AccountUtils.getSelectedAccountId(),
                "com.valritix.mbcphone.threads.worker.PhotoPaymentDataWorker.");
        // "Format" carries the file name from the conversion callback, and "PhotoPaymentStart"
        // true marks this as the first upload, unlike checkRequest.
        Bundle arguments = androidx.mediarouter.media.CommonCalls.bundleOf("PaymentData", fileData,
                "Format", fileName);
        arguments.putBoolean("PhotoPaymentStart", true);
        MBSClient.getAppContext().getMainDataManager().executeWorker(context, receiverId, bankData,
                                              107, arguments);
    }

    private void setupMaxFileSize() {
        int fileMaxSize = MBSClient.getAppContext().getSettings().getAppSettings().getMaxFileSizeForRecognize();
        // Settings are in KB: 500 gives 512000 bytes, while 0 or a negative value falls back to
        // 2048 KB, that is 2097152 bytes.
        maxFileSizeInBytes = (fileMaxSize > 0) ? fileMaxSize * 1024 : DEFAULT_FILE_MAX_SIZE_FOR_RECOGNITION_IN_KB * 1024;
    }


    private void setupProgressVisibility(boolean visible) {
        if (visible) {
            String message = LocalizationUtils.getLocalizedString(context.getContext(),
                                                StringIds.labelAccountRecognitionInProcess);
            // The listener with selector 2 receives the progress dialog's result.
            DialogHelper.showProgressDialog((AppCompatActivity)context.getActivity(), message, true, false,
                                            new PhotoPaymentResultListener(this, 2));
        } else {
            DialogHelper.hideProgress((AppCompatActivity)context.getActivity());
        }
    }

    private void setupTitle(List<Customer> customers) {
        View appbarView = context.getActivity().findViewById(ResourceIds.appbar);
        // Without an app bar neither the title nor the chooser is set up, so customerChooser stays
        // null.
        if (appbarView == null)
            return;
        if (isShareFileMode) {
            TextView titleView = appbarView.findViewById(ResourceIds.title);
            Customer selectedCustomer = bankData.findCustomer(AccountUtils.getSelectedCustomerId());
            // The current selection is kept only if it is a qualifying customer; otherwise the
            // global selection moves to the first qualifying customer and its first account, and
            // userSelectedCustomerId stays null. The list is non-empty because drawForm returns
            // earlier on an empty one.
            if (customers.contains(selectedCustomer)) {
                userSelectedCustomerId = selectedCustomer.getBankRecordID();
                userSelectedAccountId = AccountUtils.getSelectedAccountId();
            } else {
                Customer customer = customers.get(0);
                AccountUtils.setSelectedCustomerId(customer.getBankRecordID());
                AccountUtils.setSelectedAccountId(bankData.filterRubAccounts(customer.getBankRecordID(), null).get(0).getID());
            }
            customerChooser = new CustomerChooser(context, titleView, bankData, this);
            customerChooser.drawValues(customers);
        } else {
            // Outside share mode the app bar is hidden instead.
            appbarView.setVisibility(View.GONE);
        }
    }

    private void showErrorAndExit(String text) {
        // The warning dialog's result goes to the listener with selector 1.
        DialogHelper.showWarningFragment((AppCompatActivity)context.getActivity(), text, null,
                                         new PhotoPaymentResultListener(this, 1), false);
    }

    private void showToastAndExit(int textId, Object ... params) {
        String text = LocalizationUtils.formatLocalizedString(context.getContext(), textId, params);
        Toast.makeText(context.getActivity(), text, Toast.LENGTH_SHORT).show();
        // exit runs right after the toast, so the screen closes without waiting for the user.
        exit();
    }

    @Override
    public void drawForm() {
        List<Customer> customersWithLicensePhotoPay = getCustomerWithLicensePhotoPay();
        // This check runs first so later steps can rely on a non-empty customer list; a
        // "noLicensePhotoPay" text from shared preferences wins over the localized default.
        if (customersWithLicensePhotoPay.size() == 0) {
            String message = MBSClient.getAppContext().getSharedPrefs().getString("noLicensePhotoPay", null);
            if (TextUtils.isEmpty(message))
                message = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(),
                                     StringIds.messageNoLicensePhotoPay);
            showErrorAndExit(message);
            return;
        }
        if (fileUri == null) {
            String title = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.messageFileNotFoundOrInvalid);
            showErrorAndExit(title);
            return;
        }
        // Only non-image files are size-checked here; with the default limit a 3 MB PDF fails, and
        // the message shows 2097152 / 1048576 = 2.0 MB as the limit.
        boolean isImage = com.google.android.gms.dynamite.FileUtils.isImage(context.getActivity(), fileUri);
        if (!isImage) {
            boolean fileSizeIsValid = checkFileSize();
            if (!fileSizeIsValid) {
                float maxFileSizeInMb = (float)maxFileSizeInBytes / (float) (1024 * 1024);
                String message = LocalizationUtils.formatLocalizedString(context.getContext(), StringIds.messageFileSizeTooLargeTmpl, maxFileSizeInMb);
                showErrorAndExit(message);
                return;
            }
        }
        if (needPreview) {
            Bitmap bitmap = null;
            // Images are decoded sampled to the screen's width and height, keeping the preview
            // bitmap near screen resolution.
            if (isImage) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                bitmap = com.google.common.reflect.ImageUtils.decodeSampled(context.getContext(), fileUri,
                                                             displayMetrics.widthPixels, displayMetrics.heightPixels);
            } else {
                Context ctx = context.getContext();
                String mimeType = com.google.android.gms.dynamite.FileUtils.mimeType(ctx, fileUri);
                if (!TextUtils.isEmpty(mimeType)) {
                    // 1 marks a file type without a preview icon
                    int iconId = 1;
                    // Only a mime type equal to the localized PDF string gets an icon; any other
                    // non-image type leaves bitmap null and ends in the error below.
                    if (mimeType.equals(LocalizationUtils.getLocalizedString(ctx, StringIds.mimeTypePdf)))
                         iconId = Drawables.ic_pdf;
                    if (iconId != 1)
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), iconId);
                }
            }
            // Also catches images that fail to decode and non-image files whose mime type is
            // empty.
            if (bitmap == null) {
                String title = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.messageFileNotFoundOrInvalid);
                showErrorAndExit(title);
                return;
            }

            ImageView preview = context.get_View().findViewById(ResourceIds.preview);
            preview.setImageBitmap(bitmap);
            // A non-image icon is shown at its own size instead of stretching to the preview's
            // layout.
            if (!isImage) {
                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) preview.getLayoutParams();
                params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                preview.setLayoutParams(params);
            }

            View buttonCancel = context.get_View().findViewById(ResourceIds.cancel_button);
            buttonCancel.setOnClickListener(this);
            View buttonOk = context.get_View().findViewById(ResourceIds.send_button);
            buttonOk.setOnClickListener(this);
        } else {
            context.get_View().findViewById(ResourceIds.cancel_button)
                                                 .setVisibility(View.GONE);
            context.get_View().findViewById(ResourceIds.send_button)
                                                 .setVisibility(View.GONE);
        }
        setupTitle(customersWithLicensePhotoPay);
        // The upload starts by itself only when neither preview nor share mode is on; with preview
        // it waits for the send button.
        if (!isShareFileMode && !needPreview) {
            prepareRequestData();
        }
    }

    public void onBackPressed() {
        exit();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel leaves the screen; send starts the same upload that drawForm starts without a
        // preview.
        if (id == ResourceIds.cancel_button) {
            exit();
        } else if (id == ResourceIds.send_button) {
            prepareRequestData();
        }
    }

    @Override
    public void onFileConverted(String data, String name) {
        sendDocument(data, name);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document){
        setupProgressVisibility(false);
        // The cast assumes the loaded document is a PaymentOrder; payment type 2 and today's date
        // are set before the dialog so the later payment form receives them.
        recognizedDocument = (PaymentOrder) document;
        recognizedDocument.setPaymentType(2);
        recognizedDocument.setDocumentDate(DateUtils.todayMillis());
        // The listener with selector 0 receives this dialog's result.
        DialogHelper.showWarningFragment((AppCompatActivity)context.getActivity(),
                                         LocalizationUtils.getLocalizedString(context.getContext(),
                                                                              StringIds.messageDocumentRecognizedCheckData),
                                         null,
                                         new PhotoPaymentResultListener(this, 0), false);
    }

    @Override
    public void onLoadDocumentFailed(Bundle result) {
        setupProgressVisibility(false);
        // Without a "Text" entry the progress is hidden, but no message is shown and the screen
        // stays open.
        if (result != null && result.containsKey("Text"))
            showErrorAndExit(result.getString("Text"));
    }

    @Override
    public void onSelectCustomer(Customer customer) {
        int accountId;
        // Switching back to the opening customer restores their account; any other customer, or
        // every customer when userSelectedCustomerId is null, gets its first account.
        if (customer.getBankRecordID().equals(userSelectedCustomerId))
            accountId = userSelectedAccountId;
        else
            accountId = bankData.filterRubAccounts(customer.getBankRecordID(), null).get(0).getID();
        AccountUtils.setSelectedAccountId(accountId);
        AccountUtils.setSelectedCustomerId(customer.getBankRecordID());
    }

    @Override
    public void saveState(Bundle bundle) {
        // Only non-null values are saved, so the constructor's containsKey checks fall back to the
        // arguments.
        if (recognizedDocument != null)
            bundle.putParcelable("Document", recognizedDocument);
        if (fileUri != null)
            bundle.putParcelable("SavePath", fileUri);
    }

    public void scheduleCheckRequest(String fileName, int requestTimeout) {
        serverFileName = fileName;
        // The no-argument Handler binds to the calling thread's looper, so this must be called on
        // a thread that has one.
        if (photoRequestHandler == null)
            photoRequestHandler = new Handler();
        if (photoRequestTask == null) {
            photoRequestTask = () -> checkRequest();
        }
        // Removing before posting leaves a single pending check after repeated calls; the timeout
        // is in seconds, so 5 becomes 5000 ms.
        photoRequestHandler.removeCallbacks(photoRequestTask);
        photoRequestHandler.postDelayed(photoRequestTask, requestTimeout * 1000);
    }

    /**
     * See {@link #openPaymentFormFromPhoto(PhotoPaymentViewFormController, Bundle)}.
     */
    public static void forwardPollServiceStatusResult(PhotoPaymentViewFormController controller, Bundle result) {
        // The result is passed on, but openPaymentFormFromPhoto does not read it.
        openPaymentFormFromPhoto(controller, result);
    }

    /**
     * See {@link #exitOnErrorDismissed(PhotoPaymentViewFormController, Bundle)}.
     */
    public static void forwardCreateStatusResult(PhotoPaymentViewFormController controller, Bundle result) {
        // Ends in exit, the same as the other dismissal paths.
        exitOnErrorDismissed(controller, result);
    }

    /**
     * See {@link #exitOnProgressHidden(PhotoPaymentViewFormController, Bundle)}.
     */
    public static void forwardFileSizesResult(PhotoPaymentViewFormController controller, Bundle value) {
        // Ends in exit; the value is not read.
        exitOnProgressHidden(controller, value);
    }
}
