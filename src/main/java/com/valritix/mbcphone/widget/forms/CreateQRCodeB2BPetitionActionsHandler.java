/*
 * Supplies and executes document actions for the B2B QR code petition on top of
 * DocumentActionsHandler. Two settings are read once in the constructor: whether sending must be
 * signed and the largest amount allowed in the amount dialog. In QR code view mode the base action
 * list is replaced by forward, rename and, when an image exists, an image action. Otherwise one
 * send action is appended unless the status is 6. Forwarding opens a chooser of two formats,
 * either sharing the payment link as text or rendering a PNG card with the QR code and the
 * organisation's requisites and opening it in another application.
 */
package com.valritix.mbcphone.widget.forms;

import app.format.AmountFormatter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.format.AmountViewFormatter;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.StringIds;
import values.ValueParser;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocumentAction;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Обработчик "команд" для заявления на создание QR-кода B2B
 */
class CreateQRCodeB2BPetitionActionsHandler extends DocumentActionsHandler {

    /**
     * Upper limit handed to the amount input dialog, kept a cent below the configured value.
     */
    private final double maxAmount;
    /**
     * True only when the setting reads exactly "1"; it selects SIGN_AND_SEND over SEND_NO_SIGN in
     * buildActionsList.
     */
    private final boolean isSignRequired;
    private final boolean isQrCodeMode;

