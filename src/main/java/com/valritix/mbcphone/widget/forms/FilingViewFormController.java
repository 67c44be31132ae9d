/*
 * Shows one filing item read-only inside a dialog fragment and, when the rules allow it, offers a
 * revoke button that opens a cancellation request screen. The host passes itself through
 * setContext and must be a DialogFragment. init reads the parcelable "DATA" argument, and draw
 * builds the view only after that has produced an item. drawView inflates the layout into the
 * container, fills every field from the item's named values and decides whether the revoke button
 * is shown. revoke rebuilds a PaymentOrder from the same item and starts
 * CancellationRequestFormActivity.
 */
package com.valritix.mbcphone.widget.forms;

import app.callbacks.ReceiverRegistry;
import app.listeners.ScreenComponent;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import views.ViewLookup;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.CancellationRequestFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.FilingItem;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

/**
 * Контроллер формы просмотра элемента картотеки.
 */

public class FilingViewFormController implements ScreenComponent {

    /**
     * Cast to DialogFragment in init and drawView and to Fragment in revoke, so the registered
     * context must be a fragment that also implements ReceiverRegistry.
     */
    private ReceiverRegistry context;
    /**
     * Stays null until init runs, or after init if the arguments hold no "DATA" parcelable; draw
     * then renders nothing.
     */
    private FilingItem filing;

    @Override
    public void setContext(ReceiverRegistry context) {
        this.context = context;
    }

    @Override
    public void init(Bundle extras) {
        // getArguments must be non-null here, otherwise this line throws; a missing "DATA" key
        // only leaves filing null.
        filing = (FilingItem) ((DialogFragment) context).getArguments().getParcelable("DATA");
    }

