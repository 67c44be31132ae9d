/*
 * Shows one bank statement entry in a bottom sheet. The document and the account ID come from the
 * fragment arguments, and the bank data comes from the app's main data manager.
 * onCreateContentView inflates the layout, checks that every required child view exists, builds
 * the binding and then fills it through setupView and its three helpers, all of which read the
 * shared doc, accountId, isCredit and bankData fields. Action rows are shown or hidden by account
 * currency, document type, the credit flag and account access, and any action click dismisses the
 * sheet and passes the document to the listener. The receiver map lives from onActivityCreated to
 * onDestroyView, and receivers are started on resume and stopped on pause and on dismiss.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import R.AccountAccessChecker;
import app.callbacks.ReceiverRegistry;
import app.ui.binding.BottomFragmentStatementDocBinding;
import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.resources.ColorRes;
import app.resources.Drawables;
import resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;
import viewutils.ViewLookup;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.application.UIDrawerReceiver;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.concurrent.ConcurrentHashMap;

/*
    Окно с данными по операции в выписке
*/
public class StatementDocBottomFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener,
        ReceiverRegistry {
    /**
     * Built from the simple class name, which gives "StatementDocBottomFragment_TAG".
     */
    public static final String TAG = StatementDocBottomFragment.class.getSimpleName() + "_TAG";

    /**
     * Assigned only in onCreateContentView, after every required view has been found; all setup
     * helpers dereference it, so they must run after that point.
     */
    private BottomFragmentStatementDocBinding binding;

    /**
     * Optional; when it is null, a click only dismisses the sheet. It is not stored in the
     * arguments, so a recreated instance needs setListener called again.
     */
    private StatementDocActionsListener listener;

    /**
     * Used for the currency check, the account lookup, the ruble-account filter and the card flag.
     */
    private BankDataIndex bankData;
    // документ выписки
    private StatementDoc doc;
    // ID счёта выписки
    private int accountId;
    // была ли операция с проводкой по кредиту
    private boolean isCredit;

    /**
     * Handed out through getReceivers; it is null before onActivityCreated and again after
     * onDestroyView.
     */
    private ConcurrentHashMap<String, UIDrawerReceiver> receivers;
    //*************************************************************
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields feed setupView, which runs from onCreateContentView, so they must be set
        // before the view is created; the arguments must carry a "StatementDoc" parcelable,
        // because its operation type is read right away.
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;

        doc = getArguments().getParcelable("StatementDoc");
        // A missing "AccountID" leaves -1, which is passed unchanged to the currency and
        // Russian-account lookups.
        accountId = getArguments().getInt("AccountID", -1);

        // Only operation type 1 counts as a credit; any other value is treated as a debit, which
        // gives the minus sign, the payer-account label and the repeat-payment action.
        isCredit = (1 == doc.getOperationType());
    }
    //*************************************************************
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.bottom_fragment_statement_doc, container, false);

        // ищем все обязательные элементы разметки; при отсутствии любого из них - ошибка
        int id = ResourceIds.amount;
        // Each lookup first stores its resource ID in id, so a break out of this labeled block
        // leaves id on the first missing view, and the code after the block turns it into the
        // exception message. A new view must set id before its lookup, or the message names the
        // wrong view.
        missingView:
        {
            StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (amountView == null) break missingView;
            id = ResourceIds.bank_bic;
            StyledAppCompatTextView bankBicView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (bankBicView == null) break missingView;
            id = ResourceIds.bank_corr_account;
            StyledAppCompatTextView bankCorrAccountView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (bankCorrAccountView == null) break missingView;
            id = ResourceIds.bank_name;
            StyledAppCompatTextView bankNameView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (bankNameView == null) break missingView;
            id = ResourceIds.contractor;
            StyledAppCompatTextView contractorView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (contractorView == null) break missingView;
            id = ResourceIds.date;
            StyledAppCompatTextView dateView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (dateView == null) break missingView;
            id = ResourceIds.divider;
            // The divider, the info icon and several labels are only checked for presence; they
            // are not passed to the binding.
            if ((StyledView) ViewLookup.findChildViewById(id, view) == null) break missingView;
            id = ResourceIds.doc_number;
            StyledAppCompatTextView docNumberView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (docNumberView == null) break missingView;
            id = ResourceIds.ground;
            StyledAppCompatTextView groundView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (groundView == null) break missingView;
            id = ResourceIds.icon_info;
            if ((StyledImageView) ViewLookup.findChildViewById(id, view) == null) break missingView;
            id = ResourceIds.inn_contractor;
            StyledAppCompatTextView innContractorView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (innContractorView == null) break missingView;
            id = ResourceIds.item_action_create_act_of_acceptance;
            StyledAppCompatTextView itemActionCreateActOfAcceptanceView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemActionCreateActOfAcceptanceView == null) break missingView;
            id = ResourceIds.item_action_create_bill;
            StyledAppCompatTextView itemActionCreateBillView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemActionCreateBillView == null) break missingView;
            id = ResourceIds.item_action_one;
            StyledAppCompatTextView itemActionOneView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemActionOneView == null) break missingView;
            id = ResourceIds.item_action_three;
            StyledAppCompatTextView itemActionThreeView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemActionThreeView == null) break missingView;
            id = ResourceIds.item_action_two;
            StyledAppCompatTextView itemActionTwoView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemActionTwoView == null) break missingView;
            id = ResourceIds.label_bank_bic;
            StyledAppCompatTextView labelBankBicView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (labelBankBicView == null) break missingView;
            id = ResourceIds.label_bank_corr_account;
            StyledAppCompatTextView labelBankCorrAccountView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (labelBankCorrAccountView == null) break missingView;
            id = ResourceIds.label_bank_name;
            if ((StyledAppCompatTextView) ViewLookup.findChildViewById(id, view) == null) break missingView;
            id = ResourceIds.label_doc_number;
            if ((StyledAppCompatTextView) ViewLookup.findChildViewById(id, view) == null) break missingView;
            id = ResourceIds.label_inn_contractor;
            if ((StyledAppCompatTextView) ViewLookup.findChildViewById(id, view) == null) break missingView;
            id = ResourceIds.label_nat_equivalent;
            StyledAppCompatTextView labelNatEquivalentView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (labelNatEquivalentView == null) break missingView;
            id = ResourceIds.label_payment_account;
            if ((StyledAppCompatTextView) ViewLookup.findChildViewById(id, view) == null) break missingView;
            id = ResourceIds.label_payment_details;
            if ((StyledAppCompatTextView) ViewLookup.findChildViewById(id, view) == null) break missingView;
            id = ResourceIds.label_target_account;
            StyledAppCompatTextView labelTargetAccountView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (labelTargetAccountView == null) break missingView;
            id = ResourceIds.nat_equivalent;
            StyledAppCompatTextView natEquivalentView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (natEquivalentView == null) break missingView;
            id = ResourceIds.payment_account;
            StyledAppCompatTextView paymentAccountView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (paymentAccountView == null) break missingView;
            id = ResourceIds.target_account;
            StyledAppCompatTextView targetAccountView = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (targetAccountView == null) break missingView;

            // The root view is cast to NestedScrollView, so the layout's top element must be one.
            // The argument order must match the BottomFragmentStatementDocBinding constructor.
            binding = new BottomFragmentStatementDocBinding((NestedScrollView) view,
                    amountView, bankBicView, bankCorrAccountView, bankNameView, contractorView,
                    dateView, docNumberView, groundView, innContractorView, itemActionCreateActOfAcceptanceView,
                    itemActionCreateBillView, itemActionOneView, itemActionThreeView, itemActionTwoView, labelBankBicView,
                    labelBankCorrAccountView, labelNatEquivalentView, labelTargetAccountView, natEquivalentView, paymentAccountView,
                    targetAccountView);

            // setupView reads binding, so it must follow the assignment above.
            setupView();
            return binding.root;
        }
        // Reached only through a break, with id still holding the missing view's ID;
        // getResourceName gives its full resource name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    /**
     * The map is created here and must exist before onResume calls startReceivers; the fragment
     * lifecycle calls onActivityCreated first.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        receivers = new ConcurrentHashMap<>();
    }
    //*************************************************************
    @Override
    public void onResume() {
        super.onResume();
        startReceivers();
    }
    @Override
    public void onPause() {
        super.onPause();
        stopReceivers();
    }
    /**
     * removeReceivers runs while the map still exists, and the map is nulled only afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeReceivers();
        receivers = null;
    }
    /**
     * Dismissal stops the receivers right away, for example after onClick, without waiting for
     * onPause.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        stopReceivers();
    }
    /*************************************************************/
    private void setupView() {
        // Computed once and passed to both helpers, so the amounts, action rows, BIC label and
        // correspondent-account row all agree on the account kind. Example: a credit to a ruble
        // account gets the enrollment-account label, the bank BIC label and a visible
        // correspondent account, and the national-equivalent row is hidden.
        boolean isRussianAccount = AccountUtils.isRussianAccount(accountId, bankData);

        binding.contractor.setText(doc.getContractor());
        binding.ground.setText(doc.getGround());
        // настроим дату и время документа
        setupDateView();
        // настроим сумму в рублях и в валюте
        setupAmountsView(isRussianAccount);
        // настроим видимость и обработчики блока кнопок операций с документом
        setupActionViews(isRussianAccount);

        binding.docNumber.setText(doc.getDocumentNumber());
        // меняем название поля с плательщика на зачисление, если был кредит
        binding.labelTargetAccount.setText(isCredit? LocalizationUtils.getLocalizedString(getContext(),StringIds.enrollmentAccount): LocalizationUtils.getLocalizedString(getContext(),StringIds.payerAccount));
        binding.targetAccount.setText(doc.getAccountNumber());
        binding.innContractor.setText(doc.getContractorINN());
        binding.paymentAccount.setText(doc.getContractorAccount());
        // меняем название поля, если это счет ВБ
        binding.labelBankBic.setText(isRussianAccount?LocalizationUtils.getLocalizedString(getContext(),StringIds.bankBic):LocalizationUtils.getLocalizedString(getContext(),StringIds.bicSwift));
        binding.bankBic.setText(doc.getContractorBankBic());
        binding.bankName.setText(doc.getOrganizationName());

        // For non-Russian accounts both the label and the value are hidden, so no empty row stays
        // on screen.
        if (isRussianAccount) {
            binding.bankCorrAccount.setText(doc.getContractorBankAccount());
        } else {
            // если не русская валюта, скрываем поле
            binding.labelBankCorrAccount.setVisibility(View.GONE);
            binding.bankCorrAccount.setVisibility(View.GONE);
        }
    }
    private void setupDateView() {
        // formatDateOrPlaceholder deals with a missing date itself, while the time is handled
        // below; both strings then fill the executed-at template.
        String date = DateUtils.formatDateOrPlaceholder(doc.getDate());

        Long docTime = doc.getDate();
        String time;
        // getDate returns a boxed Long, so it can be null, which gives "--:--" instead of a call
        // to formatWithOffset.
        if (docTime == null) {
            time = "--:--";
        } else {
            time = DateUtils.formatWithOffset(docTime, "HH:mm");
        }
        String typeStr = LocalizationUtils.formatLocalizedString(binding.date.getContext(),
                StringIds.executedAtDateInTimeTmpl, date, time);
        binding.date.setText(typeStr);
    }
    private void setupAmountsView(boolean isRussianAccount) {
        // Two theme colors are read, one passed for the amount digits and one for the currency
        // part.
        int amountTextColor = ThemeResources.getThemeColor(getContext(),
                StringIds.key_primaryTextColor, ColorRes.primary_text_color);
        int amountCurrencyTextColor = ThemeResources.getThemeColor(getContext(),
                StringIds.key_secondaryTextColor, ColorRes.secondary_text_color);

        // The sign comes only from isCredit: a credit of 100 shows as "+" 100 and a debit as "-"
        // 100, in the account's currency.
        String operation = (isCredit)?"+":"-";
        String currency = AccountUtils.getAccountCurrency(accountId, bankData);

        AmountViewFormatter.formatAmount(binding.amount, doc.getAmount(), operation, currency, amountTextColor, amountCurrencyTextColor);

        // Foreign-currency accounts also show getAmountNat in "RUR" with no sign (a null
        // operation); for ruble accounts this row and its label are hidden.
        if (!isRussianAccount) {
            AmountViewFormatter.formatAmount(binding.natEquivalent, doc.getAmountNat(), null,
                    "RUR", amountTextColor, amountCurrencyTextColor);
        } else {
            // если русская валюта, скрываем это поле в интерфейсе
            // (оно бессмысленно в этом случае может быть)
            binding.labelNatEquivalent.setVisibility(View.GONE);
            binding.natEquivalent.setVisibility(View.GONE);
        }
    }
    private void setupActionViews(boolean isRussianAccount) {
        Context ctx = binding.itemActionOne.getContext();

        // проверяем, что есть рублевый счет
        boolean isNoRublePaymentsAvailable = bankData.filterRubAccounts(AccountUtils.getCurrentCustomerId(),
                new int[] { 0, 5 }).isEmpty();
        // счет, по которому выписка
        Account account = bankData.findAccountByNumber(doc.getAccountNumber(), AccountUtils.getCurrentCustomerId());

        // Actions one and two and the act and bill rows are offered only when filterRubAccounts
        // returns at least one account for the current customer and the statement account is
        // Russian; otherwise all four are hidden here. Action three is decided separately below.
        if (!isNoRublePaymentsAvailable && isRussianAccount) {
            // шаблон создаём только по списанию, у которого есть идентификатор документа в банке
            if (!isCredit && !TextUtils.isEmpty(doc.getDocumentBankRecordId())) {
                // Template creation needs a debit whose bank record ID is neither null nor empty.
                binding.itemActionOne.setText(LocalizationUtils.getLocalizedString(getContext(),StringIds.createTemplate));
                Drawable buttonImgOne = ThemeResources.loadThemeDrawable(ctx, StringIds.key_createTemplateIcon, Drawables.ic_star, false, false);
                binding.itemActionOne.setCompoundDrawablesRelativeWithIntrinsicBounds(buttonImgOne, null, null, null);
                binding.itemActionOne.setOnClickListener(this);
            } else {
                binding.itemActionOne.setVisibility(View.GONE);
            }

            // только для платежных поручений
            if ("PaymentOrder".equals(doc.getDocumentType())) {
                AccountAccessChecker accessChecker = AccountAccessChecker.getInstance();

                // акт и счёт доступны только для зачисления и при наличии прав на счёт
                if (isCredit && account != null
                        && accessChecker.isAccountAccessAllowed(account.getCustomerBankRecordId(), account.getBranchBankRecordId())
                        && accessChecker.isActionAccessAllowed(account)) {
                    // отслеживаем нажатие только в случае, если действие доступно
                    binding.itemActionCreateActOfAcceptance.setOnClickListener(this);
                    binding.itemActionCreateBill.setOnClickListener(this);
                } else {
                    // скрываем кнопки как недоступные
                    binding.itemActionCreateActOfAcceptance.setVisibility(View.GONE);
                    binding.itemActionCreateBill.setVisibility(View.GONE);
                }

                // меняем текст кнопки в зависимости от режима
                binding.itemActionTwo.setText(isCredit?LocalizationUtils.getLocalizedString(getContext(),StringIds.backPaymentAction):LocalizationUtils.getLocalizedString(getContext(),StringIds.repeatPaymentAction));

                // меняем иконку в зависимости от режима
                Drawable buttonImgThree = isCredit?
                        ThemeResources.loadThemeDrawable(ctx, StringIds.key_rePaymentIcon, Drawables.ic_repayment, false, false):
                        ThemeResources.loadThemeDrawable(ctx, StringIds.key_repeatPaymentIcon, Drawables.ic_repeat, false, false);

                // Action two stays visible for every payment order, with text and icon picked by
                // isCredit: a credit offers returning the payment and a debit offers repeating it,
                // which matches the branch taken in onClick.
                binding.itemActionTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(buttonImgThree, null, null, null);
                // отслеживаем нажатие на кнопку "Вернуть платеж" / "Повторить платеж"
                binding.itemActionTwo.setOnClickListener(this);
            } else {
                // Any other document type, a null one included, ends up here; calling equals on
                // the literal keeps a null type from throwing.
                binding.itemActionCreateActOfAcceptance.setVisibility(View.GONE);
                binding.itemActionCreateBill.setVisibility(View.GONE);
                binding.itemActionTwo.setVisibility(View.GONE);
            }
        } else {
            // без подходящих счетов или для счёта не в рублях действия недоступны
            binding.itemActionCreateActOfAcceptance.setVisibility(View.GONE);
            binding.itemActionCreateBill.setVisibility(View.GONE);
            binding.itemActionOne.setVisibility(View.GONE);
            binding.itemActionTwo.setVisibility(View.GONE);
        }

        // не отправляем квитанцию, если DBOx64
        if (!bankData.card.isDBOx64()) {
            // Action three depends only on the card's isDBOx64 flag, not on the currency or
            // document checks above.
            binding.itemActionThree.setText(LocalizationUtils.getLocalizedString(getContext(),StringIds.sendReceipt));
            Drawable buttonImgTwo = ThemeResources.loadThemeDrawable(ctx, StringIds.key_sendReceiptIcon, Drawables.ic_mail, false, false);
            binding.itemActionThree.setCompoundDrawablesRelativeWithIntrinsicBounds(buttonImgTwo, null, null, null);
            binding.itemActionThree.setOnClickListener(this);
        } else {
            binding.itemActionThree.setVisibility(View.GONE);
        }

        // если доступа к счёту нет, оставляем только отправку квитанции
        if (account != null) {
            AccountAccessChecker accessChecker = AccountAccessChecker.getInstance();
            // Only account access is checked here; the action-access check applies just to the act
            // and bill rows above.
            if (accessChecker.isAccountAccessAllowed(account.getCustomerBankRecordId(), account.getBranchBankRecordId())) {
                return;
            }
        }
        // Must stay after the blocks above because it overrides their visibility; a null account
        // takes the same path as denied access.
        binding.itemActionOne.setVisibility(View.GONE);
        binding.itemActionCreateActOfAcceptance.setVisibility(View.GONE);
        binding.itemActionCreateBill.setVisibility(View.GONE);
        binding.itemActionTwo.setVisibility(View.GONE);
        // Action three is made visible again only when the card flag allows it, so in the DBOx64
        // case it stays hidden.
        if (!bankData.card.isDBOx64()) {
            binding.itemActionThree.setVisibility(View.VISIBLE);
        }
    }
    //*************************************************************
    @Override
    public ConcurrentHashMap<String, UIDrawerReceiver> getReceivers() {
        return receivers;
    }

    @Override
    public ReceiverRegistry getInstance() {
        return this;
    }
    //*************************************************************
    @Override
    public void onClick(View v) {
        // The sheet is dismissed before dispatch and even when there is no listener, so every tap
        // on an action closes it.
        dismiss();
        if (listener == null) {
            return;
        }
        // обработчики клика для разных кнопок
        int id = v.getId();
        // Rows are told apart by view ID; a view with any other ID only dismisses the sheet.
        if (id == ResourceIds.item_action_one) {
            listener.onCreateTemplateClick(doc);
        } else if (id == ResourceIds.item_action_two) {
            // Uses the same isCredit flag that chose the row's text, so the call matches the label
            // shown.
            if (isCredit)
                listener.onBackPaymentClick(doc);
            else listener.onRepeatPaymentClick(doc);
        } else if (id == ResourceIds.item_action_three) {
            listener.onSendReceiptClick(doc);
        } else if (id == ResourceIds.item_action_create_act_of_acceptance) {
            listener.onCreateActOfAcceptanceClick(doc);
        } else if (id == ResourceIds.item_action_create_bill) {
            listener.onCreateBillClick(doc);
        }
    }
    //*************************************************************
    public void setListener(StatementDocActionsListener listener) {
        // onClick reads the field at click time, so a listener set after the view is created is
        // still used.
        this.listener = listener;
    }
    //*************************************************************
}
