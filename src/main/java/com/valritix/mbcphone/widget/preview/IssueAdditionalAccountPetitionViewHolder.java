/*
 * Shows a read-only preview of a petition to open an additional account. The constructor inflates
 * the layout without clearing or attaching to the given container, checks that each required child
 * view exists, and keeps them in an OperationDetailsBinding, throwing with the resource name of
 * the first absent view. bind() fills the title, status badge, date and number, currency, account
 * type, branch and BIC, shows the comment only when allowed, and builds attachment rows.
 * Attachment rows send clicks through one shared listener to the DownloadCallback stored by
 * setListener, read at click time.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import viewbinding.ViewFinder;

import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.OperationDetailsBinding;

import app.callbacks.LayoutViews;

import app.listeners.DownloadCallback;

import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

import java.util.List;

public class IssueAdditionalAccountPetitionViewHolder implements LayoutViews {

    /**
     * Stays null until setListener is called; attachment clicks are ignored while it is null.
     */
    private DownloadCallback listener;

    /**
     * Reads the attachment id from the view's ResourceIds.listItem tag and the file name from its
     * default tag, the same pair bindAttachments sets on each file name view.
     */
    private final View.OnClickListener attachmentClickListener = view -> {
        if(listener != null) {
            String id = view.getTag(ResourceIds.listItem).toString();
            String name = view.getTag().toString();
            listener.onDownloadClick(id, name);
        }
    };

    private final OperationDetailsBinding binding;

    /**
     * Unlike a container-clearing setup, this leaves rootLayout's existing children in place, and
     * attachToRoot is false, so the new view is reached only through getRootView.
     */
    public IssueAdditionalAccountPetitionViewHolder(ViewGroup rootLayout) {
        View inflated = LayoutInflater.from(rootLayout.getContext()).inflate(LayoutIds.additional_account_petition_view_layout, rootLayout, false);
        LinearLayout root;
        // every required child view is looked up in turn; the id of the first missing one is reported below
        int i = ResourceIds.accountType;
        StyledAppCompatTextView accountType = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
        if (accountType != null) {
            i = ResourceIds.actions_container;
            LinearLayout rowLayout = (LinearLayout) ViewFinder.find(i, inflated);
            if (rowLayout != null) {
                i = ResourceIds.additionalAccountCurrency;
                StyledAppCompatTextView currency = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                if (currency != null) {
                    i = ResourceIds.attachmentsContainer;
                    LinearLayout actionLayout = (LinearLayout) ViewFinder.find(i, inflated);
                    if (actionLayout != null) {
                        i = ResourceIds.attachmentsContainerHeader;
                        StyledAppCompatTextView actionText = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                        if (actionText != null) {
                            i = ResourceIds.bankBranch;
                            StyledAppCompatTextView bankBranch = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                            if (bankBranch != null) {
                                i = ResourceIds.bic;
                                StyledAppCompatTextView bic = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                                if (bic != null) {
                                    i = ResourceIds.comment;
                                    StyledAppCompatTextView commentLabel = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                                    if (commentLabel != null) {
                                        i = ResourceIds.commentLabel;
                                        StyledAppCompatTextView comment = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                                        if (comment != null) {
                                            i = ResourceIds.date_and_number;
                                            StyledAppCompatTextView dateAndNo = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                                            if (dateAndNo != null) {
                                                i = ResourceIds.details_container;
                                                // details_container and the divider below are only
                                                // checked for presence and are not stored in the
                                                // binding.
                                                if ((LinearLayout) ViewFinder.find(i, inflated) != null) {
                                                    i = ResourceIds.divider;
                                                    if ((StyledView) ViewFinder.find(i, inflated) != null) {
                                                        i = ResourceIds.mainActionBtn;
                                                        View actionView = ViewFinder.find(i, inflated);
                                                        if (actionView != null) {
                                                            // The main action button is wrapped here;
                                                            // getMainActionButton reads the button back through
                                                            // the wrapper's target field.
                                                            MultiRoleBinding messagingView = new MultiRoleBinding((StyledGradientButton) actionView, 6);
                                                            i = ResourceIds.status;

                                                            StyledAppCompatTextView docStatus = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                                                            if (docStatus != null) {
                                                                i = ResourceIds.title;

                                                                final StyledAppCompatTextView docTitle = (StyledAppCompatTextView) ViewFinder.find(i, inflated);
                                                                if (docTitle != null) {
                                                                    root = (LinearLayout) inflated;

                                                                    binding =
                                                                            new OperationDetailsBinding(root, accountType, rowLayout, currency, actionLayout, actionText, bankBranch, bic, commentLabel, comment, dateAndNo, messagingView, docStatus, docTitle);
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
        // Any failed lookup falls through to here with i holding the id last tried, which names
        // the first missing view in the message.
        String missingId;
        missingId = inflated.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    @Override
    public ViewGroup getActionsContainer() {
        // The actions container interface slot is served by the binding's rowLayout field.
        return binding.rowLayout;
    }

    @Override
    public Button getMainActionButton() {
        // Returns the button that the constructor wrapped in MultiRoleBinding.
        return (StyledGradientButton) binding.divider.target;
    }

    @Override
    public View getRootView() {
        return binding.root;
    }

    public void bind(IssueAdditionalAccountPetition petition) {
        Context context = getRootView().getContext();
        // The title is built from the fixed document kind "AdditionalAcc" and does not depend on
        // the petition's fields.
        String title = DocumentHelper.getDocTitleFull(context, "AdditionalAcc");
        String docStatus = StatusUtils.statusLabel(petition.getStatus(), petition.getDocumentType());
        int statusColor = StatusUtils.docStatusBackgroundColor(context, petition.getStatus());
        int statusTextColor = StatusUtils.defaultStatusTextColor(context);
        // The comment views show only when the CommentAllowed value equals the String "1"; any
        // other value, null or a non-String object hides them.
        boolean showComment = "1".equals(petition.getMetaFieldByName("CommentAllowed").getValue());
        // Index 0 is the document number and index 1 the formatted date or placeholder, matching
        // the template's argument order.
        Object[] objArr = new Object[2];
        objArr[1] = DateUtils.formatDateOrPlaceholder(petition.getDocumentDate());
        objArr[0] = petition.getStringValueByName("DocumentNumber");
        String docDateAndNo = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateNumberTmpl, objArr);
        String accountCurrency = petition.getStringValueByName("NameCurr");
        String accountType = petition.getStringValueByName("TypeAcc");
        String accountBranch = petition.getStringValueByName("BranchName");
        String accountBic = petition.getStringValueByName("BIC");
        String commentField = petition.getStringValueByName("Comment");
        binding.footerValue.setText(title);
        binding.footerText.setText(docStatus);
        // Tinting changes the status view's background drawable, so that view must have a
        // background.
        binding.footerText.getBackground().setTint(statusColor);
        binding.footerText.setTextColor(statusTextColor);
        binding.valueThree.setText(docDateAndNo);
        binding.labelText.setText(accountCurrency);
        binding.valueText.setText(accountType);
        binding.labelOne.setText(accountBranch);
        binding.valueOne.setText(accountBic);
        binding.labelTwo.setText(commentField);
        // Both comment views share one visibility, so they are hidden or shown together.
        binding.labelTwo.setVisibility(showComment ? View.VISIBLE : View.GONE);
        binding.valueTwo.setVisibility(showComment ? View.VISIBLE : View.GONE);
        bindAttachments(petition);
    }

    private void bindAttachments(IssueAdditionalAccountPetition petition) {
        List<?> attachments = (List) petition.getMetaFieldByName("Attachments").getValue();
        // Attachments are drawn only when AttachmentsByClient is the String "1" and the list holds
        // at least one item; otherwise none are added.
        boolean containsAttachments = "1".equals(petition.getMetaFieldByName("AttachmentsByClient").getValue());
        containsAttachments = containsAttachments && attachments != null && attachments.size() > 0;
        if (containsAttachments) {
            LayoutInflater inflater = LayoutInflater.from(binding.actionLayout.getContext());
            // Each list element is cast to DocumentAttachment, so any other type throws
            // ClassCastException here.
            for (Object object : attachments) {
                DocumentAttachment attachment = (DocumentAttachment) object;
                String attachmentId = attachment.getMetaFieldByName("AttachmentID").getValueAsString(null);
                String fileName = attachment.getMetaFieldByName("FileName").getValueAsString(null);
                // Inflated with attachToRoot false so the row can be filled in before addView
                // appends it to the container.
                View attachmentView = inflater.inflate(LayoutIds.list_item_attachment_template, binding.actionLayout, false);
                TextView textView = (TextView) attachmentView.findViewById(ResourceIds.templateName);
                View removeButton = attachmentView.findViewById(ResourceIds.infoBtn);
                textView.setText(fileName);
                // The default tag holds the file name and the listItem tag holds the attachment
                // id, which is exactly what the shared click listener reads.
                textView.setTag(fileName);
                textView.setTag(ResourceIds.listItem, attachmentId);
                textView.setOnClickListener(attachmentClickListener);
                // The template's info button is hidden in this read-only preview.
                removeButton.setVisibility(View.GONE);
                binding.actionLayout.addView(attachmentView);
            }
        }
        // The heading and container visibility is set on every call, both ways, so a petition
        // without attachments hides them.
        binding.actionText.setVisibility(containsAttachments ? View.VISIBLE : View.GONE);
        binding.actionLayout.setVisibility(containsAttachments ? View.VISIBLE : View.GONE);
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    /**
     * Sends a view through the same shared click listener as a real tap, so the view needs both
     * tags set.
     */
    public static void onViewClick(IssueAdditionalAccountPetitionViewHolder holder, View view) {
        holder.attachmentClickListener.onClick(view);
    }
}
