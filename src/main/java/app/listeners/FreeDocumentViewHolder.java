/*
 * Displays one document's date, title, a from/to branch line, its message as HTML or plain text,
 * its attachments, its status and its officials. The constructor inflates the layout, requires
 * eleven child views to be present and wraps the root with ten of them in a ServerSettingsBinding.
 * bind reads the document's meta fields by name and writes them into that binding's views. The
 * document type "FreeDocFromBank" selects the "from" branch template and hides the status and
 * officials, while every other type uses the "to" template and shows them. bind sets every
 * visibility it controls on each call, so the same holder can be bound again to another document.
 */
package app.listeners;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;
import com.valritix.mbcphone.widget.fields.AttachmentsFieldWidget;
import com.valritix.mbcphone.widget.fields.model.AttachmentsField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;
import com.valritix.mbcphone.widget.forms.FreeDocumentViewFormController;

import app.format.AmountViewFormatter;
import app.format.DocumentHelper;
import app.format.StatusUtils;
import app.resources.AppResources;
import app.ui.binding.ServerSettingsBinding;
import app.views.ViewFinder;

import java.util.List;

public final class FreeDocumentViewHolder {

    /**
     * Assigned only when every required view is found; otherwise the constructor throws and no
     * holder exists.
     */
    public final ServerSettingsBinding binding;

