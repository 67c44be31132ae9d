package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.adapters.SbpSalePointsRVAdapter;
import com.valritix.mbcphone.dialogs.bottomsheet.SalePointActionsListener;
import com.valritix.mbcphone.dialogs.bottomsheet.SbpSalePointBottomFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SalePoint;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.StringIds;

/**
 * Paged list of sale points (TSP) loaded through the dictionary paging worker; tapping an item
 * opens a bottom sheet that calls back into this presenter.
 */
@SuppressWarnings("unused")
public class SbpSalePointsListPresenter extends PagingListPresenter
        implements SalePointActionsListener {

    private TextView emptyView;

    public SbpSalePointsListPresenter(ReceiverRegistry workerContext, BankDataIndex bankData) {
        super(workerContext, bankData);
        // The worker id is fixed in the constructor because this list has no filter that changes
        // it.
        workerDataType = 116;
        workerId = "com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker.TSP";
    }

    /**
     * Called when action button is clicked
     *
     * @param v Clicked view
     */
    private void onActionButtonClick(View v) {
        // The activity is fetched but not used.
        AppCompatActivity activity = (AppCompatActivity) ((Fragment)workerContext).getActivity();
        // No actions at the moment
    }

    /**
     * Called from bottom sheet when rename option selected
     *
     * @param item Selected TSP item
     * @param name New name
     */
    @Override
    public void onRenameClick(SalePoint item, String name) {
        // No actions at the moment
    }

    /**
     * Called from bottom sheet when edit users option selected
     *
     * @param item Selected TSP item
     */
    @Override
    public void onEditUsersClick(SalePoint item) {
        // No actions at the moment
    }

    /**
     * Called when list item is clicked
     *
     * @param view Clicked view
     * @param position View position in list
     */
    private void onItemClick(View view, int position) {
        if (!adapter.hasItem(position))
            return;

        Object item = adapter.getItem(position);
        // Only SalePoint items open the preview; other item types are ignored.
        if (item instanceof SalePoint) {
            showPreview((SalePoint)item);
        }
    }

    @Override
    public synchronized void drawList(Bundle bundle, Object data) {
        // Unlike the other SBP lists, incoming pages are not deduplicated against data already
        // shown.
        super.drawList(bundle, data);
        // The empty view is optional and follows the adapter count after drawing.
        if (emptyView != null) {
            boolean isDataExists = ((SbpSalePointsRVAdapter) adapter).getItemCount() > 0;
            emptyView.setVisibility(isDataExists ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Prepare sale points list view
     *
     * @return Generated view
     */
    @Override
    public View drawView() {
        View drawView = super.drawView();

        // Add click listener
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView.getContext(),
                (position, itemView) -> onItemClick(itemView, position)));

        // Remove default divider
        recyclerView.removeItemDecorationAt(0);

        // Add divider with paddings
        int dividerColor = ThemeResources.getThemeColor(recyclerView.getContext(),
                StringIds.key_dividerColor, ColorRes.separator);

        DividerDecoration.Builder dividerDecorationBuilder
                = new DividerDecoration.Builder(recyclerView.getContext());
        dividerDecorationBuilder.spaceRes = Dimens.large_plus_horizontal_margin;
        dividerDecorationBuilder.drawableRes = Drawables.divider;
        dividerDecorationBuilder.tintColor = dividerColor;
        dividerDecorationBuilder.leftMarginRes = Dimens.page_side_margin;
        dividerDecorationBuilder.rightMarginRes = Dimens.page_side_margin;
        // No targetClasses are set here, unlike the other SBP lists.
        dividerDecorationBuilder.addToLastItem = true;
        DividerDecoration dividerDecoration = dividerDecorationBuilder.build();
        recyclerView.addItemDecoration(dividerDecoration);

        // Set bottom padding for the last item
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0,
                drawView.getResources().getDimensionPixelSize(Dimens.last_card_bottom_padding));

        return drawView;
    }

    /**
     * Initialize adapter for sale points list
     */
    @Override
    public void initAdapter() {
        adapter = new SbpSalePointsRVAdapter();
    }

    /**
     * Set action button parameters
     *
     * @param actionButton Action button
     */
    public void setActionButton(TextView actionButton) {
        if (actionButton == null)
            return;

        actionButton.setText(LocalizationUtils.getString(actionButton.getContext(),
                StringIds.createTsp));
        actionButton.setOnClickListener(this::onActionButtonClick);

        // The button gets its text and click handler but is then hidden, so it stays inactive
        // until made visible.
        actionButton.setVisibility(View.GONE);
    }

    /**
     * Set empty view
     *
     * @param textView Empty view
     */
    @Override
    public void setEmptyView(TextView textView) {
        emptyView = textView;
    }

    /**
     * Build request parameters for worker
     */
    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("DictionaryName", "TSP");
        workerParameters.putString("CustomerBankRecordId",
                AccountUtils.getCustomerBankRecordId());
        // The dictionary cache is cleared only when the first page is requested, so a new load
        // starts fresh while later pages add to the same data.
        workerParameters.putBoolean("ClearDictionaryCache", currentPageNumber == 0);
    }

    /**
     * Skipped when the fragment is no longer attached to an activity; any sheet under the same tag
     * is removed first so sheets never stack.
     */
    private void showPreview(SalePoint salePoint) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment)workerContext).getActivity();
        if (activity == null)
            return;

        Bundle params = new Bundle(1);
        params.putParcelable("DictionaryItemData", salePoint);

        String fragmentTag = SbpSalePointBottomFragment.TAG;
        DialogHelper.removeFragmentByTag(activity, fragmentTag);

        SbpSalePointBottomFragment bottomFragment = new SbpSalePointBottomFragment();
        bottomFragment.setListener(this);
        bottomFragment.setArguments(params);
        bottomFragment.show(activity.getSupportFragmentManager(), fragmentTag);
    }

    public static void onItemClick(SbpSalePointsListPresenter target, View view, int position) {
        target.onItemClick(view, position);
    }

    public static void onActionButtonClick(SbpSalePointsListPresenter target, View v) {
        target.onActionButtonClick(v);
    }
}
