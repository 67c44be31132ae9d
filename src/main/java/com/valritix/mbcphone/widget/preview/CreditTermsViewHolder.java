/*
 * Builds a read-only card for a credit-terms document and fills it from the document's named
 * fields. The constructor inflates the card layout and checks each required child by id. It wraps
 * the children in the LinearFormGridPanel kept in binding, or throws naming the first one that is
 * missing. bind(CreditTerms) writes the header first, then calls one helper per section (info
 * note, details, financial documents, signing, contacts, reject reason); most helpers append newly
 * inflated or created views to a container reached through binding. File rows keep the template id
 * and name as view tags, and onAttachmentClick reads these back and passes them to the
 * DownloadClickListener if one is set.
 */
package com.valritix.mbcphone.widget.preview;

import static com.valritix.mbcphone.toolset.LocalizationUtils.formatLocalizedString;
import static com.valritix.mbcphone.toolset.LocalizationUtils.getLocalizedString;

import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import views.ViewFinder;

import com.valritix.mbcphone.adapters.ViewClickDispatcher;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.ContractSign;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.LabelValueItemBinding;
import app.ui.binding.LinearFormGridPanel;

import app.callbacks.LayoutViews;

import java.util.ArrayList;
import java.util.List;

import app.format.StatusUtils;
import app.format.AmountViewFormatter;
import app.format.AmountFormatter;
import app.format.AccountUtils;
import app.format.DateUtils;

import app.listeners.DownloadClickListener;

/**
 * Implements LayoutViews by exposing the root, the actions container and the main action button
 * from the inflated panel.
 */
public class CreditTermsViewHolder implements LayoutViews {

    /**
     * Holds every required child view, looked up once in the constructor; all bind helpers reach
     * their target views only through this panel.
     */
    private final LinearFormGridPanel binding;
    /**
     * One click listener instance built around this holder and shared by every attachment row that
     * addFilesInfo creates.
     */
    private final View.OnClickListener attachmentClickListener = new ViewClickDispatcher(this, 22);

    /**
     * Nullable; onAttachmentClick reads it at click time, so it may be set before or after bind.
     */
    private DownloadClickListener listener;

    public CreditTermsViewHolder(ViewGroup parent) {
        View root;

        // Clears the parent's existing children first. The inflate call below passes false for
        // attachToRoot, so the new root is not added to the parent here.
        parent.removeAllViews();

        // The parent is passed only so the root gets layout params matching that container.
        root = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.credit_terms_view_layout, parent, false);