    @Override
    public void draw() {
        // Guards drawView, which reads the filing's values without any null check of its own.
        if (filing != null) {
            drawView();
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // nothing
    }

    @Override
    public void close() {
        // nothing
    }

    /**
     * Отрисовка содержимого представления.
     */
    private void drawView() {
        final DialogFragment fragment = (DialogFragment) context;
        //получение корневого представления
        View view = fragment.getView();
        // getView is null before the fragment's view is created or after it is destroyed; in that
        // case nothing is drawn.
        if (view != null) {
            //получение контейнера
            ViewGroup data = (ViewGroup) view.findViewById(ResourceIds.data);
            //удаление дочерних представлений контейнера
            data.removeAllViews();
            //создание внутреннего представления
            LayoutInflater inflater = LayoutInflater.from(data.getContext());
            // The view is inflated with attachToRoot false and added only at the addView call. The
            // container is cleared first, so calling draw again replaces the content instead of
            // stacking a second copy.
            view = inflater.inflate(LayoutIds.filing_view_layout, data, false);

            //получение вспомогательных представлений
            StyledAppCompatTextView action_item_revoke = (StyledAppCompatTextView) findRequiredView(ResourceIds.action_item_revoke, view);//кнопка

            // Each lookup goes through findRequiredView, so a layout missing any of these ids
            // throws before anything is added to the container.
            StyledAppCompatTextView amount = (StyledAppCompatTextView) findRequiredView(ResourceIds.amount, view);
            StyledAppCompatTextView dateFrom = (StyledAppCompatTextView) findRequiredView(ResourceIds.dateFrom, view);
            StyledView divider = (StyledView) findRequiredView(ResourceIds.divider, view);
            StyledAppCompatTextView number = (StyledAppCompatTextView) findRequiredView(ResourceIds.documentTypeNumber, view);
            TextView filingBankName = (StyledAppCompatTextView) findRequiredView(ResourceIds.filing_bank_name, view);
            TextView filingBIC = (StyledAppCompatTextView) findRequiredView(ResourceIds.filing_bic, view);
            TextViewMasked filingCorrAccount = (TextViewMasked) findRequiredView(ResourceIds.filing_corr_account, view);
            TextViewMasked filingDebitAccount = (TextViewMasked) findRequiredView(ResourceIds.filing_debit_account, view);
            StyledAppCompatTextView filingIncomeTypeCode = (StyledAppCompatTextView) findRequiredView(ResourceIds.filing_income_type_code, view);
            StyledAppCompatTextView filingIncomeTypeCodeLabel = (StyledAppCompatTextView) findRequiredView(ResourceIds.filing_income_type_code_label, view);
            TextView filingINN = (StyledAppCompatTextView) findRequiredView(ResourceIds.filing_inn, view);
            TextView filingReceiver = (StyledAppCompatTextView) findRequiredView(ResourceIds.filing_receiver, view);
            TextViewMasked filingReceiverAccount = (TextViewMasked) findRequiredView(ResourceIds.filing_receiver_account, view);
            StyledImageView view_label_icon = (StyledImageView) findRequiredView(ResourceIds.styledImageView, view);

            // The cast requires the root of filing_view_layout to be a LinearLayout, otherwise it
            // throws ClassCastException.
            data.addView((LinearLayout) view);

            //формирование номера документа
            String docTypeNumber = LocalizationUtils.formatLocalizedString(view.getContext(),
                    StringIds.docTypeNumberTmpl,
                    filing.getStringValueByName("FilingDocumentType"),
                    filing.getStringValueByName("FilingDocumentNumber"));

            //формирование даты документа
            String docDate = LocalizationUtils.formatLocalizedString(view.getContext(),
                    StringIds.documentDateTmpl,
                    DateUtils.formatDateOrPlaceholder(filing.getLongValueByName("FilingDocumentDate")));

            //получение суммы документа и валюты
            double docAmount = filing.getDoubleValueByName("FilingDocumentAmount");
            // The amount and currency are formatted together by AmountViewFormatter below, with
            // null for its third argument.
            String docCurrency = filing.getStringValueByName("FilingDocumentCurrency");//валюта

            String documentType = filing.getStringValueByName("FilingDocumentTypeSystemName");
            String documentSubType = filing.getStringValueByName("FilingType");
            // The revoke button and divider start hidden, and only the fully passed nested checks
            // below switch them to visible.
            int visibilityFlag = View.GONE;

            // Revoke can be offered only for a payment order whose FilingType is CARD2; every
            // other type keeps the button hidden.
            if ("PAYMENT_ORDER".equals(documentType)
                    && "CARD2".equals(documentSubType)) {
                FunctionalitySettings documentFunctionalitySettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
                String defaultValue = "1";
                // The setting PAYMENT_ORDER_RECALL_FROM_WARNING_CARD is compared for the
                // "PaymentOrder" document, with "1" passed as the default value; a false result
                // skips the account checks entirely.
                boolean isPODocumentAllowed = androidx.mediarouter.media.CommonCalls.settingEquals(
                        SettingKey.PAYMENT_ORDER_RECALL_FROM_WARNING_CARD,
                        documentFunctionalitySettings,
                        "PaymentOrder", defaultValue);

                // На картах отзыв возможен, только если включено его использование в настройках документа.
                if (isPODocumentAllowed) {
                    String debitAccountNumber = filing.getStringValueByName("FilingAccount");
                    String customerBankRecordId = filing.getStringValueByName("FilingOrganizationID");
                    // The account is found by the filing's debit account number and organisation
                    // ID; a null result keeps the button hidden.
                    Account account = MBSClient.getAppContext()
                            .getMainDataManager()
                            .bankData
                            .findAccountByNumber(debitAccountNumber, customerBankRecordId);
                    R.AccountAccessChecker accountAccessChecker = R.AccountAccessChecker.getInstance();
                    // The checks short-circuit in order. A null account stops at once, and branch
                    // access, account access and canRevoke must all be true. For example, a CARD2
                    // payment order with the setting enabled and a found account whose canRevoke
                    // is false still ends as GONE.
                    boolean value = account != null
                            && accountAccessChecker.hasBranchAccess(account.getCustomerBankRecordId(),
                                    account.getBranchBankRecordId())
                            && accountAccessChecker.hasAccountAccess(account)
                            && accountAccessChecker.canRevoke(account);
                    visibilityFlag = value ? View.VISIBLE : View.GONE;
                }
            }

            //установка подготовленных данных в представления
            number.setText(docTypeNumber);
            dateFrom.setText(docDate);
            AmountViewFormatter.setAmount(amount, docAmount, null, docCurrency);
            // Account numbers go through setTextMasked on TextViewMasked, while names and codes
            // are set as plain text.
            filingDebitAccount.setTextMasked(filing.getStringValueByName("FilingAccount"));//счет
            filingReceiver.setText(filing.getStringValueByName("FilingReceiver"));//Наименование
            filingINN.setText(filing.getStringValueByName("FilingINN"));//ИНН
            //реквизиты получателя
            filingReceiverAccount.setTextMasked(filing.getStringValueByName("FilingReceiverAccount"));//счет
            filingBIC.setText(filing.getStringValueByName("FilingBIC"));//БИК
            filingBankName.setText(filing.getStringValueByName("FilingBankName"));//Наименование банка
            filingCorrAccount.setTextMasked(filing.getStringValueByName("FilingCorrAccount"));//к/счет
            // This reads the same FilingDocumentTypeSystemName value as documentType above.
            String suti = filing.getStringValueByName("FilingDocumentTypeSystemName");
            //условие отображения код вида дохода
            boolean suti_visibility = "BANK_ORDER".equals(suti)
                    && !TextUtils.isEmpty(filing.getStringValueByName("FilingIncomeTypeCode"));
            // The label and the value are shown only for BANK_ORDER with a non-empty
            // FilingIncomeTypeCode. The text is still set when they are hidden.
            filingIncomeTypeCodeLabel.setVisibility(suti_visibility ? View.VISIBLE : View.GONE);
            filingIncomeTypeCode.setVisibility(suti_visibility ? View.VISIBLE : View.GONE);
            filingIncomeTypeCode.setText(filing.getStringValueByName("FilingIncomeTypeCode"));//код вида дохода

            // The divider always takes the same visibility as the revoke button.
            divider.setVisibility(visibilityFlag);
            action_item_revoke.setVisibility(visibilityFlag);
            // The click listener is attached only when the button is visible, and it calls revoke
            // for the same filing.
            if(visibilityFlag == View.VISIBLE) {
                action_item_revoke.setOnClickListener(v -> revoke());
            }
        }
    }

    /**
     * Поиск обязательного дочернего представления по идентификатору.
     */
    private static View findRequiredView(int id, View root) {
        // Returns the child view or throws NullPointerException naming the missing resource, so a
        // layout mismatch fails loudly instead of leaving a null field.
        View child = ViewLookup.findChildViewById(id, root);
        if (child == null) {
            // getResourceName itself throws Resources.NotFoundException if the id is not a known
            // resource.
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return child;
    }

    /**
     * Открытие формы создания отзыва по документу.
     */
    private void revoke() {
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the button is clicked.
        Activity parent = ((Fragment) this.context).requireActivity();
        //получение данных счета
        String debitAccountNumber = filing.getStringValueByName("FilingAccount");
        String customerBankRecordId = filing.getStringValueByName("FilingOrganizationID");
        // The account lookup is repeated at click time rather than reusing the one from drawView.
        Account account = MBSClient.getAppContext().getMainDataManager().bankData.findAccountByNumber(debitAccountNumber, customerBankRecordId);
        // An empty branch ID is used when the account cannot be found, so the cancellation
        // document is still built.
        String branchBankRecordId = account != null ? account.getBranchBankRecordId() : "";
        //подготовка объекта отзыва
        PaymentOrder cancelDocument = new PaymentOrder();
        // The cancellation document gets the fixed status 45 and copies its identifiers, date,
        // number and amount from the filing.
        cancelDocument.setStatus(45);
        cancelDocument.setBankRecordID(filing.getStringValueByName("BankRecordID"));
        cancelDocument.setCustomerBankRecordID(customerBankRecordId);
        cancelDocument.setBranchBankRecordID(branchBankRecordId);
        cancelDocument.setDocumentDate(filing.getLongValueByName("FilingDocumentDate"));
        cancelDocument.setDocumentNumber(filing.getStringValueByName("FilingDocumentNumber"));
        cancelDocument.setAmount(filing.getDoubleValueByName("FilingDocumentAmount"));
        //запуск экрана создания отзыва
        Intent intent = new Intent(parent, CancellationRequestFormActivity.class);
        // The form is started in "NEW" mode with the prepared document and the revoke type
        // "WarningCard".
        intent.putExtra("ActionID", "NEW");
        intent.putExtra("CancelDocument", cancelDocument);
        intent.putExtra("REVOKE_DOCUMENT_TYPE", "WarningCard");
        parent.startActivity(intent);
    }

    /**
     * A static entry to the private revoke, doing the same as the button click for the given
     * controller.
     */
    public static void revokeFiling(FilingViewFormController controller) {
        controller.revoke();
    }
}
