/*
 * Feeds a RecyclerView with a mixed list of bank documents: an optional category summary row at
 * the top, date header rows, one row per document and a trailing load-more row. getItemViewType is
 * the one place that classifies a position. It decides by the position itself, by whether the item
 * is an AmountTotals header, or else by the document type string of a BaseStructure.
 * onCreateViewHolder and onBindViewHolder both switch on the integer it returns, so every type
 * needs matching cases in both. onAttachedToRecyclerView caches the page side margin used by the
 * category row, and the category click listener is handed to that row's holder when the holder is
 * created.
 */
package com.valritix.mbcphone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.format.DocumentHelper;
import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.viewholders.CancellationRequestViewHolder;
import com.valritix.mbcphone.adapters.viewholders.CorpCardPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.CreditDocViewHolder;
import com.valritix.mbcphone.adapters.viewholders.CurConversionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.CurTransferViewHolder;
import com.valritix.mbcphone.adapters.viewholders.DocFromBankViewHolder;
import com.valritix.mbcphone.adapters.viewholders.InvestmentPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.IssueAdditionalAccountPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.OneTimeServiceViewHolder;
import com.valritix.mbcphone.adapters.viewholders.PaymentViewHolder;
import com.valritix.mbcphone.adapters.viewholders.ReferencePetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.ReissuePCKeyPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpB2BPaymentViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpCreateQRCodeB2BPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpCreateQRCodePetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.SbpPaymentViewHolder;
import com.valritix.mbcphone.adapters.viewholders.ServicePetitionViewHolder;
import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.widget.presenter.CategoryClickListener;
import com.valritix.mbcphone.widget.presenter.DocumentsCategoriesPresenter;

import java.util.HashMap;

public class MyDocsRVAdapter extends DateGroupingPagingBlockListRVAdapter {

    /**
     * View type numbers. Values 0 (cancellation requests) and 1 (load-more row) are used as
     * literals in the switches below, so these constants start at 2. Each must stay distinct from
     * those two and from the others, or onCreateViewHolder and onBindViewHolder would take the
     * wrong branch.
     */
    private static final int ITEM_HEADER_VIEW_TYPE = 2;
    private static final int CATEGORIES_VIEW_TYPE = 3;
    private static final int CUR_TRANSFER_ITEM_VIEW_TYPE = 4;
    private static final int PAYMENT_ITEM_VIEW_TYPE = 5;
    private static final int CUR_CONVERSION_ITEM_VIEW_TYPE = 6;
    private static final int CORP_CARD_PETITION_ITEM_VIEW_TYPE = 7;
    private static final int INVESTMENT_PETITION_ITEM_VIEW_TYPE = 8;
    private static final int CREDIT_DOC_ITEM_VIEW_TYPE = 9;
    private static final int ADDITIONAL_ACCOUNT_ITEM_VIEW_TYPE = 10;
    private static final int DOC_FROM_BANK_ITEM_VIEW_TYPE = 11;
    private static final int SERVICE_PETITION_ITEM_VIEW_TYPE = 12;
    private static final int SBP_CREATE_QR_ITEM_VIEW_TYPE = 13;
    private static final int SBP_PAYMENT_ITEM_VIEW_TYPE = 14;

    private static final int REFERENCE_PETITION_ITEM_VIEW_TYPE = 15;

    private static final int ONE_TIME_SERVICE_ITEM_VIEW_TYPE = 16;

    private static final int REISSUE_PCKEY_PETITION_ITEM_VIEW_TYPE = 17;

    private static final int SBP_CREATE_QR_B2B_ITEM_VIEW_TYPE = 18;

    private static final int SBP_B2B_PAYMENT_ITEM_VIEW_TYPE = 19;

    /**
     * Pixel width applied to both side margins of the category row; it stays 0 until
     * onAttachedToRecyclerView fills it from the page_side_margin dimension.
     */
    private int pageSideMargin;

    /**
     * Passed into each CategoriesViewHolder when the holder is created, so it must be set before
     * the category row is first created; a holder made earlier keeps the listener that was current
     * then, which may be null.
     */
    private CategoryClickListener categoryClickListener;

    /**
     * Holder for the category summary row. The inflated root itself must be a
     * NonScrollableListView because the constructor casts it. A new DocumentsCategoriesPresenter
     * draws into that list and reports taps to the given listener.
     */
    public static class CategoriesViewHolder extends RecyclerView.ViewHolder {
        NonScrollableListView listView;
        DocumentsCategoriesPresenter presenter;

        public CategoriesViewHolder(View view, CategoryClickListener categoryClickListener) {
            super(view);
            listView = (NonScrollableListView) view;
            presenter = new DocumentsCategoriesPresenter(listView);
            presenter.setCategoryClickListener(categoryClickListener);
        }
    }

