/*
 * Turns a QR code, from the live camera or from a supplied image, into a payment form.
 * processQrData sorts the decoded text into one of three cases: a code starting with "ST" starts a
 * data request with the selected customer as "orgid"; a URL matching the B2B pattern built from
 * functionality settings starts a second kind of request; anything else shows an error. Results
 * come back through the document callbacks (onLoadDocumentDone/onLoadDocumentFailed), which open
 * PaymentFormActivity, and the RequestListener callbacks (onRequestDone/onRequestFailed), which
 * open SbpB2BPaymentFormActivity. The "ActionID" argument sets the mode. "VIEW" requires a
 * qualifying customer and an image, and its exit reloads the main screen. "NEW_PAYMENT_FROM_QR"
 * returns to the scanner after errors. The selected customer and account are read from and written
 * to AccountUtils.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.format.AccountUtils;
import app.format.DateUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.activities.QrScannerActivity;
import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.CustomerChooser;
import com.valritix.mbcphone.toolset.CustomerSelectListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

import app.callbacks.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class QrPaymentViewFormController extends QrScannerController implements IDocumentFormController, CustomerSelectListener, RequestListener {
    /**
     * Restored in the constructor from the "Document" key that saveState writes, so a recognized
     * payment survives recreation.
     */
    private PaymentOrder recognizedDocument;

    private static final String PREFIX_ST = "ST";
    /**
     * Example: scheme "app", link format "pay.example" and count "32" give
     * (https|app)://pay\.example/.{32}, which needs exactly 32 characters after the host's slash,
     * because the whole string must match.
     */
    private static final String REGEX_B2B_TEMPLATE = "(https|%s)://%s/.{%s}";
    /**
     * Filled on first use by getRegexB2B; it stays null while the settings are incomplete, so it
     * is rebuilt on each call until they are present.
     */
    private String regexB2B;

    private final BankDataIndex bankData;
    private String errorData;
    private final String actionId;
    /**
     * Set together with userSelectedAccountId only when setupTitle finds that the stored customer
     * qualifies; null and -1 mean no customer was preselected.
     */
    private String userSelectedCustomerId = null;
    private int userSelectedAccountId = -1;

    /**
     * actionId comes from the fragment's arguments, while the document comes from the saved-state
     * bundle, which is null on first creation.
     */
    public QrPaymentViewFormController(DefaultFragment fragment, Bundle bundle){
        super(fragment, bundle);
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        actionId = context.getArguments().getString("ActionID");
        recognizedDocument = bundle != null ? bundle.getParcelable("Document") : null;
    }

    /**
     * Keeps, in bankData order, each customer for whom filterRubAccounts returns at least one
     * account. Other code relies on this when it calls get(0) on that account list.
     */
    private List<Customer> getCustomerWithLicenseQRPay(){
        List<Customer> customers = new ArrayList<>();
        for(Customer curCustomer : bankData.customers){
            List<Account> account = bankData.filterRubAccounts(curCustomer.getBankRecordID(),null);
            if(!account.isEmpty()){
                customers.add(curCustomer);
            }
        }
        return customers;
    }

    /**
     * Uses the "payQR" error-data setting when it is non-empty and otherwise the localized
     * qrScannerErrorData text. Either way the result is cached, so the setting is read only once.
     */
    private String getErrorData(){
        if (errorData == null) {
            if (TextUtils.isEmpty(errorData = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("payQR", SettingKey.PAY_QR_ERROR_DATA.toString()))) {
                errorData = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.qrScannerErrorData);
            }
        }

        return errorData;
    }

    /**
     * Builds the pattern only when the localized scheme and the link format are both non-empty and
     * the symbol count parses to a non-negative number (-1 is the fallback). The scheme is
     * inserted as it is, and only the format's dots are escaped.
     */
    private String getRegexB2B(){
        if (regexB2B == null) {
            FunctionalitySettings systemSettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
            String localizedLinkScheme = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.b2bLinkScheme);
            String linkFormat = systemSettings.getSettingValue("systemFastPay", SettingKey.SBP_B2B_LINK_FORMAT.toString());
            String countSymbols = systemSettings.getSettingValue("systemFastPay", SettingKey.SBP_B2B_QR_ID_COUNT_SYMBOLS.toString());

            if (!TextUtils.isEmpty(localizedLinkScheme) && !TextUtils.isEmpty(linkFormat) &&
                    androidx.mediarouter.media.CommonCalls.parseIntOr(-1, countSymbols) >= 0) {
                // dots in the host format must match literally
                linkFormat = linkFormat.replace(".","\\.");
                regexB2B = String.format(REGEX_B2B_TEMPLATE, localizedLinkScheme, linkFormat, countSymbols);
            }
        }

        return regexB2B;
    }

    private void hideProgress(){
        DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * Case-sensitive check against PREFIX_ST; null input is treated as not a payment order.
     */
    private boolean isPaymentOrder(String qrCode) {
        return qrCode != null && qrCode.startsWith(PREFIX_ST);
    }

    /**
     * Returns false for an empty URL or when no pattern could be built. matches() requires the
     * entire URL to fit, not just a prefix, and the pattern is compiled again on every call.
     */
    private boolean isSbpB2BPayment(String url){
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(getRegexB2B()) &&
                Pattern.compile(getRegexB2B()).matcher(url).matches();
    }

    /**
     * Needs a non-empty list; drawForm returns early before calling this when it is empty. If the
     * app bar view is absent, neither the selection nor the chooser is set up.
     */
    private void setupTitle(List<Customer> customers){
        View appBar = context.getActivity().findViewById(ResourceIds.appbar);
        if (appBar == null)
            return;

        Customer preselectCustomer = bankData.findCustomer(AccountUtils.getSelectedCustomerId());
        // A stored customer that cannot be found gives null, which the list never contains, so the
        // else branch runs.
        if (customers.contains(preselectCustomer)) {
            userSelectedCustomerId = preselectCustomer.getBankRecordID();
            userSelectedAccountId = AccountUtils.getSelectedAccountId();
        } else {
            // Falls back to the first qualifying customer and that customer's first account and
            // stores both in AccountUtils. The userSelected fields stay unset, so onSelectCustomer
            // later uses default accounts.
            preselectCustomer = customers.get(0);
            AccountUtils.setSelectedCustomerId(preselectCustomer.getBankRecordID());
            Account defaultAccountCurrentCustomer = bankData.filterRubAccounts(preselectCustomer.getBankRecordID(), null).get(0);
            AccountUtils.setSelectedAccountId(defaultAccountCurrentCustomer.getID());
        }

        CustomerChooser chooser = new CustomerChooser(context, appBar.findViewById(ResourceIds.title), bankData, this);
        chooser.drawValues(customers);
    }

    /**
     * After the warning, "NEW_PAYMENT_FROM_QR" mode reopens the camera and every other mode leaves
     * the form through exit().
     */
    private void showErrorAndScan(String message){
        DialogHelper.showWarningFragment((AppCompatActivity) context.getActivity(), message,
                null, bundle -> {
                    if ("NEW_PAYMENT_FROM_QR".equals(actionId)){
                        showScanner();
                    }else {
                        exit();
                    }
                }, false);
    }

    /**
     * The live-scan mode goes back to the scanner; the image-view mode leaves the form.
     */
    private void rescanOrExit() {
        if ("NEW_PAYMENT_FROM_QR".equals(actionId)){
            showScanner();
        }else {
            exit();
        }
    }

    private void showProgress(){
        DialogHelper.showProgress((AppCompatActivity) context.getActivity());
    }

    /**
     * The dialog's callback calls exit(), which leaves the screen while an "ST" request is still
     * running.
     */
    private void showProgressWithExit(){
        DialogHelper.showProgressDialog((AppCompatActivity)context.getActivity(), null, true, false,
                bundle -> exit());
    }

    @Override
    public void drawForm() {
        // In "VIEW" mode both checks must pass before super.drawForm processes fileUri, so the
        // error dialogs appear instead of an attempt to decode.
        if ("VIEW".equals(actionId)){
            List<Customer> customers = getCustomerWithLicenseQRPay();

            if (customers.isEmpty()) {
                // A message stored in shared preferences under "noLicensePhotoPay" takes priority
                // over the localized default.
                String message = MBSClient.getAppContext().getSharedPrefs().getString("noLicensePhotoPay",null);
                if(TextUtils.isEmpty(message)) {
                    message = LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.messageNoLicensePhotoPay);
                }
                showErrorAndExit(message);
                return;
            }

            if (fileUri == null){
                showErrorAndExit(LocalizationUtils.getLocalizedString(context.getContext(),StringIds.messageFileNotFoundOrInvalid));
                return;
            }

            setupTitle(customers);
        }
        // super.drawForm creates binding, so the cancel listener below has to be attached
        // afterwards, and it replaces the base listener that only reopened the scanner.
        super.drawForm();
        ((StyledMaterialButton)binding.cancelButtonBinding.button).setOnClickListener(p -> {
            if ("NEW_PAYMENT_FROM_QR".equals(actionId)){
                showScanner();
            }else {
                exit();
            }
        });
    }

    @Override
    public void exit() {
        // The VIEW flow restarts the main screen with a reload intent instead of finishing the
        // hosting activity.
        if ("VIEW".equals(actionId)) {
            context.startActivity(MainScreenActivity.getMainScreenReloadIntent(context.getActivity()));
        }
        else{
            super.exit();
        }
    }

    public void onBackPressed() {
        exit();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {
        hideProgress();
        recognizedDocument = (PaymentOrder) document;
        // A payment type of 0 is replaced with 2 before the document is forwarded. The date is
        // also reset to today, so the form never carries the date from the code.
        if (recognizedDocument.getPaymentType() == 0){
            recognizedDocument.setPaymentType(2);
        }
        recognizedDocument.setDocumentDate(DateUtils.todayMillis());
        DialogHelper.showWarningFragment((AppCompatActivity)context.getActivity(), LocalizationUtils.getLocalizedString(context.getContext(), StringIds.qrScannerOK),
                null, bundle -> {
                    // Passes the type separately as well as inside the parcelled document.
                    Intent intent = new Intent(context.getContext(), PaymentFormActivity.class);
                    intent.putExtra("ActionID", "NEW_FROM_PHOTO");
                    intent.putExtra("PaymentType", recognizedDocument.getPaymentType());
                    intent.putExtra("RecognizedDocument", recognizedDocument);
                    context.startActivity(intent);

                    // The scanner activity is finished only when it is the host, so other hosts
                    // stay on the back stack.
                    if (context.getActivity() instanceof QrScannerActivity){
                        context.getActivity().finish();
                    }
                }, false);
    }

    /**
     * Opens the payment form filled from the recognized code.
     */
    private void openRecognizedPayment() {
        Intent intent = new Intent(context.getContext(), PaymentFormActivity.class);
        intent.putExtra("ActionID", "NEW_FROM_PHOTO");
        intent.putExtra("PaymentType", recognizedDocument.getPaymentType());
        intent.putExtra("RecognizedDocument", recognizedDocument);
        context.startActivity(intent);

        if (context.getActivity() instanceof QrScannerActivity){
            context.getActivity().finish();
        }
    }

    @Override
    public void onLoadDocumentFailed(Bundle savedParameters) {
        hideProgress();
        String message = savedParameters.getString("Text");
        // An empty "Text" only hides the progress, with no dialog and no rescan, so the screen
        // stays as it is.
        if (!TextUtils.isEmpty(message))
            showErrorAndScan(message);
    }

    @Override
    public void onMenuClosed(Menu menu) {

    }

    @Override
    public void onRequestDone(Bundle savedParameters, Object data) {
        hideProgress();
        // data is expected to be a Bundle; only its "BankRecordID" is passed on, with step
        // "STEP_TWO" and action "EDIT".
        Bundle sbpDataRequest = (Bundle) data;
        Intent intent = new Intent(context.getActivity(), SbpB2BPaymentFormActivity.class);
        intent.putExtra("STEP", "STEP_TWO");
        intent.putExtra("ActionID", "EDIT");
        intent.putExtra("BankRecordID", sbpDataRequest.getString("BankRecordID"));
        context.getActivity().startActivity(intent);

        if (context.getActivity() instanceof QrScannerActivity){
            context.getActivity().finish();
        }
    }

    @Override
    public void onRequestFailed(Bundle savedParameters, String error, String errorCode) {
        hideProgress();
        // As in onLoadDocumentFailed, an empty error message only hides the progress.
        if (!TextUtils.isEmpty(error)) {
            DialogHelper.showActionDoneDialog(context.getActivity(), LocalizationUtils.getLocalizedString(context.getContext(), StringIds.attention),
                    error, LocalizationUtils.getLocalizedString(context.getContext(), StringIds.close), false, true,
                    args -> {
                        if ("NEW_PAYMENT_FROM_QR".equals(actionId)){
                            showScanner();
                        }else {
                            exit();
                        }
                    }, null);
        }
    }

    @Override
    public void onSelectCustomer(Customer item) {
        int accountId;
        // Re-choosing the preselected customer restores the account stored in setupTitle; any
        // other customer gets the first account from filterRubAccounts.
        if (item.getBankRecordID().equals(userSelectedCustomerId)){
                accountId = userSelectedAccountId;
        } else{
            Account defaultAccount = bankData.filterRubAccounts(item.getBankRecordID(),null).get(0);
            accountId = defaultAccount.getID();
        }
        AccountUtils.setSelectedAccountId(accountId);
        AccountUtils.setSelectedCustomerId(item.getBankRecordID());
    }

    @Override
    public void processQrData(String data) {
        String handlerId;
        if (isPaymentOrder(data)) {
            showProgressWithExit();
            // The handler ID ends with the selected account ID, so each account gets its own
            // handler name.
            handlerId = "com.valritix.mbcphone.threads.worker.QrGetDataWorker."+AccountUtils.getSelectedAccountId();
            Bundle requestBundle = new Bundle();
            // Looks up the selected customer and sends its bank record ID as "orgid"; if the
            // stored ID matches no customer, findCustomer's result is used as it is.
            requestBundle.putString("orgid", bankData.findCustomer(AccountUtils.getSelectedCustomerId()).getBankRecordID());
            requestBundle.putString("qrdata", data);
            MBSClient.getAppContext().getMainDataManager().startDataRequest(context, handlerId, bankData, 201, requestBundle);
        } else if (isSbpB2BPayment(data)) {
            showProgress();
            handlerId = "com.valritix.mbcphone.threads.worker.SbpDataRequestDataWorker."+AccountUtils.getSelectedAccountId();
            Bundle requestBundle = new Bundle();
            requestBundle.putString("CustomerBankRecordId", AccountUtils.getSelectedCustomerId());
            requestBundle.putString("URL", data);
            // The view is tagged with both the handler ID and this controller, under
            // PresenterObjectTag, before the request starts.
            context.get_View().setTag(handlerId);
            context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
            MBSClient.getAppContext().getMainDataManager().startDataRequest(context, handlerId, bankData, 203, requestBundle);

        } else {
            // null means no code could be read, which shows the scanner error text; non-null means
            // the code was read but matched neither case, which shows the payQR error data.
            showErrorAndScan(data == null ? getErrorMessage() : getErrorData());
        }
    }

    @Override
    public void saveState(Bundle savedParameters) {
        // The base class stores the image URI under "SavePath"; this adds the recognized document
        // under the "Document" key that the constructor reads.
        super.saveState(savedParameters);
        if (recognizedDocument != null)
            savedParameters.putParcelable("Document", recognizedDocument);
    }

    /**
     * Static entry points take the controller explicitly and run the same step as the matching
     * callback lambda in this class.
     */
    public static void forwardShowProgressWithExit(QrPaymentViewFormController controller, Bundle bundle) {
        controller.exit();
    }

    public static void forwardLoadDocumentDone(QrPaymentViewFormController controller, Bundle bundle) {
        controller.openRecognizedPayment();
    }

    public static void forwardRequestFailed(QrPaymentViewFormController controller, Bundle bundle) {
        controller.rescanOrExit();
    }

    public static void forwardShowErrorAndScan(QrPaymentViewFormController controller, Bundle bundle) {
        controller.rescanOrExit();
    }

    public static void forwardDrawForm(QrPaymentViewFormController controller, View view) {
        controller.rescanOrExit();
    }
}
