/*
 * Inflates the layout for a petition to reissue a PC key and fills it from a ReissuePCKeyPetition
 * document. The constructor looks up every required child view and stores the results in one
 * ScreenFormBinding, which bind and the three LayoutViews getters then read. bind fills the
 * header: the document title, a status caption with its colours, and a line with the date and
 * number. It then calls bindKeyInfo, which passes each key field to setupLabelValue, so each
 * label/value row is shown only when its value is non-empty. The constructor must finish before
 * bind is called, because every method reads the binding field it sets.
 */
package com.valritix.mbcphone.widget.preview;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import views.ViewFinder;

import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

import app.ui.binding.LabelValueItemBinding;
import app.ui.binding.ScreenFormBinding;

import app.callbacks.LayoutViews;

import java.util.Date;

import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;

/**
 * Wraps the inflated petition view and exposes it through LayoutViews.
 */
public class ReissuePCKeyPetitionViewHolder implements LayoutViews {

    /**
     * Set only by the constructor once every required view is found; a missing view throws
     * instead, so a built holder never has a null binding.
     */
    private final ScreenFormBinding binding;

    /**
     * Throws NullPointerException naming the first missing view's resource. A view that exists but
     * has the wrong class fails its cast with ClassCastException before the null check runs.
     */
    public ReissuePCKeyPetitionViewHolder(ViewGroup parent) {

        // attachToRoot is false, so the inflated root is not added to parent here; whoever uses
        // getRootView must add it.
        View root = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.reissue_pckey_petition_view_layout, parent, false);

