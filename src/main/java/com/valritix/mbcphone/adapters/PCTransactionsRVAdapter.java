/*
 * Shows a paged list of PCKeyTransactionSource items in four kinds of row: a key header for
 * PCKeyData items, a transaction row, an operation row, and a placeholder row for an item that has
 * neither. getItemViewType classifies each item, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder sends each kind to its own setup method. The setup methods
 * store the row position as an ITEM_INDEX tag on clickable views and attach one shared
 * ViewClickDispatcher. On an info icon tap, that dispatcher shows a text fragment for transactions
 * and operations, or a warning dialog with the loading error for placeholders. Other taps go to
 * the ItemClickListener.
 */
package com.valritix.mbcphone.adapters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.PCKeyTransactionSource;
import com.valritix.mbcphone.paycontrol.keys.PCKeyData;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import app.ui.binding.BannerBinding;
import app.ui.binding.ConstraintTextBinding;
import app.ui.binding.ImageTextBinding;
import app.ui.binding.InfoItemBinding;
import app.callbacks.ItemClickListener;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import viewbinding.ViewBindingHelper;

import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.Transaction;

public class PCTransactionsRVAdapter
		extends PagingListRVAdapter<PCKeyTransactionSource> {

    /**
     * View type codes returned by getItemViewType. onCreateViewHolder and onBindViewHolder both
     * use them to choose the layout, the holder and the setup method.
     */
    private static final int KEY_ITEM_TYPE          = 2;
    private static final int TRANSACTION_ITEM_TYPE  = 3;
    private static final int EMPTY_ITEM_TYPE        = 4;
    private static final int OPERATION_ITEM_TYPE    = 5;

    /**
     * Shared by all rows. The tapped view's ITEM_INDEX tag gives the position, and the view id
     * decides between showing details and calling the listener.
     */
    private class ViewClickDispatcher implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int itemPosition = (int) view.getTag(ResourceIds.ITEM_INDEX);
            if (view.getId() == ResourceIds.icon_info){
                int viewType = getItemViewType(itemPosition);
                PCKeyTransactionSource item = getItem(itemPosition);
                // A placeholder row shows its loading error in a warning dialog and stops. A key
                // row returns without action. Transaction and operation rows fall through to build
                // the info text.
                if (viewType != TRANSACTION_ITEM_TYPE) {
                    if (viewType == EMPTY_ITEM_TYPE) {
                        DialogHelper.showWarningDialog((AppCompatActivity) view.getContext(),
                                item.getLoadingError());
                        return;
                    }
                    if (viewType != OPERATION_ITEM_TYPE) return;
                }
                // Transaction text is its data, or its description when data is empty. Operation
                // text is the first line of the name, a line break, then the localized transaction
                // count. For example, a two-line name with 2 transactions gives the name's first
                // line followed by a quantity line built from 2.
                String infoText = viewType == TRANSACTION_ITEM_TYPE ?
                        transactionText(item.getTransaction()) :
                        operationInfo(item.getOperation()) + "\n" +
                                operationQuantity(item.getOperation());
                Bundle args = new Bundle();
                // Only transaction details get a localized title; operation details pass an empty
                // title.
                args.putString("Title",
                        viewType == TRANSACTION_ITEM_TYPE ?
                                LocalizationUtils.getLocalizedString(
                                        view.getContext(),
                                        StringIds.pctransactionViewTitle) : "");
                DialogHelper.showWarningFragment((AppCompatActivity) view.getContext(),
                        infoText,
                        args,
                        null,
                        false);
            }
            else getOnItemClickListener().onItemClick(itemPosition);
        }
    }

    private ItemClickListener onItemClickListener;

    private final View.OnClickListener onItemViewClickListener = new ViewClickDispatcher();

    /**
     * Read while rows are bound, so it applies to rows bound after it is set.
     */
    public void setOnItemClickListener(ItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Static helpers for the click dispatcher. They delegate to the getPC methods that
     * setupOperation and setupTransaction also call, so the dialog text and the row text come from
     * the same formatting.
     */
    private static String operationInfo(final PCOperation operation) {
        return getPCOperationInfoText(operation);
    }

    private static String operationQuantity(final PCOperation operation) {
        return getPCOperationQuantityText(operation);
    }

    private ItemClickListener getOnItemClickListener(){
        return this.onItemClickListener;
    }

    private static String transactionText(final Transaction transaction){
        return getPCTransactionText(transaction);
    }

    /**
     * Keeps only the text before the first line break of name. A name with two lines gives its
     * first line; a name without a break comes back whole.
     */
    private static String getPCOperationInfoText(@NonNull final PCOperation operation) {
        String[] infoLines = operation.name.split("\n");
        return infoLines[0];
    }

    private static String getPCOperationQuantityText(@NonNull final PCOperation operation) {
        // Counts operation.transactions and formats that count into pcoperationQuantityTmpl. It
        // uses the application context from MBSClient rather than a view's context.
        return LocalizationUtils.formatLocalizedString(
                MBSClient.getAppContext(),
                StringIds.pcoperationQuantityTmpl,
                String.valueOf(operation.transactions.size()));
    }

    private static String getPCTransactionText(@NonNull final Transaction transaction) {
        // TextUtils.isEmpty treats null and empty alike, so a transaction with null or empty data
        // shows its description.
        return TextUtils.isEmpty(transaction.data) ? transaction.description : transaction.data;
    }

    /**
     * Picks the placeholder text from the item's loading state. The banner image is hidden first
     * so that a recycled row never keeps it from an earlier FAILED bind.
     */
    private void setupEmptyItem(final EmptyItemViewHolder holder,
                                final int itemPosition) {

        String message  = "";

        final PCKeyTransactionSource pcItem = getItem(itemPosition);
        holder.getBinding().bannerImage.setVisibility(View.GONE);
        switch (pcItem.getLoadingState()){
            case KEY_NOT_AVAILABLE:
                message = LocalizationUtils.getLocalizedString(
                        holder.getBinding().titleText.getContext(),
                        StringIds.pctransactionErrorKeyNotAvailable);
            break;
            case FAILED:
                message = LocalizationUtils.getLocalizedString(
                        holder.getBinding().titleText.getContext(),
                        StringIds.dataLoadingError);
                // The banner is shown only when there is error text for the dialog to display.
                // Listeners and tint are set in either case.
                holder.getBinding().bannerImage
                        .setVisibility(!TextUtils.isEmpty(pcItem.getLoadingError()) ?
                                View.VISIBLE :
                                View.GONE);
                setupItemListeners(holder.itemView,
                        holder.getBinding().bannerImage,
                        itemPosition);
                setupInfoIcon(holder.getBinding().bannerImage);
            break;
            // Any other loading state shows the no-data text.
            default:
                message = LocalizationUtils.getLocalizedString(
                        holder.getBinding().titleText.getContext(),
                        StringIds.pctransactionsNoData);
        }
        holder.getBinding().titleText.setText(message);

    }

    /**
     * Tints the icon's current drawable with the secondary text theme color on every bind.
     */
    private void setupInfoIcon(ImageView infoIconView) {
        int iconTintColor = ThemeResources.getThemeColor(infoIconView.getContext(),
                StringIds.key_secondaryTextColor,
                ColorRes.secondary_text_color);
        infoIconView.getDrawable().setTint(iconTintColor);
    }

    /**
     * Does nothing when no listener is set. The whole row becomes clickable only for transaction
     * and operation rows, while the info view is wired for every row kind that calls this, so a
     * placeholder row reacts only to its banner image.
     */
    private void setupItemListeners(View itemView,
                                    View infoIconView,
                                    int itemPosition){
        if (onItemClickListener == null) return;
        int viewType = getItemViewType(itemPosition);
        if (viewType == TRANSACTION_ITEM_TYPE || viewType == OPERATION_ITEM_TYPE) {
            itemView.setTag(ResourceIds.ITEM_INDEX, itemPosition);
            itemView.setOnClickListener(onItemViewClickListener);
        }
        infoIconView.setTag(ResourceIds.ITEM_INDEX, itemPosition);
        infoIconView.setOnClickListener(onItemViewClickListener);
    }

    private void setupKeyItem(final PCKeyViewHolder holder,
                              final int itemPosition) {

        // The cast holds because onBindViewHolder calls this only for KEY_ITEM_TYPE, which
        // getItemViewType returns only for PCKeyData items.
        final PCKeyData pcItem = (PCKeyData) getItem(itemPosition);
        holder.getBinding().text.setText(pcItem.getKeyName());
    }

    private void setupOperation(final PCOperationViewHolder holder,
                                final int itemPosition) {

        // getOperation is non-null here, because OPERATION_ITEM_TYPE is returned only when the
        // transaction is null and the operation is not.
        final PCOperation pcItem = getItem(itemPosition).getOperation();

        String operationInfo = getPCOperationInfoText(pcItem);
        String quantity = getPCOperationQuantityText(pcItem);

        // The title shows the operation id, the subtitle the first line of the name, and the value
        // the transaction count.
        holder.getBinding().title.setText(pcItem.id);
        holder.getBinding().subtitle.setText(operationInfo);
        holder.getBinding().value.setText(quantity);
        setupItemListeners(holder.itemView, holder.getBinding().icon, itemPosition);
        setupInfoIcon(holder.getBinding().icon);
    }

    private void setupTransaction(final PCTransactionViewHolder holder,
                                  final int itemPosition) {

        // getTransaction is non-null here, because TRANSACTION_ITEM_TYPE requires a transaction.
        final Transaction pcItem = getItem(itemPosition).getTransaction();
        holder.getBinding().transactionId.setText(pcItem.transactionId);
        holder.getBinding().transactionText.setText(getPCTransactionText(pcItem));
        setupItemListeners(holder.itemView,
                holder.getBinding().infoIcon,
                itemPosition);
        setupInfoIcon(holder.getBinding().infoIcon);
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters. A PCKeyData item is checked first, then an item with
        // neither transaction nor operation is EMPTY, and an item with both counts as a
        // transaction.
        final PCKeyTransactionSource pcItem = getItem(position);
        if (pcItem instanceof PCKeyData) return KEY_ITEM_TYPE;
        else
            return (pcItem.getTransaction() == null && pcItem.getOperation() == null) ?
                    EMPTY_ITEM_TYPE :
                    pcItem.getTransaction() != null ?
                        TRANSACTION_ITEM_TYPE :
                        OPERATION_ITEM_TYPE;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The default branch handles TRANSACTION_ITEM_TYPE. Each cast matches the holder that
        // onCreateViewHolder built for the same type.
        switch(getItemViewType(position)){
            default:
                setupTransaction((PCTransactionViewHolder) holder, position);
                break;
            case EMPTY_ITEM_TYPE:
                setupEmptyItem((EmptyItemViewHolder) holder, position);
                break;
            case OPERATION_ITEM_TYPE:
                setupOperation((PCOperationViewHolder) holder, position);
                break;
            case KEY_ITEM_TYPE:
                setupKeyItem((PCKeyViewHolder) holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
																	 int viewType) {
        final RecyclerView.ViewHolder viewHolder;

        // Any type not listed, including TRANSACTION_ITEM_TYPE, gets the transaction layout and
        // holder, matching the default branch in onBindViewHolder.
        switch (viewType){
            case EMPTY_ITEM_TYPE:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.pcdata_empty_item,
                                parent, false);
                viewHolder = new EmptyItemViewHolder(itemView);
                break;
            case OPERATION_ITEM_TYPE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.pcoperation_list_item,
                                parent, false);
                viewHolder = new PCOperationViewHolder(itemView);
                break;
            case KEY_ITEM_TYPE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.pctransaction_key_item,
                                parent, false);
                viewHolder = new PCKeyViewHolder(itemView);
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.pctransaction_list_item,
                                parent, false);
                viewHolder = new PCTransactionViewHolder(itemView);
        }
        return viewHolder;
    }

	/**
	 * The layout root must be a ConstraintLayout for the cast. key_name is the only required
	 * child, and if it is absent a NullPointerException names that resource.
	 */
	public static class PCKeyViewHolder
		extends RecyclerView.ViewHolder {
		private final ConstraintTextBinding binding;
		public PCKeyViewHolder(@NonNull View itemView) {
			super(itemView);
			int keyNameId = ResourceIds.key_name;
			StyledAppCompatTextView keyNameView =
					(StyledAppCompatTextView) ViewBindingHelper.findChildViewById(keyNameId, itemView);
			if (keyNameView == null) {
				String resourceName = itemView.getResources().getResourceName(keyNameId);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}
			binding = new ConstraintTextBinding((ConstraintLayout) itemView, keyNameView);
		}
		public ConstraintTextBinding getBinding(){
			return binding;
		}
	}

    public static class PCTransactionViewHolder
		extends RecyclerView.ViewHolder {

        private final InfoItemBinding binding;
        public PCTransactionViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binds the same pctransaction_list_item layout through InfoItemBinding that
            // PCOperationDataRVAdapter uses for its rows.
            binding = InfoItemBinding.bind(itemView);
        }

        public InfoItemBinding getBinding(){
            return binding;
        }
    }

    public static class PCOperationViewHolder
		extends RecyclerView.ViewHolder {
        private final ImageTextBinding binding;
        public PCOperationViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every required child view is looked up in turn; the id of the first missing one is reported
            int missingId = ResourceIds.divider;
            // divider must be present but is not kept. The root is cast to ConstraintLayout only
            // after the info icon has been found.
            if ((StyledView) ViewBindingHelper.findChildViewById(missingId, itemView) != null) {
                missingId = ResourceIds.icon_info;
                StyledImageView infoIcon = (StyledImageView) ViewBindingHelper.findChildViewById(missingId, itemView);
                if (infoIcon != null) {
                    ConstraintLayout rootLayout = (ConstraintLayout) itemView;
                    missingId = ResourceIds.operation_id;
                    StyledAppCompatTextView operationIdView =
                            (StyledAppCompatTextView) ViewBindingHelper.findChildViewById(missingId, itemView);
                    if (operationIdView != null) {
                        missingId = ResourceIds.operation_text;
                        StyledAppCompatTextView operationTextView =
                                (StyledAppCompatTextView) ViewBindingHelper.findChildViewById(missingId, itemView);
                        if (operationTextView != null) {
                            missingId = ResourceIds.quantity_text;
                            StyledAppCompatTextView quantityTextView =
                                    (StyledAppCompatTextView) ViewBindingHelper.findChildViewById(missingId, itemView);
                            if (quantityTextView != null) {
                                // Reached only when all five lookups succeed. If the id view
                                // exists but the text view does not, missingId is operation_text
                                // when the exception is raised.
                                binding = new ImageTextBinding(rootLayout, operationIdView, operationTextView,
                                        quantityTextView, infoIcon);
                                return;
                            }
                        }
                    }
                }
            }
            String resourceName = itemView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        public ImageTextBinding getBinding(){
            return binding;
        }
    }

    public static class EmptyItemViewHolder
			extends RecyclerView.ViewHolder {
        private final BannerBinding binding;
        public EmptyItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every required child view is looked up in turn; the id of the first missing one is reported
            int missingId = ResourceIds.divider;
            // The same pattern with three lookups: divider, empty_text and icon_info. The divider
            // is only checked and not stored.
            if ((StyledView) ViewBindingHelper.findChildViewById(missingId, itemView) != null) {
                missingId = ResourceIds.empty_text;
                StyledAppCompatTextView emptyTextView =
                        (StyledAppCompatTextView) ViewBindingHelper.findChildViewById(missingId, itemView);
                if (emptyTextView != null) {
                    missingId = ResourceIds.icon_info;
                    StyledImageView infoIcon =
                            (StyledImageView) ViewBindingHelper.findChildViewById(missingId, itemView);
                    if (infoIcon != null) {
                        binding = new BannerBinding((ConstraintLayout) itemView, emptyTextView, infoIcon);
                        return;
                    }
                }
            }
            // For example, a layout without icon_info fails here with that resource name in the
            // message.
            String resourceName = itemView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        public BannerBinding getBinding(){
            return binding;
        }
    }

}
