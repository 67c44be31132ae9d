/*
 * Inflates the reference petition preview layout, checks that every required child view exists,
 * and keeps them in a generated binding. bind fills the header first: title, status chip, and date
 * and number. It then hands off to bindAttachments, bindQueryDetails and bindBankDetails. Each of
 * these reads named meta fields from the petition and shows or hides rows, mostly through
 * setupLabelValue. Attachment rows share one click listener that sends the tagged id and file name
 * to an optional DownloadClickListener. The LayoutViews getters return the actions container, the
 * unwrapped main button and the root from the binding.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.toolset.utils.BaseFieldNames;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.AttachmentItemBinding;
import app.ui.binding.LabelValueItemBinding;
import app.ui.binding.ReferencePetitionViewLayoutBinding;

import app.callbacks.LayoutViews;

import app.listeners.DownloadClickListener;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Implements LayoutViews by returning views held in the binding built by the constructor.
 */
public class ReferencePetitionViewHolder implements LayoutViews {

    /**
     * Optional receiver for attachment download clicks. While it is null, onAttachmentClick does
     * nothing.
     */
    private DownloadClickListener listener;
    /**
     * One listener instance is shared by every attachment row. It takes the per-row data from the
     * clicked view's tags instead of capturing it.
     */
    private final View.OnClickListener attachmentClickListener = view -> onAttachmentClick(view);
    /**
     * Assigned only on the constructor's success path. Every bind step and every getter
     * dereferences it.
     */
    private ReferencePetitionViewLayoutBinding binding;

