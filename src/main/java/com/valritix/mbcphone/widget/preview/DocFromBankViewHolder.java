/*
 * Builds and fills the preview card for a document sent by the bank. The constructor inflates the
 * card layout, checks that each required child view exists and packs them into a
 * StatementListBinding. bind then copies the document's named fields into those views, hides
 * labels and sections whose values are empty, and finally adds one row per attachment plus the
 * attribute field views. Attachment rows carry the attachment ID and file name as view tags, which
 * handleAttachmentClick reads back and hands to the DownloadClickListener set through setListener.
 * The main action button, actions container and root view are exposed through the LayoutViews
 * interface.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.Dimens;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.media.CommonCalls;

import app.views.ViewFinder;

import com.valritix.mbcphone.adapters.ViewClickDispatcher;
import com.valritix.mbcphone.chats.webim.MultiActionClickListener;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.StatementListBinding;

import app.callbacks.LayoutViews;

import java.util.List;

import app.listeners.DownloadClickListener;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

/**
 * Each instance owns one inflated card; binding is fixed in the constructor, while listener can be
 * replaced or cleared at any time.
 */
public class DocFromBankViewHolder implements LayoutViews {
    private final StatementListBinding binding;
    /**
     * Stays null until setListener is called, and while it is null, attachment clicks do nothing.
     */
    private DownloadClickListener listener;
    /**
     * One listener object is created here and shared by every attachment row that bindAttachments
     * adds.
     */
    private final View.OnClickListener attachmentClickListener;

    public DocFromBankViewHolder(ViewGroup root) {
        attachmentClickListener = new ViewClickDispatcher(this, 23);
        // The layout is inflated with attachToRoot false, so root only supplies layout parameters
        // and the caller must attach getRootView itself.
        View view = LayoutInflater.from(root.getContext())
                .inflate(LayoutIds.doc_from_bank_view_layout, root, false);
        LinearLayout actionsContainer = requireView(ResourceIds.actions_container, view);
        MultiRoleBinding agreementTerms = MultiRoleBinding.bind(requireView(ResourceIds.agreementTerms, view));
        LinearLayout attachmentsContainer = requireView(ResourceIds.attachmentsContainer, view);
        StyledAppCompatTextView attachmentsContainerHeader = requireView(ResourceIds.attachmentsContainerHeader, view);
        StyledAppCompatTextView contactPersonEmail = requireView(ResourceIds.contactPersonEmail, view);
        StyledAppCompatTextView contactPersonEmailLabel = requireView(ResourceIds.contactPersonEmailLabel, view);
        StyledAppCompatTextView contactPersonPhone = requireView(ResourceIds.contactPersonPhone, view);
        StyledAppCompatTextView contactPersonPhoneLabel = requireView(ResourceIds.contactPersonPhoneLabel, view);
        StyledAppCompatTextView dateAndNumber = requireView(ResourceIds.date_and_number, view);
        // The divider, offer_data, offer_data_divider and offerOtherData lookups keep no
        // reference; they only make construction fail early if the layout lacks those views.
        requireView(ResourceIds.divider, view);
        StyledGradientButton mainActionButton = requireView(ResourceIds.mainActionBtn, view);
        MultiRoleBinding mainActionBtn = new MultiRoleBinding(mainActionButton, 6);
        StyledAppCompatTextView offerBankBranch = requireView(ResourceIds.offerBankBranch, view);
        StyledAppCompatTextView offerBankBranchBic = requireView(ResourceIds.offerBankBranchBic, view);
        StyledAppCompatTextView offerContactPerson = requireView(ResourceIds.offerContactPerson, view);
        StyledAppCompatTextView offerContactPersonLabel = requireView(ResourceIds.offerContactPersonLabel, view);
        requireView(ResourceIds.offer_data, view);
        requireView(ResourceIds.offer_data_divider, view);
        MultiRoleBinding offerDescription = MultiRoleBinding.bind(requireView(ResourceIds.offerDescription, view));
        StyledAppCompatTextView offerDescriptionLabel = requireView(ResourceIds.offerDescriptionLabel, view);
        LinearLayout offerDetailsContainer = requireView(ResourceIds.offerDetailsContainer, view);
        StyledAppCompatTextView offerDetailsHeader = requireView(ResourceIds.offerDetailsHeader, view);
        requireView(ResourceIds.offerOtherData, view);
        StyledAppCompatTextView offerRelevantDate = requireView(ResourceIds.offerRelevantDate, view);
        StyledAppCompatTextView rejectionReason = requireView(ResourceIds.rejectionReason, view);
        StyledAppCompatTextView rejectionReasonLabel = requireView(ResourceIds.rejectionReasonLabel, view);
        StyledAppCompatTextView status = requireView(ResourceIds.status, view);
        StyledAppCompatTextView title = requireView(ResourceIds.title, view);
        // The layout's root view must be a ConstraintLayout, or this cast throws
        // ClassCastException.
        binding = new StatementListBinding((ConstraintLayout) view, actionsContainer, agreementTerms,
                attachmentsContainer, attachmentsContainerHeader, contactPersonEmail, contactPersonEmailLabel,
                contactPersonPhone, contactPersonPhoneLabel, dateAndNumber, mainActionBtn, offerBankBranch,
                offerBankBranchBic, offerContactPerson, offerContactPersonLabel, offerDescription,
                offerDescriptionLabel, offerDetailsContainer, offerDetailsHeader, offerRelevantDate,
                rejectionReason, rejectionReasonLabel, status, title);
    }

