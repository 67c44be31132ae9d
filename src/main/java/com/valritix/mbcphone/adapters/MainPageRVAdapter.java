/*
 * Drives the main page list: a RecyclerView adapter that shows a set of keyed blocks (accounts,
 * seizures, banners, document categories, search, documents-type selector) followed by a paged
 * list of documents. getItemViewType picks each position's type in three steps: first by the key
 * of its data entry, then by the loading-row rule, then by the item's class and the current
 * documents type. onCreateViewHolder inflates one layout per type, and onBindViewHolder fills it,
 * mostly by handing items to per-block presenters. setAccountId and setDocumentsType hold the
 * shared state (account, its currency, documents type) that type selection, binding and click
 * handlers all read, so they must be set before rows bind. Document rows keep their bound position
 * in the view tag, which the click listeners use to find the item and open a preview or sheet
 * through the hosting fragment's activity.
 */
package com.valritix.mbcphone.adapters;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.ListHolder;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.presenter.StatementDocBottomFragmentPresenter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.AccountsByCurrency;
import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CategoryOfStatuses;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.toolset.CurrencyDictionary;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.DotPagerIndicator;
import com.valritix.mbcphone.widget.presenter.AccountsBlockPresenter;
import com.valritix.mbcphone.widget.presenter.BlockBannersPresenter;
import com.valritix.mbcphone.widget.presenter.CategoryClickListener;
import com.valritix.mbcphone.widget.presenter.CurrencyListAnimator;
import com.valritix.mbcphone.widget.presenter.DocTypesSelector;
import com.valritix.mbcphone.widget.presenter.DocumentsCategoriesPresenter;
import com.valritix.mbcphone.widget.presenter.MainPageSeizurePresenter;

import app.callbacks.DocumentsTypeListener;
import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Block and document rows share one adapter, so every view type must be matched consistently
 * across getItemViewType, getItemId, onCreateViewHolder and onBindViewHolder.
 */
public class MainPageRVAdapter extends PagingBlockListRVAdapter {
    /**
     * View types run from 2 to 11 and stay clear of the literal 1 this class uses for the loading
     * row; getItemId also returns these numbers directly as stable ids for block rows.
     */
    private static final int SEARCH_VIEW_TYPE = 2;
    private static final int SEIZURES_VIEW_TYPE = 3;
    private static final int DOCUMENTS_CATEGORIES_VIEW_TYPE = 4;
    private static final int BANNERS_VIEW_TYPE = 5; 
    private static final int ITEMS_SELECTOR_VIEW_TYPE = 6;
    private static final int ITEM_HEADER_VIEW_TYPE = 7;
    private static final int ITEM_PAYMENT_VIEW_TYPE = 8;
    private static final int ITEM_STATEMENT_DOC_VIEW_TYPE = 9;
    private static final int ACCOUNTS_VIEW_TYPE = 10;
    private static final int EMPTY_VIEW_TYPE = 11;

    /**
     * Data-entry key that getItemViewType maps to ITEMS_SELECTOR_VIEW_TYPE; public so code outside
     * can build that entry with the matching key.
     */
    public static final String INNER_ITEMS_SELECTOR_SECTION_NAME = "InnerOnlyItemsSelector";

    /**
     * Pixel margin applied to most inflated rows; it is read in onAttachedToRecyclerView and stays
     * 0 until then.
     */
    private int pageSideMargin;
    /**
     * Account whose documents are listed; it is passed to the seizure presenter and the statement
     * sheet and used to choose the selector's labels.
     */
    private int currentAccountId;
    /**
     * Built in setAccountId from the account's currency code; it formats header and statement
     * amounts and picks the target screen on a category click.
     */
    private Currency currentCurrency;

    /**
     * Hosting fragment; it supplies the activity and context for navigation, the resources for the
     * side margin, and the constructor argument for several presenters.
     */
    private DefaultFragment context;

    private BankDataIndex bankData;

    /**
     * Handed to the accounts block presenter on every bind of the accounts row.
     */
    private CurrencyListAnimator accountBlockListener;

    /**
     * Given to each new documents-type selector holder, so user changes to the radio group reach
     * it.
     */
    private DocumentsTypeListener documentsTypeChangedListener;

    /**
     * String key compared against "documentsTypePayments", "documentsTypeOperationsAll" and
     * "documentsTypeOperationsCredit"; it decides both the document row type and which selector
     * button is checked.
     */
    private String currentDocumentsType;

    /**
     * Both the adapter and each seizure holder forward close requests here with an adapter
     * position; a null listener makes either path do nothing.
     */
    private final BlockCloseListener blockCloseListener;

