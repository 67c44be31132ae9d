/*
 * Wires the action items of a corporate card screen and reacts to them. setupActionsViews attaches
 * click handling and shows or hides items based on the card's digital flag, its owner and the
 * petition actions StatusUtils allows. onClick then does one of two things: it opens a form
 * activity with the card id and action extras, or it starts a background request for the card's
 * full number or security code. That request reports back through onRequestDone or
 * onRequestFailed. Both close the progress dialog shown before the request, then open the returned
 * link in a WebPageFragment or show the error in a warning dialog.
 */
package com.valritix.mbcphone.toolset;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.format.DocumentHelper;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CorpCardFormActivity;
import com.valritix.mbcphone.activities.CorpCardLimitsFormActivity;
import com.valritix.mbcphone.activities.CorpCardPetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.WebPageFragment;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CardDataType;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.RequisiteDetails;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import java.util.ArrayList;
import java.util.List;
import app.format.StatusUtils;

/**
 * Serves as the click listener for every item it binds and as the listener for the sensitive-data
 * request, holding the fragment, bank data and card passed in at construction.
 */
public class CorpCardActionsPresenter implements View.OnClickListener, RequestListener {

    private final DefaultFragment fragment;
    /**
     * May be null; it is passed unchanged to startRequest.
     */
    private final BankDataIndex bankData;
    private final CorpCard card;

    public CorpCardActionsPresenter(DefaultFragment fragment, @Nullable BankDataIndex bankData, @NonNull CorpCard card) {
        this.fragment = fragment;
        this.bankData = bankData;
        this.card = card;
    }

    private void hideProgress() {
        AppCompatActivity activity = (AppCompatActivity)fragment.getActivity();
        DialogHelper.hideProgress(activity);
    }

    private void requestCardSensitiveData(CardDataType dataType) {

        String cardId = this.card.getStringValueByName("BankRecordID");

        final int PARAMS_COUNT = 2;
        Bundle params = new Bundle(PARAMS_COUNT);
        params.putString("CORP_CARD_ID", cardId);
        params.putSerializable("TYPE", dataType);

        // workerTag derives the request id from the worker class name prefix; it is stored as the
        // root view's plain tag, which the progress dialog's cancel handler clears.
        String requestId = androidx.mediarouter.media.CommonCalls.workerTag(new StringBuilder("com.valritix.mbcphone.threads.worker.CardSensitiveDataLinkDataWorker."));
        fragment.get_View().setTag(requestId);
        // The presenter itself is stored on the same view under a separate key, next to the
        // request id.
        fragment.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        // The progress dialog is put up before startRequest so it is visible while the request
        // runs; onRequestDone and onRequestFailed both hide it.
        showProgressWithCancel();

        MBSClient.getAppContext().getMainDataManager().startRequest(fragment, requestId, bankData, 185, params);
    }

    private void setupDigitalCardActions(ViewGroup rootView) {
        // The full-number and secret-code items are shown only if IsDigital equals 1, OwnerId is
        // non-empty, and that id equals the name of one of the owner entries indexed for the
        // current customer.
        boolean digital = this.card.getIntValueByName("IsDigital") == 1;
        String ownerId = this.card.getStringValueByName("OwnerId");
        boolean visible = (digital && !TextUtils.isEmpty(ownerId));

        //проверяем, что пользователь использует ЦПН, который находится в овнерах считанной с МБ цифровой корп. карты
        if(visible) {
            //утилитным методом получаем текущего пользователя
            String currentCustomerId = AccountUtils.getCurrentCustomerId();
            List<RequisiteDetails> currentCustomerOwners = MBSClient.getAppContext().getMainDataManager().cardOwnersIndex.ownersByCustomer.get(currentCustomerId);
            // Reset to false so that a missing or empty owner list, or a list with no matching
            // name, hides both items.
            visible = false;
            if(currentCustomerOwners != null && !currentCustomerOwners.isEmpty()) {
                for (RequisiteDetails details : currentCustomerOwners) {
                    if (ownerId.equals(details.name)) {
                        visible = true;
                        break;
                    }
                }
            }
        }

        View fullNumberView = rootView.findViewById(ResourceIds.action_item_full_number);
        View secretCodeView = rootView.findViewById(ResourceIds.action_item_secret_code);

        // Listeners are attached even when the items end up hidden.
        fullNumberView.setOnClickListener(this);
        secretCodeView.setOnClickListener(this);

        int visibility = (visible) ? View.VISIBLE : View.GONE;
        fullNumberView.setVisibility(visibility);
        secretCodeView.setVisibility(visibility);
    }

