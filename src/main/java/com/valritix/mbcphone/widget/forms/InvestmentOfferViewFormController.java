/*
 * Shows one investment offer in a dialog fragment and lets the user act on it, download its
 * rate-scale data or open a link. init reads the offer, the currency code, an optional amount,
 * optional placement dates, an action id and a dates-changed flag from the fragment arguments.
 * draw then inflates the layout in one of two modes: a calculated placement when both amount and
 * start date are present, otherwise a summary of the offer's rate, amount and term range for the
 * currency. The host stored by setContext is cast to Fragment or DialogFragment everywhere, so it
 * must be set before init or draw. A download tags the fragment's root view with the worker tag
 * and this controller, and completion, failure or progress cancellation clears those tags.
 */
package com.valritix.mbcphone.widget.forms;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.callbacks.ReceiverRegistry;
import app.format.AmountFormatter;
import app.format.AmountViewFormatter;
import app.format.DateUtils;
import app.listeners.DepositOptionsView;
import app.listeners.InvestmentOfferActionListener;
import app.listeners.InvestmentOfferClickListener;
import app.listeners.ScreenComponent;

import binding.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.NumericRange;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import java.io.File;

public class InvestmentOfferViewFormController implements ScreenComponent, IExportPresenter {

    /**
     * Read from the arguments; in calculated mode it only decides whether the period label is
     * shown.
     */
    private boolean isPlacementDatesChanged;
    /**
     * True from the start of a download until it completes, fails or is cancelled;
     * onProgressCancel checks it before clearing the view tags.
     */
    private boolean isDownloadAttachmentFired;
    /**
     * Host set by setContext; methods cast it to Fragment or DialogFragment, so any other object
     * makes those casts throw ClassCastException.
     */
    private ReceiverRegistry context;
    private InvestmentOffer offer;
    /**
     * Null when the argument is absent or negative; together with placementStart it selects the
     * calculated mode in drawView.
     */
    private Double amount;
    private String isoCode;
    /**
     * Null when absent or negative; placementEnd being null means the term has no end date.
     */
    private Long placementStart;
    private Long placementEnd;
    /**
     * In calculated mode the checkout button is shown only when this equals "VIEW".
     */
    private String actionId;

    @Override
    public void init(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment has no arguments bundle.
        final Bundle args = ((Fragment) context).requireArguments();
        offer = args.getParcelable("InvestmentOffer");
        isoCode = args.getString("CURRENCY_CODE", null);
        // Only the offer and the ISO code are mandatory; every other argument falls back to null
        // or false.
        if (offer == null || isoCode == null) {
            throw new IllegalArgumentException("InvestmentOffer & ISO code required for this fragment!");
        }
        // The -1 default marks a missing amount, and any negative stored value is treated the
        // same: -5.0 becomes null while 0.0 stays 0.0.
        amount = args.getDouble("DocumentAmount", -1.d);
        amount = amount < 0 ? null : amount;
        // Dates use the same sentinel, so a stored 0 is kept and only negatives become null.
        placementStart = args.getLong("StartDatePeriod", -1L);
        placementStart = placementStart < 0 ? null : placementStart;
        placementEnd = args.getLong("EndDatePeriod", -1L);
        placementEnd = placementEnd < 0 ? null : placementEnd;

        actionId = args.getString("ActionID");
        // getBoolean returns false when the key is absent, which hides the period label.
        isPlacementDatesChanged = args.getBoolean("IS_DATES_CHANGED");
    }

    @Override
    public void saveState(Bundle outState) {
        //no-op
    }

    /**
     * The result bundle carries only the offer and is posted to the parent fragment manager under
     * action_request_key right after the dialog is dismissed.
     */
    public void onActionClick() {
        final Bundle resultData = new Bundle(1);
        resultData.putParcelable("InvestmentOffer", offer);
        ((DialogFragment) context).dismiss();
        ((Fragment) context).getParentFragmentManager().setFragmentResult("action_request_key", resultData);
    }

    @Override
    public void setContext(ReceiverRegistry context) {
        this.context = context;
    }

