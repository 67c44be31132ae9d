/*
 * Builds the rows of a mixed search result list: group headers carried as ParamValue items, and
 * result items such as documents, templates, goods, statement docs and contractor groups.
 * getItemViewType turns the base data type 0 into a finer code, by class and, for BaseDocument, by
 * document type string. onCreateViewHolder inflates the layout for that code, and onBindViewHolder
 * casts item and holder to match and fills the row. Three row icons are loaded in
 * onAttachedToRecyclerView and stay null until then. Clicks go through one shared listener that
 * reads the row position from a view tag set at bind time.
 */
package com.valritix.mbcphone.adapters;

import com.valritix.mbcphone.R;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ItemClickListener;
import app.ui.binding.BadgeIconCardBinding;
import app.ui.binding.SimpleRowBinding;
import app.format.AmountViewFormatter;
import app.format.DocumentHelper;
import views.ViewLookup;

import com.valritix.mbcphone.adapters.viewholders.CancellationRequestViewHolder;
import com.valritix.mbcphone.adapters.viewholders.ContractorsGroupViewHolder;
import com.valritix.mbcphone.adapters.viewholders.CurConversionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.CurTransferViewHolder;
import com.valritix.mbcphone.adapters.viewholders.InvoiceViewHolder;
import com.valritix.mbcphone.adapters.viewholders.OneTimeServiceViewHolder;
import com.valritix.mbcphone.adapters.viewholders.ServicePetitionViewHolder;
import com.valritix.mbcphone.adapters.viewholders.StatementDocViewHolder;
import com.valritix.mbcphone.adapters.viewholders.TemplateViewHolder;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.ParamValue;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledConstraintLayout;
import com.valritix.mbcphone.view.styled.StyledImageView;

public class SearchDataRVAdapter extends PagingListRVAdapter<Object> {
    /**
     * View type codes returned by getItemViewType. They start at 2 because 0 and 1 are the base
     * data and load-more types, and all must stay distinct for onCreateViewHolder and
     * onBindViewHolder to pick the right case.
     */
    private static final int ITEM_FREE_DOC_TYPE          = 5;
    private static final int ITEM_GOODS_TYPE             = 6;
    private static final int ITEM_INVOICE_TYPE           = 7;
    private static final int ITEM_STATEMENT_TYPE         = 3;
    private static final int ITEM_TEMPLATE_TYPE          = 4;
    private static final int ITEM_PAYMENT_TYPE           = 8;
    private static final int ITEM_CANCELLATION_REQUEST_TYPE = 9;
    private static final int ITEM_CONTRACTORS_GROUP_TYPE = 10;
    private static final int ITEM_CUR_TRANSFER_TYPE      = 11;
    private static final int ITEM_CUR_CONVERSION_TYPE    = 12;
    private static final int ITEM_SERVICE_PETITION_TYPE  = 13;
    private static final int ITEM_ONE_TIME_SERVICE_TYPE  = 14;

    private static final int ITEM_HEADER_TYPE            = 2;

    /**
     * Row holder classes for the result rows. HeaderViewHolder and LoadMoreViewHolder are not in
     * it, and OtherDataViewHolder stands for the free doc, goods, payment and fallback rows.
     */
    public static final Class[] VIEW_HOLDER_CLASSES_WITH_DIVIDER = {
            StatementDocViewHolder.class,
            TemplateViewHolder.class,
            InvoiceViewHolder.class,
            CancellationRequestViewHolder.class,
            ContractorsGroupViewHolder.class,
            CurTransferViewHolder.class,
            CurConversionViewHolder.class,
            ServicePetitionViewHolder.class,
            OtherDataViewHolder.class,
            OneTimeServiceViewHolder.class
    };