    public CreateQRCodeB2BPetitionActionsHandler(ReceiverRegistry context, BankDataIndex bankData,
                                                 boolean isQrCodeMode) {
        super(context, bankData);
        this.isQrCodeMode = isQrCodeMode;
        FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
        isSignRequired = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.SBP_QR_REQUIRED_SIGN_B2B, settings,
                "systemFastPay", "1");
        // With a configured value of 300000 the limit is 299999.99; with the 1000000.01 fallback
        // it is 1000000.00.
        maxAmount = ValueParser.parseDouble(settings.getSettingValue("systemFastPay", SettingKey.SBP_B2B_MAX_AMOUNT.toString()), 1000000.01) - 0.01;
    }

    /**
     * Builds the seven label/value rows printed on the QR card, in a fixed order: organisation,
     * account, INN, KPP, bank name, BIC and correspondent account.
     */
    private List<Pair<String, String>> createRequisitesItems(Context ctx) {
        String customerBankRecordId = document.getCustomerBankRecordID();
        String branchBankRecordId = document.getBranchBankRecordID();
        String account = document.getStringValueByName("Account");

        // A customer or branch that is not found yields empty strings in its rows instead of
        // leaving them out.
        Customer customer = bankData.findCustomer(customerBankRecordId);
        Branch branch = bankData.findBranch(branchBankRecordId);

        ArrayList<Pair<String, String>> list = new ArrayList<>(7);
        list.add(Pair.create(LocalizationUtils.getLocalizedString(ctx, StringIds.organization), customer != null ? customer.getNameShort() : ""));
        list.add(Pair.create(LocalizationUtils.getLocalizedString(ctx, StringIds.paymentAccount), account == null ? "" : account));
        list.add(Pair.create(LocalizationUtils.getLocalizedString(ctx, StringIds.inn), customer != null ? customer.getINN() : ""));
        list.add(Pair.create(LocalizationUtils.getLocalizedString(ctx, StringIds.kpp), customer != null ? customer.getKPP() : ""));
        list.add(Pair.create(LocalizationUtils.getLocalizedString(ctx, StringIds.bankName2), branch != null ? branch.getPaymentName() : ""));
        list.add(Pair.create(LocalizationUtils.getLocalizedString(ctx, StringIds.bic), branch != null ? branch.getBIC() : ""));
        list.add(Pair.create(LocalizationUtils.getLocalizedString(ctx, StringIds.corrAccount), branch != null ? branch.getCorrAccount() : ""));

        return list;
    }

    /**
     * The format argument is the localized label chosen in the dialog; isQRImage is true only on
     * the path from the amount input dialog.
     */
    private void forwardData(String format, double amount, boolean isQRImage) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        // The fragment may already be detached when a dialog answers; the request is then silently
        // dropped.
        if (activity == null) {
            return;
        }

        // формируем ссылку на платеж
        String paymentLink = com.google.firebase.FastPaymentQr.paymentLink(isQRImage ? amount : 0.0,
                document.getStringValueByName("Payload"), document.getStringValueByName("CurrCode"));

        // если выбрали отпраку ссылки на платеж
        if (getPaymentLinkFormatName(activity).equals(format)) {
            // Formats are matched by localized label text. The link built above carries the
            // entered amount only when isQRImage is set; otherwise it is built with 0.0.
            Intent share = new Intent(Intent.ACTION_SEND);

            share.putExtra(Intent.EXTRA_TEXT, paymentLink);
            share.setType("text/plain");
            activity.startActivity(share);
        } else {
            // генерируем картинку
            boolean isFixedSum = Double.compare(amount, 0) <= 0;
            // isFixedSum is true for amount <= 0, so an amount of 0.0 produces a card with no
            // amount, no currency and the without-amount hint.
            int colorPrimary = ThemeResources.getThemeColor(activity, StringIds.key_primaryTextColor,
                    ColorRes.primary_text_color);
            int colorSecondary = ThemeResources.getThemeColor(activity, StringIds.key_secondaryTextColor,
                    ColorRes.secondary_text_color);
            String amountHint = isFixedSum ? LocalizationUtils.getLocalizedString(activity, StringIds.qrCodeWithoutAmount) :
                    LocalizationUtils
                    .getLocalizedString(activity, StringIds.qrCodeWithAmount);
            String currencyCode = isFixedSum ? null : document.getStringValueByName("CurrCode");
            // The two logos are taken from the current theme and converted to bitmaps for drawing
            // onto the card.
            Bitmap bitmapSBP = com.google.common.reflect.ImageUtils.toBitmap(ThemeResources.loadThemeDrawable(activity,
                    StringIds.key_sbpLogotype, Drawables.ic_logo_sbp, false, false));
            Bitmap bitmapQR = com.google.common.reflect.ImageUtils.toBitmap(ThemeResources.loadThemeDrawable(activity,
                    StringIds.key_sbpLogotypeQR, Drawables.ic_logo_sbp_qr, false, false));
            List<Pair<String, String>> requisiteItems = createRequisitesItems(activity);

            // The rendered card is written to a PNG file for sharing; a null result means saving
            // failed and a toast is shown instead.
            File file = com.google.android.gms.dynamite.FileUtils.writePngToShare(activity,
                    com.google.firebase.FastPaymentQr.shareCard(paymentLink, colorPrimary, colorSecondary,
                            isFixedSum ? null : amount, currencyCode, amountHint, requisiteItems, bitmapSBP, bitmapQR));

            if (file != null) {
                com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(activity, file);
            } else {
                DialogHelper.showToast(activity, LocalizationUtils
                        .getLocalizedString(activity, StringIds.dataSavingFailed));
            }
        }
    }

    /**
     * The two label getters serve both as chooser items and as format keys in forwardData, so
     * their texts must differ.
     */
    private String getPaymentLinkFormatName(Context ctx) {
        return LocalizationUtils.getLocalizedString(ctx, StringIds.paymentLink);
    }

    private String getQRImageFormatName(Context ctx) {
        return LocalizationUtils.getLocalizedString(ctx, StringIds.qrImage);
    }

    /**
     * A cancelled dialog does nothing. The entered text goes through
     * AmountFormatter.toRequestFormat and is parsed with a 0.0 fallback, then the image format is
     * always used.
     */
    void forwardWithAmount(AppCompatActivity activity, Bundle answerParams, boolean isOk) {
        if (isOk) {
            String amount = answerParams.getString("Text");
            double amountValue = androidx.mediarouter.media.CommonCalls.parseDoubleOr(0.0, AmountFormatter.toRequestFormat(amount));
            forwardData(getQRImageFormatName(activity), amountValue, true);
        }
    }

    /**
     * Uses the petition's stored Amount for the card, while the link itself gets no amount because
     * isQRImage is false.
     */
    void forwardWithFormat(String format) {
        CreateQRCodeB2BPetition schedulePetition = (CreateQRCodeB2BPetition) document;
        forwardData(format, schedulePetition.getDoubleValueByName("Amount"), false);
    }

    private void showSelectForwardFormatDialog() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }

        // Item order is link first and image second, matching the dispatcher created with index 0
        // below.
        List<String> items = new ArrayList<>(2);
        items.add(getPaymentLinkFormatName(activity));
        items.add(getQRImageFormatName(activity));

        ActionsDialog<String> dlg = new ActionsDialog<>(activity, items);
        // The chosen item comes back through a GenericFormResultDispatcher bound to this handler.
        dlg.setListener(new GenericFormResultDispatcher(this, 0));
        dlg.show();
    }

    private void showInputAmountDialog() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }

        Bundle params = new Bundle(2);
        params.putString("Title",
                LocalizationUtils.getLocalizedString(activity, StringIds.enterAmount));
        params.putString("labelButtonPositive",
                LocalizationUtils.getLocalizedString(activity, StringIds.docAction_SEND));
        params.putString("FieldName",
                LocalizationUtils.getLocalizedString(activity, StringIds.amount));

        // The currency symbol is always that of the national currency, not the document's
        // CurrCode.
        params.putString("CURRENCY_CODE", AmountViewFormatter.currencySymbol(Currency.NATIONAL.getISOCode()));

        // The dialog's answer is forwarded together with the activity captured here; maxAmount
        // caps what can be entered.
        DialogHelper.showAmountInputDialog(activity, params,
                (answerParams, isOk) -> forwardWithAmount(activity, answerParams, isOk), maxAmount);
    }

    @Override
    public void doAction(String action) {
        switch (action) {
            case "DOCUMENT_FORWARD_QR":
                showSelectForwardFormatDialog();
                break;

            case "RENAME":
            case "QR_IMAGE_SBP":
                launchActionScenario(action);

            default:
                super.doAction(action);
                break;
        }
    }

    @Override
    public void buildActionsList() {
        // The base list is built first, so view mode can discard it and other modes only append to
        // it.
        super.buildActionsList();

        // если документ в состоянии просмотра
        if (isQrCodeMode && !isEditForm()) {
            // In view mode none of the base actions remain; only the QR specific ones are offered.
            actions.items.clear();

            ((CreateQRCodeB2BPetition) document).getDoubleValueByName("Amount");
            // The image action appears only when OrderImage is exactly "1".
            boolean isImageExists = "1".equals(document.getStringValueByName("OrderImage"));

            actions.items.add(new DocumentAction("DOCUMENT_FORWARD_QR", true));
            actions.items.add(new DocumentAction("RENAME"));
            if (isImageExists) {
                actions.items.add(new DocumentAction("QR_IMAGE_SBP"));
            }
        } else {
            int status = document.getStatus();
            if (status != 6) {
                // With a required sign, SIGN_AND_SEND is added; otherwise SEND_NO_SIGN.
                String action = isSignRequired ? "SIGN_AND_SEND" : "SEND_NO_SIGN";
                actions.addAction(action);
            }
        }
    }

}