    /**
     * Запускаем процесс загрузки данных по оферте
     */
    public void onDownloadClick(String tag) {
        // The download state lives in tags on the root view, so without a view nothing starts and
        // no progress dialog appears.
        Fragment fragment = ((Fragment) context);
        if (fragment.getView() == null) {
            return;
        }
        // Progress is shown before the flag is set; a cancel at that moment finds the flag still
        // false and leaves the tags alone.
        showProgressWithCancel();
        isDownloadAttachmentFired = true;
        // Worker parameters: the offer's product type, the fixed action DOWNLOAD, the offer id as
        // record id, and the currency code.
        final Bundle extParams = new Bundle(4);
        extParams.putString("DocumentType", offer.getProductType());
        extParams.putString("ActionID", "DOWNLOAD");
        extParams.putString("BankRecordID", offer.getId());
        extParams.putString("CURRENCY_CODE", isoCode);
        final String realTag = androidx.mediarouter.media.CommonCalls.workerTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.DownloadInvestmentRateScalesDataWorker."));
        // The root view keeps the worker tag and, under PresenterObjectTag, this controller;
        // cancelDownloadAttachment removes both.
        fragment.getView().setTag(realTag);
        fragment.getView().setTag(ResourceIds.PresenterObjectTag, this);
        // The worker is started with the host, the tag built above, the shared bankData index, a
        // fixed code and the parameter bundle.
        final BankDataIndex attachment = MBSClient.getAppContext().getMainDataManager().bankData;
        MBSClient.getAppContext().getMainDataManager().startWorker(
                context, realTag, attachment,
                155,
                extParams);
    }

    /**
     * Progress and download state are cleared before the file is opened, so they are reset even if
     * the fragment has lost its Context and the file is not opened.
     */
    @Override
    public void onFileDownloaded(File archiveFile) {
        hideProgress();
        cancelDownloadAttachment();
        Context context = ((Fragment) this.context).getContext();
        if (context != null) {
            com.google.android.gms.dynamite.FileUtils.openWithAnotherApplication(context, archiveFile);
        }
    }

    /**
     * Нужно вызвать при отмене скачивания, в случае успеха и при возникновении ошибки
     */
    private void cancelDownloadAttachment() {
        // The flag is reset first, while the view tags are cleared only when the root view still
        // exists.
        isDownloadAttachmentFired = false;
        Fragment fragment = ((Fragment) context);
        if (fragment.getView() != null) {
            fragment.getView().setTag(null);
            fragment.getView().setTag(ResourceIds.PresenterObjectTag, null);
        }
    }

    /**
     * Failure performs the same cleanup as success but opens nothing.
     */
    @Override
    public void onFileDownloadFailed() {
        hideProgress();
        cancelDownloadAttachment();
    }

    private void hideProgress() {
        // Does nothing when the fragment is detached; the cast requires the host activity to be an
        // AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        DialogHelper.hideProgress(activity);
    }

