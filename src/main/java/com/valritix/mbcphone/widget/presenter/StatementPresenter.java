/*
 * Shows a paged statement of operations driven by a StatementFilter, and lets the user open a
 * document or export the statement. refreshList stores the filter and reloads;
 * setupWorkerParameters then copies the filter into the worker request. drawList inspects each
 * loaded StatementWithItems page, trims an overlap with rows already shown, and enables the export
 * button only when a full period is set and there is something to export. Item taps arrive through
 * a touch listener on the RecyclerView and open a bottom sheet for StatementDoc rows. The export
 * button starts ExportActivity with the same filter values. The filter is shared state that most
 * methods read, so refreshList must be called before any load, draw, click or export.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valritix.mbcphone.activities.ExportActivity;
import com.valritix.mbcphone.adapters.StatementRVAdapter;
import com.valritix.mbcphone.adapters.viewholders.StatementDocViewHolder;
import com.valritix.mbcphone.dialogs.bottomsheet.presenter.StatementDocBottomFragmentPresenter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.paycontrol.keys.PresenterClickListener;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.threads.worker.StatementWithItems;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;

import app.callbacks.ReceiverRegistry;
import app.filter.StatementFilter;
import app.format.DocumentHelper;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

public class StatementPresenter extends PagingListPresenter {
    /**
     * The current search criteria. Only refreshList sets this field, and it is read without a null
     * check.
     */
    private StatementFilter filter;
    private TextView actionsButton;

    public StatementPresenter(ReceiverRegistry receiverRegistry, BankDataIndex dataSource) {
        super(receiverRegistry, dataSource);
        this.workerDataType = 125;
    }

    public static void dispatchExportClick(StatementPresenter presenter, boolean isPDF, View view) {
        presenter.startExportActivity(isPDF, view);
    }

    public static void dispatchStatementItemClick(StatementPresenter presenter, View view, int position) {
        presenter.onStatementItemClick(view, position);
    }

    private void onStatementItemClick(View view, int position) {
        onStatementClick(position);
    }

    /**
     * Passes the filter to ExportActivity under the worker's keys, but leaves out settlement
     * accounts, contractors, national equivalent and revaluation. Only filter.accountId is sent,
     * even in settlements mode.
     */
    private void startExportActivity(boolean isPDF, View view) {
        Intent intent = new Intent(view.getContext(), ExportActivity.class);
        intent.putExtra("ExportType", "Statement");
        intent.putExtra("StartDatePeriod", filter.startDate);
        intent.putExtra("EndDatePeriod", filter.endDate);
        intent.putExtra("AccountID", filter.accountId);
        intent.putExtra("OperationType", filter.operationType);
        intent.putExtra("MinAmount", filter.minAmount);
        intent.putExtra("MaxAmount", filter.maxAmount);
        intent.putExtra("Receivers", filter.receivers);
        intent.putExtra("PaymentPurpose", filter.paymentPurpose);
        intent.putExtra("OnlyBudget", filter.onlyBudgetValue);
        intent.putExtra("CardOperations", filter.cardOperationsValue);
        intent.putExtra("ActionID", isPDF ? "DOWNLOAD" : "EXPORT");

        view.getContext().startActivity(intent);
    }

    /**
     * True only when both dates are non-empty; TextUtils.isEmpty treats null as empty, so an unset
     * bound disables export.
     */
    private boolean isPeriodSet() {
        return !(TextUtils.isEmpty(filter.startDate) || TextUtils.isEmpty(filter.endDate));
    }

    /**
     * Returns when the fragment has no activity. Rows whose item is not a StatementDoc are
     * ignored.
     */
    private void onStatementClick(int itemPosition) {
        FragmentActivity parentActivity = ((Fragment) workerContext).getActivity();
        if(parentActivity == null) return;
        Object item = adapter.getItem(itemPosition);
        if(item instanceof StatementDoc) {
            StatementDoc doc = (StatementDoc) item;
            FormUiUtils.showStatementDocSheet((AppCompatActivity) parentActivity, doc, filter.accountId,
                    new StatementDocBottomFragmentPresenter((DefaultFragment) workerContext));
        }
    }

    private void setupExportButton(boolean enable) {
        if(actionsButton != null)
            actionsButton.setEnabled(enable);
    }

    @Override
    public void doRefresh() {
        // The worker ID is set on every refresh, and export stays disabled until drawList decides
        // based on the loaded page.
        this.workerId = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.StatementDataWorker.."));
        setupExportButton(false);
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle args, Object data) {
        // Defaults assume no rows and no statement parameters until data proves otherwise; null
        // data or null or empty items keeps the list empty.
        boolean isListEmpty = true;
        boolean isFilterDataSet = false;
        if(data != null) {
            isListEmpty = ((StatementWithItems)data).items == null || ((StatementWithItems)data).items.size() <= 0;
        }
        // In settlements mode statementParams is discarded, so isFilterDataSet below can be true
        // only outside that mode.
        if(filter.settlementsMode && data != null) {
            ((StatementWithItems)data).statementParams = null;
        }
        // Runs only for a non-empty page, passing the rows already in the adapter and the new
        // items to removeLeadingDuplicate before super.drawList draws them.
        if(!isListEmpty) DocumentHelper.removeLeadingDuplicate(adapter.getData(), ((StatementWithItems)data).items);

        if(data !=null) {
            isFilterDataSet = ((StatementWithItems) data).statementParams != null;
        }
        
        // Export needs both dates plus some content: items on this page, returned statement
        // parameters, or being past the first page. For example, with both dates set, an empty
        // page 0 without parameters disables it, while an empty page 2 keeps it enabled.
        setupExportButton(isPeriodSet() && (!isListEmpty || isFilterDataSet || currentPageNumber != 0));
        super.drawList(args, data);
    }

    @Override
    public View drawView() {
        View rootView = super.drawView();
        // The root view's padding is cleared and moved onto the list: standard_horizontal_padding
        // at the top and last_card_bottom_padding at the bottom.
        rootView.setPadding(0, 0, 0, 0);
        recyclerView.setPadding(0, rootView.getResources().getDimensionPixelSize(Dimens.standard_horizontal_padding), 0,
                rootView.getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding));

        // Row taps are caught by a touch listener on the RecyclerView rather than by the adapter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(rootView.getContext(),
                new PresenterCallbackDispatcher(this, 22)));
        // Removes the decoration at index 0 so that the divider built below is the one applied;
        // this expects a decoration to already exist at that index.
        recyclerView.removeItemDecorationAt(0);
        int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(), StringIds.key_dividerColor, ColorRes.lightGreyBlue);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        // Dividers are drawn only for StatementDocViewHolder rows, inset by page_side_margin on
        // both sides, and are also drawn after the last row.
        builder.targetClassesForDivider = new Class[]{StatementDocViewHolder.class};
        builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        return rootView;
    }

    @Override
    public void initAdapter() {
        // The adapter gets the same bankData that the presenter was constructed with.
        adapter = new StatementRVAdapter();
        ((StatementRVAdapter)adapter).setBankData(bankData);
    }

    @Override
    public void onRequestFailed(Bundle args, String actionID, String message) {
        // After the base class handles the failure, the adapter is told to show its no-operations
        // label and redraws all rows.
        super.onRequestFailed(args, actionID, message);
        ((StatementRVAdapter) adapter).showNoOperationsLabel(true);
        adapter.notifyDataSetChanged();
    }

    public void refreshList(StatementFilter filter) {
        // The same filter object goes to the adapter and to the worker setup before the reload, so
        // the rows and the request use identical criteria.
        this.filter = filter;
        ((StatementRVAdapter) adapter).setFilter(this.filter);
        super.refreshList();
    }

    public void setActionsButton(TextView button) {
        // The field is stored even when null, which makes setupExportButton and
        // setupActionsButtonVisibility do nothing.
        this.actionsButton = button;
        if(button == null) return;
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        // isPDF chooses the label here and is handed to the click listener; startExportActivity
        // maps true to ActionID DOWNLOAD and false to EXPORT.
        boolean isPDF = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.DOWNLOAD, settings, "Statement", "1");

        button.setText(isPDF ?
                (LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.statementDownload)) :
                (LocalizationUtils.getLocalizedString(((Fragment) workerContext).getContext(), StringIds.statementExport)));

        button.setOnClickListener(new PresenterClickListener(this, isPDF, 1));
    }

    public void setupActionsButtonVisibility(boolean visible) {
        if(actionsButton != null) actionsButton.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();

        int[] accountIds;
        // Settlements mode queries every account in filter.accountsIds. Otherwise a one-element
        // array holds filter.accountId; for example, accountId 7 gives {7}.
        if (filter.settlementsMode) {
            accountIds = filter.accountsIds;
        }
        else {
            accountIds = new int[]{filter.accountId};
        }
        // GROUPED_BY_DAYS is always sent as true, whatever value filter.settlementsMode has.
        workerParameters.putBoolean("GROUPED_BY_DAYS", true);
        workerParameters.putIntArray("AccountsIds", accountIds);
        // CardPosition is always 0, and the remaining entries copy the filter field by field, null
        // values included.
        workerParameters.putInt("CardPosition", 0);
        workerParameters.putString("OperationType", filter.operationType);
        workerParameters.putString("StartDatePeriod", filter.startDate);
        workerParameters.putString("EndDatePeriod", filter.endDate);
        workerParameters.putString("MinAmount", filter.minAmount);
        workerParameters.putString("MaxAmount", filter.maxAmount);
        workerParameters.putString("Receivers", filter.receivers);
        workerParameters.putString("PaymentPurpose", filter.paymentPurpose);
        workerParameters.putString("OnlyBudget", filter.onlyBudgetValue);
        workerParameters.putString("CardOperations", filter.cardOperationsValue);
        workerParameters.putString("NationalEquivalent", filter.nationalEquivalentValue);
        workerParameters.putString("Revaluation", filter.revaluationValue);
        workerParameters.putStringArray("CONTRACTORS_ACCOUNTS", filter.contractorsAccounts);
        workerParameters.putStringArray("CONTRACTORS_BICS", filter.contractorsBics);
    }

    /**
     * See {@link #dispatchExportClick(StatementPresenter, boolean, View)}.
     */
    public static void invokeExportAction(StatementPresenter presenter, boolean isPDF, View view) {
        dispatchExportClick(presenter, isPDF, view);
    }

    /**
     * See {@link #dispatchStatementItemClick(StatementPresenter, View, int)}.
     */
    public static void invokeStatementClick(StatementPresenter presenter, View view, int position) {
        dispatchStatementItemClick(presenter, view, position);
    }
}
