/*
 * Builds a credit petition preview. The constructor clears the parent, inflates the layout and
 * checks every required view; bind then fills the header and several sections from an
 * IssueCreditPetition. bind sets the title, status and date line itself, then calls one helper per
 * section (info text, credit details, other credit organisations, attributes, financial documents,
 * common documents, contact person) and finally sets the agreement checkbox. Sections with no data
 * hide both their label and their container; the others get rows from bindValues, or section
 * titles and attachment views from FormUiUtils. Every attachment view shares one click listener,
 * which forwards to the FileDownloadListener given to setListener.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatCheckBox;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import app.ui.binding.CheckBoxFormBinding;
import app.ui.binding.LabelValueItemBinding;

import app.callbacks.LayoutViews;

import app.listeners.FileDownloadListener;

import java.util.ArrayList;
import java.util.List;

import app.format.AmountFormatter;
import format.CurrencyUtils;
import app.format.AccountUtils;
import app.format.DateUtils;
import app.format.StatusUtils;

import com.google.firebase.messaging.MultiRoleBinding;

/**
 * Implements LayoutViews through the three getters near its end; the attachment listener and the
 * setter are extra to that interface.
 */
public class IssueCreditPetitionViewHolder implements LayoutViews {

    /**
     * Assigned only in the constructor; every helper reads and writes views through it.
     */
    private CheckBoxFormBinding binding;
    /**
     * One instance is shared by all attachment views. It calls onAttachmentClick, which reads
     * listener when the click happens, so a listener set after bind still receives clicks on views
     * added earlier.
     */
    private final View.OnClickListener attachmentClickListener = v -> onAttachmentClick(v);
    /**
     * Null until setListener is called; while it is null, attachment clicks do nothing.
     */
    private FileDownloadListener listener;