    private void showProgressWithCancel() {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) context).getActivity();
        if (activity == null) {
            return;
        }
        // Shows the localized loading text; the dialog's cancel callback is routed to
        // onProgressCancel.
        DialogHelper.showProgressDialog(activity, LocalizationUtils.getLocalizedString(activity, StringIds.dataLoadingInProcess),
                true,
                false,
                bundle -> onProgressCancel(bundle));
    }

    private void onProgressCancel(Bundle bundle) {
        // Clears state only while a download is marked running, so a cancel arriving after
        // completion or failure has no effect.
        if (isDownloadAttachmentFired) {
            cancelDownloadAttachment();
        }
    }

    /**
     * The URL is parsed as given and opened with ACTION_VIEW; requireContext throws
     * IllegalStateException if the fragment is detached.
     */
    public void openUrlClick(String url) {
        ((Fragment) context).requireContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void draw() {
        // Skips drawing when init has not set an offer.
        if (offer == null) {
            return;
        }
        drawView();
    }

    @Override
    public void close() {
        //no-op
    }

    @Override
    public void onExportDone() {
        //no-op
    }

    @Override
    public void onExportFailed() {
        //no-op
    }

    /**
     * Ищет обязательный элемент разметки, при его отсутствии бросает исключение
     */
    private static View requireView(View root, int id) {
        View found = ViewFinder.findView(id, root);
        if (found == null) {
            // The message includes the resource name of the missing id, taken from the root view's
            // resources.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return found;
    }

    /**
     * Создает в разметке оферту
     */
    private void drawView() {
        // Returns when the dialog has no view yet.
        View rootView = ((DialogFragment) context).getView();
        if (rootView == null) {
            return;
        }
        ViewGroup dataContainer = (ViewGroup) rootView.findViewById(ResourceIds.data);
        // Removing old children keeps a repeated draw from stacking a second layout.
        dataContainer.removeAllViews();
        // Inflated without attaching, and added only after every required view has been found, so
        // a missing view throws before anything enters the container.
        LinearLayout view = (LinearLayout) LayoutInflater.from(dataContainer.getContext())
                .inflate(LayoutIds.deposit_offer_view_layout, dataContainer, false);
        final StyledGradientButton actionButton = (StyledGradientButton) requireView(view, ResourceIds.actionButton);
        final StyledView divider = (StyledView) requireView(view, ResourceIds.divider);
        final StyledAppCompatTextView fifthOption = (StyledAppCompatTextView) requireView(view, ResourceIds.fifthOption);
        final TextView firstOption = (StyledAppCompatTextView) requireView(view, ResourceIds.firstOption);
        final StyledAppCompatTextView fourthOption = (StyledAppCompatTextView) requireView(view, ResourceIds.fourthOption);
        final StyledAppCompatTextView infoBtn = (StyledAppCompatTextView) requireView(view, ResourceIds.infoBtn);
        final StyledAppCompatTextView investmentDesc = (StyledAppCompatTextView) requireView(view, ResourceIds.investmentDesc);
        final TextView investmentTypeName = (StyledAppCompatTextView) requireView(view, ResourceIds.investmentTypeName);
        final StyledAppCompatTextView labelFifthOption = (StyledAppCompatTextView) requireView(view, ResourceIds.labelFifthOption);
        final TextView labelFirstOption = (StyledAppCompatTextView) requireView(view, ResourceIds.labelFirstOption);
        final StyledAppCompatTextView labelFourthOption = (StyledAppCompatTextView) requireView(view, ResourceIds.labelFourthOption);
        final StyledAppCompatTextView labelPaymentPeriodicity = (StyledAppCompatTextView) requireView(view, ResourceIds.labelPaymentPeriodicity);
        final TextView labelSecondOption = (StyledAppCompatTextView) requireView(view, ResourceIds.labelSecondOption);
        final TextView labelThirdOption = (StyledAppCompatTextView) requireView(view, ResourceIds.labelThirdOption);
        final LinearLayout optionsContainer = (LinearLayout) requireView(view, ResourceIds.optionsContainer);
        final StyledAppCompatTextView paymentPeriodicity = (StyledAppCompatTextView) requireView(view, ResourceIds.paymentPeriodicity);
        final StyledAppCompatTextView periodLabel = (StyledAppCompatTextView) requireView(view, ResourceIds.periodLabel);
        final StyledAppCompatTextView ratesBtn = (StyledAppCompatTextView) requireView(view, ResourceIds.ratesBtn);
        final TextView secondOption = (StyledAppCompatTextView) requireView(view, ResourceIds.secondOption);
        final TextView thirdOption = (StyledAppCompatTextView) requireView(view, ResourceIds.thirdOption);
        dataContainer.addView(view);

        final boolean isViewOffer = "VIEW".equals(actionId);

        // Calculated mode needs both amount and start date; placementEnd is optional and only
        // changes the term texts.
        if (amount != null && placementStart != null) {
            investmentTypeName.setText(offer.getProductName());
            investmentDesc.setText(offer.getProductDesc());
            investmentDesc.setVisibility(TextUtils.isEmpty(offer.getProductDesc()) ? View.GONE : View.VISIBLE);
            // The "MinBalance" product type labels the amount with nsoAmount; every other type
            // uses placementAmount.
            labelFirstOption.setText("MinBalance".equals(offer.getProductType())
                    ? LocalizationUtils.getLocalizedString(view.getContext(), StringIds.nsoAmount)
                    : LocalizationUtils.getLocalizedString(view.getContext(), StringIds.placementAmount));
            labelSecondOption.setText(LocalizationUtils.getLocalizedString(view.getContext(), StringIds.expectedIncome));
            labelThirdOption.setText(LocalizationUtils.getLocalizedString(view.getContext(), StringIds.rate));
            labelFourthOption.setText(LocalizationUtils.getLocalizedString(view.getContext(), StringIds.timeTerm));
            labelFifthOption.setText(LocalizationUtils.getLocalizedString(view.getContext(), StringIds.period));
            AmountViewFormatter.setAmountText(firstOption, amount, null, isoCode);
            String hasCapitalization = null;
            String paymentPeriodicityVal = null;
            // Profit, rate and rate-scale data are filled only for calculated offers; otherwise
            // hasCapitalization and paymentPeriodicityVal stay null. A calculated rate of 7.5
            // shows as "7.50%" with the separator of AmountFormatter.LOCALE.
            if (offer.isCalculated()) {
                AmountViewFormatter.setAmountText(secondOption, offer.getCalculatedProfit(), null, isoCode);
                thirdOption.setText(String.format(AmountFormatter.LOCALE, "%.2f%%", offer.getCalculatedRate()));
                // Uses the first rate scale whose id equals the calculated rate-scale id;
                // getCalculatedRateScaleId must be non-null here or equals throws
                // NullPointerException. If no id matches, both values stay null.
                for (InvestmentOffer.RateScale rateScale : offer.getRateScales()) {
                    if (offer.getCalculatedRateScaleId().equals(rateScale.getId())) {
                        hasCapitalization = rateScale.isHasCapitalization() ? "1" : "0";
                        paymentPeriodicityVal = rateScale.getPaymentPeriodicity();
                        break;
                    }
                }
            }
            String timeTerm;
            String timePeriod;
            String period = DateUtils.formatDateOrPlaceholder(placementStart);
            // With an end date the term is a day count plus a from–to period; without one the term
            // shows the posteRestante text and a from-only period.
            if (placementEnd != null) {
                long days = DateUtils.daysBetween(placementStart, placementEnd);
                String endDate = DateUtils.formatDateOrPlaceholder(placementEnd);
                timeTerm = LocalizationUtils.formatLocalizedString(view.getContext(), StringIds.shortDaysCountTmpl, days);
                timePeriod = LocalizationUtils.formatLocalizedString(view.getContext(), StringIds.fromDateToDateTmpl, period, endDate);
            } else {
                timeTerm = LocalizationUtils.getLocalizedString(view.getContext(), StringIds.posteRestante);
                timePeriod = LocalizationUtils.formatLocalizedString(view.getContext(), StringIds.fromDateTmpl, period);
            }
            fourthOption.setText(timeTerm);
            // The period label appears only when the arguments flagged the placement dates as
            // changed.
            if (isPlacementDatesChanged) {
                periodLabel.setVisibility(View.VISIBLE);
            } else {
                periodLabel.setVisibility(View.GONE);
            }
            fifthOption.setText(timePeriod);
            // Stays empty when no rate scale matched or the offer is not calculated.
            paymentPeriodicity.setText(paymentPeriodicityVal);
            // Option flags are passed as "1"/"0" strings, except capitalization, which may be null
            // for the reasons above.
            DepositOptionsView.fillOptions(optionsContainer, offer.getProductType(),
                    offer.isHasReplenishment() ? "1" : "0",
                    offer.isHasPartialWithdrawal() ? "1" : "0",
                    hasCapitalization,
                    offer.isHasEarlyTermination() ? "1" : "0",
                    offer.isHasProlongation() ? "1" : "0",
                    offer.isHasAutoProlongation() ? "1" : "0"
            );
        } else {
            // The summary map is built on the offer object the first time it is missing and reused
            // on later draws.
            if (offer.getSummaryOptions() == null) {
                offer.createSummaryOptions();
            }
            investmentTypeName.setText(offer.getProductName());
            investmentDesc.setText(offer.getProductDesc());
            investmentDesc.setVisibility(TextUtils.isEmpty(offer.getProductDesc()) ? View.GONE : View.VISIBLE);
            // In summary mode the three rows show rate, amount and term.
            labelFirstOption.setText(LocalizationUtils.getLocalizedString(view.getContext(), StringIds.rate));
            labelSecondOption.setText(LocalizationUtils.getLocalizedString(view.getContext(), StringIds.amount));
            labelThirdOption.setText(LocalizationUtils.getLocalizedString(view.getContext(), StringIds.timeTerm));
            // Summary figures are looked up by currency code; with no entry for it, the three
            // value rows keep their layout defaults.
            NumericRange range = offer.getSummaryOptions().get(isoCode);
            if (range != null) {
                // The ratio is formatted with two decimals before going into the percent template;
                // a ratio of 8 becomes "8.00".
                firstOption.setText(LocalizationUtils.formatLocalizedString(view.getContext(), StringIds.toPercentTmpl, String.format(AmountFormatter.LOCALE, "%.2f", range.ratio)));
                String alphaIso = AmountViewFormatter.getAlphaCode(isoCode);
                // Falls back to the raw ISO code when no alphabetic code is found.
                alphaIso = alphaIso != null ? alphaIso : isoCode;
                // A missing, zero or negative minimum counts as no lower bound. With a minimum of
                // 0 and a maximum of 1000000, only the upper-bound text is built.
                String fromAmount = range.minValue == null || Double.compare(range.minValue, .0) <= 0 ?
                        null : org.spongycastle.jcajce.provider.digest.StringJoins.concat(AmountFormatter.formatAmount(range.minValue, null, -1, -1), " ", alphaIso);
                String toAmount = range.maxValue == null ? null : org.spongycastle.jcajce.provider.digest.StringJoins.concat(AmountFormatter.formatAmount(range.maxValue, null, -1, -1), " ", alphaIso);
                String amountStr = null;
                if (fromAmount != null && toAmount != null) {
                    amountStr = LocalizationUtils.formatLocalizedString(view.getContext(), StringIds.rangeAmountTmpl, fromAmount, toAmount);
                } else if (fromAmount != null) {
                    amountStr = LocalizationUtils.formatLocalizedString(view.getContext(), StringIds.fromAmountTmpl, fromAmount);
                } else if (toAmount != null) {
                    // An upper bound alone is formatted with the toDateTmpl template.
                    amountStr = LocalizationUtils.formatLocalizedString(view.getContext(), StringIds.toDateTmpl, toAmount);
                }
                secondOption.setText(amountStr);
                String timeStr;
                // Term text has four cases: no bounds, both bounds, only a maximum, or only a
                // minimum, each with its own template.
                if (range.minCount == null && range.maxCount == null) {
                    timeStr = LocalizationUtils.getLocalizedString(view.getContext(), StringIds.posteRestante);
                } else if (range.minCount != null && range.maxCount != null) {
                    timeStr = LocalizationUtils.formatLocalizedString(view.getContext(), StringIds.rangeCountDaysTmpl, String.valueOf(range.minCount), String.valueOf(range.maxCount));
                } else if (range.maxCount != null) {
                    timeStr = LocalizationUtils.formatLocalizedString(view.getContext(), StringIds.toCountDaysTmpl, String.valueOf(range.maxCount));
                } else {
                    timeStr = LocalizationUtils.formatLocalizedString(view.getContext(), StringIds.fromCountDaysTmpl, String.valueOf(range.minCount));
                }
                thirdOption.setText(timeStr);
            }
            // Summary mode hides the term, period and payment-periodicity rows that only the
            // calculated mode fills.
            labelFourthOption.setVisibility(View.GONE);
            fourthOption.setVisibility(View.GONE);
            labelFifthOption.setVisibility(View.GONE);
            fifthOption.setVisibility(View.GONE);
            periodLabel.setVisibility(View.GONE);
            labelPaymentPeriodicity.setVisibility(View.GONE);
            paymentPeriodicity.setVisibility(View.GONE);
            // Here capitalization comes from range.enabled and is "0" when no range exists for the
            // currency.
            DepositOptionsView.fillOptions(optionsContainer, offer.getProductType(),
                    offer.isHasReplenishment() ? "1" : "0",
                    offer.isHasPartialWithdrawal() ? "1" : "0",
                    (range != null && range.enabled) ? "1" : "0",
                    offer.isHasEarlyTermination() ? "1" : "0",
                    offer.isHasProlongation() ? "1" : "0",
                    offer.isHasAutoProlongation() ? "1" : "0"
            );
        }

        // The info button is shown only when the offer has a non-empty product URL.
        if (TextUtils.isEmpty(offer.getProductUrl())) {
            infoBtn.setVisibility(View.GONE);
        } else {
            infoBtn.setVisibility(View.VISIBLE);
        }

        // Listener codes depend on the mode: calculated mode uses 0 and 1 for the rates and info
        // buttons and action code 0; summary mode uses 2, 3 and action code 1.
        if (amount != null && placementStart != null) {
            actionButton.setText(LocalizationUtils.getLocalizedString(view.getContext(), StringIds.checkout));
            // Checkout is visible only for the "VIEW" action; summary mode never changes the
            // action button's visibility, so the layout's own setting applies there.
            actionButton.setVisibility(isViewOffer ? View.VISIBLE : View.GONE);

            ratesBtn.setOnClickListener(new InvestmentOfferClickListener(this, offer, 0));

            // An info listener is attached only when the button was made visible above.
            if (infoBtn.getVisibility() == View.VISIBLE) {
                infoBtn.setOnClickListener(new InvestmentOfferClickListener(this, offer, 1));
            }
            if (actionButton.getVisibility() == View.VISIBLE) {
                actionButton.setOnClickListener(new InvestmentOfferActionListener(this, 0));
            }
        } else {
            actionButton.setText(LocalizationUtils.getLocalizedString(view.getContext(), StringIds.calculate));

            ratesBtn.setOnClickListener(new InvestmentOfferClickListener(this, offer, 2));

            if (infoBtn.getVisibility() == View.VISIBLE) {
                infoBtn.setOnClickListener(new InvestmentOfferClickListener(this, offer, 3));
            }
            actionButton.setOnClickListener(new InvestmentOfferActionListener(this, 1));
        }
    }

    /**
     * Static entry point that forwards to the private onProgressCancel, so the cancel path can be
     * run from outside this class with the same flag check.
     */
    public static void dispatchProgressCallback(InvestmentOfferViewFormController controller, Bundle bundle) {
        controller.onProgressCancel(bundle);
    }
}