    /**
     * Icons for the generic row types, set in onAttachedToRecyclerView; a row bound before that
     * gets a null drawable.
     */
    private Drawable freeDocItemDrawable;
    private Drawable goodsItemDrawable;
    private Drawable paymentItemDrawable;
    /**
     * Optional; while it is null, rows get no click handler and the header's show-all button is
     * left as inflated.
     */
    private ItemClickListener onItemClickListener;
    /**
     * Shared by every clickable row and by the header button. The position comes from the
     * ITEM_INDEX tag, so that tag must be set on a view before this listener is attached to it, as
     * onBindViewHolder and setupGroupHeader do.
     */
    private final View.OnClickListener onItemViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (int) view.getTag(R.id.ITEM_INDEX);
            onItemClickListener.onItemClick(pos);
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each code maps to its own layout and holder class. Codes not listed here, including the
        // plain data type 0, drop out of the switch to the generic row below.
        switch (viewType) {
            case ITEM_HEADER_TYPE:
                View viewHeader = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_data_header_item, parent, false);

                return new HeaderViewHolder(viewHeader);

            // Free docs, goods and payments share the generic row layout and holder; their setup
            // methods differ only in which texts, amount and icon they set.
            case ITEM_FREE_DOC_TYPE:
            case ITEM_GOODS_TYPE:
            case ITEM_PAYMENT_TYPE:
                View viewData = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_data_list_item, parent, false);

                return new OtherDataViewHolder(viewData);

            case ITEM_INVOICE_TYPE:
                View viewInvoice = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.invoice_list_item, parent, false);

                return new InvoiceViewHolder(viewInvoice);

            // "load more" item type
            case 1:
                View viewLoadMore = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_load_more, parent, false);

                return new LoadMoreViewHolder(viewLoadMore);

            case ITEM_TEMPLATE_TYPE:
                View viewTemplate = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.template_list_item, parent, false);

                return new TemplateViewHolder(viewTemplate);

            case ITEM_STATEMENT_TYPE:
                View viewStmtDoc = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.statement_doc_list_item, parent, false);

                return new StatementDocViewHolder(viewStmtDoc);

            case ITEM_CANCELLATION_REQUEST_TYPE:
                View viewCancellationRequest = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cancellation_request_list_item, parent, false);

                return new CancellationRequestViewHolder(viewCancellationRequest);

            case ITEM_CONTRACTORS_GROUP_TYPE:
                View viewContractorsGroup = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contractor_list_item, parent, false);

                return new ContractorsGroupViewHolder(viewContractorsGroup);

            case ITEM_CUR_TRANSFER_TYPE:
                View viewCurTransfer = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cur_transfer_list_item, parent, false);

                return new CurTransferViewHolder(viewCurTransfer);

            case ITEM_CUR_CONVERSION_TYPE:
                View viewCurConversion = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cur_conversion_list_item, parent, false);

                return new CurConversionViewHolder(viewCurConversion);

            case ITEM_SERVICE_PETITION_TYPE:
                View viewServicePetition = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.service_petition_list_item, parent, false);

                return new ServicePetitionViewHolder(viewServicePetition);

            case ITEM_ONE_TIME_SERVICE_TYPE:
                View viewOneTimeService = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.one_time_service_list_item, parent, false);

                return new OneTimeServiceViewHolder(viewOneTimeService);
        }

        // Fallback for codes not handled above. onBindViewHolder has no case for them either, so
        // such a row only gets the click handler.
        View viewData = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_data_list_item, parent, false);

        return new OtherDataViewHolder(viewData);
    }

    /**
     * Search rows show no status. The status views are hidden after bind, so the hiding holds
     * whatever bind does to them; the currency and one-time service setups use the same order.
     */
    private void setupCancellationRequest(CancellationRequestViewHolder viewHolder, CancellationRequest cancellationRequest) {
        viewHolder.bind(cancellationRequest);
        viewHolder.status.setVisibility(View.GONE);
        viewHolder.statusIndicator.setVisibility(View.GONE);
    }

    private void setupContractorsGroup(ContractorsGroupViewHolder viewHolder, ContractorsGroup contractorsGroup) {
        viewHolder.bind(contractorsGroup);
    }

    private void setupCurConversion(CurConversionViewHolder viewHolder, CurConversion conversion) {
        viewHolder.bind(conversion);
        viewHolder.binding.status.setVisibility(View.GONE);
        viewHolder.binding.statusIndicator.setVisibility(View.GONE);
    }

    private void setupCurTransfer(CurTransferViewHolder viewHolder, CurTransfer transfer) {
        viewHolder.bind(transfer);
        viewHolder.binding.status.setVisibility(View.GONE);
        viewHolder.binding.statusIndicator.setVisibility(View.GONE);
    }

    /**
     * Both free doc types share this row. The subtitle template is chosen by document type:
     * "FreeDocFromBank" gets the from-template, and any other type, of which "FreeDocToBank" is
     * the only other one mapped here, gets the to-template, each filled with the branch name.
     */
    private void setupFreeDoc(OtherDataViewHolder viewHolder, BaseDocument baseDocument) {
        boolean fromBank = baseDocument.getDocumentType().equals("FreeDocFromBank");
        String freeDocTitle = baseDocument.getMetaFieldByName("Title").getValueAsString("");
        String branchName = baseDocument.getMetaFieldByName("BranchName").getValueAsString("");
        String freeDocSubTitle = fromBank ? LocalizationUtils.formatLocalizedString(viewHolder.itemView.getContext(), R.string.freeDocumentFromTmpl, branchName) :
                LocalizationUtils.formatLocalizedString(viewHolder.itemView.getContext(), R.string.freeDocumentToTmpl, branchName);
        viewHolder.binding.title.setText(freeDocTitle);
        viewHolder.binding.description.setText(freeDocSubTitle);
        // Free docs show no amount, so the amount view is hidden.
        viewHolder.binding.amount.setVisibility(View.GONE);
        viewHolder.binding.image.setImageDrawable(freeDocItemDrawable);
    }

    private void setupGoods(OtherDataViewHolder viewHolder, Goods goods) {
        // Goods rows take the title from the "Name" value and the description from getDescription,
        // with no amount shown.
        String goodsTitle = goods.getStringValueByName("Name");
        String goodsSubTitle = goods.getDescription();
        viewHolder.binding.title.setText(goodsTitle);
        viewHolder.binding.description.setText(goodsSubTitle);
        viewHolder.binding.amount.setVisibility(View.GONE);
        viewHolder.binding.image.setImageDrawable(goodsItemDrawable);
    }

    /**
     * Header titles come from the category title for the ParamValue name. The show-all button is
     * wired only when a click listener exists. It is tagged with the header's own position, so a
     * tap reports that position, and it is visible only when the item's checked flag is set.
     */
    private void setupGroupHeader(HeaderViewHolder viewHolder, ParamValue headerText, int position) {
        String headerValue = DocumentHelper.getDocCategoryTitle(viewHolder.itemView.getContext(), headerText.name);
        viewHolder.binding.title.setText(headerValue);
        if (onItemClickListener != null) {
            viewHolder.binding.showAllBtn.setTag(R.id.ITEM_INDEX, position);
            viewHolder.binding.showAllBtn.setOnClickListener(onItemViewClickListener);
            viewHolder.binding.showAllBtn.setVisibility(headerText.checked ? View.VISIBLE : View.GONE);
        }
    }

    private void setupOneTimeService(OneTimeServiceViewHolder viewHolder, OneTimeService oneTimeService) {
        viewHolder.bind(oneTimeService);
        viewHolder.binding.status.setVisibility(View.GONE);
        viewHolder.binding.statusIndicator.setVisibility(View.GONE);
    }

    /**
     * Payment rows show the receiver as title and the ground as description; the amount goes
     * through AmountViewFormatter in the national currency with the primary text color.
     */
    private void setupPayment(OtherDataViewHolder viewHolder, PaymentOrder paymentDoc) {
        String receiver = paymentDoc.getReceiver();
        String ground = paymentDoc.getGround();
        viewHolder.binding.title.setText(receiver);
        viewHolder.binding.description.setText(ground);
        AmountViewFormatter.formatAmount(viewHolder.binding.amount, paymentDoc.getAmount(), "-", Currency.NATIONAL, R.color.primary_text_color);
        viewHolder.binding.image.setImageDrawable(paymentItemDrawable);
    }

    /**
     * Statement docs are bound in the national currency with the holder's header view hidden.
     */
    private void setupStatementDoc(StatementDocViewHolder viewHolder, StatementDoc statementDoc) {
        viewHolder.bind(statementDoc, Currency.NATIONAL, false);
        viewHolder.binding.header.setVisibility(View.GONE);
    }

    /**
     * Refines the base type: only the data type 0 is looked into, so load-more rows keep 1. The
     * first matching branch wins, so a ParamValue is always a header, and an item that fits no
     * branch keeps 0 and gets the generic row.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // 0 is the data item type
        if(viewType == 0) {
            Object item = getItem(position);
            if(item instanceof ParamValue) {
                return ITEM_HEADER_TYPE;
            } else if(item instanceof BaseDocument) {
                // The document type string picks the row. For example, "OutgoingInvoice" gives 7,
                // which onCreateViewHolder inflates as an invoice row and onBindViewHolder casts
                // to Invoice, so documents with these strings must be instances of the class cast
                // there.
                switch(((BaseDocument)item).getDocumentType()) {
                    case "FreeDocFromBank":
                    case "FreeDocToBank":
                        viewType = ITEM_FREE_DOC_TYPE;
                        break;

                    case "ActWorkComplete":
                    case "OutgoingInvoice":
                        viewType = ITEM_INVOICE_TYPE;
                        break;

                    case "PaymentOrder":
                        viewType = ITEM_PAYMENT_TYPE;
                        break;

                    case "CancellationRequest":
                       viewType = ITEM_CANCELLATION_REQUEST_TYPE;
                       break;
                    case "CurTransfer":
                        viewType = ITEM_CUR_TRANSFER_TYPE;
                        break;

                    case "OnlineCurConv":
                        viewType = ITEM_CUR_CONVERSION_TYPE;
                        break;

                    case "ServiceConnection":
                        viewType = ITEM_SERVICE_PETITION_TYPE;
                        break;

                    case "OneTimeService":
                        viewType = ITEM_ONE_TIME_SERVICE_TYPE;
                        break;
                    // An unlisted document type keeps type 0.
                    default:
                        break;
                }
            } else if(item instanceof Template) {
                viewType = ITEM_TEMPLATE_TYPE;
            } else if(item instanceof Goods) {
                viewType = ITEM_GOODS_TYPE;
            } else if (item instanceof StatementDoc) {
                viewType = ITEM_STATEMENT_TYPE;
            } else if (item instanceof ContractorsGroup) {
                viewType = ITEM_CONTRACTORS_GROUP_TYPE;
            }
        }
        return viewType;
    }

    /**
     * Takes effect for rows bound after this call; rows bound while the listener was null get no
     * click handler until they are bound again.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Loads the three generic row icons from the recycler's theme each time the adapter is
     * attached, each keyed by a theme string resource with a built-in drawable passed alongside.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        int key = R.string.key_freeDocItemIcon;
        freeDocItemDrawable = ThemeResources.loadThemeDrawable(recyclerView.getContext(), key, R.drawable.ic_mail, false, false);

        key = R.string.key_paymentItemIcon;
        paymentItemDrawable = ThemeResources.loadThemeDrawable(recyclerView.getContext(), key, R.drawable.ic_operation, false, false);

        key = R.string.key_goodsItemIcon;
        goodsItemDrawable = ThemeResources.loadThemeDrawable(recyclerView.getContext(), key, R.drawable.ic_service_list, false, false);
    }

    /**
     * Dispatches on the same code getItemViewType gives, casting holder and item to the classes
     * that code implies. The holder casts hold because onCreateViewHolder made the holder for that
     * same code.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        // "load more" item type
        if(viewType == 1)
            return;

        Object item = getItem(position);

        switch (viewType) {
            case ITEM_HEADER_TYPE:
                setupGroupHeader((HeaderViewHolder)holder, (ParamValue)item, position);
                break;
            case ITEM_FREE_DOC_TYPE:
                setupFreeDoc((OtherDataViewHolder)holder, (BaseDocument)item);
                break;
            case ITEM_GOODS_TYPE:
                setupGoods((OtherDataViewHolder)holder, (Goods)item);
                break;
            case ITEM_PAYMENT_TYPE:
                setupPayment((OtherDataViewHolder)holder, (PaymentOrder)item);
                break;
            case ITEM_INVOICE_TYPE:
                ((InvoiceViewHolder)holder).bind((Invoice)item);
                break;
            case ITEM_TEMPLATE_TYPE:
                ((TemplateViewHolder)holder).bind((Template)item);
                break;
            case ITEM_STATEMENT_TYPE:
                setupStatementDoc((StatementDocViewHolder)holder, (StatementDoc)item);
                break;

            case ITEM_CANCELLATION_REQUEST_TYPE:
                setupCancellationRequest((CancellationRequestViewHolder)holder, (CancellationRequest) item);
                break;

            case ITEM_CONTRACTORS_GROUP_TYPE:
                setupContractorsGroup((ContractorsGroupViewHolder)holder, (ContractorsGroup) item);
                break;

            case ITEM_CUR_TRANSFER_TYPE:
                setupCurTransfer((CurTransferViewHolder)holder, (CurTransfer)item);
                break;

            case ITEM_CUR_CONVERSION_TYPE:
                setupCurConversion((CurConversionViewHolder)holder, (CurConversion)item);
                break;

            case ITEM_SERVICE_PETITION_TYPE:
                ((ServicePetitionViewHolder)holder).bind((EnableServicePetition) item, true);
                break;
            case ITEM_ONE_TIME_SERVICE_TYPE:
                setupOneTimeService((OneTimeServiceViewHolder)holder, (OneTimeService) item);
                break;
        }

        // Headers are left out because their clicks go through the show-all button. Other rows are
        // tagged with their bind-time position, so a tap on the row at position 5 calls
        // onItemClick(5).
        if(onItemClickListener != null && viewType != ITEM_HEADER_TYPE) {
            holder.itemView.setTag(R.id.ITEM_INDEX, position);
            holder.itemView.setOnClickListener(onItemViewClickListener);
        }
    }

    /**
     * Header row with a title and a show-all button, resolved once at creation.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final SimpleRowBinding binding;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Binds the layout views, failing if a required one is missing
            int id = R.id.show_all_btn;
            StyledAppCompatTextView showAllBtn = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
            if (showAllBtn != null) {
                id = R.id.title;
                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, itemView);
                if (title != null) {
                    binding = new SimpleRowBinding((StyledConstraintLayout) itemView, showAllBtn, title);
                    return;
                }
            }
            // id holds the last ID tried, so the message names the first missing view.
            String resourceName = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    /**
     * Generic row with title, description, amount and image. It is used for free docs, goods,
     * payments and any code without its own layout.
     */
    public static class OtherDataViewHolder extends RecyclerView.ViewHolder {
        private final BadgeIconCardBinding binding;

        public OtherDataViewHolder(View view) {
            super(view);
            // Binds the layout views, failing if a required one is missing
            int id = R.id.amount;
            StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (amount != null) {
                id = R.id.description;
                StyledAppCompatTextView description = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
                if (description != null) {
                    id = R.id.image;
                    StyledImageView image = (StyledImageView) ViewLookup.findChildViewById(id, view);
                    if (image != null) {
                        id = R.id.title;
                        StyledAppCompatTextView title = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
                        if (title != null) {
                            // Views are checked in the order amount, description, image, title;
                            // the first one not found ends the chain.
                            binding = new BadgeIconCardBinding((ConstraintLayout) view, amount, description, title, image);
                            return;
                        }
                    }
                }
            }
            // If amount and description are found but image is not, id is R.id.image and the
            // message names it.
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
