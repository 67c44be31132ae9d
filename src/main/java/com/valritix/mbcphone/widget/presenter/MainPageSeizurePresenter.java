/*
 * Fills a panel of seizure and restriction amounts and opens the seizures screen on click. For a
 * seizure account it totals all of the customer's accounts in the default currency. Otherwise it
 * uses the one given account. The constructor looks up the panel's text views and close icon once.
 * drawValues must then run before onClick, since it stores the account id that onClick sends and
 * attaches the caller's close-icon listener. Only accounts the session reports as restricted add
 * to the sums, and each amount row is hidden when its sum is zero.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.transition.Fade;

import com.valritix.mbcphone.R;
import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.toolset.utils.TouchAreaExpander;

import app.format.AccountUtils;
import app.format.AmountViewFormatter;
import app.filter.Session;

public class MainPageSeizurePresenter
        implements View.OnClickListener {
    /**
     * Stays -1 until drawValues runs, so a click before that sends -1 as the account id.
     */
    private int accountId = -1;

    private TextView seizureFilingAmount;
    private TextView seizureFilingAmountNat;
    private TextView seizureFilingLabel;
    private TextView restrictionAmount;
    private TextView restrictionLabel;
    private View closeIcon;

    private ViewGroup container;
    private final View.OnClickListener closeIconClickListener;

    /**
     * Fades the close icon in or out inside the container and disables it when hidden, so an
     * invisible icon cannot be tapped; INVISIBLE rather than GONE keeps its space in the layout.
     */
    private void setupCloseIconVisibility(boolean visible) {
        androidx.transition.DelayedTransitions.begin(new Fade().addTarget(closeIcon), container);
        closeIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        closeIcon.setEnabled(visible);
    }

    public void drawValues(int accountId, BankDataIndex bankData, boolean showCloseIcon) {
        setupCloseIconVisibility(showCloseIcon);
        this.accountId = accountId;
        double restrictionSum = 0d;
        double seizureFilingSum = 0d;
        double seizureFilingNatSum = 0d;
        String filingISOCodeNat = null;
        String customerId = AccountUtils.getCustomerId();
        String isoCode = null;
        boolean showWhole = false;

        boolean isSeizure = AccountUtils.isSeizureAccount(accountId);

        // In this branch filingISOCodeNat and showWhole are overwritten on each pass, so they end
        // up holding the last account's code and the last restricted account's flag, while the
        // three sums add up only the restricted accounts.
        if (isSeizure) {
            isoCode = AccountUtils.getDefaultCurrencyCode();
            // print the sum of all accounts with the same ISO code
            int[] seizureAccountsIds = bankData.getCustomerSummary(customerId).getAccountIdsByCurrency(isoCode, false);

            for (int seizureAccountId : seizureAccountsIds) {

                Account account = bankData.findAccountById(seizureAccountId);
                filingISOCodeNat = account.getFilingsDocsISOCodeNat();

                if (Session.getInstance().isRestricted(account)) {
                    showWhole = (account.getSeizureWholeAmount() == 1);
                    // When the account's whole-amount flag is 1 its whole current rest counts as
                    // restricted, otherwise only its seizure amount; e.g. a rest of 500 and a
                    // seizure of 200 add 500 with the flag and 200 without.
                    restrictionSum += showWhole ? account.getCurrentRest() : account.getSeizureAmount();
                    seizureFilingSum += account.getSeizureFilingAmount();
                    seizureFilingNatSum += account.getFilingsDocsAmountNat();
                }

            }

        } else {
            // forming seizure data for a certain account (seizure or not seizure)
            Account account = bankData.findAccountById(accountId);
            isoCode = account.getCurrency().getISOCode();
            filingISOCodeNat = account.getFilingsDocsISOCodeNat();

            if (Session.getInstance().isRestricted(account)) {
                showWhole = (account.getSeizureWholeAmount() == 1);
                restrictionSum += showWhole ? account.getCurrentRest() : account.getSeizureAmount();
                // Assigned rather than added, since only a single account is summed in this
                // branch.
                seizureFilingSum = account.getSeizureFilingAmount();
                seizureFilingNatSum = account.getFilingsDocsAmountNat();
            }
        }

        final int primaryTextColor = ThemeResources.getThemeColor(
                restrictionAmount.getContext(), R.string.key_primaryTextColor, R.color.primary_text_color);
        final int negativeColor = ThemeResources.getThemeColor(
                restrictionAmount.getContext(), R.string.key_secondaryTextColor, R.color.secondary_text_color);
        int messageRes = isSeizure ? R.string.amountRestrictionsOfAccounts : R.string.amountRestrictionsOfAccount;
        // A zero sum is still shown when the whole-amount flag is set, e.g. a wholly restricted
        // account with a current rest of 0 shows 0.
        if (restrictionSum == 0 && !showWhole) {
            restrictionLabel.setVisibility(View.GONE);
            restrictionAmount.setVisibility(View.GONE);
        } else {
            AmountViewFormatter.formatAmount(
                    restrictionAmount, restrictionSum, null, isoCode, primaryTextColor, negativeColor);
            restrictionLabel.setVisibility(View.VISIBLE);
            restrictionAmount.setVisibility(View.VISIBLE);
        }
        // The filing label stays visible if either the account-currency sum or the
        // national-currency sum is nonzero, even when only one of the two amount rows below is
        // shown.
        seizureFilingLabel.setVisibility(seizureFilingSum == 0 && seizureFilingNatSum == 0 ? View.GONE : View.VISIBLE);
        if (seizureFilingSum != 0) {
            AmountViewFormatter.formatAmount(seizureFilingAmount, seizureFilingSum,
                    null, isoCode, primaryTextColor, negativeColor);
            seizureFilingAmount.setVisibility(View.VISIBLE);
        } else {
            seizureFilingAmount.setVisibility(View.GONE);
        }
        // The national-currency filing amount is hidden when the account currency is rubles under
        // either code, and when shown it is formatted in filingISOCodeNat rather than isoCode.
        if (seizureFilingNatSum != 0 && !("RUB".equals(isoCode) || "RUR".equals(isoCode))) {
            AmountViewFormatter.formatAmount(seizureFilingAmountNat, seizureFilingNatSum, null,
                    filingISOCodeNat, primaryTextColor, negativeColor);
            seizureFilingAmountNat.setVisibility(View.VISIBLE);
        } else {
            seizureFilingAmountNat.setVisibility(View.GONE);
        }
        restrictionLabel.setText(LocalizationUtils.getLocalizedString(restrictionLabel.getContext(), messageRes));
        closeIcon.setOnClickListener(closeIconClickListener);
        // Posted to the icon's message queue rather than run now, so the touch area is set up on a
        // later pass of the UI thread.
        closeIcon.post(new TouchAreaExpander(closeIcon, -100, 0, 0));
    }

    /**
     * Requires the container to hold views with all six ids; the five text views are cast to
     * TextView.
     */
    public MainPageSeizurePresenter(View.OnClickListener closeIconClickListener, ViewGroup container) {
        this.closeIconClickListener = closeIconClickListener;
        this.container = container;
        this.restrictionLabel = (TextView) container.findViewById(R.id.label_restriction);
        this.restrictionAmount = (TextView) container.findViewById(R.id.restriction_amount);
        this.seizureFilingLabel = (TextView) container.findViewById(R.id.label_seizure_filing);
        this.seizureFilingAmount = (TextView) container.findViewById(R.id.seizure_filing_amount);
        this.seizureFilingAmountNat = (TextView) container.findViewById(R.id.seizure_filing_amount_nat);
        this.closeIcon = container.findViewById(R.id.icon_close);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), ContainerActivity.class);
        intent.putExtra("AccountID", this.accountId);
        intent.putExtra("TARGET_FRAGMENT", ActivityScreen.SEIZURES);
        view.getContext().startActivity(intent);
    }
}