        // every required child is looked up in turn; the first one missing is reported below
        int id = ResourceIds.actions_container;
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(id, root);
        if (actionsContainer != null) {
            id = ResourceIds.date_and_number;
            StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
            if (dateAndNumber != null) {
                id = ResourceIds.details_container;
                LinearLayout detailsContainer = (LinearLayout) ViewFinder.findChildViewById(id, root);
                if (detailsContainer != null) {
                    id = ResourceIds.divider;
                    // The divider is only checked for presence and is not passed into the panel.
                    if ((StyledView) ViewFinder.findChildViewById(id, root) != null) {
                        id = ResourceIds.finDocsContainer;
                        LinearLayout finDocsContainer = (LinearLayout) ViewFinder.findChildViewById(id, root);
                        if (finDocsContainer != null) {
                            id = ResourceIds.fio;
                            View fioView = ViewFinder.findChildViewById(id, root);
                            if (fioView != null) {
                                LabelValueItemBinding fio = LabelValueItemBinding.bind(fioView);
                                id = ResourceIds.info_text;
                                StyledAppCompatTextView infoText = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, root);
                                if (infoText != null) {
                                    id = ResourceIds.labelFinDocsContainer;
                                    StyledAppCompatTextView labelFinDocsContainer = (StyledAppCompatTextView) ViewFinder
                                            .findChildViewById(id, root);
                                    if (labelFinDocsContainer != null) {
                                        id = ResourceIds.mainActionBtn;
                                        View mainActionView = ViewFinder.findChildViewById(id, root);
                                        if (mainActionView != null) {
                                            // The gradient button is wrapped rather than passed
                                            // directly; getMainActionButton later reads it back
                                            // from the wrapper's target.
                                            MultiRoleBinding mainActionBtn = new MultiRoleBinding((StyledGradientButton) mainActionView, 6);
                                            id = ResourceIds.phone;
                                            View phoneView = ViewFinder.findChildViewById(id, root);
                                            if (phoneView != null) {
                                                LabelValueItemBinding phone = LabelValueItemBinding.bind(phoneView);
                                                id = ResourceIds.rejectReason;
                                                View rejectReasonView = ViewFinder.findChildViewById(id, root);
                                                if (rejectReasonView != null) {
                                                    LabelValueItemBinding rejectReason = LabelValueItemBinding.bind(rejectReasonView);
                                                    id = ResourceIds.signContractContainer;
                                                    LinearLayout signContractContainer = (LinearLayout) ViewFinder
                                                            .findChildViewById(id, root);
                                                    if (signContractContainer != null) {
                                                        id = ResourceIds.stage;
                                                        // As with the divider, the stage view must exist but
                                                        // is not kept.
                                                        if ((StyledAppCompatTextView) ViewFinder.findChildViewById(id, root)
                                                                != null) {
                                                            id = ResourceIds.status;
                                                            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder
                                                                    .findChildViewById(id, root);
                                                            if (status != null) {
                                                                id = ResourceIds.title;
                                                                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder
                                                                        .findChildViewById(id, root);
                                                                if (title != null) {
                                                                    binding = new LinearFormGridPanel((LinearLayout) root,
                                                                            actionsContainer, dateAndNumber, detailsContainer,
                                                                            finDocsContainer, fio, infoText,
                                                                            labelFinDocsContainer, mainActionBtn, phone,
                                                                            rejectReason, signContractContainer, status, title);
                                                                    // Returning here is the only successful exit; every
                                                                    // other path reaches the throw below with id naming
                                                                    // the missing child.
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
        // Turns the failing id into its resource name so the exception message names the view that
        // the layout lacks.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getRootView() {
        return binding.rootLayout;
    }

    @Override
    public ViewGroup getActionsContainer() {
        return binding.contentRow;
    }

    @Override
    public Button getMainActionButton() {
        // Casts the wrapper's target back to the gradient button; a target of any other type would
        // throw ClassCastException.
        return (StyledGradientButton) binding.messagingView.target;
    }

    public void setListener(DownloadClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rows and titles are appended without clearing their containers, and sections hidden with
     * GONE are never made visible again. A second bind on the same holder therefore adds a second
     * set of rows and keeps earlier hidden sections.
     */
    public void bind(CreditTerms document) {
        final Context context = getRootView().getContext();

        // The title is the localized "terms of credit" text and the ProductName value joined by a
        // single space.
        String title = org.spongycastle.jcajce.provider.digest.StringJoins.concat(getLocalizedString(context, StringIds.termsOfCredit), " ",
                document.getStringValueByName("ProductName"));

        // The status label depends on both status and document type, while the background colour
        // depends on status alone. The text colour is the same for every status.
        String statusText = StatusUtils.statusLabel(document.getStatus(), document.getDocumentType());
        int backgroundColor = StatusUtils.docStatusBackgroundColor(context, document.getStatus());
        int textColor = StatusUtils.defaultStatusTextColor(context);

        String documentDate = DateUtils.formatDateOrPlaceholder(document.getDocumentDate());
        String documentNumber = document.getStringValueByName("DocumentNumber");
        // The number and the date, or the date placeholder from DateUtils, are filled into the
        // localized date-and-number template.
        String documentName = formatLocalizedString(context, StringIds.documentDateNumberTmpl, documentNumber, documentDate);

        binding.totalText.setText(title);
        binding.footerText.setText(statusText);
        // Tints the status view's existing background drawable, so the layout must give that view
        // a background or getBackground returns null.
        binding.footerText.getBackground().setTint(backgroundColor);
        binding.footerText.setTextColor(textColor);
        binding.titleText.setText(documentName);

        // Sections are filled in a fixed order; within one shared container, the order of the
        // helper calls is the order in which their views appear.
        bindInfoText(document);
        bindDetails(document);
        bindFinDocsInfo(document);
        bindSignContractInfo(document);
        bindContactInfo(document);
        bindRejectReasonInfo(document);
    }

    /**
     * Inflates one label/value row per pair and appends it, so list order becomes display order. A
     * null or empty list adds nothing.
     */
    private void bindValues(ViewGroup valuesContainer, List<Pair<String, String>> values) {
        TextView labelTextView;
        TextView valueTextView;

        if (values==null || values.isEmpty()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(valuesContainer.getContext());

        for (Pair<String, String> value : values) {
            // attachToRoot is false so the row can be filled before the explicit addView below.
            // Each row is a separate inflation, so rows never share views.
            View labeledView = inflater.inflate(LayoutIds.label_value_view_layout, valuesContainer, false);
            labelTextView = labeledView.findViewById(ResourceIds.label);
            valueTextView = labeledView.findViewById(ResourceIds.value);

            labelTextView.setText(value.first);
            valueTextView.setText(value.second);

            valuesContainer.addView(labeledView);

        }
    }

    /**
     * Adds a bold section title to the container. Its top margin is standard_horizontal_margin
     * when it is the container's first child and medium_horizontal_margin otherwise.
     */
    private void addTitleView(ViewGroup targetContainer, String title) {
        Context ctx;
        StyledAppCompatTextView titleTextView;
        int topMarginId = Dimens.standard_horizontal_margin;
        int topMarginValue;
        int textSize;
        ViewGroup.MarginLayoutParams lp;

        // For example, the first block title in an empty container keeps the standard margin, and
        // every later title uses the medium one.
        if (targetContainer.getChildCount() != 0) {
            topMarginId = Dimens.medium_horizontal_margin;
        }
        ctx = getRootView().getContext();
        titleTextView = new StyledAppCompatTextView(ctx);
        titleTextView.updateTextColor(StringIds.key_primaryTextColor, ColorRes.primary_text_color, 0, 0);
        textSize = ctx.getResources().getDimensionPixelSize(Dimens.medium_text_size);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from scaling it
        // again.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Passing the current typeface keeps its family and only adds bold.
        titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD);

        titleTextView.setText(title);
        targetContainer.addView(titleTextView);

        // Layout params exist only after addView, which gives the view the container's default
        // params. The cast needs the container to produce margin params.
        lp = (ViewGroup.MarginLayoutParams)titleTextView.getLayoutParams();
        topMarginValue = ctx.getResources().getDimensionPixelSize(topMarginId);

        lp.topMargin = topMarginValue;
    }

    /**
     * Appends one attachment row per template, with the info button hidden. A null or empty list
     * adds nothing.
     */
    private void addFilesInfo(ViewGroup targetContainer, List<CreditTerms.DocsBlock.Template> templates) {
        View listItemView;
        TextView templateName;
        View infoBtn;
        LayoutInflater inflater;

        if (templates==null || templates.isEmpty()) {
            return;
        }
        inflater = LayoutInflater.from(targetContainer.getContext());


        for (CreditTerms.DocsBlock.Template template : templates) {
            listItemView = inflater.inflate(LayoutIds.list_item_attachment_template, targetContainer, false);

            templateName = listItemView.findViewById(ResourceIds.templateName);
            infoBtn = listItemView.findViewById(ResourceIds.infoBtn);

            templateName.setText(template.getName());
            // The plain tag carries the file name and the keyed tag carries the template id;
            // onAttachmentClick reads both back with toString, so neither may be null.
            templateName.setTag(template.getName());
            templateName.setTag(ResourceIds.listItem, template.getId());
            templateName.setOnClickListener(attachmentClickListener);

            infoBtn.setVisibility(View.GONE);

            targetContainer.addView(listItemView);
        }
    }

    private void bindDetails(CreditTerms document) {
        final Context context = getRootView().getContext();
        String currencyIsoCode;
        String currency;
        double amount;
        String periodUnit;
        String ratePercent;
        float rate;
        Long receivingDate;
        String feeAccountNumber, feeAccountNo;
        Account feeAccount;

        // 12 is only the starting capacity; the list grows if more rows are added.
        ArrayList<Pair<String, String>> detailsValues = new ArrayList<>(12);

        currencyIsoCode = document.getStringValueByName("CurrencyIsoCode");
        currency = AmountViewFormatter.getCurrencySymbol(currencyIsoCode);
        // When no symbol is known for the ISO code, the code itself is shown after the amount.
        if (currency==null) {
            currency = currencyIsoCode;
        }
        amount = document.getDoubleValueByName("Amount");

        periodUnit = document.getStringValueByName("PeriodUnit");

        rate = document.getFloatValueByName("Rate");
        ratePercent = document.getStringValueByName("RateText");
        // RateText is shown as given when present; otherwise the numeric Rate is formatted with
        // two decimals and a percent sign, so 12.5 becomes "12.50 %" in a locale that uses a dot.
        if (TextUtils.isEmpty(ratePercent)) {
            ratePercent = String.format(AmountFormatter.FORMAT_LOCALE, "%.2f %%", rate);
        }
        receivingDate = document.getLongValueByName("ReceivingDate");

        feeAccountNumber = document.getStringValueByName("Account");

        // Looks up the fee account among the customer's accounts by its number.
        feeAccount = MBSClient.getAppContext().getMainDataManager()
                .bankData.findAccountByNumber(feeAccountNumber, AccountUtils.getCustomerBankRecordId());
        // The account's client name is shown when the account is found and the name is non-empty;
        // otherwise the formatted raw number from the document is shown.
        feeAccountNo = feeAccount==null || TextUtils.isEmpty(feeAccount.getAccountClientName())
                ? AccountUtils.formatAccountNumber(feeAccountNumber)
                : feeAccount.getAccountClientName();

        Pair<String,String> pair1 = Pair.create(getLocalizedString(context, StringIds.creditAmount),
                AmountFormatter.formatAmount(amount, null, -1, -1) + " " + currency);
        detailsValues.add(pair1);

        // The label of the period row comes from the period unit, so one row shows both the unit
        // in its label and the Period value.
        Pair<String,String> pair2 = Pair.create(CreditOffer.RateScale.getPeriodLabel(context, periodUnit, true),
                document.getStringValueByName("Period"));
        detailsValues.add(pair2);

        androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.rate, ratePercent, detailsValues);

        Pair<String,String> pair4 = Pair.create(getLocalizedString(context, StringIds.repaymentPeriodicity),
                document.getStringValueByName("Periodicity"));
        detailsValues.add(pair4);

        Pair<String,String> pair5 = Pair.create(getLocalizedString(context, StringIds.repayment),
                document.getStringValueByName("RepaymentName"));
        detailsValues.add(pair5);

        Pair<String,String> pair6 = Pair.create(getLocalizedString(context, StringIds.creditGoal),
                document.getStringValueByName("GoalName"));
        detailsValues.add(pair6);

        Pair<String,String> pair7 = Pair.create(getLocalizedString(context, StringIds.provisionType),
                document.getStringValueByName("ProvisionName"));
        detailsValues.add(pair7);

        Pair<String,String> pair8 = Pair.create(getLocalizedString(context, StringIds.grantForm),
                "2".equals(document.getStringValueByName("ProductType"))
                        ? getLocalizedString(context, StringIds.overdraft)
                        : getLocalizedString(context, StringIds.singleIssue));
        detailsValues.add(pair8);

        // The receiving date, or the date placeholder, is placed into the localized "to date"
        // template.
        Pair<String,String> pair9 = Pair.create(getLocalizedString(context, StringIds.termForObtainingCreditFunds),
                formatLocalizedString(context, StringIds.toDateTmpl, DateUtils.formatDateOrPlaceholder(receivingDate)));
        detailsValues.add(pair9);

        androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.writeOffAccountDebtRepayment, feeAccountNo, detailsValues);

        detailsValues.add(Pair.create(getLocalizedString(context, StringIds.accountForTransferDebtRepayment),
                document.getStringValueByName("TransferAccount")));

        // All the detail rows are added to columnRow in the order they were added to the list
        // above.
        bindValues(binding.columnRow, detailsValues);

        // The BIC line is added after bindValues, so it always follows the detail rows as a
        // secondary-coloured text view, not as a label/value row.
        String transferBIC = document.getStringValueByName("TransferBankBIC");

        final String bic = org.spongycastle.jcajce.provider.digest.StringJoins.concat(getLocalizedString(context, StringIds.bic), " ",
                transferBIC);
        StyledAppCompatTextView bicTextView = new StyledAppCompatTextView(context);
        bicTextView.updateTextColor(StringIds.key_secondaryTextColor, ColorRes.secondary_text_color, 0, 0);
        bicTextView.setText(bic);
        binding.columnRow.addView(bicTextView);
    }

    /**
     * Builds the financial-documents section from the FinancialDocumentsBlocksList meta field: one
     * title per block, followed by that block's file rows.
     */
    private void bindFinDocsInfo(CreditTerms document) {

        // Unchecked cast; the meta field value must be a list of DocsBlock, otherwise iteration
        // fails with ClassCastException.
        List<CreditTerms.DocsBlock> docs = (List<CreditTerms.DocsBlock>)document
                .getMetaFieldByName("FinancialDocumentsBlocksList").getValue();

        // With no blocks, both the section label and its container are hidden and nothing is
        // added.
        if (docs == null || docs.isEmpty()) {
            binding.secondText.setVisibility(View.GONE);
            binding.leftLayout.setVisibility(View.GONE);
            return;
        }

        for (CreditTerms.DocsBlock blc : docs) {
            addTitleView(binding.leftLayout, blc.getName());
            addFilesInfo(binding.leftLayout, blc.getTemplates());
        }
    }

    // called by the attachment click listener
    public static void dispatchAttachmentClick(CreditTermsViewHolder holder, View view) {
        // Static bridge to the private handler; holder must be non-null.
        holder.onAttachmentClick(view);
    }

    /**
     * A click made while no listener is set is dropped. Otherwise the id and the name stored by
     * addFilesInfo are sent to the listener.
     */
    private void onAttachmentClick(View view) {
        if (listener != null) {
            String id = view.getTag(ResourceIds.listItem).toString();
            String fileName = view.getTag().toString();
            listener.onDownloadClick(id, fileName);
        }
    }

    /**
     * Builds the signing section. The signing procedure row always comes first and the
     * original-documents row always comes last; the department, address, phone, delivery address
     * and comment rows between them are added only when non-empty.
     */
    private void bindSignContractInfo(CreditTerms document) {
        final Context context = getRootView().getContext();
        String signMethod;
        String signMethodText;
        String bankDepartment;
        String address;
        String phone;

        // 7 is only the starting capacity, matching the seven possible rows.
        ArrayList<Pair<String, String>> values = new ArrayList<>(7);
        int signProcedure = StringIds.signingProcedure;
        signMethod = document.getStringValueByName("SignMethod");
        signMethodText = ContractSign.getDescription(context, signMethod);
        values.add(Pair.create(getLocalizedString(context, signProcedure), signMethodText));

        bankDepartment = document.getStringValueByName("DepartmentName");
        if (!TextUtils.isEmpty(bankDepartment)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.bankDepartment, bankDepartment, values);
        }

        address = document.getStringValueByName("DepartmentAddress");
        if (!TextUtils.isEmpty(address)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.address, address, values);
        }
        phone = document.getStringValueByName("DepartmentPhone");
        if (!TextUtils.isEmpty(phone)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.phone, phone, values);
        }
        // The delivery address is joined from up to nine parts, running from country down to flat.
        final String deliveryAddress = createAddress(document, "Country", "Subject", "District", "City", "Place", "Street", "House", "Building", "Flat");
        if (!TextUtils.isEmpty(deliveryAddress)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.deliveryAddress, deliveryAddress, values);
        }
        final String comment = document.getStringValueByName("Comment");
        if (!TextUtils.isEmpty(comment)) {
            androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.comment, comment, values);
        }

        final Pair<String,String> pair1 = Pair.create(getLocalizedString(context, StringIds.originalDocumentsRequired),
                document.getStringValueByName("ReqOriginalDocs"));

        values.add(pair1);
        bindValues(binding.bottomLayout, values);
    }

    /**
     * Joins the non-empty values of the given keys with ", ". It returns null when no keys are
     * given and an empty string when every value is empty.
     */
    private String createAddress(CreditTerms document, String... keys) {
        StringBuilder sb;
        String val;
        int sepIndex;
        int textLen;
        if (keys == null || keys.length == 0) {
            return null;
        }

        sb = new StringBuilder();

        for (int i = 0; i < keys.length; ++i) {

            val = document.getStringValueByName(keys[i]);
            if (!TextUtils.isEmpty(val)) {
                sb.append(val);
                // No separator is written after the last key. A separator written after an earlier
                // value stays at the end when all later values are empty.
                if (i < keys.length -1) {
                    sb.append(", ");
                }
            }
        }

        // Drops such a trailing ", ": values "A" and "B" with the rest empty build "A, B, ", of
        // length 7 with the last comma at index 5 = 7 - 2, so the result is "A, B".
        sepIndex = sb.lastIndexOf(",");
        textLen = sb.length();
        if (textLen > 2 && sepIndex == textLen-2) {
            sb.delete(sepIndex, textLen);
        }
        return sb.toString();
    }

    /**
     * Shows the contact person's name and phone in leftItem and middleItem, each with its
     * localized label. Each item is hidden when its value is empty.
     */
    private void bindContactInfo(CreditTerms document) {
        String contactPerson;
        Context ctx;
        String label;

        ctx = getRootView().getContext();
        contactPerson = document.getStringValueByName("ContactPersonName");
        if (!TextUtils.isEmpty(contactPerson)) {
            label = getLocalizedString(ctx, StringIds.nameOfPaymentExecutor);
            binding.leftItem.labelView.setText(label);
            binding.leftItem.valueView.setText(contactPerson);
        } else {
            binding.leftItem.rootLayout.setVisibility(View.GONE);
        }
        String contactPhone;

        contactPhone = document.getStringValueByName("ContactPersonPhone");
        if (!TextUtils.isEmpty(contactPhone)) {
            label = getLocalizedString(ctx, StringIds.phoneOfPaymentExecutor);
            binding.middleItem.labelView.setText(label);
            binding.middleItem.valueView.setText(contactPhone);
        } else {
            binding.middleItem.rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the reject reason in rightItem with its label, or hides the item when the reason is
     * empty.
     */
    private void bindRejectReasonInfo(CreditTerms document) {
        final String rejectReason;
        Context ctx;
        String label;
        ctx = getRootView().getContext();
        rejectReason = document.getStringValueByName("RejectReason");
        if (!TextUtils.isEmpty(rejectReason)) {
            label = getLocalizedString(ctx, StringIds.rejectReason);
            binding.rightItem.labelView.setText(label);
            binding.rightItem.valueView.setText(rejectReason);
        } else {
            binding.rightItem.rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the bank text for firstText from the document status.
     */
    private void bindInfoText(CreditTerms document) {
        String text;
        int visibility;
        // statuses 39 and 69 show the bank's comment instead of its note
        if (document.getStatus() != 39 && document.getStatus() != 69) {
            text = document.getStringValueByName("NoteFromBank");
        } else {
            text = document.getStringValueByName("BankComment");
        }

        binding.firstText.setText(text);
        // Unlike the contact and reject items, visibility is set in both directions here, so empty
        // text hides the view and non-empty text shows it.
        visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
        binding.firstText.setVisibility(visibility);
    }
}