    public FreeDocumentViewHolder(final ViewGroup rootView) {
        // rootView is used here only for layout params, and this class never attaches the inflated
        // view to it.
        View inflated = LayoutInflater.from(rootView.getContext()).inflate(AppResources.LayoutIds.free_document_view_layout, rootView, false);
        // resourceId always holds the id currently being looked up, so when a lookup returns null
        // the exception after the nested checks names that id. For example, an absent date view
        // names the date id, and the later ids are never tried.
        int resourceId = AppResources.ResourceIds.attachments_layout;
        LinearLayout attachmentsLayout = (LinearLayout) ViewFinder.findChildView(resourceId, inflated);
        if (attachmentsLayout != null) {
            resourceId = AppResources.ResourceIds.attachments_list;
            FrameLayout attachmentsList = (FrameLayout) ViewFinder.findChildView(resourceId, inflated);
            if (attachmentsList != null) {
                resourceId = AppResources.ResourceIds.date;
                TextViewMasked date = (TextViewMasked) ViewFinder.findChildView(resourceId, inflated);
                if (date != null) {
                    resourceId = AppResources.ResourceIds.divider;
                    // The divider has to be present but is not passed into the binding.
                    StyledView divider = (StyledView) ViewFinder.findChildView(resourceId, inflated);
                    if (divider != null) {
                        resourceId = AppResources.ResourceIds.fromToBranchName;
                        StyledAppCompatTextView fromToBranchName = (StyledAppCompatTextView) ViewFinder.findChildView(resourceId, inflated);
                        if (fromToBranchName != null) {
                            resourceId = AppResources.ResourceIds.message;
                            StyledAppCompatTextView message = (StyledAppCompatTextView) ViewFinder.findChildView(resourceId, inflated);
                            if (message != null) {
                                resourceId = AppResources.ResourceIds.phoneOfficials;
                                StyledAppCompatTextView phoneOfficials = (StyledAppCompatTextView) ViewFinder.findChildView(resourceId, inflated);
                                if (phoneOfficials != null) {
                                    resourceId = AppResources.ResourceIds.senderOfficials;
                                    StyledAppCompatTextView senderOfficials = (StyledAppCompatTextView) ViewFinder.findChildView(resourceId, inflated);
                                    if (senderOfficials != null) {
                                        resourceId = AppResources.ResourceIds.status;
                                        StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildView(resourceId, inflated);
                                        if (status != null) {
                                            resourceId = AppResources.ResourceIds.status_indicator;
                                            ImageView statusIndicator = (ImageView) ViewFinder.findChildView(resourceId, inflated);
                                            if (statusIndicator != null) {
                                                resourceId = AppResources.ResourceIds.subject;
                                                StyledAppCompatTextView subject = (StyledAppCompatTextView) ViewFinder.findChildView(resourceId, inflated);
                                                if (subject != null) {
                                                    // The root is cast to LinearLayout, so a layout with
                                                    // a different root type fails here with
                                                    // ClassCastException, as do the casts of the child
                                                    // views above.
                                                    binding = new ServerSettingsBinding((LinearLayout) inflated, attachmentsLayout, attachmentsList, date, fromToBranchName, message, phoneOfficials, senderOfficials, status, statusIndicator, subject);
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

        // getResourceName turns the failing numeric id into its resource name for the message.
        String missingId = inflated.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The document and its getDocumentType() must be non-null because equals is called on the
     * type. Each getMetaFieldByName result is dereferenced directly, so every field read here has
     * to come back non-null. controller is handed only to the attachments widget.
     */
    public void bind(final BaseDocument document, final FreeDocumentViewFormController controller) {
        final View rootView = ((LinearLayout) binding.container);
        final Context context = rootView.getContext();

        String docTitle;
        String temp;
        String statusLabel;
        // Only the exact type "FreeDocFromBank" takes the "from" path. Every other type gets the
        // "to" template, the status and the officials.
        boolean isFromBank = document.getDocumentType().equals("FreeDocFromBank");
        docTitle = document.getMetaFieldByName("Title").getValueAsString("");
        // In this mode the branch comes from BranchBankRecordID through the bank data, and an
        // unknown id gives an empty branch name instead of an error. Otherwise the BranchName
        // field is used as stored.
        if (DocumentHelper.isDbOx64Mode()) {
            String branchBankRecordId = document.getMetaFieldByName("BranchBankRecordID")
                    .getValueAsString(null);
            Branch branch = MBSClient.getAppContext().getMainDataManager().bankData.findBranch(branchBankRecordId);
            temp = branch != null ? branch.getNameShort() : "";
        } else {
            temp = document.getMetaFieldByName("BranchName").getValueAsString("");
        }
        // Despite its name, statusLabel holds the from/to branch line. For example, the branch
        // short name is inserted into freeDocumentFromTmpl for a "FreeDocFromBank" document.
        if (isFromBank) {
            statusLabel = LocalizationUtils.formatLocalizedString(context, AppResources.StringIds.freeDocumentFromTmpl, temp);
        } else {
            statusLabel = LocalizationUtils.formatLocalizedString(context, AppResources.StringIds.freeDocumentToTmpl, temp);
        }
        String name = document.getMetaFieldByName("Message").getValueAsString("");
        ((TextViewMasked)binding.newsButton).setTextMasked(document.getDocumentDate());
        ((StyledAppCompatTextView)binding.serverDebugGroup).setText(docTitle);
        binding.aboutLabel.setText(statusLabel);
        // HTML messages are rendered as spans, and LinkMovementMethod makes their links respond to
        // taps. The link colour is resolved from the theme key key_linkColor with text_link given
        // alongside it.
        if (AmountViewFormatter.isHtml(name)) {
            final StyledAppCompatTextView messageTextView = binding.addServerLabel;
            messageTextView.setText(Html.fromHtml(name));
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            messageTextView.setAutoLinkMask(Linkify.WEB_URLS);
            messageTextView.updateLinkTextColor(AppResources.StringIds.key_linkColor, AppResources.ColorRes.text_link, 0, 0);
        } else {
            // Plain text is set as it is, with no movement method or link colour applied.
            binding.addServerLabel.setText(name);
        }
        // The value is used as a raw List of attachment entries, and a null or empty list hides
        // the attachments section.
        final List attachments = (List)document.getMetaFieldByName("Attachments").getValue();
        final boolean hasAttachments = attachments != null && attachments.size() > 0;
        if (hasAttachments) {
            // A field model is built on the spot so that AttachmentsFieldWidget can render the
            // list, with the controller passed through to the widget.
            final AttachmentsField attachmentsField = new AttachmentsField();
            attachmentsField.setName("Attachments");
            attachmentsField.setWidgetType(WidgetType.ATTACHMENTS_LIST);
            attachmentsField.setEnabled(true);
            attachmentsField.setAttachmentsList(attachments);
            AttachmentsFieldWidget widget = new AttachmentsFieldWidget(((LinearLayout)binding.container).getContext(), attachmentsField, null, controller);
            ViewGroup attachmentsContainer = (FrameLayout) binding.mapButton;
            // Old content is removed first, so binding again replaces the list instead of stacking
            // it. With no attachments the old content stays in place but is hidden by the
            // visibility below.
            attachmentsContainer.removeAllViews();
            attachmentsContainer.addView(widget);
        }
        LinearLayout layoutAtteachments = (LinearLayout) binding.chatButton;
        layoutAtteachments.setVisibility(hasAttachments ? View.VISIBLE : View.GONE);
        final ImageView statusImage = (ImageView) binding.ratesButton;
        final StyledAppCompatTextView statusLabel2 =  binding.scanQrLabel;
        // Here the indicator is tinted by the document status, and the label text depends on both
        // the status and the document type.
        if (!isFromBank) {
            // This tints the drawable instance itself. It is mutated first so the tint does not
            // reach other views sharing its constant state.
            statusImage.getDrawable().mutate().setTint(StatusUtils.docStatusAlternateColor(context, document.getStatus()));
            statusLabel2.setText(StatusUtils.statusLabel(document.getStatus(), document.getDocumentType()));
        }
        // Both status views are set on every bind, so a holder rebound from a "FreeDocFromBank"
        // document to another type shows them again.
        statusLabel2.setVisibility(isFromBank ? View.GONE : View.VISIBLE);
        statusImage.setVisibility(isFromBank ? View.GONE : View.VISIBLE);

        // A global setting can hide officials for every document, whatever the document type.
        final boolean hideOfficials = MBSClient.getAppContext().getMainDataManager().settings.isOfficialsHidden();
        final StyledAppCompatTextView senderOfficialsTextView = binding.pcKeysLabel;
        final StyledAppCompatTextView phoneOfficialsTextView = binding.changeServerLabel;
        // Both default to GONE, so officials stay hidden when settings hide them, when the
        // document is "FreeDocFromBank", or when a value is empty.
        int senderOfficialsVisibility = View.GONE;
        int phoneOfficialsVisibility = View.GONE;

        if (!hideOfficials && !isFromBank) {
            final String senderOfficials = document.getMetaFieldByName("SenderOfficials").getValueAsString("");
            final String formattedSenderOfficialsText = LocalizationUtils.formatLocalizedString(context, AppResources.StringIds.freeDocumentToBankSenderOfficialsTmpl,
                    senderOfficials);
            final String phoneOfficials = document.getMetaFieldByName("PhoneOfficials").getValueAsString("");
            final String formattedPhoneOfficialsText = LocalizationUtils.formatLocalizedString(context,
                    AppResources.StringIds.freeDocumentToBankPhoneTmpl, phoneOfficials);

            senderOfficialsTextView.setText(formattedSenderOfficialsText);
            phoneOfficialsTextView.setText(formattedPhoneOfficialsText);

            // Visibility follows the raw value, not the formatted text. An empty SenderOfficials
            // still gets the template text set, but its row stays GONE.
            if (!TextUtils.isEmpty(senderOfficials)) {
                senderOfficialsVisibility = View.VISIBLE;
            }
            if (!TextUtils.isEmpty(phoneOfficials)) {
                phoneOfficialsVisibility = View.VISIBLE;
            }
        }

        senderOfficialsTextView.setVisibility(senderOfficialsVisibility);
        phoneOfficialsTextView.setVisibility(phoneOfficialsVisibility);
    }
}