    private void setupPetitionsActions(ViewGroup rootView) {

        View abroadActionView = rootView.findViewById(ResourceIds.action_item_using_abroad);
        View reissueActionView = rootView.findViewById(ResourceIds.action_item_reissue);
        TextView blockCardActionView = (TextView)rootView.findViewById(ResourceIds.action_item_block_unblock);

        //получим набор доступных действий на выбранной карте
        List<String> actions = new ArrayList<>();
        // Each petition action is added only if StatusUtils allows it for this card; the list then
        // decides which items stay visible.
        if(StatusUtils.isCorpCardAllowed(this.card, "CorpCardBlock")) {
            actions.add("CorpCardBlock");
        }
        if(StatusUtils.isCorpCardAllowed(this.card, "CorpCardUnblock")) {
            actions.add("CorpCardUnblock");
        }
        if(StatusUtils.isCorpCardAllowed(this.card, "CorpCardReissue")) {
            actions.add("CorpCardReissue");
        }
        if(StatusUtils.isCorpCardAllowed(this.card, "CorpCardAbroadOperReq")) {
            actions.add("CorpCardAbroadOperReq");
        }

        if(actions.contains("CorpCardAbroadOperReq")) {
            abroadActionView.setOnClickListener(this);
        }
        else {
            abroadActionView.setVisibility(View.GONE);
        }

        if(actions.contains("CorpCardReissue")) {
            reissueActionView.setOnClickListener(this);
        }
        else {
            reissueActionView.setVisibility(View.GONE);
        }

        if(actions.contains("CorpCardBlock") || actions.contains("CorpCardUnblock")) {
            // If both block and unblock are allowed, block wins; the chosen key goes into the
            // view's tag, which onClick reads back to choose BLOCKING or UNBLOCKING.
            boolean isBlockAction = actions.contains("CorpCardBlock");

            //в противном случае установим тип действия - "разблокировать"
            int actionKeyRes = (isBlockAction) ? StringIds.blockCard : StringIds.unblockCard;
            String actionTag = (isBlockAction) ? "CorpCardBlock" : "CorpCardUnblock";
            int actionIconKeyRes = (isBlockAction) ? StringIds.key_cardBlockIcon : StringIds.key_cardUnblockIcon;
            int defaultActionIconRes = (isBlockAction) ? Drawables.ic_lock : Drawables.ic_unlock;

            Resources resources = rootView.getResources();
            int iconPadding = resources.getDimensionPixelSize(Dimens.medium_vertical_padding);
            // The icon is loaded from the theme by its key, with the lock or unlock drawable as
            // the fallback.
            Drawable cardBlockIcon = ThemeResources.loadThemeDrawable(fragment.getContext(), actionIconKeyRes, defaultActionIconRes, false, false);

            blockCardActionView.setText(StringResolver.getLocalizedString(fragment.getContext(), actionKeyRes));
            blockCardActionView.setTag(actionTag);
            blockCardActionView.setCompoundDrawablesWithIntrinsicBounds(cardBlockIcon, null, null, null);
            blockCardActionView.setCompoundDrawablePadding(iconPadding);
            blockCardActionView.setOnClickListener(this);
        }
        else {
            // With neither block nor unblock allowed, the divider is hidden together with the
            // item.
            rootView.findViewById(ResourceIds.divider).setVisibility(View.GONE);
            blockCardActionView.setVisibility(View.GONE);
        }

    }

