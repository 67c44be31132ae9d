/*
 * Runs the calculation-result step. On first draw it sends the petition's terms and the offer id
 * to a calculation worker. When a CreditCalculationResult arrives, it writes the rate back into
 * the petition and fills a panel with product, rate, amount, period, payment, total and
 * commissions. The submit button stores the petition and offer in the fragment arguments and
 * passes them to the checkout step. A failure shows a message whose dismissal goes back. saveState
 * does not keep calculationResult, so after recreation drawForm requests it again.
 */
package com.valritix.mbcphone.widget.forms;

import app.ui.binding.LinearTextGridPanel;
import app.format.AccountUtils;
import format.MoneyUtils;
import format.NumberUtils;
import resources.ColorIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.RequestListener;

import com.valritix.mbcphone.activities.CreditPetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.CreditCalculatorResultBinding;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.regex.Pattern;

public class CreditCalculatorResultFormController implements IDocumentFormController, RequestListener {

    private final IssueCreditPetition petition;
    private final CreditOffer offer;
    /**
     * Null until onRequestDone accepts a result; drawForm uses that null to decide between
     * requesting and drawing.
     */
    private com.valritix.mbcphone.structures.CreditCalculationResult calculationResult;
    private final DefaultFragment context;
    private final String actionId;
    /**
     * Created once in drawView and reused on later calls.
     */
    private CreditCalculatorResultBinding holder;
    private long actionsLastClickTime;

    /**
     * The saved bundle wins per key, else the fragment arguments are read, and ActionID defaults
     * to "NEW". Both the offer and the petition are required, otherwise this throws.
     */
    public CreditCalculatorResultFormController(@NonNull DefaultFragment context, @Nullable Bundle savedState) {
        this.context = context;
        actionId = savedState != null && savedState.containsKey("ActionID") ? savedState.getString("ActionID", "NEW") :
                context.requireArguments().getString("ActionID", "NEW");
        petition = savedState != null && savedState.containsKey("Document") ? savedState.getParcelable("Document") :
                context.requireArguments().getParcelable("Document");
        offer = savedState != null && savedState.containsKey("CreditOffer") ? savedState.getParcelable("CreditOffer") :
                context.requireArguments().getParcelable("CreditOffer");

        if (offer == null || petition == null) {
            throw new IllegalStateException("CreditOffer & IssueCreditPetition required for this fragment");
        }
    }

    @Override
    public void onLoadDocumentDone(BaseDocument document) {

    }

    @Override
    public void onLoadDocumentFailed(Bundle args) {
        // no-op
    }