        // id always holds the view being looked up, so a failure reports the missing one
        int id = ResourceIds.actions_container;
        // Each lookup runs only if the one before it succeeded. Falling out of any branch leaves
        // id on the view that was missing, and the code after the nest reports it.
        LinearLayout actions_container = (LinearLayout) ViewFinder.find(id, root);
        if (actions_container != null) {
            id = ResourceIds.date_and_number;
            StyledAppCompatTextView date_and_number = (StyledAppCompatTextView) ViewFinder.find(id, root);
            if (date_and_number != null) {
                id = ResourceIds.divider;
                StyledView divider_ = (StyledView) ViewFinder.find(id, root);
                if (divider_ != null) {
                    id = ResourceIds.fingerprint_using_text;
                    View fingerprint_using_text = ViewFinder.find(id, root);
                    if (fingerprint_using_text != null) {
                        LabelValueItemBinding fingerprintBinding = LabelValueItemBinding.bind(fingerprint_using_text);
                        id = ResourceIds.key_expiration_date;
                        View key_expiration_date = ViewFinder.find(id, root);
                        if (key_expiration_date != null) {
                            LabelValueItemBinding expiresDateBinding = LabelValueItemBinding.bind(key_expiration_date);
                            id = ResourceIds.key_id;
                            View key_id = ViewFinder.find(id, root);
                            if (key_id != null) {
                                LabelValueItemBinding keyIdBinding = LabelValueItemBinding.bind(key_id);
                                id = ResourceIds.key_info;
                                LinearLayout key_info = (LinearLayout) ViewFinder.find(id, root);
                                if (key_info != null) {
                                    id = ResourceIds.key_name;
                                    View key_name = ViewFinder.find(id, root);
                                    if (key_name != null) {
                                        LabelValueItemBinding keyNameBinding = LabelValueItemBinding.bind(key_name);
                                        id = ResourceIds.key_type;
                                        View key_type = ViewFinder.find(id, root);
                                        if (key_type != null) {
                                            LabelValueItemBinding keyTypeBinding = LabelValueItemBinding.bind(key_type);
                                            id = ResourceIds.mainActionBtn;
                                            View mainActionBtn = ViewFinder.find(id, root);
                                            if (mainActionBtn != null) {
                                                // The button is wrapped together with the constant
                                                // 6; getMainActionButton later reads the button back
                                                // from this wrapper's target field.
                                                MultiRoleBinding mainActionBinding = new MultiRoleBinding((StyledGradientButton) mainActionBtn, 6);
                                                id = ResourceIds.organization_name;
                                                View organization_name = ViewFinder.find(id, root);
                                                if (organization_name != null) {
                                                    LabelValueItemBinding secondBinding = LabelValueItemBinding.bind(organization_name);
                                                    id = ResourceIds.status;
                                                    StyledAppCompatTextView status_ = (StyledAppCompatTextView) ViewFinder.find(id, root);
                                                    if (status_ != null) {
                                                        id = ResourceIds.title;
                                                        StyledAppCompatTextView title_ = (StyledAppCompatTextView) ViewFinder.find(id, root);
                                                        if (title_ != null) {
                                                            // The layout root is cast to LinearLayout, so the
                                                            // layout file's top element must be one.
                                                            binding = new ScreenFormBinding((LinearLayout) root, actions_container,
                                                                    date_and_number,
                                                                    fingerprintBinding,
                                                                    expiresDateBinding,
                                                                    keyIdBinding,
                                                                    keyNameBinding,
                                                                    keyTypeBinding,
                                                                    mainActionBinding,
                                                                    secondBinding,
                                                                    status_,
                                                                    title_);
                                                            // Returning here skips the throw below, which is
                                                            // reached only when some lookup gave null.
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
        // getResourceName throws Resources.NotFoundException if id has no resource name; otherwise
        // it gives the full package:type/entry name for the message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Reads six named fields from the document and gives each its own row. A null or empty field
     * hides its row instead of showing a bare label.
     */
    private void bindKeyInfo(ReissuePCKeyPetition document) {
        String keyUserId = document.getStringValueByName("PCKeyUserId");
        String keyName = document.getStringValueByName("PCKeyName");
        String keyType = document.getStringValueByName("PCKeyTypeName");
        // Only an IsWithFingerPrint value of exactly 1 counts as true; 0, 2 or any other integer
        // gives the non-fingerprint usage text.
        String keyFingerPrint = PayControlManager.keyUsageText(document.getIntValueByName("IsWithFingerPrint") == 1);
        String organizationName = document.getStringValueByName("OrganizationName");
        // Starts as "" so that a missing expiration date reaches setupLabelValue as empty, which
        // hides the "valid until" row.
        String keyExpirationDate = "";
        Long expirationDate = document.getLongValueByName("PCKeyExpirationDate");
        if (expirationDate != null) {
            // Date(long) reads the value as milliseconds since the epoch, so PCKeyExpirationDate
            // must be stored in that unit.
            keyExpirationDate = DateUtils.formatDate(new Date(expirationDate));
        }
        setupLabelValue(binding.fourthRow, StringIds.pckeyName, keyName);
        setupLabelValue(binding.thirdRow, StringIds.pckeyId, keyUserId);
        setupLabelValue(binding.fifthRow, StringIds.pckeyType, keyType);
        setupLabelValue(binding.firstRow, StringIds.pckeyFingerprint, keyFingerPrint);
        setupLabelValue(binding.secondRow, StringIds.pckeyValidUntil, keyExpirationDate);
        setupLabelValue(binding.sixthRow, StringIds.pckeyOrganizationName, organizationName);
    }

    /**
     * Visibility is set on every call, both ways, so binding a second document brings back a row
     * that the first one hid. Label and value text are only written when the value is present. A
     * hidden row keeps its old text, but nothing shows it.
     */
    private void setupLabelValue(LabelValueItemBinding binding, int keyResId, String value) {
        String key = LocalizationUtils.getLocalizedString(binding.rootLayout.getContext(), keyResId);
        // TextUtils.isEmpty treats null and "" alike, so both hide the row.
        boolean isHasValue = !TextUtils.isEmpty(value);
        if (isHasValue) {
            binding.labelView.setText(key);
            binding.valueView.setText(value);
        }
        int visibility = isHasValue ? View.VISIBLE : View.GONE;
        binding.rootLayout.setVisibility(visibility);
    }

    /**
     * Fills the header and then the key rows. The status caption's background drawable is tinted,
     * so the layout must give that view a background; a null drawable would throw here.
     */
    public void bind(ReissuePCKeyPetition document) {
        Context context = binding.rootLayout.getContext();
        String hintText = DocumentHelper.getDocTitleFull(context, document.getDocumentType());
        String captionText = StatusUtils.statusLabel(document.getStatus(), document.getDocumentType());
        int captionBackgroundColor = StatusUtils.docStatusBackgroundColor(context, document.getStatus());
        int captionTextColor = StatusUtils.defaultStatusTextColor(context);
        String date = DateUtils.formatDateOrPlaceholder(document.getDocumentDate());
        String number = document.getStringValueByName("DocumentNumber");
        // The template gets the number first and the date second; an absent DocumentNumber reaches
        // it as whatever getStringValueByName returns.
        String titleText = LocalizationUtils.formatLocalizedString(context, StringIds.documentDateNumberTmpl, number, date);
        binding.hintText.setText(hintText);
        binding.captionText.setText(captionText);
        // setTint changes the drawable itself. If that drawable is shared with other views through
        // its constant state, the colour may show there too.
        binding.captionText.getBackground().setTint(captionBackgroundColor);
        binding.captionText.setTextColor(captionTextColor);
        binding.titleText.setText(titleText);
        // Runs last, after the header, and sets each key row's visibility itself.
        bindKeyInfo(document);
    }

    @Override
    public ViewGroup getActionsContainer() {
        return binding.contentLayout;
    }

    @Override
    public Button getMainActionButton() {
        // Reads back the button that the constructor wrapped in MultiRoleBinding. The cast works
        // because that wrapper was built from a StyledGradientButton.
        return (StyledGradientButton) binding.auxiliaryView.target;
    }

    @Override
    public View getRootView() {
        return binding.rootLayout;
    }
}
