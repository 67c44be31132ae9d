/*
 * Shows one corporate card: its status badge, masked number, embossed owner name, expiry date,
 * type logo and optional digital category, followed by the card's action views. onCreate loads the
 * card from the local database by the CORP_CARD_ID argument and throws if the argument or the
 * record is missing. onCreateView then sets up the toolbar, fills the detail views and hands the
 * card to CorpCardActionsPresenter. Both callbacks return early when the host activity reports the
 * app was killed, leaving card and binding unset.
 */
package com.valritix.mbcphone.fragments;

import app.format.DateUtils;
import app.format.DocumentHelper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.toolset.CorpCardActionsPresenter;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import app.ui.binding.CoordinatorImageBinding;

import app.callbacks.AppKillStateHolder;


import app.resources.AppResources;

import java.util.regex.Pattern;

public class CorpCardFragment extends DefaultFragment {

    /**
     * View binding over the inflated layout, assigned in onCreateView. setupCardDetails and
     * setupCardActions both read it, so they must run after bind.
     */
    private CoordinatorImageBinding binding;
    /**
     * Card loaded in onCreate. It is non-null once onCreate completes normally, because a missing
     * record throws.
     */
    private CorpCard card;

    public static CorpCardFragment newInstance(boolean isNewFragment) {
        CorpCardFragment fragment = new CorpCardFragment();
        fragment.setArguments(getNewArgs(isNewFragment));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cast to AppKillStateHolder without a type check, so it must
        // implement that interface. After a kill the card is not loaded at all.
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) return;

        String corpCardId = null;
        // A missing argument bundle or key is a hard error rather than an empty screen, since
        // every view below reads from the card.
        if (getArguments() != null && getArguments().containsKey("CORP_CARD_ID"))
            corpCardId = getArguments().getString("CORP_CARD_ID");
        else {
            throw new RuntimeException("Required argument CORP_CARD_ID not present");
        }

        this.card = MBSClient.getAppContext().getDBUtility().getCorpCard(corpCardId);
        if (this.card == null) {
            throw new RuntimeException("Required data for CORP_CARD_ID not found");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null means no view exists, so the setup methods below are skipped and binding
        // stays unset.
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) return null;
        oFragmentView = inflater.inflate(AppResources.LayoutIds.fragment_corp_card, container, false);
        binding = CoordinatorImageBinding.bind(oFragmentView);

