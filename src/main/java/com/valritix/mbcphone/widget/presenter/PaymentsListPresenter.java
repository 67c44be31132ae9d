/*
 * Shows a filtered, paged list of payment orders and handles a tap either by toggling selection in
 * a PaymentItemPicker or by opening the payment. refreshList(PaymentFilter) stores the filter that
 * setupWorkerParameters turns into worker arguments, so it must be called before the first load or
 * tap. The picker reports selection and pick-mode changes back through this presenter's listener
 * methods, which redraw the adapter. While the host fragment is started, two local broadcast
 * receivers listen for finished actions and closed document forms, then clear the selection and
 * reload the list.
 */
package com.valritix.mbcphone.widget.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.filter.PaymentFilter;
import app.format.AccountUtils;
import app.format.ActionFlow;
import app.format.DocumentHelper;
import app.picker.ItemSelectionListener;
import app.picker.PickEnabledListener;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.PaymentsRVAdapter;
import com.valritix.mbcphone.adapters.viewholders.PaymentViewHolder;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.AccountsByCurrency;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.widget.action.model.ActionDataType;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.multiaction.model.PaymentItemPicker;

import java.util.List;

public class PaymentsListPresenter
        extends PagingListPresenter
        implements ItemSelectionListener, PickEnabledListener, LifecycleEventObserver {

    /**
     * Read from the NeedFilterAccounts fragment argument, false when arguments are missing; passed
     * as the flag when all accounts are expanded.
     */
    private final boolean needFilterAccounts;
    private final PaymentItemPicker itemPicker;
    /**
     * Null until refreshList(PaymentFilter) runs; onPaymentClick and setupWorkerParameters read it
     * without a null check.
     */
    private PaymentFilter filter;
    private final BroadcastReceiver pendingActionResultListener =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Expects the broadcast extras to carry an ACTION_SCENARIO parcelable.
                    ActionScenario actionScenariosResult =
                            intent.getExtras().getParcelable("ACTION_SCENARIO");
                    catchActionResult(actionScenariosResult);
                }
            };
    private final BroadcastReceiver documentFormClosedListener =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean isOK =
                            intent.getExtras().getBoolean("IS_OK");
                    // Only a form closed with IS_OK true triggers a reload; other closes are
                    // ignored.
                    if (isOK) {
                        catchDocumentFormSucceeded();
                    }
                }
            };

    public PaymentsListPresenter(DefaultFragment caller, BankDataIndex bankData, PaymentItemPicker itemPicker) {
        super(caller, bankData);
        workerDataType = 77;
        this.itemPicker = itemPicker;
        Bundle arguments = caller.getArguments();
        needFilterAccounts = (arguments != null) && arguments.getBoolean("NeedFilterAccounts");
        itemPicker.setOnSelectionListener(this);
        itemPicker.setOnPickEnabledListener(this);
        // Lifecycle events drive receiver registration in onStateChanged.
        caller.getLifecycle().addObserver(this);
    }

    private void handleItemClick(View view, int position) {
        // Taps on positions the adapter holds no item for do nothing.
        if (! adapter.hasItem(position)) {
            return;
        }
        Object listItem = adapter.getItem(position);
        if (listItem instanceof PaymentOrder) {
            // Pick mode needs the picker both to allow picking and to have it switched on;
            // otherwise the tap opens the payment.
            if (itemPicker.isPickAllowed() && itemPicker.isPickEnabled()) {
                PaymentOrder payment = (PaymentOrder) listItem;
                // Items the picker rejects are ignored in pick mode; for the rest a tap toggles
                // selection and only that row is redrawn.
                if (itemPicker.isPickAllowedForItem(payment)) {
                    if (itemPicker.isItemSelected(payment)) {
                        itemPicker.unpickItem(payment);
                    } else {
                        itemPicker.pickItem(payment);
                    }
                    adapter.notifyItemChanged(position);
                }
            } else {
                onPaymentClick((PaymentOrder) listItem);
            }
        }
    }

    private void catchActionResult(ActionScenario actionScenariosResult) {
        // Only finalizable scenarios reload the list; a SELECTION scenario also clears the picked
        // items first.
        if (ActionFlow.isFinalizable(actionScenariosResult)) {
            if (actionScenariosResult.getDataType() == ActionDataType.SELECTION) {
                itemPicker.deselectAll();
            }
            refreshList();
        }
    }

    private void catchDocumentFormSucceeded() {
        itemPicker.deselectAll();
        refreshList();
    }

    /**
     * Turns an account filter into ids: the all-accounts value expands to the customer's account
     * ids for "RUR" with needFilterAccounts as the flag, and any other value becomes a one-element
     * array, so 42 gives {42}.
     */
    private int[] getAccountIdsList(int filterAccountId) {
        int[] result;
        if (AccountUtils.isAllAccounts(filterAccountId)) {
            AccountsByCurrency customerSummary =
                    bankData.getCustomerSummary(AccountUtils.getCustomerId());
            result =
                    needFilterAccounts
                            ? customerSummary.getAccountIdsByCurrency("RUR", true)
                            : customerSummary.getAccountIdsByCurrency("RUR", false);
        } else {
            result = new int[]{filterAccountId};
        }
        return result;
    }

    private void onPaymentClick(PaymentOrder payment) {
        final Activity activity = ((Fragment) workerContext).getActivity();
        // Without an activity the fragment is detached, so the tap is dropped.
        if (activity == null) {
            return;
        }
        // In the FOR_REVOKE category a tap hands the payment back to the calling screen as
        // RESULT_OK and closes this one.
        if ("FOR_REVOKE".equals(filter.category)) {
            Intent intent = new Intent();
            intent.putExtra("CancelDocument", payment);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // Other categories open a document preview with ActionID VIEW and the payment's record
            // id, type and payer account.
            Bundle bundle = androidx.mediarouter.media.CommonCalls.bundleOf("ActionID", "VIEW");
            bundle.putString("BankRecordID", payment.getBankRecordID());
            bundle.putInt("PaymentType", payment.getPaymentType());
            bundle.putString("PayerAccount", payment.getPayerAccount());
            FormUiUtils.showDocumentPreview((AppCompatActivity) activity, bundle, payment.getDocumentType());
        }
    }

    @Override
    public void doRefresh() {
        // Set before the base doRefresh, which uses it for the duplicate-refresh check and the
        // swipe layout tag.
        workerId =
                androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.PaymentsListDataWorker.."));
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle callerArguments, Object responseData) {
        // Runs before the base drawList, so the adapter receives the incoming list after
        // DocumentHelper has compared it with the data already shown.
        DocumentHelper
                .removeLeadingDuplicate(adapter.getData(), (List) responseData);
        super.drawList(callerArguments, responseData);

        // Visibility depends on this response alone: a null or empty list shows the empty view.
        if (emptyView != null) {
            boolean hasData = responseData != null && ((List) responseData).size() > 0;
            emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View drawView() {
        View view = super.drawView();

        // Only bottom padding is added, leaving space below the last row.
        recyclerView.setPadding(
                0,
                0,
                0,
                view.getResources().getDimensionPixelSize(Dimens.card_top_bottom_padding)
        );

        // Удаление стандартной разделительной линии
        recyclerView.removeItemDecorationAt(0);

        // Replaces the base divider that was just removed at index 0; the separator color is the
        // fallback when the theme gives none.
        int dividerColor = ThemeResources.getThemeColor(
                recyclerView.getContext(),
                StringIds.key_dividerColor,
                ColorRes.separator
        );
        // Добавление пользовательской разделительной линии
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        // Limits the divider to PaymentViewHolder rows, so other row types get none.
        builder.targetClassesForDivider = new Class[]{PaymentViewHolder.class};
        builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);

        // Taps are routed to handleItemClick with the adapter position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(view.getContext(), (position, itemView) -> handleItemClick(itemView, position)));
        return view;
    }

    @Override
    public void initAdapter() {
        // The adapter and this presenter share the same picker instance.
        adapter = new PaymentsRVAdapter();
        ((PaymentsRVAdapter) adapter).setItemPicker(itemPicker);
    }

    @Override
    public void onPickEnabled(boolean isPickEnabled) {
        // Switching pick mode on or off redraws every row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged() {
        // In select-all mode each selection change picks every item the adapter currently holds,
        // then all rows are redrawn.
        if (itemPicker.isSelectAllMode()) {
            itemPicker.pickAll(
                    ((PaymentsRVAdapter) adapter)
                            .getData()
            );
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            // Receivers exist only between start and stop, so broadcasts sent while the fragment
            // is stopped are not received.
            case ON_START: {
                LocalBroadcastManager broadcastManager =
                        LocalBroadcastManager.getInstance(((Fragment) workerContext).getActivity());
                androidx.mediarouter.media.CommonCalls.registerReceiver("ActionResult", broadcastManager, pendingActionResultListener);
                androidx.mediarouter.media.CommonCalls.registerReceiver("DocumentFormClosed", broadcastManager, documentFormClosedListener);
            }
            break;
            case ON_STOP: {
                LocalBroadcastManager broadcastManager =
                        LocalBroadcastManager.getInstance(((Fragment) workerContext).getActivity());
                broadcastManager.unregisterReceiver(pendingActionResultListener);
                broadcastManager.unregisterReceiver(documentFormClosedListener);
            }
            break;
            default:
                break;
        }

    }

    /**
     * Stores the filter, then posts a refresh; the plain refreshList keeps whatever filter was
     * stored before.
     */
    public void refreshList(PaymentFilter filter) {
        this.filter = filter;
        super.refreshList();
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerId());
        // Payee ids are filtered by account only when receiverType is 1; otherwise -1 is passed to
        // getAccountIdsList.
        int payerAccountFilter = filter.payerAccountId;
        int payeeAccountFilter =
                (filter.receiverType == 1) ? filter.receiverAccountId : -1;

        int[] positiveIds = getAccountIdsList(payerAccountFilter);
        workerParameters.putIntArray("AccountsIds", positiveIds);

        int[] negativeIds = getAccountIdsList(payeeAccountFilter);
        workerParameters.putIntArray("ReceiverAccountsIds", negativeIds);

        // When receiverType is 1 the receiver is matched by receiverAccountId and ReceiverName is
        // sent empty; otherwise the name is sent.
        workerParameters.putString("ReceiverName", (filter.receiverType == 1) ? "" : filter.receiverName);
        workerParameters.putString("CategoryName", filter.category);
        // A status of -1 leaves the Status key out of the bundle.
        if (filter.status != -1) {
            workerParameters.putInt("Status", filter.status);
        }
        workerParameters.putString("StartDatePeriod", filter.periodStart);
        workerParameters.putString("EndDatePeriod", filter.periodEnd);
        workerParameters.putString("MinAmount", filter.minAmount);
        workerParameters.putString("MaxAmount", filter.maxAmount);
        workerParameters.putInt("PaymentType", filter.receiverType);
    }

    /**
     * Static bridge to the private click handler.
     */
    public static void handleItemClick(PaymentsListPresenter target, View view, int position) {
        target.handleItemClick(view, position);
    }
}
