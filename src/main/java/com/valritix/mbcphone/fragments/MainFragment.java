/*
 * Drives the bank's main page: it first decides, from the session's device state and its flags,
 * whether to show a blocking notice or start loading data. Loading runs through
 * MainPageDataLoader, which starts one named worker at a time from a queue and picks the next from
 * the result callbacks. Three queues exist: the full one, a short one for a shared payment file or
 * a B2B link, and a refresh one for a customer switch. When the queue runs out, the loaded
 * accounts are drawn, either as a collapsible account list in the app bar or through
 * MainPagePresenter. Full-screen notices and banners reuse noticeLayout and hide the content and
 * the bottom navigation while they are shown.
 */
package com.valritix.mbcphone.fragments;

import app.format.AccountUtils;
import state.SelectionState;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.R;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.adapters.AccountsAppBarAdapter;
import com.valritix.mbcphone.application.BannersManager;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.dialogs.DialogActionListener;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.SessionState;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.CustomerChooser;
import com.valritix.mbcphone.toolset.CustomerSelectListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.TextResources;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.DialogUtils;
import com.valritix.mbcphone.toolset.utils.IconUtils;
import com.valritix.mbcphone.widget.presenter.AccountSelectionListener;
import com.valritix.mbcphone.widget.presenter.AccountsAppBarBinder;
import com.valritix.mbcphone.widget.presenter.StringResolver;
import com.valritix.mbcphone.widget.presenter.BannersViewHolder;
import com.valritix.mbcphone.widget.presenter.MainPagePresenter;
import com.valritix.mbcphone.widget.presenter.OpenContainerClickListener;
import com.valritix.mbcphone.widget.presenter.ActionClickListener;
import com.valritix.mbcphone.widget.presenter.RefreshDataCallback;
import com.valritix.mbcphone.widget.presenter.SkipClickListener;

import app.callbacks.AppKillStateHolder;
import app.callbacks.RequestListener;
import R.AccountAccessChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Serves as the CustomerChooser's select listener and as the presenter's refresh callback, so a
 * customer pick and a pull-to-refresh both come back here to restart the worker queue.
 */
public class MainFragment extends DefaultFragment implements CustomerSelectListener, RefreshDataCallback {

    /**
     * Marker entries queued next to worker names; runNextWorker opens a payment form when it polls
     * one instead of starting a worker, so they are deliberately absent from workersDataTypes.
     */
    private static final String OPEN_PAYMENT_ACTIVITY = "openPaymentActivity";
    private static final String OPEN_B2B_PAYMENT_ACTIVITY = "openB2BPaymentActivity";

    /**
     * Both shared objects come from the main data manager in onCreate; every worker fills
     * bankData, and sessionData holds the flags that decide which notice blocks the page.
     */
    private BankDataIndex bankData;
    private SessionState sessionData;
    private MainPagePresenter pagePresenter;
    private AccountsAppBarBinder accountsPresenter;
    private CustomerChooser customerChooser;

    /**
     * Created in onCreate and reused for every load, so its queue and silentUpdate flag carry over
     * between runs.
     */
    private MainPageDataLoader dataLoader;

    /**
     * These views are set in onCreateView from the fragment layout; bottomNavigationView belongs
     * to the activity and is only found in onActivityCreated.
     */
    private View appBar;
    /**
     * Looked up only for the collapsible layout, which is why setContentVisibility touches it only
     * when isCollapsibleAppBar is set.
     */
    private View appBarButtonsBlock;
    private View dataLayout;
    private View bottomNavigationView;
    private ViewGroup noticeLayout;

    /**
     * Created the first time banners are shown and then kept, so onDetach can cancel its timer.
     */
    private BannersViewHolder fullScreenBannersPresenter;

    /**
     * Read once in onCreate from the app context; they choose the short payment queues and stop
     * the account page from being drawn while a form is pending.
     */
    private boolean needOpenPaymentActivity;
    private boolean needOpenB2BPaymentActivity;
    /**
     * Must be known before onCreateView, since it picks the layout and decides whether the
     * accounts app bar exists.
     */
    private boolean isCollapsibleAppBar;

    private boolean isSearchViewVisible;

    /**
     * Entry point for loading once device checks pass; if a must-read flag is set, the warning is
     * shown instead and no worker starts.
     */
    private void initData() {
        if (lockByMustReadIfNeeded()) {
            return;
        }

        bottomNavigationView.setVisibility(View.VISIBLE);
        noticeLayout.setVisibility(View.GONE);

        performDataWorker();
        showLastAuthMessageIfNeed();
    }

