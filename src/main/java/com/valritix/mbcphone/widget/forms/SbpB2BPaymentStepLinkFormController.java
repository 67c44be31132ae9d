/*
 * Drives the link step of a B2B fast-payment form. Each time the fragment resumes, it shows a
 * progress dialog and starts a search worker (type 205) with the URL from the fragment arguments.
 * onRequestDone routes the worker results: a "1" search result loads a document by id (type 204),
 * and any other result starts a request worker (type 203). Before that request, the user may pick
 * among customers allowed for B2B payments. A loaded document's status, or the 203 result, decides
 * whether SbpB2BPaymentFormActivity shows step one or step two, the document opens for viewing, or
 * the main screen reloads. The progress dialog stays up across chained workers and is hidden only
 * on branches that end the flow.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import R.AccountAccessChecker;
import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.CustomersB2BBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.CustomersBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.ItemPickerListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the form controller, the lifecycle observer that restarts loading, and the listener for
 * worker results.
 */
public class SbpB2BPaymentStepLinkFormController implements IDocumentFormController, LifecycleEventObserver, RequestListener {

    private final DefaultFragment context;
    /**
     * Link URL from the fragment's "URL" argument, or "" when absent; it is sent to both the
     * search and request workers.
     */
    private final String url;
    private final BankDataIndex bankData;
    /**
     * Shared by the picker callbacks so onDismiss can tell whether a customer was already chosen.
     */
    private boolean customerSelected = false;

    public SbpB2BPaymentStepLinkFormController(DefaultFragment context, Bundle bundle) {
        this.context = context;

        // URL
        url = context.requireArguments().getString("URL", "");

        // banks data
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        // Registering here means every ON_RESUME calls drawForm, so returning to the fragment
        // repeats the whole search.
        context.getLifecycle().addObserver(this);
    }

    /**
     * Returns customers whose bank record id passes isSbpPaymentB2BAllowed, in their original
     * order, or an empty list when bankData has no customer list.
     */
    private List<Customer> getCustomerWithB2BLicense() {
        ArrayList<Customer> dataSet = new ArrayList<>();
        List<Customer> customers = bankData.customers;
        if (customers != null)
            for (Customer customer : customers) {
                String customerId = customer.getBankRecordID();
                if (AccountAccessChecker.getInstance().isSbpPaymentB2BAllowed(customerId))
                    dataSet.add(customer);
            }
        return dataSet;

    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        DialogHelper.hideProgress(activity);
    }

    /**
     * Ignores resultData; it exists to match the dismiss callback passed to
     * DialogHelper.showAlert.
     */
    void reloadMainScreenOnDismiss(Bundle resultData) {
        context.startActivity(MainScreenActivity.getMainScreenReloadIntent(context.getActivity()));
    }

    /**
     * Same reload as reloadMainScreenOnDismiss, shaped for the callback that
     * DialogHelper.showError takes.
     */
    void reloadMainScreen(Bundle resultData) {
        context.startActivity(MainScreenActivity.getMainScreenReloadIntent(context.getActivity()));
    }