    /**
     * Requires calculationResult to be set, since its fields are read directly. The first call
     * replaces the container's children with the bound panel.
     */
    private void drawView() {
        if (holder == null) {
            ViewGroup root = context.get_View().findViewById(ResourceIds.content_container);
            holder = new CreditCalculatorResultBinding(root);

            root.removeAllViews();
            root.addView(holder.binding.rootView);
        }

        LinearTextGridPanel binding = holder.binding;
        Context viewContext = binding.rootView.getContext();
        String productName = petition.getStringValueByName("ProductName");
        String currencyCode = petition.getStringValueByName("CurrencyIsoCode");
        boolean noRateText = TextUtils.isEmpty(calculationResult.rateText);
        String rateText = calculationResult.rateText;
        // With no server rate text, the numeric rate is shown with two decimals in the app's
        // number locale, e.g. 12.5 becomes "12.50%". Otherwise the server text is shown as is.
        String rate = noRateText
                ? String.format(NumberUtils.locale, "%.2f%%", Float.valueOf(calculationResult.rate)) : rateText;
        double amount = petition.getDoubleValueByName("Amount");
        String periodUnit = petition.getStringValueByName("PeriodUnit");
        String periodLabel = CreditOffer.RateScale.getPeriodLabel(viewContext, periodUnit);
        String period = petition.getStringValueByName("Period");
        binding.productNameView.setText(productName);
        String productDesc = offer.getProductDesc();
        StyledAppCompatTextView productDescView = binding.productDescView;
        productDescView.setText(productDesc);
        // The description row is hidden when the offer has no description.
        productDescView.setVisibility(TextUtils.isEmpty(offer.getProductDesc()) ? View.GONE : View.VISIBLE);
        binding.rateView.setText(rate);
        TextView amountView = binding.amountView;
        Pattern amountPattern = MoneyUtils.amountPattern;
        int amountColor = amountView.getTextColors().getDefaultColor();
        // The view's default text color is passed as both color arguments.
        MoneyUtils.setAmountText(amountView, amount, null, currencyCode, amountColor, amountColor, 0.64F);
        binding.periodUnitView.setText(periodLabel);
        binding.periodView.setText(period);

        // payment: text from the server, a single payment or a range of amounts
        StyledAppCompatTextView paymentView = binding.paymentView;
        // The single-payment text is shared by the payment and the total branches when PeriodUnit
        // is "1".
        String singlePaymentText = calculationResult.singlePaymentText;
        // Order of cases: server rate text present, then PeriodUnit "1", then a computed range.
        if (!TextUtils.isEmpty(rateText)) {
            String paymentText = calculationResult.paymentText;
            paymentView.setText(TextUtils.isEmpty(paymentText) ? "-" : paymentText);
        } else if ("1".equals(periodUnit)) {
            paymentView.setText(TextUtils.isEmpty(singlePaymentText) ? "-" : singlePaymentText);
        } else {
            Double paymentFrom = calculationResult.paymentFrom;
            if (paymentFrom != null) {
                // When no symbol is known for the currency, the ISO code is shown instead.
                String currencySymbol = MoneyUtils.getCurrencySymbol(currencyCode);
                if (currencySymbol == null) {
                    currencySymbol = currencyCode;
                }
                // With only paymentFrom, the text is the formatted amount, a space and the symbol.
                // When paymentTo is also set, both pieces are filled into the localized range
                // template.
                String paymentRange = org.spongycastle.jcajce.provider.digest.StringJoins.concat(
                        NumberUtils.formatAmount(paymentFrom, null, -1, -1), " ", currencySymbol);
                Double paymentTo = calculationResult.paymentTo;
                if (paymentTo != null) {
                    Object[] amounts = {paymentRange, org.spongycastle.jcajce.provider.digest.StringJoins.concat(
                            NumberUtils.formatAmount(paymentTo, null, -1, -1), " ", currencySymbol)};
                    paymentRange = LocalizationUtils.formatLocalizedString(viewContext, StringIds.rangeAmountTmpl,
                            amounts);
                }
                paymentView.setText(paymentRange);
            } else {
                // With no lower bound, both the label and the value are hidden rather than showing
                // a placeholder.
                binding.paymentLabelView.setVisibility(View.GONE);
                paymentView.setVisibility(View.GONE);
            }
        }

        StyledAppCompatTextView totalPaymentView = binding.totalPaymentView;
        // Same case order as the payment row, so the two rows stay consistent.
        if (!TextUtils.isEmpty(rateText)) {
            String totalPaymentText = calculationResult.totalPaymentText;
            totalPaymentView.setText(TextUtils.isEmpty(totalPaymentText) ? "-" : totalPaymentText);
        } else if ("1".equals(periodUnit)) {
            totalPaymentView.setText(TextUtils.isEmpty(singlePaymentText) ? "-" : singlePaymentText);
        } else {
            Double totalPayment = calculationResult.totalPayment;
            if (totalPayment != null) {
                // Unboxed here only after the null check.
                double totalPaymentValue = totalPayment;
                int totalPaymentColor = totalPaymentView.getTextColors().getDefaultColor();
                MoneyUtils.setAmountText(totalPaymentView, totalPaymentValue, null, currencyCode, totalPaymentColor,
                        totalPaymentColor, 0.64F);
            } else {
                // A missing total hides its label and value.
                binding.totalPaymentLabelView.setVisibility(View.GONE);
                totalPaymentView.setVisibility(View.GONE);
            }
        }

        int commissionsVisibility;
        // Commission rows are rebuilt on every call; the layout is cleared first, so an extra call
        // does not add the same rows again.
        if (!offer.getCommissions().isEmpty()) {
            commissionsVisibility = View.VISIBLE;
        } else {
            commissionsVisibility = View.GONE;
        }
        LinearLayout commissionsLayout = binding.commissionsLayout;
        commissionsLayout.setVisibility(commissionsVisibility);
        if (commissionsVisibility == View.VISIBLE) {
            commissionsLayout.removeAllViews();
            for (SimpleDictItem item : offer.getCommissions()) {
                StyledAppCompatTextView commissionView = new StyledAppCompatTextView(viewContext);
                commissionView.updateTextColor(StringIds.key_primaryTextColor, ColorIds.primary_text_color, 0, 0);
                // Each commission is shown as its key and value joined by " - ".
                commissionView.setText(item.getKey() + " - " + item.getValue());
                commissionsLayout.addView(commissionView);
            }
        }
    }


    /**
     * Debounced like the first step: a click within 1000 ms of the last accepted one is ignored.
     */
    private void onSubmitClick(View v) {
        if (SystemClock.elapsedRealtime() - actionsLastClickTime < 1000) {
            return;
        } else {
            actionsLastClickTime = SystemClock.elapsedRealtime();
        }

        CreditPetitionFormActivity cpfa = (CreditPetitionFormActivity)context.getActivity();
        if (cpfa == null) {
            return;
        }

        // Stored in the arguments so a fragment rebuilt from them keeps the petition, including
        // the rate written in onRequestDone.
        context.requireArguments().putString("ActionID", actionId);
        context.requireArguments().putParcelable("Document", petition);
        context.requireArguments().putParcelable("CreditOffer", offer);

        Bundle args = new Bundle(3);
        args.putString("ActionID", actionId);
        args.putParcelable("Document", petition);
        args.putParcelable("CreditOffer", offer);

        cpfa.showStep("STEP_CHECKOUT", args);
    }