    /**
     * Theme icons are loaded once in the constructor, so every bind reuses the same Drawable
     * instance per document kind.
     */
    private Drawable statementItemDrawable;
    private Drawable paymentItemDrawable;
    private Drawable curTransferItemDrawable;

    /**
     * One shared instance serves every bound search row.
     */
    private final View.OnClickListener searchClickListener = new MainPageClickHandler();
    /**
     * Shared by all payment and currency-transfer rows; the item comes from the position stored in
     * the row's tag at bind time rather than from a captured item.
     */
    private final View.OnClickListener paymentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer set in onBindViewHolder; a view that has never been bound
            // gives null and is ignored.
            Integer position = (Integer) view.getTag();
            // The position must be within 0 and getItemCount() - 1, and the fragment must still be
            // attached to an activity, because the preview needs that activity.
            if (position != null
                    && position >= 0 && position <= getItemCount() - 1
                    && context.getActivity() != null) {
                Object item = getItem(position);
                // Capacity of 3 fits the most keys ever put here: action, record id and, for
                // payment orders only, payment type.
                Bundle bundle = new Bundle(3);
                // Other item classes, such as a row bound while the list was changing, open
                // nothing.
                if (item instanceof PaymentOrder || item instanceof CurTransfer) {
                    BaseDocument doc = (BaseDocument) item;
                    String docType = doc.getDocumentType();
                    bundle.putString("ActionID", "VIEW");
                    bundle.putString("BankRecordID", doc.getBankRecordID());
                    // Only payment orders carry a payment type; currency transfers are opened with
                    // the action and record id alone.
                    if (item instanceof PaymentOrder) {
                        bundle.putInt("PaymentType", ((PaymentOrder) doc).getPaymentType());
                    }
                    // The document's own type string, not the current documents type, selects
                    // which preview is shown.
                    FormUiUtils.showDocumentPreview((AppCompatActivity) context.getActivity(), bundle, docType);
                }
            }
        }
    };

    /**
     * Shared by all statement rows; the sheet opens for the tagged position together with the
     * current account id.
     */
    private final View.OnClickListener statementDocClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Integer position = (Integer) view.getTag();
            if (position != null
                    && position >= 0 && position <= getItemCount() - 1) {
                // The cast assumes the item at that position is a StatementDoc, which holds while
                // only statement rows carry this listener.
                StatementDoc statementDoc = (StatementDoc) MainPageRVAdapter.this.getItem(position);
                // A detached fragment has no activity to host the bottom sheet, so the click is
                // dropped.
                if (statementDoc == null || context.getActivity() == null) {
                    return;
                }
                // A new presenter is made per click and tied to the hosting fragment.
                StatementDocBottomFragmentPresenter presenter = new StatementDocBottomFragmentPresenter(context);
                FormUiUtils.showStatementDocSheet((AppCompatActivity) context.getActivity(), statementDoc, currentAccountId, presenter);
            }
        }
    };

    /**
     * Handed to the categories presenter on each bind; a tapped category opens ContainerActivity
     * on a screen chosen by the account currency.
     */
    private final CategoryClickListener categoryClickListener = new CategoryClickListener() {
        @Override
        public void onCategoryClick(String categoryName) {
            // Without an attached context no Intent can be built or started.
            if (context.getContext() == null) return;

            // For example, with an account whose currency ISO code is "RUR" the category opens
            // PAYMENTS; any other code, such as "USD", opens CUR_TRANSFERS.
            ActivityScreen screen = ActivityScreen.CUR_TRANSFERS;
            if ("RUR".equals(currentCurrency.getISOCode())) {
                screen = ActivityScreen.PAYMENTS;
            }

            // The category name travels as an extra so the target screen can start filtered to it.
            Intent intent = new Intent(context.getContext(), ContainerActivity.class);
            intent.putExtra("CategoryName", categoryName);
            intent.putExtra("TARGET_FRAGMENT", screen);
            context.getContext().startActivity(intent);
        }
    };

    /**
     * Keeps the collaborators and loads three theme icons; payment and statement rows both fall
     * back to ic_operation, while currency transfers fall back to ic_item_cur_transfer.
     */
    public MainPageRVAdapter(DefaultFragment fragment,
                             BankDataIndex bankData,
                             DocumentsTypeListener documentsTypeChangedListener,
                             CurrencyListAnimator accountBlockListener,
                             BlockCloseListener blockCloseListener
    ) {
        this.context = fragment;
        this.bankData = bankData;
        this.documentsTypeChangedListener = documentsTypeChangedListener;
        this.accountBlockListener = accountBlockListener;
        this.blockCloseListener = blockCloseListener;

        // Style entries initialization
        paymentItemDrawable = ThemeResources.loadThemeDrawable(
                fragment.getContext(),
                StringIds.key_paymentItemIcon,
                Drawables.ic_operation,
                false,
                false);

        statementItemDrawable = ThemeResources.loadThemeDrawable(
                fragment.getContext(),
                StringIds.key_operationItemIcon,
                Drawables.ic_operation,
                false,
                false);

        curTransferItemDrawable = ThemeResources.loadThemeDrawable(
                fragment.getContext(),
                StringIds.key_curTransfersItemIcon,
                Drawables.ic_item_cur_transfer,
                false,
                false);
    }

    /**
     * Static entry point for callers that hold the adapter and a holder; it delegates to
     * closeBlockAtPosition.
     */
    public static void closeBlockAt(MainPageRVAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        adapter.closeBlockAtPosition(viewHolder);
    }

    /**
     * Public static route to the search screen for click handlers outside this class.
     */
    public static void openSearch(View v) {
        openSearchScreen(v);
    }

    /**
     * Starts ContainerActivity from the clicked view's own context with the SEARCH screen as its
     * target fragment.
     */
    private static void openSearchScreen(View v) {
        Intent intent = new Intent(v.getContext(), ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", ActivityScreen.SEARCH);
        v.getContext().startActivity(intent);
    }

    /**
     * Does nothing when no close listener was supplied.
     */
    private void closeBlockAtPosition(RecyclerView.ViewHolder viewHolder) {
        if (blockCloseListener != null) {
            // The holder's current adapter position is read at call time; RecyclerView reports
            // NO_POSITION (-1) when the holder is not bound to an item.
            int blockPos = viewHolder.getAdapterPosition();
            blockCloseListener.closeBlock(blockPos);
        }
    }

    /**
     * Sets horizontal margins in place on the inflated view's layout params.
     */
    private void setupSideMargins(View v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // The cast holds because views are inflated with the RecyclerView as parent, which gives
        // them RecyclerView.LayoutParams.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layoutParams;
        lp.leftMargin = pageSideMargin;
        lp.rightMargin = pageSideMargin;
    }

    /**
     * Block rows and the loading and empty rows use their view type as id, so each of those types
     * has one fixed id; header and document rows use the item's hashCode.
     */
    @Override
    public long getItemId(int position) {
        int itemType = getItemViewType(position);

        // Every case either assigns a value or throws, so -1 is never returned.
        long result = -1;
        switch (itemType) {
            case ACCOUNTS_VIEW_TYPE:
            case SEIZURES_VIEW_TYPE:
            case SEARCH_VIEW_TYPE:
            case DOCUMENTS_CATEGORIES_VIEW_TYPE:
            case BANNERS_VIEW_TYPE:
            case ITEMS_SELECTOR_VIEW_TYPE:
            // The literal 1 is the loading row type that getItemViewType returns for the last
            // position while more data is pending.
            case 1: // loading item
            case EMPTY_VIEW_TYPE:
                // For example, the accounts block always gets id 10 and the search block always
                // gets id 2.
                result = itemType;
                break;

            case ITEM_HEADER_VIEW_TYPE:
            case ITEM_PAYMENT_VIEW_TYPE:
            case ITEM_STATEMENT_DOC_VIEW_TYPE:
                // Only these three types reach here, and for them getItemViewType has already
                // found a non-null item, so hashCode is called on a real object.
                Object object = getItem(position);
                result = object.hashCode();
                break;

            // getItemViewType never returns a type outside the listed cases, so this is reached
            // only if new types are added without updating this switch.
            default:
                throw new IllegalStateException("Unknown ViewType for position: " + position);
        }

        return result;
    }

    /**
     * Resolves the type from the data entry's key, then from the paging state, then from the item.
     */
    @Override
    public int getItemViewType(int position) {
        // Every data entry before the last is a keyed block; positions at or after the last entry
        // fall through to the paging and document rules.
        if (position < data.size() - 1) {
            int viewType;
            // For example, the key "Payments" maps to 4 and then to
            // DOCUMENTS_CATEGORIES_VIEW_TYPE, while "Search" maps to 5 and then to
            // SEARCH_VIEW_TYPE (2).
            String key = data.get(position).first;
            switch (key) {
                case INNER_ITEMS_SELECTOR_SECTION_NAME:
                    viewType = 0;
                    break;
                case "Accounts":
                    viewType = 1;
                    break;
                case "Seizures":
                    viewType = 2;
                    break;
                case "Banners":
                    viewType = 3;
                    break;
                case "Payments":
                    viewType = 4;
                    break;
                case "Search":
                    viewType = 5;
                    break;
                default:
                    viewType = -1;
            }

            // Any key not listed above produced -1 and ends in the exception here, so every block
            // entry must use one of the six known keys.
            switch (viewType) {
                case 0:
                    return ITEMS_SELECTOR_VIEW_TYPE;
                case 1:
                    return ACCOUNTS_VIEW_TYPE;
                case 2:
                    return SEIZURES_VIEW_TYPE;
                case 3:
                    return BANNERS_VIEW_TYPE;
                case 4:
                    return DOCUMENTS_CATEGORIES_VIEW_TYPE;
                case 5:
                    return SEARCH_VIEW_TYPE;
                default:
                    throw new IllegalStateException("Unknown ViewType for position: " + position);
            }
        }

        // While hasMoreData is set, the last position is reserved for the loading row regardless
        // of its item.
        if (position == getItemCount() - 1 && hasMoreData) {
            // loading item
            return 1;
        }

        // A null item at a document position shows the empty-list message.
        Object item = getItem(position);
        if (item == null) {
            return EMPTY_VIEW_TYPE;
        }

        // AmountTotals items are date group headers; every other item becomes a payment row or a
        // statement row depending only on the current documents type.
        if (item instanceof AmountTotals) {
            return ITEM_HEADER_VIEW_TYPE;
        } else {
            // For example, when the type is "documentsTypePayments", a CurTransfer item still
            // returns ITEM_PAYMENT_VIEW_TYPE; when the type is "documentsTypeOperationsAll", every
            // non-header item returns ITEM_STATEMENT_DOC_VIEW_TYPE.
            boolean isPayments = "documentsTypePayments".equals(currentDocumentsType);
            if (isPayments) {
                return ITEM_PAYMENT_VIEW_TYPE;
            } else {
                return ITEM_STATEMENT_DOC_VIEW_TYPE;
            }
        }
    }

    /**
     * The margin is read here because holders are only created after attachment, so
     * setupSideMargins always sees the resolved value.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        pageSideMargin = context.getResources().getDimensionPixelSize(Dimens.page_side_margin);
    }

    /**
     * Looks up the type again from the position and binds each row kind; every cast relies on the
     * types that getItemViewType produced for that same position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int itemType = getItemViewType(position);
        switch (itemType) {
            // The loading row's layout is static, so there is nothing to bind.
            case 1: // loading item
                break;
            case SEARCH_VIEW_TYPE:
                SearchViewHolder searchVH = (SearchViewHolder) viewHolder;
                searchVH.itemView.setOnClickListener(searchClickListener);
                break;
            // The seizure item is a Boolean flag; it goes to the presenter along with the account
            // id and bank data, and the presenter also becomes the row's click listener.
            case SEIZURES_VIEW_TYPE:
                RestrictionViewHolder rVH = (RestrictionViewHolder) viewHolder;
                // The cast unboxes the flag, so the entry's value must be a non-null Boolean.
                boolean seizure = (Boolean) getItem(position);
                rVH.presenter.drawValues(currentAccountId, bankData, seizure);
                rVH.itemView.setOnClickListener(rVH.presenter);
                break;
            // The listener is set again on each bind because a recycled holder's presenter was
            // created without it.
            case DOCUMENTS_CATEGORIES_VIEW_TYPE:
                DocumentsCategoriesViewHolder dCVH = (DocumentsCategoriesViewHolder) viewHolder;
                DocumentsCategoriesPresenter presenter = dCVH.presenter;
                presenter.setCategoryClickListener(categoryClickListener);
                // The map is passed through the holder, which may remove categories from it in
                // place before drawing.
                dCVH.drawValues((Map<String, List<CategoryOfStatuses>>) getItem(position));
                break;
            case BANNERS_VIEW_TYPE:
                BannersViewHolder bannersVH = (BannersViewHolder) viewHolder;
                ListHolder dataItem = (ListHolder) getItem(position);
                // A missing banners list leaves the row as it was; the presenter gets a
                // MainPageItemPresenter tied to this adapter and holder.
                if (dataItem != null) {
                    bannersVH.presenter.drawValues(dataItem, new MainPageItemPresenter(this, viewHolder));
                }
                break;
            // The selector has two layouts: a three-button mode for operations (all, incoming,
            // outgoing) and a two-button mode (operations, then payment orders or transfers).
            case ITEMS_SELECTOR_VIEW_TYPE: {
                DocsTypeSelectorViewHolder dSVH = (DocsTypeSelectorViewHolder) viewHolder;
                // For a national-currency account the second button reads as payment orders,
                // otherwise as transfers.
                boolean isPayments = AccountUtils.isNationalCurrencyAccount(currentAccountId, bankData);
                DocTypesSelector selector = dSVH.presenter;
                TextView secondButton = selector.secondButton;
                TextView firstButton = selector.firstButton;
                RadioGroup radioGroup = selector.radioGroup;
                boolean operationsMode = selector.operationsMode;
                // Only operations mode uses the third button and shows dividers between buttons.
                if (operationsMode) {
                    firstButton.setText(LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.allLabel));
                    secondButton.setText(LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.incomingLabel));
                    selector.thirdButton.setText(LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.outgoingLabel));
                    radioGroup.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                } else {
                    firstButton.setText(LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), StringIds.operations));
                    int labelId = isPayments ? StringIds.paymentOrders : StringIds.transfers;
                    secondButton.setText(LocalizationUtils.getLocalizedString(MBSClient.getAppContext(), labelId));
                }

                // Select the current button without notifying the listener
                radioGroup.setOnCheckedChangeListener(null);
                // The listener was detached just before this, so the check below only reflects the
                // current state and does not report a change back to documentsTypeChangedListener.
                int checkedButtonId;
                if (operationsMode) {
                    // In operations mode "documentsTypeOperationsCredit" checks btn_two and
                    // "documentsTypeOperationsAll" checks btn_one; any other value checks
                    // btn_three.
                    switch (currentDocumentsType) {
                        case "documentsTypeOperationsCredit":
                            checkedButtonId = ResourceIds.btn_two;
                            break;
                        case "documentsTypeOperationsAll":
                            checkedButtonId = ResourceIds.btn_one;
                            break;
                        default:
                            checkedButtonId = ResourceIds.btn_three;
                    }
                } else {
                    // In two-button mode only "documentsTypePayments" checks btn_two; every other
                    // value, operations types included, checks btn_one.
                    checkedButtonId = "documentsTypePayments".equals(currentDocumentsType) ? ResourceIds.btn_two : ResourceIds.btn_one;
                }
                radioGroup.check(checkedButtonId);
                // The selector's own listener is reattached only after the programmatic check.
                radioGroup.setOnCheckedChangeListener(selector.checkedChangeListener);
                break;
            }
            // The header shows the date key and up to two totals, each only when its total is
            // positive.
            case ITEM_HEADER_VIEW_TYPE:
                DocItemHeaderViewHolder docHeaderVH = (DocItemHeaderViewHolder) viewHolder;
                AmountTotals totals = (AmountTotals) getItem(position);
                // The debit side follows sumThird and the credit side follows sumFirst; for
                // example, if only sumFirst is positive, the row shows "+" with that amount and
                // the debit view is hidden.
                int debitVisibility = !totals.isThirdPositive() ? View.GONE : View.VISIBLE;
                int creditVisibility = !totals.isFirstPositive() ? View.GONE : View.VISIBLE;
                // Amounts are formatted only for visible sides, so a hidden view may keep text
                // from an earlier bind.
                if (totals.isThirdPositive()) {
                    AmountViewFormatter.showSignedAmount(docHeaderVH.debit, totals.sumThird, "-", currentCurrency);
                }
                if (totals.isFirstPositive()) {
                    AmountViewFormatter.showSignedAmount(docHeaderVH.credit, totals.sumFirst, "+", currentCurrency);
                }
                // Visibility is set on every bind, so a recycled header never shows a stale side.
                docHeaderVH.date.setText(totals.key);
                docHeaderVH.debit.setVisibility(debitVisibility);
                docHeaderVH.credit.setVisibility(creditVisibility);
                break;
            // Payment rows and any unmatched type end up here; the item's class, not the view
            // type, decides which fields are read.
            case ITEM_PAYMENT_VIEW_TYPE:
            default: {
                DocItemViewHolder docItemVH = (DocItemViewHolder) viewHolder;
                Object item = getItem(position);
                String account;
                String customer;
                String ground;
                Drawable iconDrawable;
                double amount;
                Currency currency;
                // Payment orders are always shown in Currency.NATIONAL with the payment icon.
                if (item instanceof PaymentOrder) {
                    PaymentOrder paymentOrder = (PaymentOrder) item;
                    account = paymentOrder.getReceiverAccount();
                    customer = paymentOrder.getReceiver();
                    ground = paymentOrder.getGround();
                    iconDrawable = paymentItemDrawable;
                    amount = paymentOrder.getAmount();
                    currency = Currency.NATIONAL;
                } else if (item instanceof CurTransfer) {
                    CurTransfer curXfer = (CurTransfer) item;
                    account = curXfer.getStringValueByName("BenefAccount");
                    customer = curXfer.getStringValueByName("BenefName");
                    ground = curXfer.getStringValueByName("PaymentDetails");
                    iconDrawable = curTransferItemDrawable;
                    amount = curXfer.getDoubleValueByName("AmountTrans");
                    // For example, if CurrTransISOCode is empty but CurrCode holds "EUR", the row
                    // is formatted in "EUR"; if both are empty, the currency is built from that
                    // empty value.
                    String currencyCode = curXfer.getStringValueByName("CurrTransISOCode");
                    if (TextUtils.isEmpty(currencyCode)) {
                        currencyCode = curXfer.getStringValueByName("CurrCode");
                    }
                    // The same code string is used for both constructor arguments here.
                    currency = new Currency(currencyCode, currencyCode);
                } else {
                    // Any other item class returns early with nothing bound and no click listener
                    // set.
                    return;
                }

                // The second argument of false is passed to the formatter for both payment and
                // statement rows.
                docItemVH.account.setText(AccountUtils.formatAccountNumber(account, false));
                docItemVH.customer.setText(customer);
                docItemVH.ground.setText(ground);
                docItemVH.icon.setImageDrawable(iconDrawable);
                // Both payments and transfers always show a "-" sign in the red color.
                AmountViewFormatter.showColoredAmount(docItemVH.amount, amount, "-", currency, ColorRes.text_red);

                // The position tag is what paymentClickListener reads to find the item.
                docItemVH.itemView.setTag(position);
                docItemVH.itemView.setOnClickListener(paymentClickListener);
                break;
            }
            // Statement rows format their amount through the operation type and the account's
            // currency, not a fixed sign.
            case ITEM_STATEMENT_DOC_VIEW_TYPE:
                DocItemViewHolder docItemVH = (DocItemViewHolder) viewHolder;
                Object item = getItem(position);
                // An item of any other class leaves the row unbound.
                if (item instanceof StatementDoc) {
                    StatementDoc statementDoc = (StatementDoc) item;
                    String accountNo = statementDoc.getAccountNumber();
                    String contractor = statementDoc.getContractor();
                    String ground = statementDoc.getGround();
                    Drawable iconDrawable = statementItemDrawable;
                    int docType = statementDoc.getOperationType();
                    double amount = statementDoc.getAmount();

                    docItemVH.account.setText(AccountUtils.formatAccountNumber(accountNo, false));
                    docItemVH.customer.setText(contractor);
                    docItemVH.ground.setText(ground);
                    docItemVH.icon.setImageDrawable(iconDrawable);
                    // The operation type is passed through to the formatter, which decides how the
                    // amount is shown; the currency is always currentCurrency.
                    AmountViewFormatter.showOperationAmount(docItemVH.amount, docType, amount, currentCurrency);

                    // The position tag is what statementDocClickListener reads to find the item.
                    docItemVH.itemView.setTag(position);
                    docItemVH.itemView.setOnClickListener(statementDocClickListener);
                }
                break;
            // The accounts block is drawn by its presenter, which also gets the shared
            // accountBlockListener.
            case ACCOUNTS_VIEW_TYPE:
                AccountsViewHolder accVH = (AccountsViewHolder) viewHolder;
                AccountsByCurrency accountsByCurrency = (AccountsByCurrency) getItem(position);
                accVH.presenter.drawValues(accountsByCurrency, accountBlockListener);
                break;
            // The message is localized through the row's own view context.
            case EMPTY_VIEW_TYPE:
                EmptyItemViewHolder emptyViewHolder = (EmptyItemViewHolder) viewHolder;
                View view = viewHolder.itemView;
                String message = LocalizationUtils.getLocalizedString(view.getContext(), StringIds.statementEmptyMessage);
                emptyViewHolder.empty.setText(message);
                break;
        }
    }

    /**
     * Inflates with the parent but without attaching, so RecyclerView can add the view itself;
     * loading, accounts and empty rows skip the side margins.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Payment and statement rows both fall to default and share document_list_item with a
        // DocItemViewHolder.
        switch (viewType) {
            case 1: // loading item
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadingViewHolder(view);
            case ACCOUNTS_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.accounts_cards_layout, parent, false);
                return new AccountsViewHolder(view, context);
            // The search row gets only its margins here; its click listener is set when it is
            // bound.
            case SEARCH_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.account_page_search_layout, parent, false);
                setupSideMargins(view);
                return new SearchViewHolder(view);
            case DOCUMENTS_CATEGORIES_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.categories_docs_count_layout, parent, false);
                setupSideMargins(view);
                return new DocumentsCategoriesViewHolder(view);
            case BANNERS_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.account_page_banners_card, parent, false);
                setupSideMargins(view);
                return new BannersViewHolder(view, context);
            // The seizure holder gets the close listener directly, so it can close its block
            // without the adapter.
            case SEIZURES_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.restrictions_layout, parent, false);
                setupSideMargins(view);
                return new RestrictionViewHolder(view, blockCloseListener);
            // The selector holder is built with the documents-type listener, which its presenter
            // uses for user changes.
            case ITEMS_SELECTOR_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.radio_toggle_layout, parent, false);
                setupSideMargins(view);
                return new DocsTypeSelectorViewHolder(view, documentsTypeChangedListener);
            case ITEM_HEADER_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.documents_header_list_item, parent, false);
                setupSideMargins(view);
                return new DocItemHeaderViewHolder(view);
            case EMPTY_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_empty, parent, false);
                return new EmptyItemViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.document_list_item, parent, false);
                setupSideMargins(view);
                return new DocItemViewHolder(view);
        }
    }

    /**
     * Sets the account and builds its currency from the alphabetic code and the numeric code found
     * in CurrencyDictionary; call this before binding, since header, statement and category code
     * read currentCurrency without a null check.
     */
    public void setAccountId(int accountId) {
        currentAccountId = accountId;
        String nc = AccountUtils.getCurrencyCode(accountId, bankData);
        // The lookup result is cast to String; a code missing from the dictionary yields a null
        // numeric code.
        String isoCode = (String) CurrencyDictionary.getInstance().alphaToNumericCode.get(nc);
        currentCurrency = new Currency(nc, isoCode);
    }

    /**
     * Only stores the value; rows pick it up the next time they are bound, so callers need to
     * refresh the list afterward.
     */
    public void setDocumentsType(String docType) {
        currentDocumentsType = docType;
    }

    /**
     * Partial binding: a non-empty payload on the banners row only updates auto-swipe; every other
     * case goes through the superclass.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            int itemType = getItemViewType(position);
            if (itemType == BANNERS_VIEW_TYPE) {
                // Only the first payload is checked, and anything other than a Boolean turns
                // auto-swipe off; for example, a payload of TRUE turns it on without redrawing the
                // banners.
                boolean autoSwipe = payloads.get(0) instanceof Boolean ? (boolean) payloads.get(0) : false;
                BannersViewHolder bannersVH = (BannersViewHolder) holder;
                bannersVH.presenter.setAutoSwipe(autoSwipe);
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }
    }

    /**
     * Holder for the seizure block; its presenter gets the holder itself, and onClick asks the
     * close listener to close the block at the holder's position.
     */
    public static class RestrictionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MainPageSeizurePresenter presenter;
        BlockCloseListener closeListener;

        /**
         * Looks up the root layout the presenter draws into.
         */
        public RestrictionViewHolder(View itemView, BlockCloseListener listener) {
            super(itemView);
            this.closeListener = listener;
            ViewGroup root = itemView.findViewById(ResourceIds.root_layout);
            presenter = new MainPageSeizurePresenter(this, root);
        }

        @Override
        public void onClick(View v) {
            // With no listener the click does nothing; otherwise the current adapter position is
            // read at click time.
            if (closeListener != null) {
                int blockPos = this.getAdapterPosition();
                closeListener.closeBlock(blockPos);
            }
        }
    }

    /**
     * Holder for a date group header with the date and masked credit and debit totals.
     */
    public static class DocItemHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextViewMasked credit;
        TextViewMasked debit;

        public DocItemHeaderViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(ResourceIds.date);
            credit = itemView.findViewById(ResourceIds.credit);
            debit = itemView.findViewById(ResourceIds.debit);
        }
    }

    /**
     * Holder shared by payment, currency-transfer and statement rows; the same five views are
     * filled differently per item class.
     */
    public static class DocItemViewHolder extends RecyclerView.ViewHolder {
        TextView account;
        TextView customer;
        TextView ground;
        TextViewMasked amount;
        ImageView icon;

        public DocItemViewHolder(View itemView) {
            super(itemView);
            account = itemView.findViewById(ResourceIds.account);
            customer = itemView.findViewById(ResourceIds.customer);
            ground = itemView.findViewById(ResourceIds.ground);
            amount = itemView.findViewById(ResourceIds.amount);
            icon = itemView.findViewById(ResourceIds.image);
        }
    }

    /**
     * Holder for the documents-type radio group; all of its state lives in the DocTypesSelector
     * built here.
     */
    public static class DocsTypeSelectorViewHolder extends RecyclerView.ViewHolder {
        DocTypesSelector presenter;

        /**
         * Finds the button container and gives it, with the listener, to the selector presenter.
         */
        public DocsTypeSelectorViewHolder(View itemView, DocumentsTypeListener listener) {
            super(itemView);
            RadioGroup radioGroup = itemView.findViewById(ResourceIds.btn_container);
            presenter = new DocTypesSelector(listener, radioGroup);
        }
    }

    /**
     * Holder for the banners carousel; a nested RecyclerView and dot indicator are driven by one
     * presenter that also takes the auto-swipe flag.
     */
    public static class BannersViewHolder extends RecyclerView.ViewHolder {
        BlockBannersPresenter presenter;

        public BannersViewHolder(View itemView, DefaultFragment context) {
            super(itemView);
            RecyclerView bannersList = itemView.findViewById(ResourceIds.banners_list);
            DotPagerIndicator dotIndicator = itemView.findViewById(ResourceIds.dot_indicator);
            presenter = new BlockBannersPresenter(context, bannersList, dotIndicator);
        }
    }

    /**
     * Holder for the document categories list; it can drop the COMPLETE category before drawing,
     * depending on a functionality setting.
     */
    public static class DocumentsCategoriesViewHolder extends RecyclerView.ViewHolder {
        private final DocumentsCategoriesPresenter presenter;

        // Documents block setting of the main page ("UI" value "2")
        private final boolean onlyStatementDocsMode;

        /**
         * The setting is read once when the holder is created, so a later change applies only to
         * new holders.
         */
        public DocumentsCategoriesViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root view itself is the list, so it is cast directly.
            NonScrollableListView listView = (NonScrollableListView) itemView;
            presenter = new DocumentsCategoriesPresenter(listView);
            FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
            onlyStatementDocsMode = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.UI_MAIN_PAGE_BLOCK_DOCUMENTS, settings, "UI", "2");
        }

        /**
         * Removes every category named COMPLETE from each list in the map, changing the map's own
         * lists rather than a copy.
         */
        private void removeCategoryComplete(Map<String, List<CategoryOfStatuses>> map) {
            if (map == null || map.isEmpty()) return;
            for (List<CategoryOfStatuses> statusesList : map.values()) {
                // An explicit iterator is used so elements can be removed during the loop;
                // removing through the list here would throw ConcurrentModificationException.
                for (Iterator<CategoryOfStatuses> iterator = statusesList.iterator(); iterator.hasNext(); ) {
                    CategoryOfStatuses statuses = iterator.next();
                    String name = statuses.getCategoryName();
                    if ("COMPLETE".equals(name)) {
                        // For example, a list of IN_PROGRESS, COMPLETE and DRAFT becomes
                        // IN_PROGRESS and DRAFT; running it again on the same map changes nothing.
                        iterator.remove();
                    }
                }
            }
        }

        /**
         * Applies the COMPLETE filter only when the setting does not match, then passes the same
         * map to the presenter.
         */
        public void drawValues(Map<String, List<CategoryOfStatuses>> map) {

            if (!onlyStatementDocsMode) {
                removeCategoryComplete(map);
            }
            presenter.drawValues(map);
        }
    }

    /**
     * Holder for the empty-list message row.
     */
    public static class EmptyItemViewHolder extends RecyclerView.ViewHolder {
        TextView empty;

        public EmptyItemViewHolder(View itemView) {
            super(itemView);
            // Uses the platform's standard empty-view id, so list_item_empty must declare its text
            // view with android.R.id.empty.
            empty = itemView.findViewById(android.R.id.empty);
        }
    }

    /**
     * Holder for the search row; clicks are handled by the listener the adapter sets on the whole
     * item view.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        View searchIcon;

        public SearchViewHolder(View itemView) {
            super(itemView);

            searchIcon = itemView.findViewById(ResourceIds.icon_search);
        }
    }

    /**
     * Holder for the accounts block; a presenter drives the nested accounts RecyclerView.
     */
    public static class AccountsViewHolder extends RecyclerView.ViewHolder {
        AccountsBlockPresenter presenter;

        /**
         * The presenter gets the hosting fragment along with the nested list it fills.
         */
        public AccountsViewHolder(View itemView, DefaultFragment context) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(ResourceIds.accounts_recycler_view);
            presenter = new AccountsBlockPresenter(context, recyclerView);
        }
    }
}
