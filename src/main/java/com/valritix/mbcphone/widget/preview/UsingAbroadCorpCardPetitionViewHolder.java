/*
 * Inflates the preview layout for a corporate card petition about use abroad and collects its
 * required child views into one ReceiptBinding. If any required view is absent, the constructor
 * throws a NullPointerException naming that view's resource. bind reads named values from a
 * UsingAbroadCorpCardPetition and writes the title, status, date and number, and card fields. It
 * fills country and period only when the petition's "UsingSelectively" value is "1", and otherwise
 * hides those views and their labels. The LayoutViews getters expose the root, the actions
 * container and the main button, and bind takes its Context from that root, so the constructor
 * must finish first.
 */
package com.valritix.mbcphone.widget.preview;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.callbacks.LayoutViews;
import app.format.DateUtils;
import app.format.DocumentHelper;
import app.format.StatusUtils;
import app.ui.binding.ReceiptBinding;

import views.ViewFinder;

import com.valritix.mbcphone.adapters.viewholders.CorpCardPetitionViewHolder;
import com.valritix.mbcphone.structures.UsingAbroadCorpCardPetition;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.firebase.messaging.MultiRoleBinding;

public class UsingAbroadCorpCardPetitionViewHolder implements LayoutViews {
    /**
     * Holds every looked-up view. It is assigned once, on the constructor's success path, and all
     * other methods read their views through it.
     */
    private final ReceiptBinding binding;

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout parameters; whoever
     * uses getRootView must add the root to a container itself.
     */
    public UsingAbroadCorpCardPetitionViewHolder(ViewGroup parent) {
        var rootLayout = LayoutInflater.from(parent.getContext())
                                       .inflate(LayoutIds.using_abroad_corp_card_petition_view_layout,
                                                parent,
                                                false);

        // Required views are looked up in turn; the id of the first missing one is reported
        int id;
        missingId:
        {
            // Each id is stored before its lookup, so a break leaves id naming the view that was
            // not found; for example, if cardType is missing, id still equals ResourceIds.cardType
            // when the throw below runs.
            id = ResourceIds.actions_container;
            LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(id, rootLayout);
            if (actionsContainer == null) {
                break missingId;
            }
            id = ResourceIds.cardAccount;
            StyledAppCompatTextView cardAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootLayout);
            if (cardAccount == null) {
                break missingId;
            }
            id = ResourceIds.cardType;
            StyledAppCompatTextView cardType = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootLayout);
            if (cardType == null) {
                break missingId;
            }
            id = ResourceIds.country;
            StyledAppCompatTextView country = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootLayout);
            if (country == null) {
                break missingId;
            }
            id = ResourceIds.countryLabel;
            StyledAppCompatTextView countryLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootLayout);
            if (countryLabel == null) {
                break missingId;
            }
            id = ResourceIds.date_and_number;
            StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootLayout);
            if (dateAndNumber == null) {
                break missingId;
            }
            id = ResourceIds.divider;
            // The divider, the using_abroad_details container and its header are only checked for
            // presence; they are not passed to the binding.
            if ((StyledView) ViewFinder.findChildViewById(id, rootLayout) == null) {
                break missingId;
            }
            id = ResourceIds.embossedName;
            StyledAppCompatTextView embossedName = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootLayout);
            if (embossedName == null) {
                break missingId;
            }
            id = ResourceIds.mainActionBtn;
            View mainActionBtn = ViewFinder.findChildViewById(id, rootLayout);
            if (mainActionBtn == null) {
                break missingId;
            }
            // The cast requires the view found under mainActionBtn to be a StyledGradientButton,
            // or a ClassCastException is thrown here; getMainActionButton later recovers it
            // through the wrapper's target.
            MultiRoleBinding mainActionBinding = new MultiRoleBinding((StyledGradientButton) mainActionBtn, 6);
            id = ResourceIds.period;
            StyledAppCompatTextView period = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootLayout);
            if (period == null) {
                break missingId;
            }
            id = ResourceIds.periodLabel;
            StyledAppCompatTextView periodLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootLayout);
            if (periodLabel == null) {
                break missingId;
            }
            id = ResourceIds.status;
            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootLayout);
            if (status == null) {
                break missingId;
            }
            id = ResourceIds.title;
            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootLayout);
            if (title == null) {
                break missingId;
            }
            id = ResourceIds.using_abroad_details;
            if ((LinearLayout) ViewFinder.findChildViewById(id, rootLayout) == null) {
                break missingId;
            }
            id = ResourceIds.using_abroad_details_header;
            if ((StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootLayout) == null) {
                break missingId;
            }
            id = ResourceIds.usingType;
            StyledAppCompatTextView usingType = (StyledAppCompatTextView) ViewFinder.findChildViewById(id, rootLayout);
            if (usingType == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so the inflated layout's top element must be
            // one.
            binding = new ReceiptBinding(
                    (ConstraintLayout) rootLayout,
                    actionsContainer,
                    cardAccount,
                    cardType,
                    country,
                    countryLabel,
                    dateAndNumber,
                    embossedName,
                    mainActionBinding,
                    period,
                    periodLabel,
                    status,
                    title,
                    usingType
            );
            // Returning here skips the throw below; every path that leaves the labelled block by
            // break ends in the throw, which is how the final binding field is definitely
            // assigned.
            return;
        }
        // getResourceName turns the numeric id into a "package:type/entry" name for the message,
        // so the error shows which view is missing.
        String resourceName = rootLayout.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void bind(UsingAbroadCorpCardPetition petition) {
        // The context comes from the bound root view, so bind needs the constructor to have
        // completed.
        var context = getRootView().getContext();
        var title = DocumentHelper.getDocTitleFull(context, "CorpCardAbroadOperReq");
        // The label depends on both status and document type, while the background tint depends
        // only on the status and the text colour is the same for every status.
        var staus = StatusUtils.statusLabel(petition.getStatus(), petition.getDocumentType());
        var statusBackColor = StatusUtils.docStatusBackgroundColor(context, petition.getStatus());
        var statusTextColor = StatusUtils.defaultStatusTextColor(context);
        // Fills the localized template with the document number and the document date, and the
        // date helper is used so that a missing date still formats.
        var dateAndNumber = LocalizationUtils.formatLocalizedString(context,
                                                                    StringIds.documentDateNumberTmpl,
                                                                    new Object[]{
                                                                            petition.getStringValueByName("DocumentNumber"),
                                                                            DateUtils.formatDateOrPlaceholder(
                                                                                    petition.getDocumentDate())});
        var cardAccount = petition.getStringValueByName("Account");
        // The card type line is built by the shared helper on CorpCardPetitionViewHolder from the
        // card type name and the card number.
        var cardType = CorpCardPetitionViewHolder.getTypeNameAndShortNumber(
                petition.getStringValueByName("CardTypeName"),
                petition.getStringValueByName("CardNumber"));
        var embossedName = petition.getStringValueByName("CardEmbossedName");
        var usingType = petition.getStringValueByName("UsingAbroadType");
        // Only the exact string "1" enables the selective fields; null, "0" or any other value
        // leaves country and period null and takes the hiding branch below.
        var usingSelevtively = "1".equals(
                petition.getStringValueByName("UsingSelectively"));
        String country = null;
        String period = null;

        if (usingSelevtively) {
            var countryCode = petition.getStringValueByName("CountryCode");
            var countryName = petition.getStringValueByName("CountryName");
            // An empty or null code yields an empty string; otherwise code and name are joined
            // with one space, e.g. "USA" and "United States" give "USA United States".
            country = TextUtils.isEmpty(countryCode) ? "" : (countryCode + " " + countryName);
            // Both bounds come from long values named FromDate and ToDate, and each passes through
            // the same placeholder-aware date formatter.
            period = LocalizationUtils.formatLocalizedString(context,
                                                             StringIds.fromDateToDateTmpl,
                                                             new Object[]{
                                                                     DateUtils.formatDateOrPlaceholder(petition.getLongValueByName(
                                                                             "FromDate")),
                                                                     DateUtils.formatDateOrPlaceholder(petition.getLongValueByName(
                                                                             "ToDate"))});
        }

        binding.title.setText(title);
        binding.status.setText(staus);
        // Tints the existing background drawable in place, so the status view's layout must give
        // it a background.
        binding.status.getBackground().setTint(statusBackColor);
        binding.status.setTextColor(statusTextColor);
        binding.dateAndNumber.setText(dateAndNumber);
        binding.cardAccount.setText(cardAccount);
        binding.cardType.setText(cardType);
        binding.embossedName.setText(embossedName);
        binding.usingType.setText(usingType);

        // Only the else branch changes visibility; the true branch relies on the views being
        // visible as inflated.
        if (usingSelevtively) {
            binding.country.setText(country);
            binding.period.setText(period);
        } else {
            binding.countryLabel.setVisibility(View.GONE);
            binding.country.setVisibility(View.GONE);
            binding.periodLabel.setVisibility(View.GONE);
            binding.period.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewGroup getActionsContainer() {
        return binding.actionsContainer;
    }

    @Override
    public Button getMainActionButton() {
        // Unwraps the button stored in the binding wrapper and casts it back to
        // StyledGradientButton to satisfy the Button return type.
        return StyledGradientButton.class.cast(binding.mainActionBinding.target);
    }

    @Override
    public View getRootView() {
        return binding.root;
    }
}
