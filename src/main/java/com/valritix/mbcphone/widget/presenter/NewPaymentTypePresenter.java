/*
 * Wires the buttons of the new-payment type layout: setupLayout hides buttons whose conditions
 * fail and attaches one shared click listener to the rest, and that listener routes by the numeric
 * button tag. Tag 5 goes through a camera-permission check to the QR scanner, tag 4 opens the
 * photo-payment chooser, and any other tag starts PaymentFormActivity with the tag as PaymentType.
 * The hosting fragment must forward its activity results and permission results to
 * handleOnActivityResult and handleOnRequestPermissionsResult, which finish the QR permission flow
 * here and pass everything else to the photo handler when one exists.
 */
package com.valritix.mbcphone.widget.presenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import R.AccountAccessChecker;
import app.callbacks.LayoutSetup;
import app.format.AccountUtils;
import app.format.DocumentHelper;
import app.resources.ResourceIds;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.activities.QrScannerActivity;
import com.valritix.mbcphone.fragments.AccountPredicate;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.widget.forms.PhotoPaymentActionsHandler;

import java.util.ArrayList;
import java.util.Collection;

public class NewPaymentTypePresenter implements LayoutSetup {

    private final Fragment fragment;
    private final BankDataIndex bankData;

    /** null, если оплата по фото клиенту недоступна */
    private final PhotoPaymentActionsHandler actionsPhotoHandler;

    /**
     * Request code for the camera permission asked before opening the QR scanner;
     * handleOnRequestPermissionsResult compares against it to tell this request apart from those
     * of the photo handler.
     */
    public static final int REQUEST_CAMERA_PERMISSION_CODE_QR = 17;

    public NewPaymentTypePresenter(Fragment fragment, BankDataIndex bankData) {
        this.fragment = fragment;
        this.bankData = bankData;

        // The handler is built once, from the same availability check that setupLayout repeats;
        // when it is null, tag 4 clicks and forwarded results do nothing.
        this.actionsPhotoHandler = AccountAccessChecker.getInstance()
                .isPhotoPaymentAvailable(AccountUtils.getCustomerBankRecordId())
            ? new PhotoPaymentActionsHandler(this.fragment)
            : null;
    }

    @Override
    public void setupLayout(View paymentTypeLayout) {
        View viewPhoto = paymentTypeLayout.findViewById(ResourceIds.btn_photo);
        View viewSelfAccounts = paymentTypeLayout.findViewById(ResourceIds.btn_self);
        View viewQRPay = paymentTypeLayout.findViewById(ResourceIds.btn_qr_pay);
        paymentTypeLayout.findViewById(ResourceIds.btn_contractor).setOnClickListener(onClickListener);
        paymentTypeLayout.findViewById(ResourceIds.btn_budget).setOnClickListener(onClickListener);
        // Both lists are bankData filtered by a bundle; the account list decides the own-accounts
        // button, and both lists feed the QR visibility test below.
        ArrayList startupAccounts = DocumentHelper.filterAccountsByBundle(
                bankData, DocumentHelper.buildAccountsBundle());
        Collection startupCurrencies = DocumentHelper.filterAccountsByBundle(
                bankData, DocumentHelper.buildCurrencyBundle());

        // Transfers between own accounts need at least two accounts; with 0 or 1 the button is
        // removed from the layout (GONE) rather than disabled.
        if (startupAccounts.size() > 1) {
            viewSelfAccounts.setOnClickListener(onClickListener);
        }
        else {
            viewSelfAccounts.setVisibility(View.GONE);
        }

        if (AccountAccessChecker.getInstance()
                .isPhotoPaymentAvailable(AccountUtils.getCustomerBankRecordId())
        ) {
            viewPhoto.setOnClickListener(onClickListener);
        }
        else {
            viewPhoto.setVisibility(View.GONE);
        }

        // The QR button stays if any account matches FilterPredicate built with 0 or any currency
        // entry matches AccountPredicate built with 1; anyMatch stops at the first hit, and two
        // empty lists hide the button.
        if (startupAccounts.stream().anyMatch(new FilterPredicate(
                AccountAccessChecker.getInstance(), 0))
            || startupCurrencies.stream().anyMatch(new AccountPredicate(
                AccountAccessChecker.getInstance(), 1))) {

            viewQRPay.setOnClickListener(onClickListener);
        }
        else {
            viewQRPay.setVisibility(View.GONE);
        }
    }

    // ============================
    // Listener для всех кнопок типов платежей,
    // тип платежа берётся из тега кнопки
    // ============================

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every wired button must carry a decimal string tag, since parseInt throws on a null
            // or non-numeric value; for example tag "3" gives payment type 3 and falls through to
            // default.
            int paymentType = Integer.parseInt((String) view.getTag());

            switch (paymentType) {
                // оплата по QR
                case 5:
                    requestOpenQrScanner();
                    break;

                // оплата по фото
                case 4:
                    if (actionsPhotoHandler != null)
                        actionsPhotoHandler.showActionsChooseDialog();
                    break;

                default:
                    // Each tag other than 4 and 5, including the contractor and budget buttons,
                    // opens the payment form for a new document of that type.
                    fragment.startActivity(createNewPaymentIntent(paymentType));
                    break;
            }
        }
    };

    private Intent createNewPaymentIntent(int paymentType) {

        // getActivity supplies the intent context, so the fragment must still be attached when the
        // click arrives.
        Intent createIntent = new Intent(fragment.getActivity(), PaymentFormActivity.class);

        createIntent.putExtra("ActionID", "NEW");
        createIntent.putExtra("PaymentType", paymentType);

        return createIntent;
    }

    private void openQrScanner() {
        // Подсказка для экрана сканера из настроек
        String hintText = androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("payQR", SettingKey.PAY_QR_INFO.toString());

        // The scanner gets ActionID NEW_PAYMENT_FROM_QR and the hint read from the payQR setting.
        Intent intent = new Intent(fragment.requireActivity(), QrScannerActivity.class);
        intent.putExtra("ActionID", "NEW_PAYMENT_FROM_QR");
        intent.putExtra("Hint", hintText);

        fragment.startActivity(intent);
    }

    private void requestOpenQrScanner() {
        // The scanner opens at once when the permission is already held or the device reports no
        // camera feature; otherwise the answer comes back through handleOnRequestPermissionsResult
        // with code 17.
        if ((ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            || (!fragment.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))) {
            openQrScanner();
        }
        else {
            fragment.requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION_CODE_QR);
        }
    }

    /**
     * Returns true only when the photo handler exists and claims the result; the QR scanner is
     * started with startActivity, so it returns no result of its own here.
     */
    public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isHandled = false;
        if (actionsPhotoHandler != null) {
            isHandled = actionsPhotoHandler.handleOnActivityResult(requestCode, resultCode, data);
        }
        return isHandled;
    }

    public void handleOnRequestPermissionsResult(int requestCode, int[] grantResults) {

        if (requestCode == REQUEST_CAMERA_PERMISSION_CODE_QR) {
            // An empty grantResults array, as after an interrupted request, or a denial leaves the
            // scanner closed without any message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openQrScanner();
            }
        }
        else if (actionsPhotoHandler != null) {
            actionsPhotoHandler.handleOnRequestPermissionsResult(requestCode, grantResults);
        }
    }
}
