/*
 * Shows the calculated result of an investment offer for a deposit or NSO petition and moves the
 * user on to checkout. The constructor takes the offer and petition from the fragment arguments
 * and clears any calculated values on the offer. drawForm either draws right away or starts a
 * background calculation. The result arrives in onRequestDone, where fillCalculatedData checks it
 * and copies the rate and income into the offer and petition before drawView renders the petition
 * fields. A failed or rejected result shows an info dialog whose dismissal leaves the screen, and
 * checkout hands both objects to the host activity's checkout step.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.InvestmentPetitionFormActivity;
import com.valritix.mbcphone.adapters.ViewClickDispatcher;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.fragments.InvestmentCalculatorResultBinding;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.InvestmentOffer.RateScale;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.structures.NamedRate;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.TouchAreaExpander;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.LinearDetailBinding;
import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.format.AmountFormatter;
import format.Formats;
import app.listeners.DepositOptionsView;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.Locale;

public class InvestmentCalculatorResultFormController implements IDocumentFormController, RequestListener {

    private final DefaultFragment context;
    /**
     * Elapsed-realtime of the last accepted checkout tap; starting at 0 lets the first tap
     * through.
     */
    private long actionsLastClickTime;
    /**
     * Built on the first drawView call and reused, so later redraws only refill the same views.
     */
    private InvestmentCalculatorResultBinding holder;
    private final InvestmentOffer offer;
    private final IssueInvestmentPetition petition;

    public InvestmentCalculatorResultFormController(final DefaultFragment ctx) {
        context = ctx;

        final Bundle args = context.requireArguments();
        // Both the offer and the petition must be in the arguments; the constructor throws if
        // either is missing, so the rest of the class never checks them for null.
        offer = args.getParcelable("InvestmentOffer");
        if (offer != null) {
            offer.setCalculatedRateScaleId(null);
            offer.setCalculatedProfit(null);
            offer.setCalculatedRate(null);
        } else {
            throw new IllegalStateException("InvestmentOffer required for this fragment");
        }

        petition = args.getParcelable("Document");
        if (petition == null) {
            throw new IllegalStateException("IssueDepositPetition required for this fragment");
        }
    }

    /**
     * Reads everything from the petition rather than the offer, so values written by
     * fillCalculatedData show up on the next draw.
     */
    private void drawView() {
        if (holder == null) {
            final ViewGroup baseContainer = context.get_View().findViewById(ResourceIds.content_container);
            holder = new InvestmentCalculatorResultBinding(baseContainer);
            // Clears whatever the container held before, so only the result layout is shown.
            baseContainer.removeAllViews();
            baseContainer.addView(holder.binding.root);
        }

        final LinearDetailBinding binding = holder.binding;
        final Context viewContext = binding.root.getContext();
        final String productName = petition.getStringValueByName("ProductName");
        final String productDesc = petition.getStringValueByName("ProductDesc");
        final String currCodeISO = petition.getStringValueByName("CurrCodeISO");
        // Lowercased with the device locale because it is inserted mid-sentence into the interest
        // payment template.
        final String paymentPeriodicity = petition.getStringValueByName("PaymentPeriodicity")
                .toLowerCase(Locale.getDefault());
        final float interestRate = petition.getFloatValueByName("InterestRate");
        final double expectedIncome = petition.getDoubleValueByName("ExpectedIncome");
        final Long endDate = petition.getLongValueByName("PlacementPeriodEndDate");

        binding.productName.setText(productName);
        final StyledAppCompatTextView description = binding.productDescription;
        description.setText(productDesc);
        description.setVisibility(TextUtils.isEmpty(productDesc) ? View.GONE : View.VISIBLE);

        // Without an end date the income is shown for a year
        final String incomeLabel = endDate != null
                ? LocalizationUtils.getLocalizedString(viewContext, StringIds.expectedIncome)
                : LocalizationUtils.getLocalizedString(viewContext, StringIds.expectedIncomeForYear);
        binding.expectedIncomeLabel.setText(incomeLabel);

        final View infoButton = binding.expectedIncomeInfo;
        infoButton.setOnClickListener(new ViewClickDispatcher(viewContext, 3));
        // Enlarge the touch area of the small info button
        infoButton.post(new TouchAreaExpander(infoButton, -100, -100, 100));

        AmountFormatter.setAmount(binding.expectedIncomeValue, expectedIncome, null, currCodeISO);
        binding.rateLabel.setText(LocalizationUtils.getLocalizedString(viewContext, StringIds.rate));
        // Two decimals plus a literal percent sign, so a rate of 7.5 becomes "7.50%" with the
        // decimal mark of Formats.NUMBER_LOCALE.
        binding.rateValue.setText(String.format(Formats.NUMBER_LOCALE, "%.2f%%", interestRate));
        binding.interestPayment.setText(
                LocalizationUtils.getFormattedString(viewContext, StringIds.interestPaymentTmpl, paymentPeriodicity));

        final String documentType = petition.getDocumentType();
        final String replenishment = petition.getStringValueByName("Replenishment");
        final String partialWithdrawal = petition.getStringValueByName("PartialWithdrawal");
        final String capitalization = petition.getStringValueByName("Capitalization");
        final String earlyTermination = petition.getStringValueByName("EarlyTermination");
        final String prolongation = petition.getStringValueByName("Prolongation");
        final String autoprolongation = petition.getStringValueByName("Autoprolongation");
        // The option flags are passed as the petition's raw strings, together with the document
        // type.
        DepositOptionsView.bindOptions(binding.optionsContainer, documentType, replenishment, partialWithdrawal,
                capitalization, earlyTermination, prolongation, autoprolongation);
    }

    @Override
    public void drawForm() {
        // The checkout button is set up in both branches, so it is wired even while the
        // calculation is still running.
        if (!offer.isCalculated()) {
            requestData();
        } else {
            drawView();
        }

        final TextView btnCheckout = context.get_View().findViewById(ResourceIds.actionButton);
        btnCheckout.setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.checkout));
        btnCheckout.setOnClickListener(this::handleCheckoutClick);
    }

    @Override
    public void onLoadDocumentDone(BaseDocument baseDocument) {
    }

    @Override
    public void onLoadDocumentFailed(Bundle o) {
    }

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void onRequestDone(Bundle bundle, Object result) {
        // Progress is hidden before the result is checked, so it closes on both the success path
        // and the failure path.
        setupProgressVisibility(false);
        if (!(result instanceof NamedRate)) {
            // A null result for the message makes onRequestFailed fall back to the generic
            // calculation error.
            onRequestFailed(bundle, null, "");
            return;
        }

		if (fillCalculatedData((NamedRate) result)) {
			drawView();
		} else {
			onRequestFailed(bundle, null, "");
        }
    }

    @Override
    public void onRequestFailed(Bundle bundle, String result, String details) {
        setupProgressVisibility(false);

        // Without a message from the caller, the text is chosen by document type: "MinBalance"
        // gets the NSO error and every other type gets the deposit error.
        if (TextUtils.isEmpty(result)) {
        	int stringId = "MinBalance".equals(petition.getDocumentType())
                ? StringIds.nsoCalculationsErrors
                : StringIds.depositCalculationsErrors;
        	result = LocalizationUtils.getLocalizedString(context.getContext(), stringId);
        }

        // Dismissing the dialog calls onBackPressed through handleFailureDismissed, so a failed
        // calculation never leaves the empty result screen open.
        DialogHelper.showInfoDialog(context.getActivity(), result, null, this::handleFailureDismissed);
    }

    /**
     * Returns false, changing nothing, when the rate or amount is negative, the name is empty, or
     * no rate scale of the offer has that id; zero values pass. For a name "S2" with rate 8.1 and
     * amount 1200, and scales S1 and S2, the offer gets scale S2, profit 1200 and rate 8.1, and
     * the petition's InterestRate and ExpectedIncome become 8.1 and 1200.
     */
    private boolean fillCalculatedData(NamedRate data) {
        if (data.rate < 0.00F || data.amount < 0.00) return false;

        final String scaleId = data.name;
        if (TextUtils.isEmpty(scaleId)) return false;

        RateScale calculatedScale = null;
        for (RateScale scale : offer.getRateScales()) {
            if (scaleId.equals(scale.getId())) {
                calculatedScale = scale;
                break;
            }
        }

        if (calculatedScale == null) return false;

        offer.setCalculatedRateScaleId(scaleId);
        offer.setCalculatedProfit(data.amount);
        offer.setCalculatedRate(data.rate);

        petition.setValueByFieldName("InterestRate", data.rate);
        petition.setValueByFieldName("ExpectedIncome", data.amount);

        // Only new deposit petitions take capitalization from the matched scale, stored as "1" or
        // "0"; requestData sends this same field only for that type.
        if ("NewDepositPetition".equals(petition.getDocumentType())) {
            petition.setValueByFieldName("Capitalization", calculatedScale.isHasCapitalization() ? "1" : "0");
        }

        // A scale with no maximum day count has no fixed end, so the petition's end date is
        // blanked.
        if (calculatedScale.getMaxDaysCount() == null) {
            petition.setValueByFieldName("PlacementPeriodEndDate", "");
        }

        return true;
    }

    /**
     * Writes the petition and offer back into the fragment arguments as well as the step
     * arguments, so the constructor finds the updated petition if it runs again on these
     * arguments.
     */
    private void handleCheckoutClick(View unusedView) {
        // Ignore repeated taps within a second
        if ((SystemClock.elapsedRealtime() - actionsLastClickTime) < 1000) return;
        actionsLastClickTime = SystemClock.elapsedRealtime();

        // The host activity must be an InvestmentPetitionFormActivity; a detached fragment skips
        // the step.
        final InvestmentPetitionFormActivity activity = (InvestmentPetitionFormActivity) context.getActivity();
        if (activity != null) {
            final Bundle args = context.requireArguments();
            args.putParcelable("Document", petition);
            args.putParcelable("InvestmentOffer", offer);

            final Bundle stepArgs = new Bundle(3);
            stepArgs.putParcelable("Document", petition);
            stepArgs.putParcelable("InvestmentOffer", offer);
            stepArgs.putString("DocumentType", petition.getDocumentType());

            activity.showStep("STEP_CHECKOUT", stepArgs);
        }
    }

    private void handleFailureDismissed(Bundle stubArgs) {
        if (context.getActivity() != null) {
            context.getActivity().onBackPressed();
        }
    }

    /**
     * Shows progress, sends the petition's amount, currency, period and periodicity with the offer
     * id, and starts the calculation worker. The tag appends currency and amount to the worker
     * name, so "USD" and "5000" end it in ".USD.5000". Both view tags are set before startWorker,
     * so they are in place when the worker starts.
     */
    private void requestData() {
        setupProgressVisibility(true);

        final String currCodeISO = petition.getStringValueByName("CurrCodeISO");
        final String amount = petition.getStringValueByName("Amount");
        final String startDate = petition.getStringValueByName("PlacementPeriodStartDate");
        final String endDate = petition.getStringValueByName("PlacementPeriodEndDate");
        final String paymentPeriodicityId = petition.getStringValueByName("PaymentPeriodicityId");

        final Bundle data = new Bundle();
        data.putString("DocumentType", petition.getDocumentType());
        data.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        data.putString("CURRENCY_CODE", currCodeISO);
        data.putString("InvestmentOffer", offer.getId());
        data.putString("DocumentAmount", amount);
        data.putString("StartDatePeriod", startDate);
        data.putString("EndDatePeriod", endDate);
        data.putString("PAYMENT_PERIODICITY_ID", paymentPeriodicityId);

        if ("NewDepositPetition".equals(petition.getDocumentType())) {
            data.putString("CAPITALIZATION", petition.getStringValueByName("Capitalization"));
        }

        String tag = "com.valritix.mbcphone.threads.worker.InvestmentCalculationDataWorker.";
        tag += (currCodeISO + "." + amount);

        final BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        context.get_View().setTag(tag);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);

        MBSClient.getAppContext().getMainDataManager()
            .startWorker(context, tag, bankData, 153, data);
    }

    /**
     * Casts the fragment's activity to AppCompatActivity for both showing and hiding.
     */
    private void setupProgressVisibility(boolean active) {
        if (active) {
            DialogHelper.showProgress((AppCompatActivity) context.getActivity());
        } else {
            DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
        }
    }

    /**
     * Static bridge that forwards to the private checkout handler of the given controller.
     */
    public static void onCheckoutClick(InvestmentCalculatorResultFormController controller, View view) {
        controller.handleCheckoutClick(view);
    }

    /**
     * Static bridge that forwards to the private dismissal handler, which goes back.
     */
    public static void onFailureDismissed(InvestmentCalculatorResultFormController controller, Bundle args) {
        controller.handleFailureDismissed(args);
    }
}