    /**
     * Holder for a date header row; the layout must contain a TextView with the id
     * ResourceIds.date, which onBindViewHolder fills from AmountTotals.key.
     */
    public static class DocItemHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        public DocItemHeaderViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(ResourceIds.date);
        }
    }

    /**
     * Tells the date-grouping base class which section key is grouped by date: only a key equal to
     * "Items" qualifies, and a null key gives false.
     */
    @Override
    public boolean isDateGroupingSection(String key) {
        return "Items".equals(key);
    }

    /**
     * Gives a freshly inflated row equal left and right margins. The cast holds because inflating
     * with the RecyclerView as parent gives the view RecyclerView layout params.
     */
    private void setupSideMargins(View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = layoutParams.rightMargin = pageSideMargin;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // RecyclerView calls this when the adapter is set, before it creates any view holder, so
        // the margin is ready when the category row is inflated.
        pageSideMargin = recyclerView.getResources().getDimensionPixelSize(Dimens.page_side_margin);
    }

    @Override
    public int getItemViewType(int position) {

        // The category row takes position 0 only when the data holds more than one entry; with one
        // entry or none, position 0 goes on to the checks below like any other item.
        if(data.size()>1 && position == 0)
            return CATEGORIES_VIEW_TYPE;

        // load-more row
        if (position == getItemCount() - 1 && hasMoreData)
            return 1;

        final Object item = getItem(position);

        if (item instanceof AmountTotals)
            return ITEM_HEADER_VIEW_TYPE;

        // Any item that is not an AmountTotals must be a BaseStructure, or this cast throws
        // ClassCastException.
        final BaseStructure baseStructure = (BaseStructure) item;

        // Maps the document type string to a row type, and several strings can share one type. For
        // example, "CorpCardBlock" and "CorpCardNew" both give 7, so both are inflated from
        // corp_card_petition_list_item and bound as CorpCardPetition. A null type string throws
        // NullPointerException in a string switch.
        switch (baseStructure.getDocumentType()) {
            case "PaymentOrder":
                return PAYMENT_ITEM_VIEW_TYPE;
            case "CurTransfer":
                return CUR_TRANSFER_ITEM_VIEW_TYPE;
            case "OnlineCurConv":
                return CUR_CONVERSION_ITEM_VIEW_TYPE;
            case "CorpCardAbroadOperReq":
            case "CorpCardBlock":
            case "CorpCardLimitChange":
            case "CorpCardNew":
            case "CorpCardReissue":
            case "CorpCardUnblock":
                return CORP_CARD_PETITION_ITEM_VIEW_TYPE;
            case "NewDepositPetition":
            case "MinBalance":
                return INVESTMENT_PETITION_ITEM_VIEW_TYPE;
            case "ReferenceRequest":
                return REFERENCE_PETITION_ITEM_VIEW_TYPE;
            case "CreditApplication":
            case "CreditTerms":
                return CREDIT_DOC_ITEM_VIEW_TYPE;
            case "AdditionalAcc":
                return ADDITIONAL_ACCOUNT_ITEM_VIEW_TYPE;
            case "DocFromBank":
                return DOC_FROM_BANK_ITEM_VIEW_TYPE;
            case "ServiceConnection":
                return SERVICE_PETITION_ITEM_VIEW_TYPE;
            case "SystemFastPayQR":
                return SBP_CREATE_QR_ITEM_VIEW_TYPE;
            case "SystemFastPayB2BQR":
                return SBP_CREATE_QR_B2B_ITEM_VIEW_TYPE;
            case "SystemFastPay":
            case "SystemFastPayBack":
                return SBP_PAYMENT_ITEM_VIEW_TYPE;
            case "SystemFastB2BPay":
                return SBP_B2B_PAYMENT_ITEM_VIEW_TYPE;
            case "OneTimeService":
                return ONE_TIME_SERVICE_ITEM_VIEW_TYPE;
            case "RegenReqPcKey":
                return REISSUE_PCKEY_PETITION_ITEM_VIEW_TYPE;
            // Every type string not listed above lands here, so such items must be
            // CancellationRequest instances: onBindViewHolder casts type 0 items to that class.
            default:
                // cancellation requests
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputes the view type from the position. Each case casts the holder to the class
        // onCreateViewHolder made for the same type, and the item to the matching model class, so
        // both switches must change together.
        switch (getItemViewType(position)) {
            case CATEGORIES_VIEW_TYPE:
                final CategoriesViewHolder categoriesViewHolder = (CategoriesViewHolder) holder;
                // The category row's item is used as a raw HashMap and drawn by the presenter made
                // with the holder.
                categoriesViewHolder.presenter.drawValues((HashMap) getItem(position));
                break;
            case ITEM_HEADER_VIEW_TYPE:
                DocItemHeaderViewHolder itemHeaderViewHolder = (DocItemHeaderViewHolder) holder;
                AmountTotals amountTotals = (AmountTotals) getItem(position);
                // The header's key string is what appears as the date label.
                itemHeaderViewHolder.date.setText(amountTotals.key);
                break;
            case PAYMENT_ITEM_VIEW_TYPE:
                PaymentViewHolder paymentViewHolder = (PaymentViewHolder) holder;
                PaymentOrder paymentOrder = (PaymentOrder) getItem(position);
                paymentViewHolder.bind(paymentOrder);
                // Runs after bind, so subtitle1 ends up holding the localized document type title,
                // a spaced dash and the receiver, whatever bind wrote there. For example, title T
                // and receiver R show "T - R".
                String typeName = DocumentHelper.getDocTypeTitle(holder.itemView.getContext(),
                        paymentOrder.getDocumentType()) + " - " +
                        paymentOrder.getReceiver();
                paymentViewHolder.binding.subtitle1.setText(typeName);
                break;
            case CUR_TRANSFER_ITEM_VIEW_TYPE:
                CurTransferViewHolder curTransferViewHolder = (CurTransferViewHolder) holder;
                CurTransfer curTransfer = (CurTransfer) getItem(position);
                curTransferViewHolder.bind(curTransfer);
                // Same pattern as the payment row, but the second part is the BenefName field read
                // by name, giving "<title> - <BenefName value>".
                typeName = DocumentHelper.getDocTypeTitle(holder.itemView.getContext(),
                        curTransfer.getDocumentType()) + " - " +
                        curTransfer.getStringValueByName("BenefName");
                curTransferViewHolder.binding.subtitle1.setText(typeName);
                break;
            case CUR_CONVERSION_ITEM_VIEW_TYPE:
                ((CurConversionViewHolder) holder).bind((CurConversion) getItem(position));
                break;
            case CORP_CARD_PETITION_ITEM_VIEW_TYPE:
                ((CorpCardPetitionViewHolder) holder).bind((CorpCardPetition) getItem(position));
                break;
            case INVESTMENT_PETITION_ITEM_VIEW_TYPE:
                ((InvestmentPetitionViewHolder) holder).bind((IssueInvestmentPetition) getItem(position));
                break;
            case REFERENCE_PETITION_ITEM_VIEW_TYPE:
                ((ReferencePetitionViewHolder) holder).bind((ReferencePetition)getItem(position));
                break;
            case CREDIT_DOC_ITEM_VIEW_TYPE:
                ((CreditDocViewHolder) holder).bind((BaseDocument)getItem(position));
                break;
            case ADDITIONAL_ACCOUNT_ITEM_VIEW_TYPE:
                ((IssueAdditionalAccountPetitionViewHolder)holder).bind((IssueAdditionalAccountPetition)getItem(position));
                break;
            case DOC_FROM_BANK_ITEM_VIEW_TYPE:
                ((DocFromBankViewHolder) holder).bind((DocFromBank)getItem(position));
                break;
            case SBP_CREATE_QR_ITEM_VIEW_TYPE:
                ((SbpCreateQRCodePetitionViewHolder) holder).bind((CreateQRCodePetition) getItem(position));
                break;
            case SBP_CREATE_QR_B2B_ITEM_VIEW_TYPE:
                ((SbpCreateQRCodeB2BPetitionViewHolder) holder).bind((CreateQRCodeB2BPetition) getItem(position));
                break;
            case SBP_PAYMENT_ITEM_VIEW_TYPE:
                ((SbpPaymentViewHolder) holder).bind((SbpPayment) getItem(position), true, false);
                break;
            case SBP_B2B_PAYMENT_ITEM_VIEW_TYPE:
                ((SbpB2BPaymentViewHolder) holder).bind((SbpB2BPayment) getItem(position), true, false);
                break;
            case SERVICE_PETITION_ITEM_VIEW_TYPE:
                ((ServicePetitionViewHolder) holder).bind((EnableServicePetition) getItem(position), false);
                break;
            case ONE_TIME_SERVICE_ITEM_VIEW_TYPE:
                ((OneTimeServiceViewHolder) holder).bind((OneTimeService) getItem(position));
                break;
            case REISSUE_PCKEY_PETITION_ITEM_VIEW_TYPE:
                ((ReissuePCKeyPetitionViewHolder) holder).bind((ReissuePCKeyPetition) getItem(position));
                break;
            case 0: // cancellation requests
                ((CancellationRequestViewHolder) holder).bind((CancellationRequest) getItem(position));
                break;
            // Type 1, the load-more row, lands here and needs no binding.
            default:
                break;
        }
    }

    /**
     * Inflates each row with attachToRoot false so that RecyclerView adds the view itself; only
     * the category row gets side margins, taken from the value cached in onAttachedToRecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case ITEM_HEADER_VIEW_TYPE:
                View itemHeaderView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.my_docs_header_list_item, parent, false);
                return new DocItemHeaderViewHolder(itemHeaderView);
            case CATEGORIES_VIEW_TYPE:
                View categoriesView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.categories_docs_count_layout, parent, false);
                setupSideMargins(categoriesView);
                // The listener current at this moment is captured by the holder; later calls to
                // setCategoryClickListener do not reach a category row that already exists.
                return new CategoriesViewHolder(categoriesView, categoryClickListener);
            case CUR_TRANSFER_ITEM_VIEW_TYPE:
                View curTransferView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_transfer_list_item, parent, false);
                return new CurTransferViewHolder(curTransferView);
            case PAYMENT_ITEM_VIEW_TYPE:
                View paymentView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.payment_list_item, parent, false);
                return new PaymentViewHolder(paymentView);
            case CUR_CONVERSION_ITEM_VIEW_TYPE:
                View curConversionView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_conversion_list_item, parent, false);
                return new CurConversionViewHolder(curConversionView);
            case CORP_CARD_PETITION_ITEM_VIEW_TYPE:
                View corpCardPetitionView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.corp_card_petition_list_item, parent, false);
                return new CorpCardPetitionViewHolder(corpCardPetitionView);
            case ADDITIONAL_ACCOUNT_ITEM_VIEW_TYPE:
                View additionalAccountView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.additional_account_petition_list_item, parent, false);
                return new IssueAdditionalAccountPetitionViewHolder(additionalAccountView);
            case INVESTMENT_PETITION_ITEM_VIEW_TYPE:
                View invesView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.investment_list_item, parent, false);
                return new InvestmentPetitionViewHolder(invesView);
            case CREDIT_DOC_ITEM_VIEW_TYPE:
                View creditDocView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.credit_doc_list_item, parent, false);
                return new CreditDocViewHolder(creditDocView);
            case DOC_FROM_BANK_ITEM_VIEW_TYPE:
                View docFromBankView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_doc_from_bank, parent, false);
                return new DocFromBankViewHolder(docFromBankView);
            case SBP_CREATE_QR_ITEM_VIEW_TYPE:
                View sbpCreateQRView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_create_qr_code_petition_list_item, parent, false);
                return new SbpCreateQRCodePetitionViewHolder(sbpCreateQRView);
            case SBP_CREATE_QR_B2B_ITEM_VIEW_TYPE:
                View sbpCreateQRB2BView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_create_qr_code_b2b_petition_list_item, parent, false);
                return new SbpCreateQRCodeB2BPetitionViewHolder(sbpCreateQRB2BView);
            case SBP_PAYMENT_ITEM_VIEW_TYPE:
                View sbpPaymentView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_payment_list_item, parent, false);
                return new SbpPaymentViewHolder(sbpPaymentView, true);
            case SBP_B2B_PAYMENT_ITEM_VIEW_TYPE:
                View sbpB2BPaymentView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_b2b_payment_list_item, parent, false);
                return new SbpB2BPaymentViewHolder(sbpB2BPaymentView, true);
            case SERVICE_PETITION_ITEM_VIEW_TYPE:
                View servicePetitionView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.service_petition_list_item, parent, false);
                return new ServicePetitionViewHolder(servicePetitionView);
            case REFERENCE_PETITION_ITEM_VIEW_TYPE:
                View referencePetitionView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.reference_petition_list_item, parent, false);
                return new ReferencePetitionViewHolder(referencePetitionView, true);
            case ONE_TIME_SERVICE_ITEM_VIEW_TYPE:
                View oneTimeServiceView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.one_time_service_list_item, parent, false);
                return new OneTimeServiceViewHolder(oneTimeServiceView);
            case REISSUE_PCKEY_PETITION_ITEM_VIEW_TYPE:
                View reissuePCKeyPetitionView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.reissue_pckey_petition_list_item, parent, false);
                return new ReissuePCKeyPetitionViewHolder(reissuePCKeyPetitionView);
            // Matches the 1 that getItemViewType returns for the last position while hasMoreData
            // is set.
            case 1: // load-more row
                View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadingViewHolder(loadMoreView);
            // Type 0 and any unrecognised value get a cancellation request row, in line with the
            // default branch of getItemViewType.
            default:
                View cancellationRecView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cancellation_request_list_item, parent, false);
                return new CancellationRequestViewHolder(cancellationRecView);
        }
    }

    /**
     * Takes effect only for category rows created after this call; see the categoryClickListener
     * field.
     */
    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }
}