        // The toolbar must be installed as the support action bar before getSupportActionBar can
        // be asked to show the up arrow.
        setSupportActionBar();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);      //set correct backNavigation icon in toolbar and enable it
        ThemeResources.applyDefaultActionBarTint((AppCompatActivity) getActivity());
        final String l10Label = LocalizationUtils.getLocalizedString(getActivity(), AppResources.StringIds.corpCardTitle);
        ((TextView) this.oFragmentView.findViewById(AppResources.ResourceIds.title)).setText(l10Label);

        BankDataIndex bankDataIndex = oApplication.getMainDataManager().bankData;

        setupCardDetails();
        setupCardActions(bankDataIndex);

        return this.oFragmentView;
    }

    private void setupCardDetails() {
        final String status = this.card.getStringValueByName("StatusName");
        final String statusCode = this.card.getStringValueByName("Status");
        // Null is replaced by an empty string because a Java switch on a null String throws
        // NullPointerException. The empty key then falls to the default branch.
        final String statusKey = TextUtils.isEmpty(statusCode) ? "" : statusCode;

        // inactive, active and all other states have their own indicator colors
        final int bgColorKey;
        final int bgColorId;
        // Example: "STATE_BLOCKED" picks the inactive pair, "STATE_IN_USE" the active pair, and an
        // unknown or empty code the others pair. The text-color switch below uses the same
        // grouping, so a new status code must be added to both switches.
        switch (statusKey) {
            case "STATE_CANCELLED":
            case "STATE_FORBIDDEN":
            case "STATE_EXPIRED":
            case "STATE_REISSUING":
            case "STATE_BLOCKED":
                bgColorKey = AppResources.StringIds.key_cardTypeInactiveStatusBgColor;
                bgColorId = AppResources.Colors.corp_card_status_inactive_bg_color;
                break;
            case "STATE_GOT_BY_CARDHOLDER":
            case "STATE_IN_USE":
                bgColorKey = AppResources.StringIds.key_cardTypeActiveStatusBgColor;
                bgColorId = AppResources.Colors.corp_card_status_active_bg_color;
                break;
            default:
                bgColorKey = AppResources.StringIds.key_cardTypeDefaultStatusBgColor;
                bgColorId = AppResources.Colors.corp_card_status_others_bg_color;
                break;
        }
        // Each color is resolved by passing both a theme key and a color resource id to
        // ThemeResources.
        final int statusVisualIndicatorBgColor = ThemeResources.getThemeColor(
                getContext(),
                bgColorKey,
                bgColorId
        );

        final int textColorKey;
        final int textColorId;
        switch (statusKey) {
            case "STATE_CANCELLED":
            case "STATE_FORBIDDEN":
            case "STATE_EXPIRED":
            case "STATE_REISSUING":
            case "STATE_BLOCKED":
                textColorKey = AppResources.StringIds.key_cardTypeInactiveStatusTextColor;
                textColorId = AppResources.Colors.corp_card_status_inactive_text_color;
                break;
            case "STATE_GOT_BY_CARDHOLDER":
            case "STATE_IN_USE":
                textColorKey = AppResources.StringIds.key_cardTypeActiveStatusTextColor;
                textColorId = AppResources.Colors.corp_card_status_active_text_color;
                break;
            default:
                textColorKey = AppResources.StringIds.key_cardTypeDefaultStatusTextColor;
                textColorId = AppResources.Colors.corp_card_status_others_text_color;
                break;
        }
        final int statusVisualIndicatorTextColor = ThemeResources.getThemeColor(
                getContext(),
                textColorKey,
                textColorId
        );

        String fullTitle = DocumentHelper.formatAccountNumber(this.card.getStringValueByName("CardNumberMasked"));
        final String cardOwnerName = this.card.getStringValueByName("OwnerNameEmbossed");
        final Long cardExpiryDate = this.card.getLongValueByName("ExpiryDate");

        final Pattern datePattern = DateUtils.partialDatePattern;
        // With no expiry date the placeholder is shown. Otherwise the date is formatted as month
        // and two-digit year, for example "03/27".
        final String expiryDateFormatted = cardExpiryDate == null ? "--.----" : DateUtils.formatWithOffset(cardExpiryDate, "MM/yy");

        final Drawable categoryLogoDrawable = DocumentHelper.getCardTypeIcon(
                this.getContext(),
                this.card.getStringValueByName("TypeLogo")
        );

        final int isDigital = this.card.getIntValueByName("IsDigital");
        final String categoryName = DocumentHelper.getDigitalCardCategoryName(this.card);

        // The status name sits on a badge whose background drawable is tinted, so the layout must
        // give note a background.
        binding.note.setText(status);
        binding.note.setTextColor(statusVisualIndicatorTextColor);
        binding.note.getBackground().setTint(statusVisualIndicatorBgColor);

        binding.subtitle.setText(fullTitle);

        binding.amount.setText(cardOwnerName);

        binding.label.setText(expiryDateFormatted);

        binding.image.setImageDrawable(categoryLogoDrawable);

        binding.title.setText(categoryName);
        // The category line appears only when IsDigital is exactly 1 and a category name exists.
        // Any other value, for example 0, hides it without reserving space.
        binding.title.setVisibility(isDigital == 1 && !TextUtils.isEmpty(categoryName) ? View.VISIBLE : View.GONE);
    }

    private void setupCardActions(BankDataIndex bankDataIndex) {
        CorpCardActionsPresenter presenter = new CorpCardActionsPresenter(
                this,
                bankDataIndex,
                this.card
        );

        // The presenter gets the fragment, the bank data and the card, and builds the action views
        // inside binding.container.
        presenter.setupActionsViews(binding.container);
    }
}
