/*
 * Presents a paged list of one corporate card's operations and lets the user open an operation or
 * export the list. refreshList(filter) stores the filter before the inherited refresh, because
 * setupWorkerParameters and exportOperations both read its fields. Both methods send the same
 * values under the same period and amount keys, so the export covers what the list shows. drawList
 * trims a repeated group header from each new page, then toggles the empty view and the export
 * button. The static handle methods are public entry points to the private click handlers, for the
 * dispatcher objects this presenter registers.
 */
package com.valritix.mbcphone.widget.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valritix.mbcphone.activities.ExportActivity;
import com.valritix.mbcphone.adapters.CorpCardOperationsRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.CorpCardOperationBottomFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCardOperation;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import app.callbacks.ReceiverRegistry;
import app.filter.DocumentFilter;
import app.format.DocumentHelper;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

import java.util.List;

public class CorpCardOperationsListPresenter extends PagingListPresenter {

    private Activity activity;

    /**
     * Set only through refreshList(DocumentFilter); it stays null until then, and every method
     * that reads it needs it set.
     */
    private DocumentFilter filter;
    private String corpCardId;
    /**
     * Optional; when null, every export-button method does nothing.
     */
    private TextView exportButton;


    public  static void handleExportClick(CorpCardOperationsListPresenter presenter, View view) {presenter.exportOperations(view);}
    public static void handleItemClick(CorpCardOperationsListPresenter presenter, View view, int pos) {presenter.onItemClick(view, pos);}

    public CorpCardOperationsListPresenter(Activity parentActivity,
                                   ReceiverRegistry resultReceiverSetter,
                                   BankDataIndex bankData, String corpCardId) {
        super(resultReceiverSetter, bankData);
        this.activity = parentActivity;
        workerDataType = 120;
        this.corpCardId = corpCardId;
    }

    private void onItemClick(View view, int pos) {

        // Returns when the fragment has no activity, such as after it is detached; the cast fails
        // if the host is not an AppCompatActivity.
        FragmentActivity fragmentActivity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        if (fragmentActivity == null) {
            return;
        }


        // Guards against a touch position that no longer matches the adapter's data after a
        // reload.
        if (!adapter.hasItem(pos)) {
            return;
        }

        Object item = adapter.getItem(pos);
        // Only operation rows open the sheet; other items, such as group headers, are ignored.
        if (item instanceof CorpCardOperation) {
            CorpCardOperation cardOperation = (CorpCardOperation) item;
            // Capacity 2 matches the two entries: the card id and the parcelable operation for the
            // bottom sheet.
            Bundle bundle = new Bundle(2);
            bundle.putString("CORP_CARD_ID", corpCardId);
            bundle.putParcelable("CorpCardOperation", cardOperation);
            CorpCardOperationBottomFragment fragment = new CorpCardOperationBottomFragment();
            fragment.setArguments(bundle);
            fragment.show(fragmentActivity.getSupportFragmentManager(), CorpCardOperationBottomFragment.TAG);
        }
    }

    private void exportOperations(View view) {
        Context context = ((Fragment) workerContext).getContext();
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ExportActivity.class);
        intent.putExtra("ExportType", "CorpCardOperations");
        intent.putExtra("CORP_CARD_ID", corpCardId);
        // The filter fields go out under the same keys as in setupWorkerParameters, so the
        // exported period and amount range match the list.
        intent.putExtra("StartDatePeriod", filter.date);
        intent.putExtra("EndDatePeriod", filter.counterparty);
        intent.putExtra("MinAmount", filter.account);
        intent.putExtra("MaxAmount", filter.amount);
        context.startActivity(intent);
    }

    private void setupExportButtonEnabled(boolean enabled) {
        if (exportButton != null) {
            exportButton.setEnabled(enabled);
        }
    }

    @Override
    public void doRefresh() {
        // Disabled while loading; drawList turns it back on only after data arrives.
        setupExportButtonEnabled(false);
        workerId = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.CorpCardOperationListDataWorker.."));
        super.doRefresh();
    }

    @Override
    public synchronized void drawList(Bundle params, Object data) {

        // A next page that starts with the group header already shown last loses that repeated
        // header before super adds it to the list.
        DocumentHelper.removeLeadingDuplicate(adapter.getData(), (List) data);

        super.drawList(params, data);

        // Checked after super.drawList, so the count includes the page just added.
        boolean hasItems = ((CorpCardOperationsRVAdapter) adapter).getItemCount() > 0;
        if (emptyView != null) {
            emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        }

        // Example: with 5 items, date set and counterparty null, the button stays disabled; both
        // period values and at least one item are required.
        boolean enableExportButton = hasItems && (filter.date != null && filter.counterparty != null);
        setupExportButtonEnabled(enableExportButton);
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        DividerDecoration.Builder builder = new DividerDecoration.Builder(this.recyclerView.getContext());

        // Removes the first decoration attached at this point so the custom divider replaces it;
        // RecyclerView throws IndexOutOfBoundsException if none exists.
        recyclerView.removeItemDecorationAt(0);

        int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(), StringIds.key_dividerColor, ColorRes.separator);
        builder.spaceRes = Dimens.large_plus_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = dividerColor;
        // Limits the divider to operation view holders, so header rows get none.
        builder.targetClassesForDivider = new Class[]{CorpCardOperationsRVAdapter.CorpCardOperationViewHolder.class};
        builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
        builder.addToLastItem = true;
        DividerDecoration divider = builder.build();
        recyclerView.addItemDecoration(divider);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, new PresenterCallbackDispatcher(this, 3)));
        // Clears horizontal padding, keeps the top, and adds bottom padding so the last card is
        // not flush with the screen edge.
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, activity.getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding));

        return view;
    }

    @Override
    public void initAdapter()  {
        adapter = new CorpCardOperationsRVAdapter();
        // Reads the card's character currency code from the local database record for corpCardId
        // and converts it to the numeric code the adapter uses; the record must exist.
        String currCharCode = MBSClient.getAppContext().getDBUtility().getCorpCard(corpCardId).getStringValueByName("CurrCode");
        String currISOCode = CurrencyDictionary.getInstance().toNumericCode(currCharCode);
        ((CorpCardOperationsRVAdapter)adapter).setCardCurrencyISOCode(currISOCode);
    }

    public void refreshList(DocumentFilter filter) {
        this.filter = filter;
        refreshList();
    }

    /**
     * Uses recyclerView's context for the label, so drawView must already have run.
     */
    public void setExportButton(TextView exportButton){
        this.exportButton = exportButton;
        if (exportButton == null) {
            return;
        }
        exportButton.setText(LocalizationUtils.getLocalizedString(recyclerView.getContext(), StringIds.exportOperations));
        exportButton.setOnClickListener(new PresenterClickDispatcher(this, 1));
    }
    public void setupExportButtonVisibility(boolean isVisible) {
        if (exportButton != null) {
            exportButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        // The account id comes from filter.index; the remaining fields use the same keys as the
        // export intent.
        workerParameters.putInt("AccountID", filter.index);
        workerParameters.putString("CORP_CARD_ID", corpCardId);
        workerParameters.putString("StartDatePeriod", filter.date);
        workerParameters.putString("EndDatePeriod", filter.counterparty);
        workerParameters.putString("MinAmount", filter.account);
        workerParameters.putString("MaxAmount", filter.amount);
    }

}
