/*
 * Shows a paged, mixed list of documents that can be revoked, with header rows between them. Each
 * item's view type comes from its class or its document type string. AmountTotals items become
 * headers, while other items are read as BaseStructure and their document type picks one of
 * several petition or document holders. Unknown types fall back to a corporate card petition
 * holder. onCreateViewHolder and onBindViewHolder use the same type numbers, so each item is cast
 * to the class that matches its holder. Header rows get page side margins read when the adapter is
 * attached to its RecyclerView.
 */
package com.valritix.mbcphone.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.DocumentsHeaderListItemBinding;
import app.resources.Dimens;
import app.resources.LayoutIds;

import com.valritix.mbcphone.adapters.viewholders.CorpCardPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.CreditDocViewHolder;
import com.valritix.mbcphone.adapters.viewholders.InvestmentPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.IssueAdditionalAccountPetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.OneTimeServiceViewHolder;
import com.valritix.mbcphone.adapters.viewholders.ReferencePetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.ServicePetitionViewHolder;
import com.valritix.mbcphone.structures.AmountTotals;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.ReferencePetition;

public class MyDocsForRevokeRVAdapter extends PagingListRVAdapter<Object>
{
    /**
     * Types 0 and 1 serve as the fallback row and the load-more row, so these constants start
     * above them.
     */
    private static final int ITEM_HEADER_TYPE = 3;
    private static final int INVESTMENT_PETITION_ITEM_VIEW_TYPE = 4;
    private static final int CREDIT_DOC_ITEM_VIEW_TYPE = 5;
    private static final int ADDITIONAL_ACCOUNT_ITEM_VIEW_TYPE = 6;
    private static final int SERVICE_PETITION_ITEM_VIEW_TYPE = 7;
    private static final int REFERENCE_PETITION_ITEM_VIEW_TYPE = 8;
    private static final int ONE_TIME_SERVICE_ITEM_VIEW_TYPE= 9;


    /**
     * Pixel size read in onAttachedToRecyclerView and applied to header rows when they are
     * created.
     */
    private int pageSideMargin;

    public MyDocsForRevokeRVAdapter()
    {
        super();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);

        Resources resources = recyclerView.getResources();