    public IssueCreditPetitionViewHolder(ViewGroup parentView) {
        // Removes any views already in the parent before inflating, so an earlier preview does not
        // stay beside this one. The inflated view is not attached (attachToRoot is false), so the
        // caller must add it.
        parentView.removeAllViews();

        View view = LayoutInflater.from(parentView.getContext())
                .inflate(LayoutIds.issue_credit_petition_view_layout, parentView, false);
        // id is set before each lookup, so a failed check leaves id on the missing view, and the
        // exception below reports that view by name.
        int id = ResourceIds.actions_container;
        LinearLayout linearLayout = (LinearLayout) ViewFinder.find(id, view);
        if (linearLayout != null) {
            id = ResourceIds.attributesContainer;
            LinearLayout linearLayout2 = (LinearLayout) ViewFinder.find(id, view);
            if (linearLayout2 != null) {
                id = ResourceIds.checkbox;
                StyledAppCompatCheckBox styledAppCompatCheckBox = (StyledAppCompatCheckBox) ViewFinder.find(id, view);
                if (styledAppCompatCheckBox != null) {
                    id = ResourceIds.commonDocsContainer;
                    LinearLayout linearLayout3 = (LinearLayout) ViewFinder.find(id, view);
                    if (linearLayout3 != null) {
                        id = ResourceIds.date_and_number;
                        StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) ViewFinder.find(id, view);
                        if (styledAppCompatTextView != null) {
                            id = ResourceIds.details_container;
                            LinearLayout linearLayout4 = (LinearLayout) ViewFinder.find(id, view);
                            if (linearLayout4 != null) {
                                id = ResourceIds.divider;
                                if ((StyledView) ViewFinder.find(id, view) != null) {
                                    id = ResourceIds.finDocsContainer;
                                    LinearLayout linearLayout5 = (LinearLayout) ViewFinder.find(id, view);
                                    if (linearLayout5 != null) {
                                        id = ResourceIds.fio;
                                        View viewById = ViewFinder.find(id, view);
                                        if (viewById != null) {
                                            // fio and phone are included layouts bound as
                                            // LabelValueItemBinding, which gives bindContactInfo
                                            // their label, value and root views.
                                            LabelValueItemBinding bind = LabelValueItemBinding.bind(viewById);
                                            id = ResourceIds.info_text;
                                            StyledAppCompatTextView styledAppCompatTextView2 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                                            if (styledAppCompatTextView2 != null) {
                                                id = ResourceIds.labelAttributesContainer;
                                                StyledAppCompatTextView styledAppCompatTextView3 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                                                if (styledAppCompatTextView3 != null) {
                                                    id = ResourceIds.labelCommonDocsContainer;
                                                    StyledAppCompatTextView styledAppCompatTextView4 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                                                    if (styledAppCompatTextView4 != null) {
                                                        id = ResourceIds.labelFinDocsContainer;
                                                        StyledAppCompatTextView styledAppCompatTextView5 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                                                        if (styledAppCompatTextView5 != null) {
                                                            id = ResourceIds.labelOtherCreditOrgsInfo;
                                                            StyledAppCompatTextView styledAppCompatTextView6 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                                                            if (styledAppCompatTextView6 != null) {
                                                                id = ResourceIds.mainActionBtn;
                                                                View viewById2 = ViewFinder.find(id, view);
                                                                if (viewById2 != null) {
                                                                    MultiRoleBinding bind2 = new MultiRoleBinding((StyledGradientButton) viewById2, 6);
                                                                    id = ResourceIds.otherCreditOrgsInfoContainer;
                                                                    LinearLayout linearLayout6 = (LinearLayout) ViewFinder.find(id, view);
                                                                    if (linearLayout6 != null) {
                                                                        id = ResourceIds.phone;
                                                                        View viewById3 = ViewFinder.find(id, view);
                                                                        if (viewById3 != null) {
                                                                            LabelValueItemBinding bind3 = LabelValueItemBinding.bind(viewById3);
                                                                            id = ResourceIds.stage;
                                                                            // stage, like divider, is only checked for presence
                                                                            // and is not passed into the binding.
                                                                            if ((StyledAppCompatTextView) ViewFinder.find(id, view) != null) {
                                                                                id = ResourceIds.status;
                                                                                StyledAppCompatTextView styledAppCompatTextView8 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                                                                                if (styledAppCompatTextView8 != null) {
                                                                                    id = ResourceIds.title;
                                                                                    StyledAppCompatTextView styledAppCompatTextView9 = (StyledAppCompatTextView) ViewFinder.find(id, view);
                                                                                    if (styledAppCompatTextView9 != null) {
                                                                                        // The root is cast to LinearLayout. This line is
                                                                                        // reached only when every check above passed.
                                                                                        binding = new CheckBoxFormBinding((LinearLayout) view, linearLayout, linearLayout2, styledAppCompatCheckBox, linearLayout3, styledAppCompatTextView, linearLayout4, linearLayout5, bind, styledAppCompatTextView2, styledAppCompatTextView3, styledAppCompatTextView4, styledAppCompatTextView5, styledAppCompatTextView6, bind2, linearLayout6, bind3, styledAppCompatTextView8, styledAppCompatTextView9);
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
        // getResourceName converts the last id tried into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Takes the context from the root view, so the constructor must have succeeded. The helpers
     * add rows and views to their containers without clearing them, so each further call of bind
     * adds another set.
     */
    public void bind(IssueCreditPetition creditPetition) {
        Context context = getRootView().getContext();
        String documentTitle = LocalizationUtils.getLocalizedString(context, StringIds.issueCreditPetitionFullTitle);
        String productName = creditPetition.getStringValueByName("ProductName");
        // The title is the localized full title, a space and the product name; for example, title
        // T and product P give "T P".
        String petitionTitle = org.spongycastle.jcajce.provider.digest.StringJoins.concat(documentTitle, " ", productName);

        String documentStatus = StatusUtils.statusLabel(creditPetition.getStatus(), creditPetition.getDocumentType());
        int statusBackgroundColor = StatusUtils.docStatusBackgroundColor(context, creditPetition.getStatus());
        int statusTextColor = StatusUtils.defaultStatusTextColor(context);

        String documentDateFormatted = DateUtils.formatDateOrPlaceholder(creditPetition.getDocumentDate());
        String documentNumberText = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateNumberTmpl, creditPetition.getStringValueByName("DocumentNumber"), documentDateFormatted);

        // Only the exact string "1" counts as agreed. Null, empty or any other value leaves the
        // checkbox unchecked when it is set at the end.
        boolean hasAgree = "1".equals(creditPetition.getStringValueByName("HasAgree"));

        binding.title.setText(petitionTitle);
        binding.status.setText(documentStatus);
        binding.status.getBackground().setTint(statusBackgroundColor);
        binding.status.setTextColor(statusTextColor);

        binding.dateAndNumber.setText(documentNumberText);

        // Each helper writes to its own container, so the order of these calls does not change
        // where content appears.
        bindInfoText(creditPetition);
        bindDetails(creditPetition);
        bindOtherCreditOrgsInfo(creditPetition);
        bindAllAttributes(creditPetition);
        bindFinDocsInfo(creditPetition);
        bindCommonDocsInfo(creditPetition);
        bindContactInfo(creditPetition);

        binding.checkbox.setChecked(hasAgree);
    }

    /**
     * Chooses the info text by status code. Codes 59 to 61 show the bank's comment, codes 43 and
     * 44 show the review term through a template, and any other status leaves text null.
     */
    private void bindInfoText(IssueCreditPetition creditPetition) {
        String text = null;
        switch (creditPetition.getStatus()) {
            case 59:
            case 60:
            case 61:
                text = creditPetition.getStringValueByName("BankComment");
                // An empty comment becomes null so that the view is hidden below instead of being
                // shown blank.
                if (TextUtils.isEmpty(text)) {
                    text = null;
                }
                break;
            case 43:
            case 44:
                String reviewTerm = creditPetition.getStringValueByName("ReviewTerm");
                // With no review term, text stays null and the info view is hidden.
                if (!TextUtils.isEmpty(reviewTerm)) {
                    text = LocalizationUtils.formatLocalizedString(binding.rootLayout.getContext(), StringIds.expectedTimeConsiderationApplicationInDaysTmpl, reviewTerm);
                }
                break;
        }

        binding.infoText.setText(text);
        // Visibility follows text. For example, status 43 with ReviewTerm "5" shows the filled
        // template, while status 43 with no term, or status 10 with anything, hides the view.
        binding.infoText.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Collects label/value pairs for the credit terms and adds one row per pair to the details
     * container, in the order they are added here.
     */
    private void bindDetails(IssueCreditPetition creditPetition) {
        Context context = getRootView().getContext();
        // 12 is only the initial capacity; the list grows if more rows are added.
        ArrayList<Pair<String, String>> data = new ArrayList<>(12);
        // Reads the app-wide bank data. The branch row is added only when there is more than one
        // branch.
        boolean hasManyBranches = MBSClient.getAppContext().getMainDataManager().bankData.branches.size() > 1;

        String currencyCode = creditPetition.getStringValueByName("CurrencyIsoCode");
        String currencyCodeText = CurrencyUtils.getCurrencySymbol(currencyCode);
        // Falls back to the raw currency code when no symbol is found; for example, a null symbol
        // for code C shows C after the amount.
        if (currencyCodeText == null) {
            currencyCodeText = currencyCode;
        }
        double amount = creditPetition.getDoubleValueByName("Amount");
        String periodUnit = creditPetition.getStringValueByName("PeriodUnit");
        boolean indRate = "1".equals(creditPetition.getStringValueByName("IndRate"));
        float rate = creditPetition.getFloatValueByName("Rate");
        String rateText = creditPetition.getStringValueByName("RateText");
        if (TextUtils.isEmpty(rateText)) {
            // When there is no rate text in the petition, the numeric rate is shown with two
            // decimals and a percent sign, using AmountFormatter.locale for the decimal separator;
            // for example, 12.5 becomes "12.50 %" in a locale that uses a dot.
            rateText = String.format(AmountFormatter.locale, "%.2f %%", rate);
        }
        String proceedFrom = creditPetition.getStringValueByName("ProceedFrom");
        String proceedTo = creditPetition.getStringValueByName("ProceedTo");
        String proceedUnit = creditPetition.getStringValueByName("ProceedUnit");
        String account = creditPetition.getStringValueByName("Account");
        // Looks the account up under the customer's bank record. The client name on that account
        // is preferred; AccountUtils.getAccountDisplayName(account) is used when the account isn't
        // found or its client name is empty.
        Account clientAccount = MBSClient.getAppContext().getMainDataManager().bankData.findAccountByNumber(account, AccountUtils.getCustomerBankRecordId());
        String accountName;
        if (clientAccount != null && !TextUtils.isEmpty(clientAccount.getAccountClientName())) {
            accountName = clientAccount.getAccountClientName();
        } else {
            accountName = AccountUtils.getAccountDisplayName(account);
        }

        if (hasManyBranches) {
            data.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.bankBranch), creditPetition.getStringValueByName("BranchName")));
        }
        data.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.creditAmount), AmountFormatter.formatAmount(amount, null, -1, -1) + " " + currencyCodeText));
        // The label of the period row depends on PeriodUnit and comes from
        // CreditOffer.RateScale.getPeriodLabel.
        data.add(Pair.create(CreditOffer.RateScale.getPeriodLabel(context, periodUnit, true), creditPetition.getStringValueByName("Period")));
        // The label reads "individual rate" when IndRate is exactly "1" and the plain rate label
        // otherwise; the value is rateText in both cases.
        data.add(Pair.create(indRate ? LocalizationUtils.getLocalizedString(context, StringIds.individualRate) : LocalizationUtils.getLocalizedString(context, StringIds.rate), rateText));
        data.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.repayment), creditPetition.getStringValueByName("RepaymentName")));
        data.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.creditGoal), creditPetition.getStringValueByName("GoalName")));
        data.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.creditGoalDetailDesc), creditPetition.getStringValueByName("GoalDesc")));
        data.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.legalForm), creditPetition.getStringValueByName("OpfName")));
        // OrgProceeds combines the from, to and unit values into one display title for the
        // proceeds row.
        data.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.proceed), OrgProceeds.getDisplayTitle(context, proceedFrom, proceedTo, proceedUnit)));
        data.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.provisionType), creditPetition.getStringValueByName("ProvisionName")));
        data.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.preferredPaymentDate), creditPetition.getStringValueByName("PaymentDate")));
        // addLabeledRow receives the same list after all other rows, so any row it adds appears
        // last.
        androidx.mediarouter.media.CommonCalls.addLabeledRow(context, StringIds.debtWriteOffAccount, accountName, data);

        bindValues(binding.detailsContainer, data);
    }

    /**
     * Renders one group per other credit organisation: a section title with the bank name, two
     * yes/no rows, then the attachments from that organisation's nested blocks.
     */
    private void bindOtherCreditOrgsInfo(IssueCreditPetition creditPetition) {
        List<CreditDocs> blocks = (List<CreditDocs>) creditPetition.getMetaFieldByName("OtherCreditOrgBlocksList").getValue();
        // With no organisations, both the label and the container are hidden and nothing is added.
        if (blocks == null || blocks.isEmpty()) {
            binding.labelOtherCreditOrgsInfo.setVisibility(View.GONE);
            binding.otherCreditOrgsInfoContainer.setVisibility(View.GONE);
            return;
        }
        Context context = getRootView().getContext();

        for (int i = 0; i < blocks.size(); i++) {
            CreditDocs doc = blocks.get(i);

            String bankName = doc.getMetaFieldByName("BankName").getValueAsString(null);
            FormUiUtils.addSectionTitle(binding.otherCreditOrgsInfoContainer, bankName);

            List<Pair<String, String>> data = new ArrayList<>(2);
            // "1" maps to the localized yes, and any other value, null included, maps to no. The
            // credit row below uses the same rule.
            data.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.accountOpened),
                    "1".equals(doc.getMetaFieldByName("HasAccountInOtherCreditOrg").getValueAsString(null))
                            ? LocalizationUtils.getLocalizedString(context, StringIds.yes) : LocalizationUtils.getLocalizedString(context, StringIds.no)));

            data.add(Pair.create(LocalizationUtils.getLocalizedString(context, StringIds.hasCredit),
                    "1".equals(doc.getMetaFieldByName("HasCreditInOtherCreditOrg").getValueAsString(null))
                            ? LocalizationUtils.getLocalizedString(context, StringIds.yes) : LocalizationUtils.getLocalizedString(context, StringIds.no)));

            bindValues(binding.otherCreditOrgsInfoContainer, data);

            // Attachments from all of the organisation's nested blocks go into one list, so they
            // appear together under its title. Blocks with null or empty attachment lists add
            // nothing.
            ArrayList attachments = new ArrayList<>();
            List<CreditDocs.Block> blocksList = (List<CreditDocs.Block>) doc.getMetaFieldByName("BlocksList").getValue();
            if (blocksList != null && !blocksList.isEmpty()) {
                for (CreditDocs.Block block : blocksList) {
                    if (block.getAttachments() != null && !block.getAttachments().isEmpty()) {
                        attachments.addAll(block.getAttachments());
                    }
                }
            }
            FormUiUtils.addAttachmentViews(binding.otherCreditOrgsInfoContainer, attachments,
                    false, attachmentClickListener);
        }
    }

    /**
     * Builds label/value rows from Attributes first and ExtraAttributes second; either list may be
     * null or empty.
     */
    private void bindAllAttributes(IssueCreditPetition creditPetition) {
        List<Pair<String, String>> data = new ArrayList<>();

        List<IssueCreditPetition.Attribute> attributes = (List<IssueCreditPetition.Attribute>) creditPetition.getMetaFieldByName("Attributes").getValue();
        if (attributes != null && !attributes.isEmpty()) {
            for (IssueCreditPetition.Attribute atr : attributes) {
                data.add(Pair.create(atr.getLabel(), atr.getValue()));
            }
        }
        attributes = (List<IssueCreditPetition.Attribute>) creditPetition.getMetaFieldByName("ExtraAttributes").getValue();
        if (attributes != null && !attributes.isEmpty()) {
            for (IssueCreditPetition.Attribute atr : attributes) {
                data.add(Pair.create(atr.getLabel(), atr.getValue()));
            }
        }
        // The section is hidden only when both lists produced no rows.
        if (data.isEmpty()) {
            binding.labelAttributesContainer.setVisibility(View.GONE);
            binding.attributesContainer.setVisibility(View.GONE);
        } else {
            bindValues(binding.attributesContainer, data);
        }
    }

    /**
     * For each financial document block, adds a section title with the block's name and then that
     * block's attachments. A null or empty block list hides the label and the container instead.
     */
    private void bindFinDocsInfo(IssueCreditPetition creditPetition) {

        List<CreditDocs.Block> finDocsBlockList = (List<CreditDocs.Block>) creditPetition.getMetaFieldByName("FinancialDocumentsBlocksList").getValue();
        if (finDocsBlockList == null || finDocsBlockList.isEmpty()) {
            binding.labelFinDocsContainer.setVisibility(View.GONE);
            binding.finDocsContainer.setVisibility(View.GONE);
            return;
        }

        for (CreditDocs.Block block : finDocsBlockList) {
            FormUiUtils.addSectionTitle(binding.finDocsContainer, block.getName());

            FormUiUtils.addAttachmentViews(binding.finDocsContainer, block.getAttachments(),
                    true, attachmentClickListener);
        }
    }

    /**
     * Follows the same pattern as the financial documents, for the common document blocks and
     * their own label and container.
     */
    private void bindCommonDocsInfo(IssueCreditPetition creditPetition) {

        List<CreditDocs.Block> commonDocsBlockList = (List<CreditDocs.Block>) creditPetition.getMetaFieldByName("CommonDocumentsBlocksList").getValue();
        if (commonDocsBlockList == null || commonDocsBlockList.isEmpty()) {
            binding.labelCommonDocsContainer.setVisibility(View.GONE);
            binding.commonDocsContainer.setVisibility(View.GONE);
            return;
        }

        for (CreditDocs.Block block : commonDocsBlockList) {
            FormUiUtils.addSectionTitle(binding.commonDocsContainer, block.getName());

            FormUiUtils.addAttachmentViews(binding.commonDocsContainer, block.getAttachments(),
                    true, attachmentClickListener);
        }
    }

    /**
     * Each contact field is shown with its label only when it is non-empty. Otherwise the whole
     * included row is hidden, so no bare label remains on screen.
     */
    private void bindContactInfo(IssueCreditPetition creditPetition) {
        Context context = getRootView().getContext();

        String name = creditPetition.getStringValueByName("ContactPersonName");
        if (!TextUtils.isEmpty(name)) {

            String nameLabel = LocalizationUtils.getLocalizedString(context, StringIds.nameOfPaymentExecutor);
            binding.fio.labelView.setText(nameLabel);
            binding.fio.valueView.setText(name);
        } else {
            binding.fio.rootLayout.setVisibility(View.GONE);
        }

        String phone = creditPetition.getStringValueByName("ContactPersonPhone");
        if (!TextUtils.isEmpty(phone)) {

            String phoneLabel = LocalizationUtils.getLocalizedString(context, StringIds.phoneOfPaymentExecutor);
            binding.phone.labelView.setText(phoneLabel);
            binding.phone.valueView.setText(phone);
        } else {
            binding.phone.rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one label/value row per pair and appends it in list order; null or empty input adds
     * nothing. Each row is inflated against the parent but not attached, so it gets the parent's
     * layout params, and addView then appends it.
     */
    private void bindValues(ViewGroup parentView, List<Pair<String, String>> values) {
        if (values != null && !values.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
            for (Pair<String, String> item : values) {

                View labelValueView = inflater.inflate(LayoutIds.label_value_view_layout,
                        parentView, false);
                TextView labelView = labelValueView.findViewById(ResourceIds.label);
                TextView valueView = labelValueView.findViewById(ResourceIds.value);

                labelView.setText(item.first);
                valueView.setText(item.second);

                parentView.addView(labelValueView);
            }
        }
    }

    /**
     * Reads the document number from the view's tag keyed by ResourceIds.listItem and the file id
     * from its default tag, then passes both to the listener. With no listener, the click is
     * ignored.
     */
    private void onAttachmentClick(View view) {
        if (listener != null) {
            String documentNumber = view.getTag(ResourceIds.listItem).toString();
            String fileID = view.getTag().toString();
            listener.onDownloadClick(documentNumber, fileID);
        }
    }

    @Override
    public ViewGroup getActionsContainer() {
        return binding.actionsContainer;
    }

    @Override
    public Button getMainActionButton() {
        // Unwraps the StyledGradientButton from the target of the MultiRoleBinding that was built
        // around it in the constructor.
        return (StyledGradientButton) binding.mainActionBtn.target;
    }

    @Override
    public View getRootView() {
        return binding.rootLayout;
    }

    /**
     * Can be called before or after bind, because the shared click listener reads this field only
     * when a click happens.
     */
    public void setListener(FileDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Static entry point that lets code outside the holder run the holder's attachment handling
     * for a given view.
     */
    public static void handleAttachmentClick(IssueCreditPetitionViewHolder holder, View view) {
        holder.onAttachmentClick(view);
    }
}