    /**
     * Content or a notice being visible is taken as the sign that the page was set up, so resume
     * and pause only touch the presenter then.
     */
    private boolean isPageDrawn() {
        return dataLayout.getVisibility() == View.VISIBLE ||
                noticeLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Static so it can be passed as a method reference to the alert; the bundle is ignored.
     */
    private static void runDataLoadErrorLogoff(Bundle bundle) {
        MBSClient.getAppContext().getLogoffManager().doLogoffAndGoAuth();
    }

    /**
     * Runs when the banner overlay is closed: it resumes the queue with the bundle captured when
     * banners were shown, then clears the manager so the same banners are not shown again.
     */
    private void runBannersRequestDoneCallback(Bundle bundle) {
        dataLoader.runNextWorker(bundle);
        noticeLayout.setVisibility(View.GONE);

        BannersManager bm = oApplication.getBannersManager();
        bm.mustShow = false;
        bm.data = null;
    }

    /**
     * Reached after the B2B refusal message closes; clearing the link before reloading stops the
     * reloaded screen from taking the B2B path again.
     */
    void runOpenB2BPaymentFormCallback(Bundle bundle) {
        MBSClient.getAppContext().setB2BLink(null);
        startActivity(MainScreenActivity.getMainScreenReloadIntent(getContext()));
    }

    /**
     * Same pattern for the shared-file case: share mode is switched off before the main screen
     * reload so the next onCreate sees needOpenPaymentActivity as false.
     */
    void runOpenPaymentFormCallback(Bundle bundle) {
        MBSClient.getAppContext().setShareFileMode(false);
        startActivity(MainScreenActivity.getMainScreenReloadIntent(getContext()));
    }

    /**
     * A chain of workers: runNextWorker polls one name, sets its parameters and starts it, and
     * onRequestDone or onRequestFailed decides whether to start the next one or finish the load.
     */
    public class MainPageDataLoader implements RequestListener {

        /**
         * Maps each worker name to the number handed to runWorker; onRequestDone and
         * onRequestFailed switch on these same numbers.
         */
        private Map<String, Integer> workersDataTypes = new HashMap<>();
        /**
         * Holds worker names and the two payment markers in the order they must run; each setup
         * method clears it first, so starting a new queue drops whatever was left of the old one.
         */
        private Queue<String> workersQueue = new LinkedList();
        /**
         * Only setupWorkersRefreshQueue changes this; the other setup methods leave the last value
         * in place.
         */
        private boolean silentUpdate = false;

        {
            workersDataTypes.put("com.valritix.mbcphone.threads.worker.Accounts.", 15);
            workersDataTypes.put("com.valritix.mbcphone.threads.worker.CustsBranches.", 11);
            workersDataTypes.put("com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.", 75);
            workersDataTypes.put("com.valritix.mbcphone.threads.worker.BannersDataWorker.", 100);
            workersDataTypes.put("com.valritix.mbcphone.threads.worker.DictionaryDataWorker.", 27);
            workersDataTypes.put("com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker.", 124);
            workersDataTypes.put("com.valritix.mbcphone.threads.worker.FraudBlockingDataWorker.", 206);
        }

        public MainPageDataLoader() {
        }

        /**
         * Loads only customers and accounts, then the marker opens the payment form; the page
         * itself is not drawn in this mode.
         */
        public void setupWorkersPaymentQueue() {
            workersQueue.clear();
            workersQueue.add("com.valritix.mbcphone.threads.worker.CustsBranches.");
            workersQueue.add("com.valritix.mbcphone.threads.worker.Accounts.");
            workersQueue.add(OPEN_PAYMENT_ACTIVITY);
        }

        public void setupWorkersB2BPaymentQueue() {
            workersQueue.clear();
            workersQueue.add("com.valritix.mbcphone.threads.worker.CustsBranches.");
            workersQueue.add("com.valritix.mbcphone.threads.worker.Accounts.");
            workersQueue.add(OPEN_B2B_PAYMENT_ACTIVITY);
        }

        /**
         * Customers run before the obligatory-to-read and pay-control workers because
         * runNextWorker reads the selected customer for their parameters, and
         * onCustomersRequestDone may replace it. Banners come before the must-read check, so
         * banners are shown first.
         */
        public void setupWorkersCompleteQueue() {
            workersQueue.clear();
            workersQueue.add("com.valritix.mbcphone.threads.worker.DictionaryDataWorker.");
            workersQueue.add("com.valritix.mbcphone.threads.worker.CustsBranches.");
            workersQueue.add("com.valritix.mbcphone.threads.worker.BannersDataWorker.");
            workersQueue.add("com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.");
            workersQueue.add("com.valritix.mbcphone.threads.worker.Accounts.");
            workersQueue.add("com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker.");
            workersQueue.add("com.valritix.mbcphone.threads.worker.FraudBlockingDataWorker.");
        }

        /**
         * Used after a customer switch: only the must-read and fraud checks are run again, since
         * customers and accounts are already loaded.
         */
        public void setupWorkersRefreshQueue(boolean silentUpdate) {
            this.silentUpdate = silentUpdate;
            workersQueue.clear();
            workersQueue.add("com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.");
            workersQueue.add("com.valritix.mbcphone.threads.worker.FraudBlockingDataWorker.");
        }

        @Override
        public void onRequestDone(Bundle myData, Object requestResult) {
            // A bundle without WORKER_DATA_TYPE falls back to 100 and so takes the banners branch.
            int type = myData.getInt("WORKER_DATA_TYPE", 100);
            // Taken before the switch because a branch such as banners may poll the queue itself;
            // the flag then records whether this callback should start the next worker.
            boolean hasNext = !workersQueue.isEmpty();
            switch (type) {
                // Accounts need no extra handling here; drawing happens in onMainDataLoaded once
                // the queue is empty.
                case 15:
                    break;
                case 11:
                    onCustomersRequestDone();
                    break;
                case 75: {
                    // Stopping here ends the chain on purpose; showWarning hides the progress and
                    // the page stays blocked until the user reads the documents.
                    if (lockByMustReadIfNeeded()) {
                        return;
                    }
                    break;
                }
                case 124: {
                    // Reached only when runNextWorker asked for keys_list; the keys go to the
                    // migration manager.
                    onPCKeysListRequestDone(requestResult);
                    break;
                }
                case 100:
                    onBannersRequestDone(myData);
                    // onBannersRequestDone either continues the queue or waits for the overlay to
                    // close, so this callback must not start another worker.
                    hasNext = false;
                    break;
            }
            // When hasNext was forced false but the queue is not empty (the banners case), neither
            // branch runs and the chain continues elsewhere.
            if (hasNext) {
                runNextWorker(myData);
            } else if (workersQueue.isEmpty()) {
                onMainDataLoaded(silentUpdate);
                setProgressVisibility(false);
            }
        }

        @Override
        public void onRequestFailed(Bundle myData, String errorMessage, String errorCode) {
            int type = myData.getInt("WORKER_DATA_TYPE", 100);
            // A fatal flag turns the error into a logoff alert for the customer and account
            // workers; the other workers always show a plain message.
            boolean isFatal = myData.getBoolean("IS_FATAL_ERROR", false);
            boolean hasNext = !workersQueue.isEmpty();
            switch (type) {
                // Without customers or accounts the page cannot be drawn, so the chain stops here
                // and progress is hidden; the rest of the queue is left unused.
                case 15:
                case 11:
                    onDataLoadError(errorMessage, isFatal);
                    setProgressVisibility(false);
                    hasNext = false;
                    break;
                // Fraud-blocking and the others below only report the error and let the queue
                // continue; a failed banners request (100) has no case and just moves on.
                case 206:
                    showErrorAlert(errorMessage);
                    break;
                case 75:
                case 27:
                    onDataLoadError(errorMessage, false);
                    break;
                case 124:
                    MBSClient.getAppContext().getPcKeyMigrationManager().onKeysListFailed();
                    onDataLoadError(errorMessage, false);
                    break;
            }
            if (hasNext) {
                runNextWorker(myData);
            } else if (workersQueue.isEmpty()) {
                onMainDataLoaded(silentUpdate);
                setProgressVisibility(false);
            }
        }

        public void runNextWorker(Bundle lastData) {
            // The first call gets a fresh bundle; later calls reuse the finished worker's bundle,
            // so keys put in for one worker stay in it for the ones after it.
            Bundle myData = lastData == null ? new Bundle() : lastData;

            // для блока ОТР
            if ("com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.".equals(workersQueue.peek())) {
                // An empty id is sent when the selected customer is not in bankData.
                Customer customer = bankData.findCustomer(AccountUtils.getCustomerBankRecordId());
                String custBankId = customer != null ? customer.getBankRecordID() : "";
                myData.putString("CustomerBankRecordId", custBankId);
                // FreeDocFromBank is requested only where the checker allows it for this customer;
                // News is always requested.
                String[] docTypes = AccountAccessChecker.getInstance().isFreeDocFromBankAllowed(AccountUtils.getCustomerBankRecordId())
                        ? new String[]{"FreeDocFromBank", "News"}
                        : new String[]{"News"};

                myData.putStringArray("DocumentTypes", docTypes);
            } else if ("com.valritix.mbcphone.threads.worker.DictionaryDataWorker.".equals(workersQueue.peek())) {
                // The dictionary worker gets the dictionary name and is told to clear its cache,
                // so a full reload always fetches it again.
                myData.putString("DictionaryName", "MenuItem");
                myData.putBoolean("ClearDictionaryCache", true);
            } else if ("com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker.".equals(workersQueue.peek())) {
                PayControlManager pcManager = MBSClient.getAppContext().getPayControlManager();
                String customerCode = SelectionState.getCustomerId();
                boolean canManipulatePC = AccountAccessChecker.getInstance().isPayControlAllowed(customerCode);

                // The key list is requested only if pay control is on or keys exist, and the
                // customer may use it; otherwise the entry is dropped and the poll below takes the
                // worker after it without its own parameters.
                if ((pcManager.isEnabled() || pcManager.hasKeys()) && canManipulatePC) {
                    myData.putString("PC_ACTION", "keys_list");
                } else {
                    workersQueue.remove();
                }
            }
            // When the queue is empty, poll returns null; this happens when pay control was the
            // last entry and was just removed.
            String worker = workersQueue.poll();
            if (worker == null) {
                onMainDataLoaded(silentUpdate);
                setProgressVisibility(false);
            } else {
                // Marker entries open a form and end the chain; no worker callback follows them.
                if (OPEN_PAYMENT_ACTIVITY.equals(worker)) {
                    openPaymentFormActivity();
                } else if (OPEN_B2B_PAYMENT_ACTIVITY.equals(worker)) {
                    openB2BPaymentFormActivity();
                } else {
                    // A silent run keeps the progress dialog hidden while workers run; the dialog
                    // is still hidden at the end.
                    if (!silentUpdate) {
                        setProgressVisibility(true);
                    }
                    // Unboxing is safe for every name the setup methods queue, since each worker
                    // name added there is a key of the map.
                    int dataType = workersDataTypes.get(worker);
                    // Both the worker name and this loader are stored on the fragment view as tags
                    // before the worker starts.
                    oFragmentView.setTag(worker);
                    oFragmentView.setTag(R.id.PresenterObjectTag, this);
                    oApplication.getMainDataManager().runWorker(MainFragment.this, worker, bankData, dataType, myData);
                }
            }
        }
    }

    /**
     * Unread bank messages are checked before news, so only one warning is shown even when both
     * flags are set.
     */
    private boolean lockByMustReadIfNeeded() {
        if (sessionData.data.getBoolean("NeedToReadMessagesFromBank")) {
            showMustReadWarning();
            return true;
        } else if (sessionData.data.getBoolean("NeedToReadNews")) {
            showMustReadNewsWarning();
            return true;
        }
        return false;
    }

    /**
     * Local broadcasts are sent only while the fragment has a context; after detach they are
     * skipped.
     */
    private void notifyMainDataUpdated() {
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new Intent("MAIN_DATA_LOADED_ACTION"));
        }
    }

    private void notifyUnreadDocsCountUpdated() {
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new Intent("UNREAD_DOCS_UPDATED_ACTION"));
        }
    }

    /**
     * Banners are shown only when the manager asks for them, the list is not empty and the
     * customer has rights and the banners licence; in every other case the queue continues at
     * once.
     */
    private void onBannersRequestDone(Bundle myData) {
        BannersManager bm = oApplication.getBannersManager();
        if (bm.mustShow) {
            List<?> data = bm.data;
            if (data != null && !data.isEmpty()) {
                AccountAccessChecker rl = AccountAccessChecker.getInstance();
                String customerCode = SelectionState.getCustomerId();
                // checkLicense is called before the licence holder is cast and queried, as in the
                // options menu code.
                rl.checkLicense();
                boolean canShowBanners = rl.hasCustomerRights(customerCode)
                        && ((com.google.android.gms.gcm.MultiRoleHolder) rl.object).hasCustomerLicense(customerCode, ClientFeature.BANNERS);
                if (canShowBanners) {
                    if (fullScreenBannersPresenter == null) {
                        fullScreenBannersPresenter = new BannersViewHolder(noticeLayout);
                    }
                    // The close listener is set again on every call so it captures this call's
                    // bundle for resuming the queue.
                    fullScreenBannersPresenter.closeListener = () -> runBannersRequestDoneCallback(myData);
                    noticeLayout.setVisibility(View.VISIBLE);
                    bottomNavigationView.setVisibility(View.GONE);
                    setProgressVisibility(false);
                    setContentVisibility(false);
                    fullScreenBannersPresenter.showBanners(oApplication.getBannersManager().data);
                    // Returns without continuing; the queue resumes only from the close listener
                    // via runBannersRequestDoneCallback.
                    return;
                }
            }
        }
        dataLoader.runNextWorker(myData);
    }

    private void onCustomersRequestDone() {
        // The title is made visible here, once customers are known and the chooser can be drawn.
        appBar.findViewById(R.id.title).setVisibility(View.VISIBLE);
        List<Customer> customers = bankData.customers;
        // When the stored customer is no longer in the list, the first customer is selected; this
        // relies on the list holding at least one entry.
        if (bankData.findCustomer(AccountUtils.getCustomerBankRecordId()) == null) {
            Customer customer = customers.get(0);
            SelectionState.setCustomerId(customer.getBankRecordID());
        }
        customerChooser.drawValues(customers);
    }

    /**
     * Does nothing once detached; with isLogoffNeeded the alert logs off and returns to
     * authorisation when closed.
     */
    private void onDataLoadError(String errorMsg, boolean isLogoffNeeded) {
        if (getActivity() != null) {
            if (isLogoffNeeded) {
                String sMsg = TextResources.getString(getActivity(), R.string.errorAuthModeUnavailable);
                // The check ignores case: for "Timeout" and an auth message "Mode unavailable" the
                // text becomes "Timeout\nMode unavailable"; if the message already holds that
                // text, it is left as is.
                if (!errorMsg.toLowerCase().contains(sMsg.toLowerCase())) {
                    errorMsg = errorMsg.concat("\n").concat(sMsg);
                }
                DialogUtils.showAlert(getActivity(), errorMsg, null, MainFragment::runDataLoadErrorLogoff);
            } else {
                DialogHelper.showMessageDialog(getActivity(), errorMsg, null, null);
            }
        }
    }

    private void onMainDataLoaded(boolean silentUpdate) {
        // A silent run only refreshes the unread count and leaves the page as drawn.
        if (silentUpdate) {
            notifyUnreadDocsCountUpdated();
        } else {
            // The selected account is validated against fresh data before any drawing, as
            // onSelectCustomer does after a customer change.
            AccountUtils.validateAccount(bankData);
            // While a payment form is pending nothing is drawn, but content is still made visible
            // below.
            if (!needOpenPaymentActivity && !needOpenB2BPaymentActivity) {
                if (isCollapsibleAppBar) {
                    AccountsAppBarBinder accPresenter = this.accountsPresenter;
                    ArrayList<Account> accounts = bankData.getAccountsByCustomer(AccountUtils.getCustomerBankRecordId());
                    // The binder keeps its own list reference and the adapter gets the same list,
                    // then redraws fully.
                    accPresenter.accounts = accounts;
                    AccountsAppBarAdapter adapter = accPresenter.adapter;
                    adapter.setAccounts(accounts);
                    adapter.notifyDataSetChanged();

                    // Scrolling only matters when there is more than one account to move between.
                    if (accounts.size() > 1) {
                        int currentId = SelectionState.getAccountId();
                        int currentPosition;
                        // The all-accounts entry sits at position 0, so that selection scrolls to
                        // the start.
                        if (AccountUtils.isAllAccounts(currentId)) {
                            currentPosition = 0;
                        } else {
                            // Stays -1 when the id is not in the list, and then no scroll happens.
                            // With accounts of ids 7 and 9 and 9 selected, the loop stops at i = 1
                            // and scrolls to 2.
                            currentPosition = -1;
                            for (int i = 0; i < accounts.size(); i++) {
                                if (accounts.get(i).getID() == currentId) {
                                    // account items follow the first list position
                                    currentPosition = i + 1;
                                    break;
                                }
                            }
                        }

                        if (currentPosition != -1) {
                            accPresenter.recyclerView.getLayoutManager().scrollToPosition(currentPosition);
                        }
                    }
                } else {
                    // In the plain layout the presenter builds its blocks for the selected account
                    // and draws them.
                    pagePresenter.setupBlocks(SelectionState.getAccountId());
                    pagePresenter.drawAccountPage();
                }
            }
            setContentVisibility(true);
            bottomNavigationView.setVisibility(View.VISIBLE);
            // Listeners are told after the content is shown, so they see the page in its loaded
            // state.
            notifyMainDataUpdated();
        }
    }

    private void onPCKeysListRequestDone(Object requestResult) {
        // The result is expected to be a map whose keys are the key values; a null result passes
        // null on to the migration manager.
        @SuppressWarnings("unchecked")
        Map<String, ?> result = (Map<String, ?>) requestResult;
        ArrayList<String> keyValues = requestResult != null ? new ArrayList<>(result.keySet()) : null;
        MBSClient.getAppContext().getPcKeyMigrationManager().onKeysListLoaded(keyValues);
    }

    private void openB2BPaymentFormActivity() {
        if (getContext() == null) return;

        // When B2B payment is not allowed, the configured message is shown and closing it reloads
        // the main screen through runOpenB2BPaymentFormCallback.
        if (!AccountAccessChecker.getInstance().isSbpPaymentB2BAllowed(AccountUtils.getCustomerBankRecordId())) {
            String payQrMsg = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("payQR", SettingKey.PAY_QR_ERROR_SERVICE_B2B.toString());
            DialogUtils.showMessage(((AppCompatActivity) getActivity()), payQrMsg, bundle -> runOpenB2BPaymentFormCallback(bundle));
        } else {
            Intent paymentIntent = new Intent(getContext(), SbpB2BPaymentFormActivity.class);
            paymentIntent.putExtra("STEP", "STEP_LINK");
            paymentIntent.putExtra("URL", MBSClient.getAppContext().getB2BLink());
            startActivity(paymentIntent);
            // The link is cleared after the form starts so a later reload does not open it again.
            MBSClient.getAppContext().setB2BLink(null);
        }
    }

    private void openPaymentFormActivity() {
        if (getContext() == null) return;

        List<PaymentTypeAction> paymentTypes = new ArrayList<>();

        // Each allowed option adds an entry with its PaymentType value: QR first, then photo
        // payment.
        AccountAccessChecker rl = AccountAccessChecker.getInstance();
        String customerCode = SelectionState.getCustomerId();
        if (rl.hasCustomerRights(customerCode)
                && ((com.google.android.gms.gcm.MultiRoleHolder) rl.object).hasCustomerLicense(customerCode, ClientFeature.PAY_QR)) {
            paymentTypes.add(new PaymentTypeAction(TextResources.getString(getContext(), R.string.qrPay), 5));
        }

        if (AccountAccessChecker.getInstance().isPhotoPayAllowed(AccountUtils.getCustomerBankRecordId())) {
            paymentTypes.add(new PaymentTypeAction(TextResources.getString(getContext(), R.string.newPaymentPhotoPayment), 4));
        }

        // Two options show a chooser, one opens directly and none shows the configured message,
        // which reloads the main screen when closed.
        if (paymentTypes.size() > 1) {
            ActionsDialog<PaymentTypeAction> typesDialog = new ActionsDialog<>(getActivity(), paymentTypes);
            typesDialog.setListener(new DialogActionListener<PaymentTypeAction>() {
                @Override
                public void onActionClick(PaymentTypeAction item) {
                    openPaymentFormActivity(item.type);
                }

                @Override
                public void onDialogCancel() {
                    // Cancelling does the same as runOpenPaymentFormCallback: share mode off, then
                    // main screen reload.
                    MBSClient.getAppContext().setShareFileMode(false);
                    startActivity(MainScreenActivity.getMainScreenReloadIntent(getContext()));
                }
            });
            typesDialog.show();
        } else if (paymentTypes.size() == 1) {
            openPaymentFormActivity(paymentTypes.get(0).type);
        } else {
            String payQrMsg = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("payQR", SettingKey.PAY_QR_ERROR_SERVICE.toString());
            DialogUtils.showMessage(((AppCompatActivity) getActivity()), payQrMsg, bundle -> runOpenPaymentFormCallback(bundle));
        }
    }

    /**
     * The shared-file flag wins over the B2B link when both are set; the first worker starts with
     * a fresh bundle.
     */
    private void performDataWorker() {
        if (needOpenPaymentActivity) {
            dataLoader.setupWorkersPaymentQueue();
        } else if (needOpenB2BPaymentActivity) {
            dataLoader.setupWorkersB2BPaymentQueue();
        } else {
            dataLoader.setupWorkersCompleteQueue();
        }
        dataLoader.runNextWorker(null);
    }

    /**
     * Hides or shows the app bar and data area together; appBarButtonsBlock is only set for the
     * collapsible layout, hence the guard.
     */
    private void setContentVisibility(boolean visible) {
        appBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (isCollapsibleAppBar) {
            appBarButtonsBlock.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        dataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setDeviceStateBySetRecoveryAccessInfo() {
        // String.valueOf lets showHint be compared with "1" whatever its type, and a null gives
        // "null", which does not match.
        boolean isSetRecoveryAccessNeeded = "1".equals(String.valueOf(sessionData.showHint));
        boolean isRecoveryAccessSkipped = sessionData.data.getBoolean("IsRecoveryAccessSkiped", false);
        // The recovery access prompt blocks loading until it is set or skipped;
        // onSetRecoveryAccessInfoSkipped then records the skip and loads.
        if (isSetRecoveryAccessNeeded && !isRecoveryAccessSkipped) {
            showSetRecoveryAccessInfo();
        } else {
            initData();
        }
    }

    /**
     * Casts the activity each time; progress is shown while workers run and hidden at the end of a
     * load or before a notice.
     */
    private void setProgressVisibility(boolean visible) {
        if (visible) {
            DialogUtils.showProgress((AppCompatActivity) getActivity());
        } else {
            DialogUtils.hideProgress((AppCompatActivity) getActivity());
        }
    }

    private void setupViewByDeviceState() {
        // State 0 always blocks with warning 3; state 2 shows warning 4 until it was skipped once;
        // other values set no view.
        switch (sessionData.deviceState) {
            case 0:
                showWarning(3);
                break;
            case 1:
                setDeviceStateBySetRecoveryAccessInfo();
                break;
            case 2:
                // After onBindDeviceSkipped stores this flag, state 2 goes on to the same recovery
                // check as state 1.
                if (!sessionData.data.getBoolean("IsVoluntaryBindingRejected", false)) {
                    showWarning(4);
                } else {
                    setDeviceStateBySetRecoveryAccessInfo();
                }
                break;
        }
    }

    /**
     * The alert has no callback, so the queue carries on independently of it.
     */
    private void showErrorAlert(String message) {
        if (getActivity() != null) {
            DialogUtils.showAlert(getActivity(), message, null, null);
        }
    }

    /**
     * Reads the flag from the main data manager's session data; closing the message clears the
     * flag, so it shows once.
     */
    private void showLastAuthMessageIfNeed() {
        Bundle data = MBSClient.getAppContext().getMainDataManager().sessionData.data;
        boolean needShow = data.getBoolean("NeedShowLastAuth", false);
        if (needShow) {
            String message = data.getString("LastAuthMsg", "");
            DialogUtils.showMessage(((AppCompatActivity) getActivity()), message,
                    bundle -> hideLastAuthMessage(data, bundle));
        }
    }

    /**
     * Static and ignores the dialog bundle; only the captured session bundle is changed.
     */
    private static void hideLastAuthMessage(Bundle data, Bundle myData) {
        data.putBoolean("NeedShowLastAuth", false);
    }

    private void showMustReadNewsWarning() {
        showWarning(2);
    }

    private void showMustReadWarning() {
        showWarning(1);
    }

    private void showSetRecoveryAccessInfo() {
        showWarning(5);
    }

    /**
     * Builds the blocking notice into noticeLayout, hiding progress, navigation and content first.
     * The kind is kept in warning.strokeWidth and chooses the icon, text, labels and listeners.
     */
    private void showWarning(int warningKind) {
        // Kinds 1 to 3 hide the optional button; kind 5 and every other kind, 4 included, show it
        // as a skip button.
        int optionalButtonVisibility = View.VISIBLE;
        setProgressVisibility(false);
        bottomNavigationView.setVisibility(View.GONE);
        setContentVisibility(false);
        noticeLayout.setVisibility(View.VISIBLE);
        StringResolver warning = new StringResolver();
        warning.insets = this;
        warning.strokeWidth = warningKind;
        // Old notice views are removed so repeated calls do not stack layouts in the container.
        noticeLayout.removeAllViews();
        // Inflated without attaching and then added by hand, so the layout takes the container's
        // layout params but is added only once.
        View view = LayoutInflater.from(noticeLayout.getContext())
                .inflate(R.layout.blocking_notice_layout, noticeLayout, false);
        noticeLayout.addView(view);
        warning.fillColor = (ImageView) view.findViewById(R.id.icon_warning);
        warning.textColor = (TextView) view.findViewById(R.id.warning_text);
        warning.strokeColor = (Button) view.findViewById(R.id.action_button);
        warning.shapeModel = (Button) view.findViewById(R.id.optional_action_button);
        Context context = noticeLayout.getContext();
        int actionLabel;
        String text;
        Drawable icon;
        // Kind 5 and the default case both wire the optional button to SkipClickListener, with 0
        // and 1 telling the two skips apart.
        switch (warning.strokeWidth) {
            case 1:
                actionLabel = R.string.goToFreeDocumentsAction;
                text = TextResources.getString(context, R.string.warningMustReadFreeDocuments);
                icon = IconUtils.getIcon(context, R.string.key_mustReadLettersIcon, R.drawable.ic_obligatory_letters, false, false);
                optionalButtonVisibility = View.GONE;
                break;
            case 2:
                actionLabel = R.string.goToNewsAction;
                text = TextResources.getString(context, R.string.warningMustReadNews);
                icon = IconUtils.getIcon(context, R.string.key_mustReadNewsIcon, R.drawable.ic_obligatory_news, false, false);
                optionalButtonVisibility = View.GONE;
                break;
            case 3:
                actionLabel = R.string.labelAddDevice;
                text = TextResources.getString(context, R.string.warningMustBindDevice);
                icon = IconUtils.getIcon(context, R.string.key_needBindDeviceIcon, R.drawable.ic_need_bind_device, false, false);
                optionalButtonVisibility = View.GONE;
                break;
            case 5:
                actionLabel = R.string.addControlQuestionLabel;
                text = TextResources.getString(context, R.string.setControlQuestionLabel);
                icon = IconUtils.getIcon(context, R.string.key_unbindDeviceIcon, R.drawable.ic_unbind_device, false, false);
                ((Button) warning.shapeModel).setOnClickListener(new SkipClickListener(warning, 0));
                ((Button) warning.shapeModel).setText(LocalizationUtils.getLocalizedString(context, R.string.skip));
                break;
            // Kind 4 falls here; the text template is filled with the app name.
            default:
                actionLabel = R.string.labelAddDevice;
                text = TextResources.format(context, R.string.warningCanBindDeviceTmpl, context.getString(R.string.app_name));
                icon = IconUtils.getIcon(context, R.string.key_needBindDeviceIcon, R.drawable.ic_need_bind_device, false, false);
                ((Button) warning.shapeModel).setOnClickListener(new SkipClickListener(warning, 1));
                ((Button) warning.shapeModel).setText(LocalizationUtils.getLocalizedString(context, R.string.skip));
                break;
        }
        ((ImageView) warning.fillColor).setImageDrawable(icon);
        ((TextView) warning.textColor).setText(text);
        ((Button) warning.strokeColor).setText(LocalizationUtils.getLocalizedString(context, actionLabel));
        View.OnClickListener actionListener;
        // Kinds 1 and 2 open a container screen, 3 and 4 share one action, 5 has its own; any
        // other kind leaves the button without a listener.
        switch (warning.strokeWidth) {
            case 1:
                actionListener = new OpenContainerClickListener(context, 0);
                break;
            case 2:
                actionListener = new OpenContainerClickListener(context, 1);
                break;
            case 3:
            case 4:
                actionListener = new ActionClickListener(warning, context, 0);
                break;
            case 5:
                actionListener = new ActionClickListener(warning, context, 1);
                break;
            default:
                actionListener = null;
                break;
        }
        ((Button) warning.strokeColor).setOnClickListener(actionListener);
        ((Button) warning.shapeModel).setVisibility(optionalButtonVisibility);
    }

    /**
     * The activity lookup and device state check wait until here because bottomNavigationView
     * lives in the activity's layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the activity reports the app was killed, nothing is set up, matching the early
        // returns in onCreate and onCreateView.
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }

        bottomNavigationView = getActivity().findViewById(R.id.navigation);
        setupViewByDeviceState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 35 returns a new device state in its extras on success and that state is
        // rechecked; otherwise the old state is rechecked and its notice shown again.
        if (requestCode == 35) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the result intent is expected to carry extras with DeviceState.
                int deviceState = data.getExtras().getInt("DeviceState");
                sessionData.deviceState = deviceState;
                setDeviceStateBySetRecoveryAccessInfo();
            } else {
                setupViewByDeviceState();
            }
        } else if (requestCode == ControlQuestionsFragment.CONTROL_QUESTION_REQUEST_CODE) {
            // This request loads the page whatever the result.
            if (resultCode == Activity.RESULT_OK) {
                initData();
            } else {
                initData();
            }
        }
    }

    /**
     * Setting the flag first makes the following recovery check treat binding as declined.
     */
    public void onBindDeviceSkipped() {
        sessionData.data.putBoolean("IsVoluntaryBindingRejected", true);
        setDeviceStateBySetRecoveryAccessInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }

        // These shared references are assigned before onCreateView uses bankData for the presenter
        // and customer chooser.
        bankData = oApplication.getMainDataManager().bankData;
        sessionData = oApplication.getMainDataManager().sessionData;
        // A pending shared file or a non-empty B2B link puts the page in payment mode for this
        // fragment's lifetime.
        needOpenPaymentActivity = MBSClient.getAppContext().isShareFileMode();
        needOpenB2BPaymentActivity = !TextUtils.isEmpty(MBSClient.getAppContext().getB2BLink());

        // Both settings must equal "1" to enable their option; the settings object is fetched
        // again before the second check.
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        isCollapsibleAppBar = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.UI_MAIN_PAGE, settings, "UI", "1");

        settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        isSearchViewVisible = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.UI_MAIN_PAGE_ELASTIC_SEARCH, settings, "UI", "1");

        // The loader is an inner class, so it reaches the fragment's views and data through
        // MainFragment.this.
        dataLoader = new MainPageDataLoader();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The push history action is offered only where the card check fails, the checker is
        // available and the customer has the push licence.
        if (!bankData.card.isDBOx64() && AccountAccessChecker.getInstance().isAvailable()) {

            AccountAccessChecker rightsManager = AccountAccessChecker.getInstance();
            String custIdStr = SelectionState.getCustomerId();
            rightsManager.checkLicense();

            if (((com.google.android.gms.gcm.MultiRoleHolder) rightsManager.object).hasCustomerLicense(custIdStr, ClientFeature.PUSH)) {
                menuInflater.inflate(R.menu.single_action, menu);
                MenuItem actionItem = menu.findItem(R.id.main_action);
                actionItem.setIcon(IconUtils.getIcon(getContext(),

                                R.string.key_notificationIcon,
                                R.drawable.ic_notification,
                                false,
                                false)
                );
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when the app was killed; the other views then stay unset.
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }

        // The collapsible layout holds the accounts app bar and its button block; the plain one
        // does not.
        int layout = isCollapsibleAppBar
                ? R.layout.fragment_mainpage_collapsible
                : R.layout.fragment_mainpage;

        oFragmentView = inflater.inflate(layout, container, false);
        if (oFragmentView != null) {
            setSupportActionBar();
            setHasOptionsMenu(true);

            appBar = oFragmentView.findViewById(R.id.appbar);
            dataLayout = oFragmentView.findViewById(R.id.data_layout);
            noticeLayout = oFragmentView.findViewById(R.id.notice_container);

            // The presenter calls back into onRefreshData for refresh requests.
            pagePresenter = new MainPagePresenter(this, bankData, isCollapsibleAppBar, isSearchViewVisible);
            pagePresenter.setRefreshListener(this);

            TextView title = appBar.findViewById(R.id.title);
            // The fragment is both host and select listener, so picking a customer lands in
            // onSelectCustomer.
            customerChooser = new CustomerChooser(this, title, bankData, this);
            if (isCollapsibleAppBar) {
                appBarButtonsBlock = oFragmentView.findViewById(R.id.appbar_buttons_block);
                RecyclerView rvAccounts = oFragmentView.findViewById(R.id.accounts_recycler_view);

                accountsPresenter = new AccountsAppBarBinder(rvAccounts);
                // The same drawing is skipped in payment mode as in onMainDataLoaded, though the
                // selected account is still saved.
                accountsPresenter.listener = new AccountSelectionListener() {
                    @Override
                    public void onAccountSelected(Account account) {
                        AccountUtils.setCurrentAccountId(account.getID());

                        if (!needOpenPaymentActivity && !needOpenB2BPaymentActivity) {
                            pagePresenter.setupBlocks(account.getID());
                            pagePresenter.drawAccountPage();
                            notifyMainDataUpdated();
                        }
                    }

                    @Override
                    public void onMasterAccountSelected(String isoCurrencyCode) {
                        AccountUtils.setCurrentCurrency(isoCurrencyCode);

                        if (!needOpenPaymentActivity && !needOpenB2BPaymentActivity) {
                            // The master account entry draws with account id 0 after storing the
                            // chosen currency.
                            pagePresenter.setupBlocks(0);
                            pagePresenter.drawAccountPage();
                            notifyMainDataUpdated();
                        }
                    }
                };
            } else {
                customerChooser.setHideArrow(true);
            }
        }
        return oFragmentView;
    }

    /**
     * The banner timer is cancelled so it does not outlive the fragment, and the chooser is reset
     * for the next attach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (fullScreenBannersPresenter != null && fullScreenBannersPresenter.timer != null) {
            fullScreenBannersPresenter.timer.cancel();
        }
        if (customerChooser != null) {
            customerChooser.resetState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getContext() == null) return false;
        // The single menu action opens the push history screen inside ContainerActivity.
        if (item.getItemId() == R.id.main_action) {
            Intent intent = new Intent(getContext(), ContainerActivity.class);
            intent.putExtra("TARGET_FRAGMENT", ActivityScreen.PUSH_HISTORY);
            getContext().startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dynamic updates are stopped before super.onPause, as the counterpart of updateDynamicData in
     * onResume.
     */
    @Override
    public void onPause() {
        if (isPageDrawn()) {
            pagePresenter.stopUpdateDynamicData();
        }
        super.onPause();
    }

    /**
     * A refresh always runs the full queue with a fresh bundle, banners and must-read checks
     * included.
     */
    @Override
    public void onRefreshData() {
        dataLoader.setupWorkersCompleteQueue();
        dataLoader.runNextWorker(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Push and pay-control managers are told about the resume only once the page is drawn, so
        // notices and loads in progress are left alone.
        if (isPageDrawn()) {
            MBSClient.getAppContext().getPushManager().onMainDataLoadStateChanged();
            MBSClient.getAppContext().getPayControlManager()
                    .onMainScreenResumed((AppCompatActivity) getActivity());
            pagePresenter.updateDynamicData();
        }
    }

    @Override
    public void onSelectCustomer(Customer cust) {
        SelectionState.setCustomerId(cust.getBankRecordID());
        // Removing the stored account and master currency makes validateAccount choose a selection
        // for the new customer.
        MBSClient.getAppContext().getSharedPrefs().edit().remove("currentAccountId").remove("currentMasterAccountISOCode").apply();
        AccountUtils.validateAccount(bankData);
        dataLoader.setupWorkersRefreshQueue(false);
        dataLoader.runNextWorker(null);
        // This broadcast goes out at once, before the refresh workers finish.
        notifyMainDataUpdated();
    }

    /**
     * Records the skip so a later setDeviceStateBySetRecoveryAccessInfo goes straight to loading.
     */
    public void onSetRecoveryAccessInfoSkipped() {
        sessionData.data.putBoolean("IsRecoveryAccessSkiped", true);
        initData();
    }

    private void openPaymentFormActivity(int type) {
        Intent paymentIntent = new Intent(getContext(), PaymentFormActivity.class);
        paymentIntent.putExtra("ActionID", "VIEW");
        paymentIntent.putExtra("PaymentType", type);
        paymentIntent.putExtra("NeedPreview", true);
        Context context = getContext();
        // the first file of the photo payment folder is passed to the form
        File folder = new File(context.getFilesDir(), "photo_payment");
        // The SavePath extra stays null when the folder is missing or empty, or when listFiles
        // returns null.
        Uri uri = null;
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null && files.length >= 1) {
                uri = Uri.fromFile(files[0]);
            }
        }
        paymentIntent.putExtra("SavePath", uri);
        startActivity(paymentIntent);
    }
}