    private void loadDocument(final String documentId) {
        final String customerId = AccountUtils.getCurrentCustomerId();
        // Appends the current customer id and the document id, so each document gets its own
        // worker name.
        String workerName = "com.valritix.mbcphone.threads.worker.SbpB2BPaymentGetDataWorker.." + customerId + "." + documentId;

        // params
        Bundle params = new Bundle();
        params.putString("CustomerBankRecordId", customerId);
        params.putString("BankRecordID", documentId);

        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerName,
                bankData, 204, params);
    }

    /**
     * needSms is sent as "DBO": "1" after the search failed and a customer was chosen, "0" when
     * retrying for statuses 3 and 41.
     */
    private void loadSbpDataRequest(String customerId, boolean needSms) {
        String workerName = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.SbpDataRequestDataWorker."));

        // params
        Bundle params = androidx.mediarouter.media.CommonCalls.bundleOf("CustomerBankRecordId", customerId);
        params.putString("URL", url);
        params.putString("DBO", needSms ? "1" : "0");

        // tag the view with the worker name and this presenter
        context.get_View().setTag(workerName);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerName,
                bankData, 203, params);
    }

    private void loadSbpDataSearch() {
        String workerName = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.SbpDataSearchDataWorker."));

        // params
        Bundle params = new Bundle();
        params.putString("URL", url);

        // tag the view with the worker name and this presenter
        context.get_View().setTag(workerName);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager().startWorker(context, workerName,
                bankData, 205, params);
    }

    /**
     * Progress shown here stays visible through the 205 search and any chained 204 or 203 worker
     * until a terminal branch hides it.
     */
    private void prepareData() {
        showProgress();
        loadSbpDataSearch();
    }

    private void showProgress() {
        AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        DialogHelper.showProgress(activity);
    }

    @Override
    public void drawForm() {
        prepareData();
    }

    @Override
    public void onLoadDocumentDone(BaseDocument doc) {
        // The status and response code together select one of five branches.
        int status = doc.getIntValueByName("Status");
        String responseCode = doc.getStringValueByName("ResponseCode");

        // Status 75, or status 39 with a non-empty ResponseCode, goes to step two. The fragment's
        // own argument bundle is modified and reused, so ActionID and Document stay in its
        // arguments.
        if (75 == status
                || (39 == status && !TextUtils.isEmpty(responseCode))) {
            hideProgress();
            SbpB2BPaymentFormActivity activity = (SbpB2BPaymentFormActivity) context.getActivity();
            if (activity != null) {
                Bundle args = context.requireArguments();
                args.putString("ActionID", "EDIT");
                args.putParcelable("Document", doc);
                activity.showStep("STEP_TWO", args);
            }
        } else if (42 == status || 6 == status) {
            hideProgress();
            if (context.getActivity() != null) {
                Bundle args = new Bundle();
                args.putString("ActionID", "VIEW");
                args.putParcelable("Document", doc);
                FormUiUtils.openDocument((AppCompatActivity) context.getActivity(), args, "SystemFastB2BPay");
            }
        } else if (3 == status
                || 41 == status) {
            loadSbpDataRequest(AccountUtils.getCurrentCustomerId(), false);
        } else if (39 == status) {
            hideProgress();
            SbpB2BPaymentFormActivity activity = (SbpB2BPaymentFormActivity) context.getActivity();
            if (activity != null) {
                Bundle args = context.requireArguments();
                args.putString("ActionID", "EDIT");
                args.putParcelable("Document", doc);
                activity.showStep("STEP_ONE", args);
            }
        } else {
            hideProgress();
            if (context.getActivity() != null)
                reloadMainScreenOnDismiss(null);
        }
    }

    @Override
    public void onLoadDocumentFailed(Bundle resultData) {
        hideProgress();
        if (context.getActivity() != null)
            reloadMainScreenOnDismiss(resultData);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only ON_RESUME is handled; all other lifecycle events are ignored.
        switch (event) {
            case ON_RESUME:
                drawForm();
                break;
        }
    }

    @Override
    public void saveState(Bundle bundle) {

    }

    @Override
    public void onRequestDone(Bundle params, Object result) {
        // The data type set when the worker was started tells which request this result answers.
        int dataType = params.getInt("WORKER_DATA_TYPE");
        if (dataType == 205) {
            Bundle res = (Bundle) result;

            // "1" means the search found an existing document, whose BankRecordID is then loaded.
            if ("1".equals(res.getString("Result"))) {
                loadDocument(res.getString("BankRecordID"));
            } else {
                // The picker appears only with a fragment manager and at least two licensed
                // customers. Otherwise the request goes out directly for the current customer with
                // needSms true.
                if (context.getFragmentManager() != null && getCustomerWithB2BLicense().size() > 1) {
                    CustomersB2BBottomFragment fragment = new CustomersB2BBottomFragment();
                    fragment.setListener(new ItemPickerListener() {
                        @Override
                        public void onItemClick(Object item) {
                            // The untyped callback casts and delegates to the Customer overload
                            // below.
                            onItemClick((Customer) item);
                        }

                        public void onItemClick(Customer customer) {
                            loadSbpDataRequest(customer.getBankRecordID(), true);
                            // Set after starting the request, so the onDismiss that may follow
                            // skips a second request.
                            customerSelected = true;
                        }

                        @Override
                        public void onDismiss() {
                            // Dismissing without a pick requests for the current customer. The
                            // flag is always reset, so the next picker starts clean.
                            if (!customerSelected)
                                loadSbpDataRequest(AccountUtils.getCurrentCustomerId(), true);
                            customerSelected = false;
                        }
                    });
                    fragment.show(context.getFragmentManager(), CustomersBottomFragment.TAG);
                } else
                    loadSbpDataRequest(AccountUtils.getCurrentCustomerId(), true);
            }
        } else if (dataType == 203) {
            // A 203 result ends the chain: step two opens in edit mode with only the new
            // BankRecordID, not a parsed document.
            hideProgress();
            Bundle res = (Bundle) result;
            String documentId = res.getString("BankRecordID");
            SbpB2BPaymentFormActivity activity = (SbpB2BPaymentFormActivity) context.getActivity();
            if (activity != null) {
                Bundle args = context.requireArguments();
                args.putString("ActionID", "EDIT");
                args.putString("BankRecordID", documentId);
                activity.showStep("STEP_TWO", args);
            }
        }

    }

    @Override
    public void onRequestFailed(Bundle params, String aErrorMsg, String aErrorCode) {
        hideProgress();

        if (context.getActivity() != null) {
            int dataType = params.getInt("WORKER_DATA_TYPE");
            // Request (203) failures show an attention alert whose close reloads the main screen.
            // Other failures use the error dialog, which also reloads.
            if (dataType == 203) {
                DialogHelper.showAlert(context.getActivity(),
                        LocalizationUtils.getString(context.getContext(), StringIds.attention),
                        aErrorMsg,
                        LocalizationUtils.getString(context.getContext(), StringIds.close),
                        false, true,
                        this::reloadMainScreenOnDismiss,
                        null);
            } else
                DialogHelper.showError((AppCompatActivity) context.getActivity(), aErrorMsg,
                        this::reloadMainScreen);
        }
    }
}