    // Looks up a required child view; a missing one fails with its resource name
    @SuppressWarnings("unchecked")
    private static <T extends View> T requireView(int id, View root) {
        // The generic cast is unchecked, so a view of the wrong type fails with ClassCastException
        // at the caller's assignment, not here.
        T found = (T) ViewFinder.findChildViewById(id, root);
        if (found == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return found;
    }

    /**
     * A static entry point that forwards the clicked view to the holder's own handler.
     */
    public static void onAttachmentClick(DocFromBankViewHolder holder, View v) {
        holder.handleAttachmentClick(v);
    }

    @SuppressWarnings("unchecked")
    private void bindAttachments(DocFromBank docFromBank) {
        // The "Attachments" meta field is cast to a list of DocumentAttachment without a check; a
        // null value or an empty list both count as no attachments.
        List<DocumentAttachment> attachments =
                (List<DocumentAttachment>) docFromBank.getMetaFieldByName("Attachments").getValue();
        boolean attachmentsAvailable = attachments != null && attachments.size() > 0;
        if (attachmentsAvailable) {
            LayoutInflater inflater = LayoutInflater.from(binding.attachmentsContainer.getContext());
            for (DocumentAttachment attachment : attachments) {
                String attachmentId = attachment.getMetaFieldByName("AttachmentID")
                        .getValueAsString(null);
                String fileName = attachment.getMetaFieldByName("FileName")
                        .getValueAsString(null);
                // Each row is inflated with attachToRoot false and then added explicitly after its
                // tags and listener are set.
                View templateView = inflater.inflate(LayoutIds.list_item_attachment_template,
                        binding.attachmentsContainer, false);
                TextView templateName = templateView.findViewById(ResourceIds.templateName);
                View infoBtn = templateView.findViewById(ResourceIds.infoBtn);

                templateName.setText(fileName);
                templateName.setTag(fileName);
                // The keyed tag holds the attachment ID and the plain tag holds the file name;
                // handleAttachmentClick reads both back with toString, and a click on an attachment
                // whose ID is null is ignored there.
                templateName.setTag(ResourceIds.listItem, attachmentId);

                templateName.setOnClickListener(attachmentClickListener);
                // Attachment rows never show the template's info button.
                infoBtn.setVisibility(View.GONE);

                binding.attachmentsContainer.addView(templateView);
            }
        }
        // The header and the container share one visibility, so with no attachments both disappear
        // together.
        binding.attachmentsContainerHeader.setVisibility(attachmentsAvailable ? View.VISIBLE : View.GONE);
        binding.attachmentsContainer.setVisibility(attachmentsAvailable ? View.VISIBLE : View.GONE);
    }

    private void buildAttributes(DocFromBank docFromBank) {
        // The raw attribute list goes to FormUiUtils, which adds its field views into
        // offerDetailsContainer.
        List attributes = (List) docFromBank.getMetaFieldByName("Attributes").getValue();
        FormUiUtils.addFieldViews(attributes, binding.offerDetailsContainer);
        // The header is decided by the container's child count after adding, so it shows only when
        // the container holds at least one view.
        binding.offerDetailsHeader.setVisibility(
                binding.offerDetailsContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void handleAttachmentClick(View attachmentView) {
        // Both conditions must hold: a listener must be set and the row must carry an attachment
        // ID tag; otherwise the click is dropped.
        if (listener != null && attachmentView.getTag(ResourceIds.listItem) != null) {
            String attachmentId = attachmentView.getTag(ResourceIds.listItem).toString();
            String attachmentName = attachmentView.getTag().toString();
            listener.onDownloadClick(attachmentId, attachmentName);
        }
    }

    /**
     * A static delegate that passes all four arguments unchanged to showLinkDialog.
     */
    public static void onLinkClick(String dialogTitle, Context context , String message, View clickedView) {
        showLinkDialog(dialogTitle, context, message, clickedView);
    }

    private static void showLinkDialog(String dialogTitle, Context context , String message, View clickedView) {
        // The title travels as the single "Title" entry built by CommonCalls.sizedBundleOf(1, ...); clickedView is not
        // used here.
        DialogHelper.showMessageDialog(context, message, CommonCalls.sizedBundleOf(1, "Title", dialogTitle), null);
    }

    /**
     * Shows text in the container's fieldValue view and a "more" link beside it whose click
     * carries dialogTitle and message to MultiActionClickListener; maxLines of 0 or less leaves
     * the line count unlimited.
     */
    private void setupTextWithLink(View container, String text, String dialogTitle, String message,
                                          int maxLines) {
        Context context = container.getContext();
        TextView fieldValue = container.findViewById(ResourceIds.fieldValue);
        TextView linkView = container.findViewById(ResourceIds.link);

        // getDimensionPixelSize already returns pixels, so both views use COMPLEX_UNIT_PX to avoid
        // scaling the size a second time.
        float textSize = context.getResources().getDimensionPixelSize(Dimens.base_text_size);
        fieldValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        linkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        String moreLabel = LocalizationUtils.getLocalizedString(context, StringIds.more);

        SpannableString spannableString = new SpannableString(moreLabel);
        // The underline covers the whole localized "more" label, from index 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);

        // For example, the description passes 9, so longer text is cut after nine lines with an
        // ellipsis at the end, while the agreement passes 0 and shows in full.
        if (maxLines > 0) {
            fieldValue.setMaxLines(maxLines);
            fieldValue.setEllipsize(TextUtils.TruncateAt.END);
        }
        fieldValue.setText(text);
        linkView.setText(spannableString);
        // The link hides whenever the shown text is null or empty.
        linkView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        linkView.setOnClickListener(new MultiActionClickListener(dialogTitle, 3, context, message));
    }

    public void bind(DocFromBank docFromBank) {
        // Context comes from the root view, which the constructor always sets, so bind can run as
        // soon as the holder exists.
        Context context = getRootView().getContext();
        String name = docFromBank.getStringValueByName("DocumentName");
        String status = StatusUtils.statusLabel(docFromBank.getStatus(), docFromBank.getDocumentType());
        int statusColor = StatusUtils.docStatusBackgroundColor(context, docFromBank.getStatus());
        int statusTextColor = StatusUtils.defaultStatusTextColor(context);

        String documentDate = DateUtils.formatDateOrPlaceholder(docFromBank.getDocumentDate());
        String documentNumber = docFromBank.getStringValueByName("DocumentNumber");
        // The localized template receives the document number first and the formatted date second.
        String dateAndNumber = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateNumberTmpl,
                documentNumber, documentDate);
        // RelevantTo is read as a long and formatted with both date and time, unlike the date-only
        // document date.
        String relevantTo = DateUtils.formatDateTimeOrPlaceholder(docFromBank.
                getLongValueByName("RelevantTo"));

        String description = docFromBank.getStringValueByName("Description");
        String branchName = docFromBank.getStringValueByName("BranchName");
        String bankBIC = docFromBank.getStringValueByName("BIC");
        String contactPerson = docFromBank.getStringValueByName("ContactPersonName");
        String contactPhone = docFromBank.getStringValueByName("ContactPersonPhone");
        String contactEmail = docFromBank.getStringValueByName("ContactPersonEmail");

        // ReqComment feeds the rejection reason, while ReqText becomes the message of the
        // agreement dialog.
        String rejectionReason = docFromBank.getStringValueByName("ReqComment");
        String reqText = docFromBank.getStringValueByName("ReqText");

        binding.title.setText(name);
        binding.status.setText(status);
        // The status colour is applied as a tint on the badge's existing background drawable, not
        // as a new background.
        binding.status.getBackground().setTint(statusColor);
        binding.status.setTextColor(statusTextColor);

        binding.dateAndNumber.setText(dateAndNumber);
        binding.offerRelevantDate.setText(relevantTo);

        binding.offerBankBranch.setText(branchName);
        binding.offerBankBranchBic.setText(bankBIC);
        binding.offerContactPerson.setText(contactPerson);
        binding.contactPersonPhone.setText(contactPhone);
        binding.contactPersonEmail.setText(contactEmail);

        // Each contact label and its value use the same emptiness test, so a label never shows
        // without its value and the reverse.
        binding.offerContactPersonLabel.setVisibility(!TextUtils.isEmpty(contactPerson) ? View.VISIBLE : View.GONE);
        binding.contactPersonPhoneLabel.setVisibility(!TextUtils.isEmpty(contactPhone) ? View.VISIBLE : View.GONE);
        binding.contactPersonEmailLabel.setVisibility(!TextUtils.isEmpty(contactEmail) ? View.VISIBLE : View.GONE);
        binding.offerContactPerson.setVisibility(!TextUtils.isEmpty(contactPerson) ? View.VISIBLE : View.GONE);
        binding.contactPersonPhone.setVisibility(!TextUtils.isEmpty(contactPhone) ? View.VISIBLE : View.GONE);
        binding.contactPersonEmail.setVisibility(!TextUtils.isEmpty(contactEmail) ? View.VISIBLE : View.GONE);

        // The description opens with a null dialog title, and the link's message is the full
        // description, so the dialog shows any text that the nine-line limit cut off.
        if (!TextUtils.isEmpty(description)) {
            setupTextWithLink((LinearLayout) binding.offerDescription.target, description, null, description, 9);
        } else {
            binding.offerDescriptionLabel.setVisibility(View.GONE);
            ((LinearLayout) binding.offerDescription.target).setVisibility(View.GONE);
        }

        // The rejection reason shows only when the status equals 70 and ReqComment is non-empty;
        // neither branch hides these views.
        if (docFromBank.getStatus() == 70 && !TextUtils.isEmpty(rejectionReason)) {
            binding.rejectionReason.setText(rejectionReason);
            binding.rejectionReasonLabel.setVisibility(View.VISIBLE);
            binding.rejectionReason.setVisibility(View.VISIBLE);
        }

        // The agreement block appears only with non-empty ReqText; its visible text comes from the
        // agreement settings and the fallback string, its dialog title from the functionality
        // settings.
        if (!TextUtils.isEmpty(reqText)) {
            String agreementText = DocumentHelper.buildSignAgreementText("DocFromBank",
                    SettingKey.DOC_FROM_BANK_AGREEMENT_NAME, StringIds.serviceActivationAgreementText);
            String dialogTitle = CommonCalls.functionalitySettings()
                    .getSettingValue("DocFromBank", SettingKey.DOC_FROM_BANK_AGREEMENT_DIALOG_TITLE.toString());

            setupTextWithLink((LinearLayout) binding.agreementTerms.target, agreementText, dialogTitle, reqText, 0);
            ((LinearLayout) binding.agreementTerms.target).setVisibility(View.VISIBLE);
        }

        // Attachments and attributes are bound last, after every plain text field is set.
        bindAttachments(docFromBank);
        buildAttributes(docFromBank);
    }

    @Override
    public Button getMainActionButton() {
        // The MultiRoleBinding target is cast back to the StyledGradientButton found in the
        // constructor.
        return (StyledGradientButton) binding.mainActionBtn.target;
    }

    @Override
    public ViewGroup getActionsContainer() {
        return binding.actionsContainer;
    }

    @Override
    public View getRootView() {
        return binding.root;
    }

    /**
     * Passing null stops download callbacks, because handleAttachmentClick checks for a null
     * listener.
     */
    public void setListener(DownloadClickListener listener) {
        this.listener = listener;
    }

}