    private void showProgressWithCancel() {
        String message = StringResolver.getLocalizedString(fragment.getContext(), StringIds.dataLoadingInProcess);
        AppCompatActivity activity = (AppCompatActivity)fragment.getActivity();
        // Cancelling clears only the request id tag on the fragment view; the presenter stored
        // under PresenterObjectTag stays.
        DialogHelper.showProgressDialog(activity, message, true, false, dialog -> {
            fragment.get_View().setTag(null);
        });
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        String actionTag = null;
        String serviceAction = null;
        Intent intent = null;

        // Form items build an intent here; full number and secret code start the sensitive-data
        // request instead and leave intent null, so no activity is started for them.
        if(id == ResourceIds.action_item_info) {
            intent = new Intent(fragment.getContext(), CorpCardFormActivity.class);
        }
        else if(id == ResourceIds.action_item_operations) {
            intent = new Intent(fragment.getContext(), ContainerActivity.class);
            intent.putExtra("TARGET_FRAGMENT", ActivityScreen.CORP_CARD_OPERATIONS);
        }
        else if(id == ResourceIds.action_item_limits) {
            intent = new Intent(fragment.getContext(), CorpCardLimitsFormActivity.class);
        }
        else if(id == ResourceIds.action_item_using_abroad) {
            intent = new Intent(fragment.getContext(), CorpCardPetitionFormActivity.class);
            // Abroad use sends a DocumentType but no service action, unlike reissue and
            // block/unblock.
            actionTag = "CorpCardAbroadOperReq";
        }
        else if(id == ResourceIds.action_item_reissue) {
            intent = new Intent(fragment.getContext(), CorpCardPetitionFormActivity.class);
            actionTag = "CorpCardReissue";
            serviceAction = "RERELEASE";
        }
        else if(id == ResourceIds.action_item_block_unblock) {
            // The tag set in setupPetitionsActions decides the service action: CorpCardBlock gives
            // BLOCKING, any other tag gives UNBLOCKING.
            actionTag = (String)v.getTag();
            serviceAction = ("CorpCardBlock".equals(actionTag)) ? "BLOCKING" : "UNBLOCKING";
            intent = new Intent(fragment.getContext(), CorpCardPetitionFormActivity.class);
        }
        else if(id == ResourceIds.action_item_full_number || id == ResourceIds.action_item_secret_code) {
            boolean fullCardNumber = (v.getId() == ResourceIds.action_item_full_number);
            CardDataType dataType = (fullCardNumber) ? CardDataType.CARD_FULL_NUMBER : CardDataType.CVC2_CVV2_CODE;
            requestCardSensitiveData(dataType);
        }

        if(intent != null) {
            //запустим форму с указанием Id выбранной карты, sourceAction и, при необходимости - serviceAction
            intent.putExtra("CORP_CARD_ID", this.card.getBankRecordID());
            // DocumentType is added only for the three petition forms; info, operations and limits
            // get just the card id.
            if(actionTag != null) {
                intent.putExtra("DocumentType", actionTag);
            }
            if(serviceAction != null) {
                intent.putExtra("CORP_CARD_SERVICE_ACTION", serviceAction);
            }
            fragment.startActivity(intent);
        }
    }

    @Override
    public void onRequestDone(Bundle params, Object result) {

        hideProgress();

        // The result is cast to String and handed to the web page dialog as its DATA_LINK
        // argument.
        String link = (String)result;
        Bundle actBundle = new Bundle(3);
        actBundle.putString("DATA_LINK", link);
        actBundle.putString("WEB_PAGE_CLOSE_EVENT_MESSAGE_NAME", "close");
        actBundle.putString("WEB_PAGE_MIN_HEIGHT", "160px");

        AppCompatActivity activity = (AppCompatActivity)fragment.getActivity();
        String tag = WebPageFragment.TAG;
        // Any WebPageFragment already shown under the same tag is dismissed first, so repeated
        // requests replace the dialog instead of stacking new ones.
        DialogHelper.dismissFragmentByTag(activity, tag);

        WebPageFragment webPageFragment = new WebPageFragment();
        webPageFragment.setArguments(actBundle);
        webPageFragment.show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public void onRequestFailed(Bundle params, String errorDescription, String details) {

        hideProgress();

        AppCompatActivity activity = (AppCompatActivity)fragment.getActivity();
        // Only errorDescription is shown to the user.
        DialogHelper.showWarningDialog(activity, errorDescription);
    }

    /**
     * Public entry point: it binds info, operations and limits unconditionally, then the
     * digital-card and petition items. Every id looked up here and in the two helpers is used
     * without a null check, so the root view's layout must contain all of them.
     */
    public void setupActionsViews(ViewGroup rootView) {
        View actionView = rootView.findViewById(ResourceIds.action_item_info);
        actionView.setOnClickListener(this);
        actionView = rootView.findViewById(ResourceIds.action_item_operations);
        actionView.setOnClickListener(this);
        actionView = rootView.findViewById(ResourceIds.action_item_limits);
        actionView.setOnClickListener(this);

        setupDigitalCardActions(rootView);
        setupPetitionsActions(rootView);
    }
}
