/*
 * Bottom sheet that shows one account's balances and its per-account action items; the account is
 * looked up through the "AccountID" argument in onCreate. onCreateContentView inflates the layout,
 * checks that each required child view exists, builds the binding and then calls setupView.
 * setupView fills in the amounts and hides or wires each item depending on account status,
 * settings and access checks. A click on a wired item dismisses the sheet and passes the account
 * ID to the AccountActionsListener set through setListener, chosen by the clicked view's ID.
 * setupView needs account, bankData and binding to be set, so onCreate has to run before
 * onCreateContentView.
 */
package com.valritix.mbcphone.dialogs.bottomsheet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ui.binding.ProfileScreenBinding;
import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import views.ViewLookup;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

public class AccountBottomFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = android.support.v4.media.StringHelpers.tag(AccountBottomFragment.class, new StringBuilder(),
            "_TAG");

    /**
     * Taken from the main data manager in onCreate. Besides being used to find the account, its
     * card decides whether setupView switches to the reduced set of rows.
     */
    private BankDataIndex bankData;
    /**
     * Stays null when no account matches the argument ID, and in that case onCreateContentView
     * produces no view.
     */
    private Account account;

    /**
     * Optional. When it is null, a click only dismisses the sheet. The field is read at click
     * time, so it can be set after the sheet is shown.
     */
    private AccountActionsListener listener;
    /**
     * Assigned only when every required child view was found. setupView reads it without any null
     * check.
     */
    private ProfileScreenBinding binding;

    /**
     * Writes the corporate card count into the label through a localized template, then hides the
     * label unless the count is positive. For example, 3 shows the formatted count, while 0 sets
     * GONE even though the text was already written.
     */
    private void setupCorpCardCountView(TextView label, Account account) {
        int cartNumber = AccountUtils.getCorpCardCount(account);
        label.setText(LocalizationUtils.formatLocalizedString(label.getContext(), StringIds.xMarkCountTemplate, cartNumber));
        label.setVisibility(cartNumber > 0  ? View.VISIBLE : View.GONE);
    }

    private void setupView(){
        // The client-given account name wins. AccountUtils' display name is used when that name is
        // null or empty, because TextUtils.isEmpty treats both the same way.
        final String mainDisplay = TextUtils.isEmpty(account.getAccountClientName()) ?
                AccountUtils.getDisplayName(account) : account.getAccountClientName();

        final double currentBalance = account.getCurrentRest();
        // Unlike the current balance, the available and plan balances are boxed. A null value
        // means the figure is absent, and the branches below use that to hide their rows.
        final Double availableBalance = account.getAvailableRest();
        final Double planBalances = account.getPlanRest();

        // Theme colours with resource fallbacks. They are passed into every amount formatting call
        // below and also colour the reserved-state subtitle.
        final @ColorInt int primaryTextColor = ThemeResources.getThemeColor(getContext(), StringIds.key_primaryTextColor, ColorRes.primary_text_color);
        final @ColorInt int secondaryTextColor = ThemeResources.getThemeColor(getContext(), StringIds.key_secondaryTextColor, ColorRes.secondary_text_color);


        final String isoCode = account.getCurrency().getISOCode();
        final boolean isPay = AccountUtils.isPaymentAccount(account);

        binding.label14.setText(mainDisplay);

        // status 5 is shown as a reserved account
        if(account.getStatus() != 5){
            // isBalance gates the plan balance row. The statement-distribution flag and the
            // limited-client flag together gate the item that is wired or hidden near the end of
            // this branch.
            final FunctionalitySettings settings = androidx.mediarouter.media.CommonCalls.functionalitySettings();
            final boolean isStatementDistributionVisible = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.STATEMENT_DISTRIBUTION, settings, "Statement", "1");
            final boolean hideDocFlowAndSequestration = MBSClient.getAppContext().getMainDataManager().clientSettings.isLimited();
            final boolean isBalance = androidx.mediarouter.media.CommonCalls.settingEquals(SettingKey.ACCOUNTS_SHOW_PLAN_REST, settings, "Accounts", "1");

            final R.AccountAccessChecker accessChecker = R.AccountAccessChecker.getInstance();

            setupCorpCardCountView(binding.label11, account);
            AmountViewFormatter.setAmount(binding.subtitleText, currentBalance, null, isoCode, primaryTextColor, secondaryTextColor);

            // A missing available balance has two outcomes. If the no-data flag is 1, the row
            // stays and shows a localized "no data" text at base text size. Otherwise both the
            // value and label10 are hidden.
            if(availableBalance == null){

                if(account.getAvailableRestNoData() == 1){
                    final int baseTextSize = binding.subtitleText.getResources().getDimensionPixelSize(Dimens.base_text_size);

                    binding.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    binding.descriptionText.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.noData));
                }else {
                    binding.descriptionText.setVisibility(View.GONE);
                    binding.label10.setVisibility(View.GONE);
                }
            }else {
                AmountViewFormatter.setAmount(binding.descriptionText, availableBalance, null, isoCode, primaryTextColor, secondaryTextColor);
            }

            // The plan row appears only when the setting is on and a value exists. Otherwise both
            // label13 and label12 are hidden together.
            if(isBalance && planBalances != null){
                AmountViewFormatter.setAmount(binding.label13, planBalances, null, isoCode, primaryTextColor, secondaryTextColor);
            }else {
                binding.label13.setVisibility(View.GONE);
                binding.label12.setVisibility(View.GONE);
            }

            // Seizures are shown when canShowSeizures allows it and any one amount is set: a
            // nonzero whole amount, a positive seizure amount, or a positive filing amount.
            // Non-payment accounts also count a positive filings-docs amount. For example, an
            // account whose only nonzero value is a filings-docs amount of 10 shows the row if it
            // is not a payment account and hides it if it is.
            if (R.AccountAccessChecker.getInstance().canShowSeizures(account) && (account.getSeizureWholeAmount() != 0 || account.getSeizureAmount()  > 0
                    || ((isPay) ? account.getSeizureFilingAmount() > 0d : account.getSeizureFilingAmount() > 0d || account.getFilingsDocsAmountNat() > 0d))) {

                // When a whole-amount seizure is set, the full current balance is shown. Otherwise
                // the partial seizure amount is shown. For example, a whole amount of 1 with a
                // current rest of 500 shows 500.
                double amount = (account.getSeizureWholeAmount() == 0) ? account.getSeizureAmount() : account.getCurrentRest();
                AmountViewFormatter.setAmount(binding.titleText, amount, null, isoCode, primaryTextColor, secondaryTextColor);
            } else {
                // Hides the title, value and restrictions icon as one group. The icon's click
                // listener is still attached below, but a hidden view receives no taps.
                binding.label9.setVisibility(View.GONE);
                binding.titleText.setVisibility(View.GONE);
                binding.avatarImage.setVisibility(View.GONE);
            }

            if (account.getDisplayInRequisites() == 0) {
                binding.label6.setVisibility(View.GONE);
            }

            binding.avatarImage.setOnClickListener(this);

            final Drawable payBtDrawable;
            final String payBtMark;

            // The same item serves payment accounts, as payment orders, and other accounts, as
            // currency transfers. onClick re-checks isPaymentAccount to choose the matching
            // callback.
            if(isPay){
                payBtDrawable = ThemeResources.loadThemeDrawable(getContext(), StringIds.key_paymentsIcon, Drawables.ic_wallet, false, false);
                payBtMark = LocalizationUtils.getLocalizedString(getContext(), StringIds.paymentOrders);
            }
            else{
                payBtDrawable = ThemeResources.loadThemeDrawable(getContext(), StringIds.key_curTransfersIcon, Drawables.ic_settlements, false, false);
                payBtMark = LocalizationUtils.getLocalizedString(getContext(), StringIds.transfers);
            }

            binding.label5.setOnClickListener(this);
            binding.label5.setCompoundDrawablesWithIntrinsicBounds(payBtDrawable, null, null, null);
            binding.label5.setText(payBtMark);

            // Payment accounts always show the item. Other accounts show it only when the checker
            // grants bank access and the branch holds the CUR_TRANSFER license. checkLicense is
            // called before accessChecker.object is cast and queried.
            final int payBtVisibility;
            if (isPay) {
                payBtVisibility = View.VISIBLE;
            } else if (accessChecker.hasBankAccess(account.getCustomerBankRecordId(), account.getBranchBankRecordId())) {
                accessChecker.checkLicense();
                payBtVisibility = ((com.google.android.gms.gcm.MultiRoleHolder) accessChecker.object)
                        .hasBranchLicense(account.getCustomerBankRecordId(), account.getBranchBankRecordId(), ClientFeature.CUR_TRANSFER) ? View.VISIBLE : View.GONE;
            } else {
                payBtVisibility = View.GONE;
            }
            binding.label5.setVisibility(payBtVisibility);

            binding.label7.setOnClickListener(this);
            binding.label1.setOnClickListener(this);
            binding.label6.setOnClickListener(this);

            // The statement-distribution item is wired only for a non-limited client with the
            // setting enabled. In every other case it is hidden.
            if(!hideDocFlowAndSequestration && isStatementDistributionVisible) {
                binding.label8.setOnClickListener(this);
            }else {
                binding.label8.setVisibility(View.GONE);
            }

            binding.label4.setOnClickListener(this);

            // This override runs after the earlier branches, so it hides these rows even if they
            // were shown or wired above. label6 stays visible here only for payment accounts.
            if (bankData.card.isDBOx64()){
                binding.label10.setVisibility(View.GONE);
                binding.descriptionText.setVisibility(View.GONE);
                binding.label12.setVisibility(View.GONE);
                binding.label13.setVisibility(View.GONE);
                binding.label1.setVisibility(View.GONE);
                binding.label8.setVisibility(View.GONE);
                binding.label4.setVisibility(View.GONE);

                if(!isPay)
                    binding.label6.setVisibility(View.GONE);
            }

            // Uses the same count as setupCorpCardCountView, so the corp-cards item and the count
            // label appear or disappear together.
            if (AccountUtils.getCorpCardCount(account) > 0) {
                binding.label2.setOnClickListener(this);
            } else {
                binding.label2.setVisibility(View.GONE);
            }

            // Document flow, with its divider, is offered only to payment accounts that the
            // checker allows. The divider is hidden in step with the item.
            if (accessChecker.isDocumentFlowAvailable(account) && isPay) {
                binding.label3.setOnClickListener(this);
            } else {
                binding.divider.setVisibility(View.GONE);
                binding.label3.setVisibility(View.GONE);
            }

            // Returning here keeps the reserved-state layout below from overwriting the normal
            // account layout.
            return;
        }

        // Reserved layout: nearly every row is hidden, the subtitle shows a localized "reserved"
        // text at medium size in the secondary colour, and a waiting icon is shown. label6 is the
        // only item left visible and clickable, while the name set above still shows.
        binding.label5.setVisibility(View.GONE);
        binding.label10.setVisibility(View.GONE);
        binding.label12.setVisibility(View.GONE);
        binding.label1.setVisibility(View.GONE);
        binding.label8.setVisibility(View.GONE);
        binding.label4.setVisibility(View.GONE);
        binding.label2.setVisibility(View.GONE);
        binding.divider.setVisibility(View.GONE);
        binding.label3.setVisibility(View.GONE);
        binding.label7.setVisibility(View.GONE);
        binding.label9.setVisibility(View.GONE);
        binding.titleText.setVisibility(View.GONE);
        binding.descriptionText.setVisibility(View.GONE);
        binding.label13.setVisibility(View.GONE);
        binding.label11.setVisibility(View.GONE);

        binding.subtitleText.setText(LocalizationUtils.getLocalizedString(binding.subtitleText.getContext(), StringIds.reserved));

        final int textSize = binding.subtitleText.getResources().getDimensionPixelSize(Dimens.medium_text_size);

        binding.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        binding.subtitleText.setTextColor(secondaryTextColor);
        binding.subtitleText.setVisibility(View.VISIBLE);

        // The waiting icon replaces the avatar image. No click listener is attached to it on this
        // path.
        final Drawable icon = ContextCompat.getDrawable(binding.avatarImage.getContext(), Drawables.ic_credit_waiting_status_icon);

        binding.avatarImage.setImageDrawable(icon);
        binding.avatarImage.setVisibility(View.VISIBLE);

        binding.label6.setVisibility(View.VISIBLE);
        binding.label6.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, so every tap closes the sheet even when no listener is set or the view
        // ID matches none of the items below.
        dismiss();

        if (listener == null)
            return;

        final int id = view.getId();

        if (id == ResourceIds.icon_restrictions) {
            listener.onSeizuresClick(account.getID());
        } else if (id == ResourceIds.item_payments) {
            // The payments item checks the account type again here, because setupView gave it a
            // different label and icon for each type.
            if (AccountUtils.isPaymentAccount(account)) {
                listener.onPaymentsClick(account.getID());
            } else {
                listener.onCurTransfersClick(account.getID());
            }
        } else if (id == ResourceIds.item_statement) {
            listener.onStatementClick(account.getID());
        } else if (id == ResourceIds.item_analytics) {
            listener.onAnalyticsClick(account.getID());
        } else if (id == ResourceIds.item_requisites) {
            listener.onRequisitesClick(account.getID());
        } else if (id == ResourceIds.item_statement_distribution) {
            listener.onStatementDistributionClick(account.getID());
        } else if (id == ResourceIds.item_edit) {
            listener.onEditAccountNameClick(account.getID());
        } else if (id == ResourceIds.item_corp_cards) {
            listener.onCorpCardsClick(account.getID());
        } else if (id == ResourceIds.item_document_flow) {
            listener.onDocumentFlowClick(account.getID());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // getArguments must return a Bundle, or getInt throws NullPointerException. A missing
        // "AccountID" key gives 0, and the lookup is done with that 0.
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        int accountId = getArguments().getInt("AccountID", 0);
        account = bankData.findAccountById(accountId);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an account, no content view is built and setupView never runs, which avoids null
        // dereferences on account there.
        if (account == null) {
            return null;
        }

        final View view = inflater.inflate(LayoutIds.bottom_fragment_account_details, container, false);

        // looks up every required child view; the id of the first missing one is reported
        int id;
        // Each failed lookup breaks out of this labelled block with id still holding the ID that
        // was just tried. Only a complete run reaches the return inside the block.
        missingId:
        {
            id = ResourceIds.account_restriction;
            final StyledAppCompatTextView accountRestriction = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (accountRestriction == null) break missingId;

            id = ResourceIds.amount;
            final StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (amount == null) break missingId;

            id = ResourceIds.available_balance;
            final StyledAppCompatTextView availableBalance = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (availableBalance == null) break missingId;

            // The barrier and view2 lookups only check that these views are present. They are not
            // passed into the binding.
            id = ResourceIds.barrier;
            if ((Barrier) ViewLookup.findChildViewById(id, view) == null) break missingId;

            id = ResourceIds.barrierRest;
            if ((Barrier) ViewLookup.findChildViewById(id, view) == null) break missingId;

            id = ResourceIds.divider_document_flow;
            final StyledView dividerDocumentFlow = (StyledView) ViewLookup.findChildViewById(id, view);
            if (dividerDocumentFlow == null) break missingId;

            id = ResourceIds.icon_restrictions;
            final StyledImageView iconRestrictions = (StyledImageView) ViewLookup.findChildViewById(id, view);
            if (iconRestrictions == null) break missingId;

            id = ResourceIds.item_analytics;
            final StyledAppCompatTextView itemAnalytics = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemAnalytics == null) break missingId;

            id = ResourceIds.item_corp_cards;
            final StyledAppCompatTextView itemCorpCards = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemCorpCards == null) break missingId;

            id = ResourceIds.item_document_flow;
            final StyledAppCompatTextView itemDocumentFlow = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemDocumentFlow == null) break missingId;

            id = ResourceIds.item_edit;
            final StyledAppCompatTextView itemEdit = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemEdit == null) break missingId;

            id = ResourceIds.item_payments;
            final StyledAppCompatTextView itemPayments = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemPayments == null) break missingId;

            id = ResourceIds.item_requisites;
            final StyledAppCompatTextView itemRequisites = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemRequisites == null) break missingId;

            id = ResourceIds.item_statement;
            final StyledAppCompatTextView itemStatement = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemStatement == null) break missingId;

            id = ResourceIds.item_statement_distribution;
            final StyledAppCompatTextView itemStatementDistribution = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (itemStatementDistribution == null) break missingId;

            id = ResourceIds.label_account_restriction;
            final StyledAppCompatTextView labelAccountRestriction = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (labelAccountRestriction == null) break missingId;

            id = ResourceIds.label_available_balance;
            final StyledAppCompatTextView labelAvailableBalance = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (labelAvailableBalance == null) break missingId;

            id = ResourceIds.label_corp_card_count;
            final StyledAppCompatTextView labelCorpCardCount = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (labelCorpCardCount == null) break missingId;

            id = ResourceIds.label_plan_balance;
            final StyledAppCompatTextView labelPlanBalance = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (labelPlanBalance == null) break missingId;

            id = ResourceIds.plan_balance;
            final StyledAppCompatTextView planBalance = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (planBalance == null) break missingId;

            id = ResourceIds.title;
            final StyledAppCompatTextView title = (StyledAppCompatTextView) ViewLookup.findChildViewById(id, view);
            if (title == null) break missingId;

            id = ResourceIds.view2;
            if ((StyledView) ViewLookup.findChildViewById(id, view) == null) break missingId;

            // The arguments must follow the constructor's parameter order. The root is cast to
            // ConstraintLayout, so the layout's top element has to be one.
            binding = new ProfileScreenBinding((ConstraintLayout) view,
                    accountRestriction, amount, availableBalance, dividerDocumentFlow, iconRestrictions,
                    itemAnalytics, itemCorpCards, itemDocumentFlow, itemEdit, itemPayments,
                    itemRequisites, itemStatement, itemStatementDistribution, labelAccountRestriction, labelAvailableBalance,
                    labelCorpCardCount, labelPlanBalance, planBalance, title);

            // Runs only after binding has been assigned, because setupView reads binding
            // throughout.
            setupView();

            return binding.root;
        }

        // Turns the numeric ID of the first missing view into its resource name for the exception
        // message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void setListener(AccountActionsListener listener) {
        this.listener = listener;
    }
}
