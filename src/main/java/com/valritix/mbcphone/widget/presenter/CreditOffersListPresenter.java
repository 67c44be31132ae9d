/*
 * Drives a paged list of credit offers filtered by a FilterState. refreshList stores the filter
 * and calls doRefresh, which either runs the filter-options worker (data type 159) or hands the
 * offers request (data type 160) to the paging base class. onRequestDone and onRequestFailed route
 * each result by that data type: options go to the FilterOptionsCallback and offers go to
 * drawList. The same filter feeds the request parameters, the empty-list text and the calculator
 * prefill, so refreshList must run before any of them. Tapping an offer opens the petition
 * calculator, or first a confirm dialog when related documents already exist.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.callbacks.ConfirmDialogListener;
import app.callbacks.ReceiverRegistry;
import app.filter.FilterState;
import app.format.AccountUtils;
import app.resources.Dimens;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.CreditPetitionFormActivity;
import com.valritix.mbcphone.adapters.CreditOfferListener;
import com.valritix.mbcphone.adapters.CreditOffersRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditsFilterOptions;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.List;

public class CreditOffersListPresenter extends PagingListPresenter implements CreditOfferListener {
    /**
     * Receives filter option results and failures. It is also asked to switch to my-products mode
     * when a confirmed offer has relation value 2.
     */
    private final FilterOptionsCallback optionsLoadListener;
    private String noDataChangeFilterMessage;
    private String noOffersMessage;
    private FilterState filter;

    public CreditOffersListPresenter(ReceiverRegistry container, BankDataIndex bankDataIndex,
                                     FilterOptionsCallback optionsLoadListener)
    {
        super(container, bankDataIndex);
        this.optionsLoadListener = optionsLoadListener;

        FunctionalitySettings functionalitySettings = androidx.mediarouter.media.CommonCalls.functionalitySettings();

        // Each empty-list message is read from the "Credits" settings and falls back to a
        // localized string. The container is cast to Fragment here, so it must be one.
        noDataChangeFilterMessage = functionalitySettings.getSettingValue("Credits", SettingKey.CREDITS_NO_OFFERS_CHANGE_FILTER_MESSAGE.toString());
        if (TextUtils.isEmpty(noDataChangeFilterMessage)) {
            noDataChangeFilterMessage = LocalizationUtils.getLocalizedString(
                ((Fragment) container).getContext(), StringIds.noOffersChangeFilterMessage);
        }

        noOffersMessage = functionalitySettings.getSettingValue("Credits", SettingKey.CREDITS_NO_OFFERS_MESSAGE.toString());
        if (noOffersMessage == null) {
            noOffersMessage = LocalizationUtils.getLocalizedString(((Fragment) container).getContext(), StringIds.noProductsAvailable);
        }
    }

    private void loadFilterData() {
        // The worker id is keyed by the filter hash so that each filter state has its own id. The
        // id and this presenter are tagged on the swipe layout, and the layout is put into
        // refreshing and LOADING state before the options worker starts.
        workerId = "com.valritix.mbcphone.threads.worker.CreditsFilterOptionsDataWorker." + filter.hashState();
        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        swipeLayout.setTag(workerId);
        swipeLayout.setTag(ResourceIds.PresenterObjectTag, this);
        swipeLayout.setRefreshing(true);
        setListState(SimpleLoadState.LOADING);
        MBSClient.getAppContext().getMainDataManager().runWorker(
                workerContext, workerId, bankData, 159, bundle);
    }

    /**
     * Обновление списка с заданным фильтром
     */
    public void refreshList(FilterState filterState) {
        // The filter is stored before refreshing because doRefresh, setupWorkerParameters and
        // drawList all read it. The empty-view text stays cleared until drawList or drawError sets
        // it again.
        filter = filterState;
        doRefresh();

        if (emptyView != null) {
            emptyView.setText(null);
        }
    }

    /**
     * While the filter has no option structure, only the options are fetched. Once the structure
     * is set, the offers worker type and a filter-keyed id are assigned before the base refresh is
     * called.
     */
    @Override
    public void doRefresh() {
        if (filter.structure == null) {
            loadFilterData();
        } else {
            workerDataType = 160;
            workerId = "com.valritix.mbcphone.threads.worker.CreditOffersDataWorker.." + filter.hashState();
            super.doRefresh();
        }

    }

    @Override
    public void onRequestDone(Bundle arguments, Object requestResult) {
        // The data type stored in the request arguments tells the two requests apart. Options
        // count as loaded only if they are CreditsFilterOptions with at least one rate scale. A
        // null result, another type, or a null or empty rateScales list is reported as a failure.
        int workerDataType = arguments.getInt("WORKER_DATA_TYPE");
        if (workerDataType == 159) {
            if (!(requestResult instanceof CreditsFilterOptions)  ||
                ((CreditsFilterOptions)requestResult).rateScales == null    ||
                 ((CreditsFilterOptions)requestResult).rateScales.isEmpty())
            {
                optionsLoadListener.onFilterOptionsLoadFailed();
            } else {
                optionsLoadListener.onFilterOptionsLoadSuccess((CreditsFilterOptions)requestResult);
            }
        } else {
            ((CreditOffersRVAdapter)adapter).setIsoCode(filter.label);
            drawList(arguments, requestResult);
        }
    }

    @Override
    public void onRequestFailed(Bundle arguments, String errorCode, String errorMessage) {
        // An options failure is reported to the callback and is still passed on to the base
        // handler.
        int workerDataType = arguments.getInt("WORKER_DATA_TYPE");
        if (workerDataType == 159) {
            optionsLoadListener.onFilterOptionsLoadFailed();
        }
        super.onRequestFailed(arguments, errorCode, errorMessage);
    }

    @Override
    public synchronized void drawError(String errorCode, String errorMessage) {
        // After the base error drawing, the empty view shows the generic no-data text.
        super.drawError(errorCode, errorMessage);
        if (emptyView != null) {
            emptyView.setText(LocalizationUtils.getLocalizedString(
                ((Fragment) workerContext).getContext(), StringIds.noDataToDisplay));
        }
    }

    @Override
    public synchronized void drawList(Bundle arguments, Object workerResult) {
        super.drawList(arguments, workerResult);
        // Обработка empty_view
        boolean isEmptyList = workerResult == null || ((List<CreditOffer>)workerResult).size() <= 0;
        if (emptyView != null) {
            emptyView.setText(
                filter.active ? noDataChangeFilterMessage : noOffersMessage);

            emptyView.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initAdapter() {
        adapter = new CreditOffersRVAdapter(this);
    }

    @Override
    public View drawView() {
        // The base view's decoration at index 0 is removed and replaced by a spacing divider that
        // also applies after the last item.
        View ret = super.drawView();

        //Убираем внесённый в parent-е разделитель
        recyclerView.removeItemDecorationAt(0);

        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.large_vertical_margin;
        builder.addToLastItem = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);

        return ret;
    }

    @Override
    public void setupWorkerParameters() {
        // The customer record id and the currency label are always sent; every other key is added
        // only for an active filter. INDIVIDUAL_RATE is "1" when urgent and null otherwise. TAGS
        // is sent only when at least one id is selected.
        super.setupWorkerParameters();
        workerParameters.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
        workerParameters.putString("CURRENCY_CODE", filter.label);
        if (filter.active) {
            workerParameters.putString("MinAmount", filter.code);
            workerParameters.putInt("TIME_TERM", filter.mode);
            workerParameters.putString("TIME_UNIT", filter.currency);
            workerParameters.putString("CREDIT_GOAL", filter.type);
            workerParameters.putString("LEGAL_FORM", filter.fromDate);
            workerParameters.putString("PROCEED", filter.toDate);
            workerParameters.putString("PROVISION_TYPE", filter.accountId);
            workerParameters.putString("INDIVIDUAL_RATE", filter.urgent ? "1" : null);

            if (!filter.selectedIds.isEmpty()) {
                String[] tags = (String[]) filter.selectedIds.toArray(new String[0]);
                workerParameters.putStringArray("TAGS", tags);
            }
        }
    }

    /**
     * Обработка нажатия на кнопку действия предложения
     */
    @Override
    public void onActionButtonClick(CreditOffer source) {
        // Any relation value other than 1 to 4 goes straight to the calculator.
        if (   source.getRelationDocs() == 1
            || source.getRelationDocs() == 2
            || source.getRelationDocs() == 3
            || source.getRelationDocs() == 4)
        { //Предложение по которому уже существует документ, уточним у пользователя продолжить или начать по новой
            showConfirmDialog(source);
        } else {
            showCalculator(source);
        }
    }

    @Override
    public void onMoreButtonClick(CreditOffer source) {
        // The cast requires the container to be a Fragment inside an AppCompatActivity. If the
        // fragment has no activity, the click is ignored; otherwise the offer is previewed with
        // form code "CreditOffer".
        AppCompatActivity compatActivity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        if (compatActivity == null) { return; }

        Bundle params = new Bundle(1);
        params.putParcelable("Document", source);
        FormUiUtils.showDocumentPreview(compatActivity, params, "CreditOffer");
    }

    private void showConfirmDialog(CreditOffer offer) {
        AppCompatActivity compatActivity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        if (compatActivity == null) {return;}
        showConfirmEditIssueDialog(compatActivity, offer, new androidx.camera.core.processing.ConfirmAndTokenListener(11, this, offer));
    }

    public static void showConfirmEditIssueDialog(AppCompatActivity compatActivity,
                                                  CreditOffer offer,
                                                  ConfirmDialogListener dialogListener) {
        int relDocumentsMessageTmpl;
        int positiveButtonLabelId;
        // Each relation value picks a message template, filled with the product name, and a
        // positive button label; the negative button always reads start over. Value 4 pairs its
        // message with a close label, and any other value returns without showing a dialog.
        switch (offer.getRelationDocs()) {
            case 1:
                relDocumentsMessageTmpl = StringIds.youHaveAlreadyFilledOutOneIssueTmpl;
                positiveButtonLabelId = StringIds.goToIssue;
                break;
            case 2:
                relDocumentsMessageTmpl = StringIds.youHaveAlreadyFilledOutManyIssuesTmpl;
                positiveButtonLabelId = StringIds.goToIssues;
                break;
            case 3:
                relDocumentsMessageTmpl = StringIds.youAlreadyHaveProposedOneTermsTmpl;
                positiveButtonLabelId = StringIds.goToTerms;
                break;
            case 4:
                relDocumentsMessageTmpl = StringIds.youAlreadyHaveProposedManyTermsTmpl;
                positiveButtonLabelId = StringIds.close;
                break;
            default:
                return;
        }
        String message = LocalizationUtils.formatLocalizedString(compatActivity,
                relDocumentsMessageTmpl, offer.getProductName());
        Bundle buttonLabels = androidx.mediarouter.media.CommonCalls.bundleOf(
                "labelButtonPositive",
                LocalizationUtils.getLocalizedString(compatActivity, positiveButtonLabelId),
                "labelButtonNegative",
                LocalizationUtils.getLocalizedString(compatActivity, StringIds.startOver));
        DialogHelper.showConfirmDialog(compatActivity, message, buttonLabels, dialogListener);
    }

    /**
     * Обработчик результата работы диалога выбора
     */
    public static void confirmDialogCallback(CreditOffersListPresenter adapter,
                                             CreditOffer offer,
                                             Bundle args,
                                             boolean positive) {
        // Static entry point that forwards a dialog answer to the given presenter's private
        // handler.
        adapter.onConfirmResult(offer, args, positive);
    }

    private void onConfirmResult(CreditOffer offer, Bundle args, boolean positive) {
        // The answer is inverted. A positive answer leads to the existing document or documents,
        // and a negative answer, the start-over button, opens a new calculation.
        handleActionResult(!positive , offer);
    }

    public void handleActionResult(boolean hasActionRequired, CreditOffer offer) {
        // With hasActionRequired true the calculator opens. Otherwise, relation 2 asks the
        // callback to switch modes, 1 opens the related document as "CreditApplication", and 3
        // opens it as "CreditTerms" in VIEW mode by its bank record id. Value 4 and any other
        // value do nothing. Example: relation 3 with a positive answer gives hasActionRequired
        // false, which leads to a CreditTerms preview.
        if  (hasActionRequired) {
            showCalculator(offer);
        } else {
            switch (offer.getRelationDocs()) {
                case 2:
                    if (optionsLoadListener != null) {
                        optionsLoadListener.switchToMyProductsMode();
                    }
                    break;
                case 3:
                case 1:
                    AppCompatActivity compatActivity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
                    if (compatActivity == null) { return; }

                    String targetFormCode = 1 == offer.getRelationDocs() ? "CreditApplication"
                                                                         : "CreditTerms";
                    Bundle params = androidx.mediarouter.media.CommonCalls.sizedBundleOf(2, "ActionID", "VIEW");
                    params.putString("BankRecordID", offer.getRelationDocId());
                    FormUiUtils.showDocumentPreview(compatActivity, params, targetFormCode);
                    break;
                default:
                    break;
            }
        }
    }

    private void showCalculator(CreditOffer offer) {
        // The container must be a DefaultFragment; without a context the calculator is not opened.
        Context context = ((DefaultFragment) workerContext).getContext();
        if (context == null) {return;}

        // The new petition always gets the product id, name and type and the currency label.
        // Filter values are copied only for an active filter: IndRate is "1" and Rate is "0" when
        // urgent, otherwise IndRate is "0" and Rate is empty.
        IssueCreditPetition petition = new IssueCreditPetition();

        //Заполнение представления данных, данными
        petition.setValueByFieldName("ProductId", offer.getId());
        petition.setValueByFieldName("ProductName", offer.getProductName());
        petition.setValueByFieldName("ProductType", offer.getProductType());
        petition.setValueByFieldName("CurrencyIsoCode", filter.label);
        if (filter.active) {
            petition.setValueByFieldName("Amount", filter.code);
            petition.setValueByFieldName("Period", filter.mode);
            petition.setValueByFieldName("PeriodUnit", filter.currency);
            petition.setValueByFieldName("GoalId", filter.type);
            petition.setValueByFieldName("OpfId", filter.fromDate);
            petition.setValueByFieldName("ProceedId", filter.toDate);
            petition.setValueByFieldName("ProvisionId", filter.accountId);
            petition.setValueByFieldName("IndRate", filter.urgent ? "1" : "0");
            petition.setValueByFieldName("Rate", filter.urgent ? "0" : "");
        }

        // The form activity starts in NEW mode directly at the calculation step, with the
        // prefilled petition as "Document".
        Intent it = new Intent(context, CreditPetitionFormActivity.class);
        it.putExtra("Document", petition);
        it.putExtra("ActionID", "NEW");
        it.putExtra("STEP", "STEP_CALCULATION");
        context.startActivity(it);
    }
}