    /**
     * Looks up each required child in a fixed order, and viewId always holds the id of the latest
     * lookup. When a check fails, control falls out of the nesting and the exception names exactly
     * that missing view. On success the constructor returns right after building the binding. The
     * parent supplies the context and layout params, but the view is not attached to it because
     * attachToRoot is false.
     */
    public ReferencePetitionViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.reference_petition_view_layout, parent, false);
        // Находим обязательные вью; при отсутствии сообщаем имя ресурса
        int viewId = ResourceIds.accounts;
        View accountsView = ViewFinder.findChildViewById(viewId, view);
        if (accountsView != null) {
            LabelValueItemBinding accounts = LabelValueItemBinding.bind(accountsView);
            viewId = ResourceIds.actions_container;
            LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(viewId, view);
            if (actionsContainer != null) {
                viewId = ResourceIds.additional_info;
                View additionalInfoView = ViewFinder.findChildViewById(viewId, view);
                if (additionalInfoView != null) {
                    LabelValueItemBinding additionalInfo = LabelValueItemBinding.bind(additionalInfoView);
                    viewId = ResourceIds.attachments;
                    LinearLayout attachments = (LinearLayout) ViewFinder.findChildViewById(viewId, view);
                    if (attachments != null) {
                        viewId = ResourceIds.attachments_header;
                        StyledAppCompatTextView attachmentsHeader = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                        if (attachmentsHeader != null) {
                            viewId = ResourceIds.bank_details;
                            LinearLayout bankDetails = (LinearLayout) ViewFinder.findChildViewById(viewId, view);
                            if (bankDetails != null) {
                                viewId = ResourceIds.bank_details_header;
                                StyledAppCompatTextView bankDetailsHeader = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
                                if (bankDetailsHeader != null) {
                                    viewId = ResourceIds.branch_bic;
                                    View branchBicView = ViewFinder.findChildViewById(viewId, view);
                                    if (branchBicView != null) {
                                        LabelValueItemBinding branchBic = LabelValueItemBinding.bind(branchBicView);
                                        viewId = ResourceIds.branch_name;
                                        View branchNameView = ViewFinder.findChildViewById(viewId, view);
                                        if (branchNameView != null) {
                                            LabelValueItemBinding branchName = LabelValueItemBinding.bind(branchNameView);
                                            viewId = ResourceIds.date_and_number;
                                            StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId,
                                                    view);
                                            if (dateAndNumber != null) {
                                                viewId = ResourceIds.delivery_method;
                                                View deliveryMethodView = ViewFinder.findChildViewById(viewId, view);
                                                if (deliveryMethodView != null) {
                                                    LabelValueItemBinding deliveryMethod = LabelValueItemBinding.bind(deliveryMethodView);
                                                    viewId = ResourceIds.delivery_place;
                                                    View deliveryPlaceView = ViewFinder.findChildViewById(viewId, view);
                                                    if (deliveryPlaceView != null) {
                                                        LabelValueItemBinding deliveryPlace = LabelValueItemBinding.bind(deliveryPlaceView);
                                                        viewId = ResourceIds.description;
                                                        View descriptionView = ViewFinder.findChildViewById(viewId, view);
                                                        if (descriptionView != null) {
                                                            LabelValueItemBinding description = LabelValueItemBinding.bind(descriptionView);
                                                            viewId = ResourceIds.divider;
                                                            // The divider, query_details and
                                                            // query_details_header views are only checked for
                                                            // presence; the binding does not keep them.
                                                            if ((StyledView) ViewFinder.findChildViewById(viewId, view) != null) {
                                                                viewId = ResourceIds.execution_cost;
                                                                View executionCostView = ViewFinder.findChildViewById(viewId, view);
                                                                if (executionCostView != null) {
                                                                    LabelValueItemBinding executionCost = LabelValueItemBinding.bind(executionCostView);
                                                                    viewId = ResourceIds.execution_date;
                                                                    View executionDateView = ViewFinder.findChildViewById(viewId, view);
                                                                    if (executionDateView != null) {
                                                                        LabelValueItemBinding executionDate = LabelValueItemBinding.bind(executionDateView);
                                                                        viewId = ResourceIds.execution_term;
                                                                        View executionTermView = ViewFinder.findChildViewById(viewId, view);
                                                                        if (executionTermView != null) {
                                                                            LabelValueItemBinding executionTerm = LabelValueItemBinding.bind(executionTermView);
                                                                            viewId = ResourceIds.executor;
                                                                            View executorView = ViewFinder.findChildViewById(viewId, view);
                                                                            if (executorView != null) {
                                                                                LabelValueItemBinding executor = LabelValueItemBinding.bind(executorView);
                                                                                viewId = ResourceIds.mainActionBtn;
                                                                                View mainActionView = ViewFinder.findChildViewById(viewId, view);
                                                                                if (mainActionView != null) {
                                                                                    // The button is wrapped together with the constant
                                                                                    // 6, and getMainActionButton later reads it back
                                                                                    // through target.
                                                                                    MultiRoleBinding mainActionBtn = new MultiRoleBinding((StyledGradientButton) mainActionView,
                                                                                            6);
                                                                                    viewId = ResourceIds.period;
                                                                                    View periodView = ViewFinder.findChildViewById(viewId, view);
                                                                                    if (periodView != null) {
                                                                                        LabelValueItemBinding period = LabelValueItemBinding.bind(periodView);
                                                                                        viewId = ResourceIds.query_details;
                                                                                        if ((LinearLayout) ViewFinder.findChildViewById(viewId, view) != null) {
                                                                                            viewId = ResourceIds.query_details_header;
                                                                                            if ((StyledAppCompatTextView) ViewFinder.findChildViewById(viewId,
                                                                                                    view) != null) {
                                                                                                viewId = ResourceIds.requisites;
                                                                                                LinearLayout requisites = (LinearLayout) ViewFinder.findChildViewById(viewId,
                                                                                                        view);
                                                                                                if (requisites != null) {
                                                                                                    viewId = ResourceIds.status;
                                                                                                    StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId,
                                                                                                            view);
                                                                                                    if (status != null) {
                                                                                                        viewId = ResourceIds.title;
                                                                                                        StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId,
                                                                                                                view);
                                                                                                        if (title != null) {
                                                                                                            // The root is cast to LinearLayout, so the layout's
                                                                                                            // top element must be one.
                                                                                                            binding = new ReferencePetitionViewLayoutBinding((LinearLayout) view, accounts,
                                                                                                                    actionsContainer, additionalInfo, attachments, attachmentsHeader,
                                                                                                                    bankDetails, bankDetailsHeader, branchBic, branchName, dateAndNumber,
                                                                                                                    deliveryMethod, deliveryPlace, description, executionCost,
                                                                                                                    executionDate, executionTerm, executor, mainActionBtn,
                                                                                                                    period, requisites, status, title);
                                                                                                            return;
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the failing id into its
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Reads the attachment id from the listItem-keyed tag and the file name from the plain tag,
     * both set in bindAttachments. Objects.toString with a null default passes null through when a
     * tag is missing.
     */
    private void onAttachmentClick(View view) {
        if (listener != null) {
            String id = Objects.toString(view.getTag(ResourceIds.listItem), null);
            String name = Objects.toString(view.getTag(), null);
            listener.onDownloadClick(id, name);
        }
    }

    /**
     * Joins the account numbers one per line. A number is replaced by the account's client name
     * when bank data finds the account for the current client and that name is non-empty. Example:
     * ["4070", "4080"], where only 4080 has the name "Payroll", gives "4070\nPayroll". A null or
     * empty list returns before setupLabelValue, so the accounts row keeps whatever visibility it
     * had.
     */
    private void bindAccounts(ReferencePetition petition) {
        List accounts = (List) petition.getMetaFieldByName("Accounts").getValue();
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        // Bank data is read from the application's main data manager on each call.
        BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        StringBuilder builder = new StringBuilder();
        Iterator it = accounts.iterator();
        while (it.hasNext()) {
            String acc = (String) it.next();
            // The newline goes before every entry except the first, so there is no trailing
            // separator.
            if (builder.length() > 0) {
                builder.append("\n");
            }
            // The lookup is scoped to AccountUtils.getCurrentClientId, so the same number may
            // resolve differently for another client.
            Account account = bankData.findAccountByNumber(acc, AccountUtils.getCurrentClientId());
            if (account != null && !TextUtils.isEmpty(account.getAccountClientName())) {
                acc = account.getAccountClientName();
            }
            builder.append(acc);
        }
        setupLabelValue(binding.accounts, StringIds.accounts, builder.toString());
    }

    /**
     * Hands the AddParams list to BaseFieldNames.addFieldViews, which builds its views inside the
     * requisites container. No null or empty check happens here.
     */
    private void bindAddParams(ReferencePetition petition) {
        List addParams = (List) petition.getMetaFieldByName("AddParams").getValue();
        BaseFieldNames.addFieldViews(addParams, binding.requisites);
    }

    /**
     * Shows the header and container only when there is at least one attachment; otherwise both
     * keep their current visibility. Each attachment inflates one row, which is appended to the
     * container. Nothing here removes rows that are already present.
     */
    private void bindAttachments(ReferencePetition petition) {
        List attachments = (List) petition.getMetaFieldByName("Attachments").getValue();
        if (attachments == null || attachments.isEmpty()) {
            return;
        }

        binding.attachmentsHeader.setVisibility(View.VISIBLE);
        binding.attachments.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(binding.rootView.getContext());

        Iterator iterator = attachments.iterator();
        // The break at the top of this do/while makes it run exactly like a while loop over the
        // iterator.
        do {
            if (!iterator.hasNext())
                break;
            DocumentAttachment attachment = (DocumentAttachment) iterator.next();
            String id = attachment.getMetaFieldByName("AttachmentID").getValueAsString(null);
            String name = attachment.getMetaFieldByName("FileName").getValueAsString(null);

            AttachmentItemBinding attachmentView = AttachmentItemBinding.bind(
                    inflater.inflate(LayoutIds.list_item_attachment, binding.attachments, false));

            attachmentView.attachmentName.setText(name);
            // The plain tag carries the file name and the listItem-keyed tag carries the id.
            // onAttachmentClick reads them back in the same pairing.
            attachmentView.attachmentName.setTag(name);
            attachmentView.attachmentName.setTag(ResourceIds.listItem, id);
            attachmentView.attachmentName.setOnClickListener(this.attachmentClickListener);

            // The icon is resolved from the theme for each row, falling back to the gray document
            // drawable.
            Drawable docIcon = ThemeResources.loadThemeDrawable(binding.rootView.getContext(), StringIds.key_attachmentDocIcon,
                    Drawables.ic_doc_gray, false, false);
            attachmentView.attachmentIcon.setImageDrawable(docIcon);

            binding.attachments.addView(attachmentView.rootLayout);
        } while (true);
    }

    /**
     * Fills the execution date row (labelled as the operation date), the executor row and the
     * delivery place row. It then shows the bank details header and section if any of the three
     * has content. A non-null OperationDate alone is enough to show the section. Example: a null
     * date, an empty executor and delivery place "Branch 5" give a visible section containing only
     * the delivery place row.
     */
    private void bindBankDetails(ReferencePetition petition) {
        Long operationDate = petition.getLongValueByName("OperationDate");
        String executor = petition.getStringValueByName("Executor");
        String deliveryPlace = getDeliveryPlaceText(petition);
        // A null date becomes an empty string, so setupLabelValue hides the row.
        setupLabelValue(binding.executionDate, StringIds.operationDate, operationDate != null ? DateUtils.formatDateOrPlaceholder(operationDate) : "");
        setupLabelValue(binding.executor, StringIds.executor, executor);
        setupLabelValue(binding.deliveryPlace, StringIds.deliveryPlace, deliveryPlace);
        // TextUtils.isEmpty treats null like an empty string, so a null executor or place counts
        // as absent.
        boolean isAnyVisible = operationDate != null || !TextUtils.isEmpty(executor) || !TextUtils.isEmpty(deliveryPlace);
        binding.bankDetailsHeader.setVisibility(isAnyVisible ? View.VISIBLE : View.GONE);
        binding.bankDetails.setVisibility(isAnyVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Always sets the label and never changes the description row's visibility. Text that
     * AmountViewFormatter.isHtml reports as HTML is rendered through Html.fromHtml. That text is
     * made clickable with LinkMovementMethod, gets auto-linked web URLs and takes its link colour
     * from the theme. Any other text is set as it is.
     */
    private void bindDescription(ReferencePetition petition) {
        String title = LocalizationUtils.getLocalizedString(binding.rootView.getContext(), StringIds.description);
        String desc = petition.getStringValueByName("ReferenceDesc");
        binding.description.labelView.setText(title);
        if (AmountViewFormatter.isHtml(desc)) {
            binding.description.valueView.setText(Html.fromHtml(desc));
            binding.description.valueView.setMovementMethod(LinkMovementMethod.getInstance());
            binding.description.valueView.setAutoLinkMask(Linkify.WEB_URLS);
            binding.description.valueView.updateLinkTextColor(StringIds.key_linkColor, ColorRes.text_link, 0,0);
        } else {
            binding.description.valueView.setText(desc);
        }
    }

    /**
     * Builds the from-to text from the localized template when at least one bound exists, and the
     * missing side goes to formatDateOrPlaceholder as null. When both bounds are null the value
     * stays empty and the period row is hidden.
     */
    private void bindPeriod(ReferencePetition petition) {
        String value = "";
        Long dateFrom = petition.getLongValueByName("PeriodFrom");
        Long dateTo = petition.getLongValueByName("PeriodTo");
        if (dateFrom != null || dateTo != null) {
            value = LocalizationUtils.formatLocalizedString(binding.rootView.getContext(),
                    StringIds.fromDateToDateTmpl,
                    DateUtils.formatDateOrPlaceholder(dateFrom),
                    DateUtils.formatDateOrPlaceholder(dateTo));
        }

        setupLabelValue(binding.period, StringIds.period, value);
    }

    /**
     * Fills the query detail rows in this order: description, branch, BIC, delivery method, cost,
     * term and additional info. It then binds accounts, period and AddParams.
     */
    private void bindQueryDetails(ReferencePetition petition) {
        bindDescription(petition);
        setupLabelValue(binding.branchName, StringIds.bankBranch,
                petition.getStringValueByName("BranchName"));
        setupLabelValue(binding.branchBic, StringIds.bic,
                petition.getStringValueByName("BranchBIC"));
        setupLabelValue(binding.deliveryMethod, StringIds.deliveryMethod,
                petition.getStringValueByName("DeliveryName"));
        setupLabelValue(binding.executionCost, StringIds.executionCost,
                petition.getStringValueByName("Price"));
        setupLabelValue(binding.executionTerm, StringIds.executionTerm,
                petition.getStringValueByName("DeliveryTime"));
        setupLabelValue(binding.additionalInfo, StringIds.additionalInfo,
                petition.getStringValueByName("AdditionalInfo"));
        bindAccounts(petition);
        bindPeriod(petition);
        bindAddParams(petition);
    }

    /**
     * Joins branch and address with a newline only when both are non-empty. For example, "Branch
     * 5" and "1 Main St" give "Branch 5\n1 Main St", while an empty branch gives just the address.
     * Both values must be non-null, because String.concat throws a NullPointerException on a null
     * receiver or argument.
     */
    private String getDeliveryPlaceText(ReferencePetition petition) {
        String branch = petition.getStringValueByName("DeliveryBranchName");
        String address = petition.getStringValueByName("DeliveryAddress");
        return branch.concat(!TextUtils.isEmpty(branch) && !TextUtils.isEmpty(address) ? "\n" : "").concat(address);
    }

    /**
     * Hides the row when value is null or empty and shows it otherwise. Visibility is set on every
     * call, so rebinding with an empty value hides a row that was shown before. The label text is
     * written only when the row will be visible.
     */
    private void setupLabelValue(LabelValueItemBinding labelValueItemBinding, int stringId, String value) {
        String desc = LocalizationUtils.getLocalizedString(labelValueItemBinding.rootLayout.getContext(),
                stringId);
        boolean isEmptyStr = TextUtils.isEmpty(value);
        if (!isEmptyStr) {
            labelValueItemBinding.labelView.setText(desc);
            labelValueItemBinding.valueView.setText(value);
        }

        labelValueItemBinding.rootLayout.setVisibility(isEmptyStr ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the header first, with the title being the full document-type title, a space, then
     * ReferenceTypeName. It then binds attachments, query details and bank details in that order.
     */
    public void bind(ReferencePetition petition) {
        Context context = binding.rootView.getContext();
        String docTypeAndNameStr = DocumentHelper.getDocTitleFull(context, petition.getDocumentType()) + " " +
                petition.getStringValueByName("ReferenceTypeName");
        String status = StatusUtils.statusLabel(petition.getStatus(), petition.getDocumentType());
        // Archived petitions (InArchive == 1) take the theme's archived colour for the status
        // chip; all others use the colour for their status.
        int docStatusBackgroundColor = petition.getIntValueByName("InArchive") == 1 ?
                ThemeResources.getThemeColor(context, StringIds.key_archivedDocStatusColor, ColorRes.archived_doc_status_color) :
                StatusUtils.docStatusBackgroundColor(context, petition.getStatus());
        int defaultTextColor = StatusUtils.defaultStatusTextColor(context);

        // The date-and-number line comes from a localized template filled with the document number
        // and the formatted document date.
        String documentDateAndNumber = LocalizationUtils.formatLocalizedString(context,
                StringIds.documentDateNumberTmpl,
                petition.getStringValueByName("DocumentNumber"),
                DateUtils.formatDateOrPlaceholder(petition.getDocumentDate()));

        binding.title.setText(docTypeAndNameStr);
        binding.status.setText(status);
        // Tints the status view's existing background drawable, so the layout must give that view
        // a background.
        binding.status.getBackground().setTint(docStatusBackgroundColor);
        binding.status.setTextColor(defaultTextColor);
        binding.dateAndNumber.setText(documentDateAndNumber);

        bindAttachments(petition);
        bindQueryDetails(petition);
        bindBankDetails(petition);
    }

    @Override
    public ViewGroup getActionsContainer() {
        return binding.actionsContainer;
    }

    @Override
    public Button getMainActionButton() {
        // Returns the view that the constructor wrapped, cast back to StyledGradientButton.
        return (StyledGradientButton) binding.mainActionBtn.target;
    }

    @Override
    public View getRootView() {
        return binding.rootView;
    }

    /**
     * The listener is read at click time, so it can be set before or after bind.
     */
    public void setListener(DownloadClickListener listener) {
        this.listener = listener;
    }

    /**
     * Static entry point that runs the private click handler for the given holder, as if that
     * attachment view had been clicked.
     */
    public static void dispatchAttachmentClick(ReferencePetitionViewHolder holder, View view) {
        holder.onAttachmentClick(view);
    }
}