    /**
     * Dismissing the error goes back one step instead of closing the activity.
     */
    private void onErrorDialogDismissed(Bundle savedState) {
        if (context.getActivity() != null) {
            context.getActivity().onBackPressed();
        }
    }

    /**
     * Shows a non-cancellable progress, then maps the petition fields and the customer id to the
     * worker's argument keys. Each value is passed as the petition's string value.
     */
    private void requestData() {
        setupProgressVisibility(true);

        String currencyId = petition.getStringValueByName("CurrencyIsoCode");
        String creditAmount = petition.getStringValueByName("Amount");
        String creditPeriod = petition.getStringValueByName("Period");
        String periodType = petition.getStringValueByName("PeriodUnit");
        String creditRate = petition.getStringValueByName("Rate");
        String creditTarget = petition.getStringValueByName("GoalId");
        String legalForm = petition.getStringValueByName("OpfId");
        String targetRealty = petition.getStringValueByName("ProceedId");
        String realtyType = petition.getStringValueByName("ProvisionId");
        String transferRealtyType = petition.getStringValueByName("RepaymentId");

        Bundle args = new Bundle();
        args.putString("CustomerBankRecordId", AccountUtils.getCustomerId());
        args.putString("CreditOffer", offer.getId());
        args.putString("CURRENCY_CODE", currencyId);
        args.putString("DocumentAmount", creditAmount);
        args.putString("TIME_TERM", creditPeriod);
        args.putString("TIME_UNIT", periodType);
        args.putString("INDIVIDUAL_RATE", creditRate);
        args.putString("CREDIT_GOAL", creditTarget);
        args.putString("LEGAL_FORM", legalForm);
        args.putString("PROCEED", targetRealty);
        args.putString("PROVISION_TYPE", realtyType);
        args.putString("REPAYMENT", transferRealtyType);

        String ts = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.CreditCalculationDataWorker."));

        BankDataIndex index = MBSClient.getAppContext().getMainDataManager().bankData;
        // The worker tag and this controller are set on the fragment view before the worker
        // starts.
        context.get_View().setTag(ts);
        context.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().startDataWorker(context, ts, index,
                165, args);
    }

    private void setupProgressVisibility(boolean isShow) {
        if (isShow) {
            DialogHelper.showProgress((AppCompatActivity) context.getActivity());
        } else {
            DialogHelper.hideProgress((AppCompatActivity) context.getActivity());
        }
    }

    @Override
    public void drawForm() {
        // request the calculation result from the server if it is not loaded yet
        if (calculationResult == null) {
            requestData();
        } else {
            drawView();
        }

        // The button text and click handler are set on every call, whether or not the result is
        // loaded yet.
        TextView actionsButton = context.get_View().findViewById(ResourceIds.actionButton);
        actionsButton.setText(LocalizationUtils.getLocalizedString(context.getContext(), StringIds.submitPetition));
        actionsButton.setOnClickListener(v -> onSubmitClick(v));
    }

    @Override
    public void saveState(Bundle savedState) {
        savedState.putString("ActionID", actionId);
        savedState.putParcelable("CreditOffer", offer);
        savedState.putParcelable("Document", petition);
    }

    @Override
    public void onRequestDone(Bundle args, Object result) {
        // Progress is hidden first, whatever the outcome.
        setupProgressVisibility(false);

        if (result instanceof com.valritix.mbcphone.structures.CreditCalculationResult) {
            calculationResult = (com.valritix.mbcphone.structures.CreditCalculationResult)result;

            // The rate and rate text are copied into the petition before drawing, so the petition
            // passed on to checkout carries the calculated values.
            petition.setValueByFieldName("Rate", calculationResult.rate);
            petition.setValueByFieldName("RateText", calculationResult.rateText);
            drawView();
        } else {
            // A result of any other type, null included, goes to the failure path with no status.
            onRequestFailed(args, null, "");
        }
    }

    @Override
    public void onRequestFailed(Bundle args, String status, String error) {
        setupProgressVisibility(false);

        // The status is shown as is when non-empty; otherwise the localized calculation error
        // string is used.
        String errStr = status;
        if (TextUtils.isEmpty(errStr)) {
            errStr = LocalizationUtils.getLocalizedString(context.getContext(), StringIds.depositCalculationsErrors);
        }

        DialogHelper.showMessageDialog(context.getActivity(), errStr, null,
                bundle -> onErrorDialogDismissed(bundle));
    }

    /**
     * Static bridge that forwards to the private submit handler.
     */
    public static void onSubmitClick(CreditCalculatorResultFormController target, View v) {
        target.onSubmitClick(v);
    }

    /**
     * Static bridge that forwards to the private dismiss handler.
     */
    public static void onErrorDialogDismissed(CreditCalculatorResultFormController target, Bundle savedState) {
        target.onErrorDialogDismissed(savedState);
    }
}