        // Read from the RecyclerView's resources because the adapter holds no context of its own.
        pageSideMargin = resources.getDimensionPixelSize(Dimens.page_side_margin);
    }

    @Override
    public int getItemViewType(int position)
    {
        // While hasMoreData is set, the last position is the load-more row whatever item sits
        // there.
        if (position == getItemCount() - 1 && hasMoreData)
            return 1;

        Object item = getItem(position);
        // Headers are recognized by class first, so AmountTotals items never reach the cast below.
        if (item instanceof AmountTotals)
            return ITEM_HEADER_TYPE;

        // Every other item must be a BaseStructure with a non-null document type, since a switch
        // on a null String throws NullPointerException; e.g. "MinBalance" maps to the investment
        // petition type just as "NewDepositPetition" does.
        String documentType = ((BaseStructure)item).getDocumentType();
        switch (documentType)
        {
            case "ServiceConnection":
                return SERVICE_PETITION_ITEM_VIEW_TYPE;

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

            case "OneTimeService":
                return ONE_TIME_SERVICE_ITEM_VIEW_TYPE;

            default:
                // Any unlisted document type gets type 0, which the default branches below treat
                // as a corporate card petition.
                return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        View rootHeaderView;
        View rootView;

        switch(viewType)
        {
            case ITEM_HEADER_TYPE:
                rootHeaderView = inflater.inflate(LayoutIds.documents_header_list_item, viewGroup, false);
                // The cast in setupSideMargins works because the view was inflated against the
                // RecyclerView parent, which gives it RecyclerView layout params.
                setupSideMargins(rootHeaderView);
                holder = new HeaderViewHolder(rootHeaderView);
                break;

            case INVESTMENT_PETITION_ITEM_VIEW_TYPE:
                rootView = inflater.inflate(LayoutIds.investment_list_item, viewGroup, false);
                holder = new InvestmentPetitionViewHolder(rootView);
                break;

            case CREDIT_DOC_ITEM_VIEW_TYPE:
                rootView = inflater.inflate(LayoutIds.credit_doc_list_item, viewGroup, false);
                holder = new CreditDocViewHolder(rootView);
                break;

            case ADDITIONAL_ACCOUNT_ITEM_VIEW_TYPE:
                rootView = inflater.inflate(LayoutIds.additional_account_petition_list_item, viewGroup, false);
                holder = new IssueAdditionalAccountPetitionViewHolder(rootView);
                break;

            case SERVICE_PETITION_ITEM_VIEW_TYPE:
                rootView = inflater.inflate(LayoutIds.service_petition_list_item, viewGroup, false);
                holder = new ServicePetitionViewHolder(rootView);
                break;

            case REFERENCE_PETITION_ITEM_VIEW_TYPE:
                rootView = inflater.inflate(LayoutIds.reference_petition_list_item, viewGroup, false);
                holder = new ReferencePetitionViewHolder(rootView, true);
                break;

            case ONE_TIME_SERVICE_ITEM_VIEW_TYPE:
                rootView = inflater.inflate(LayoutIds.one_time_service_list_item, viewGroup, false);
                holder = new OneTimeServiceViewHolder(rootView);
                break;

            case 1:
                rootView = inflater.inflate(LayoutIds.list_item_load_more, viewGroup, false);
                holder = new LoadMoreViewHolder(rootView);
                break;

            // Type 0 and any unlisted value land here.
            default:
                rootView = inflater.inflate(LayoutIds.corp_card_petition_list_item, viewGroup, false);
                holder = new CorpCardPetitionViewHolder(rootView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The type is computed again from the item, so each cast below matches the holder created
        // for that type.
        int viewType = getItemViewType(position);
        switch (viewType)
        {
            case INVESTMENT_PETITION_ITEM_VIEW_TYPE:
                ((InvestmentPetitionViewHolder) viewHolder).bind((IssueInvestmentPetition) getItem(position));
                break;
            case CREDIT_DOC_ITEM_VIEW_TYPE:
                ((CreditDocViewHolder) viewHolder).bind((BaseDocument)getItem(position));
                break;
            case ADDITIONAL_ACCOUNT_ITEM_VIEW_TYPE:
                ((IssueAdditionalAccountPetitionViewHolder) viewHolder).bind((IssueAdditionalAccountPetition) getItem(position));
                break;
            case SERVICE_PETITION_ITEM_VIEW_TYPE:
                ((ServicePetitionViewHolder) viewHolder).bind((EnableServicePetition) getItem(position),false);
                break;
            case REFERENCE_PETITION_ITEM_VIEW_TYPE:
                ((ReferencePetitionViewHolder) viewHolder).bind((ReferencePetition) getItem(position));
                break;
            case ONE_TIME_SERVICE_ITEM_VIEW_TYPE:
                ((OneTimeServiceViewHolder) viewHolder).bind((OneTimeService) getItem(position));
                break;
            case ITEM_HEADER_TYPE:
                // Headers show only the totals key in the date field; the credit and debit fields
                // are hidden on every bind.
                AmountTotals amountTotals = (AmountTotals) getItem(position);
                HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
                holder.binding.dateText.setText(amountTotals.key);
                holder.binding.creditText.setVisibility(View.GONE);
                holder.binding.debitText.setVisibility(View.GONE);
            break;
            case 1: // Do nothing
                break;
            default:
                ((CorpCardPetitionViewHolder) viewHolder).bind((CorpCardPetition) getItem(position));
        }
    }

    private void setupSideMargins(View view)
    {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

        // Only the left and right margins change; top and bottom keep their layout values.
        layoutParams.leftMargin = layoutParams.rightMargin = pageSideMargin;
    }

    /**
     * Binds the header layout once per holder for use in onBindViewHolder.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        private final DocumentsHeaderListItemBinding binding;

        public HeaderViewHolder(View view)
        {
            super(view);
            binding = DocumentsHeaderListItemBinding.bind(view);
        }
    }
}
