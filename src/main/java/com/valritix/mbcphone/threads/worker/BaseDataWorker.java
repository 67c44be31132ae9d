/*
 * Provides the shared base for background workers that build an XML request, post it to the bank
 * server and read the XML reply through a SAX handler, with every failure collected as an Errors
 * entry rather than thrown. A caller puts headers and parameters on the current HttpRequester
 * (addRequestHeaders, addRequestParameter or getHeaderDocument) and then calls
 * requestDataFromServer. That method turns the DOM document into a string body, sends it, and
 * hands the response body to parseAnswer and the caller's ErrorResponseHandler. The requester and
 * the errors list are instance state that all of these methods read and write. reInitRequest swaps
 * in a fresh requester so the same worker can send another request.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;
import app.export.ExportFormat;

import android.os.Bundle;

import androidx.camera.camera2.internal.RequestConversionOrOperationFix;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.toolset.HttpMethod;
import com.valritix.mbcphone.toolset.HttpRequester;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.ErrorResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Extends FutureTask<Object>, so cancelling the task through the FutureTask API is what
 * isInterrupted reports.
 */
public abstract class BaseDataWorker extends FutureTask<Object>
{
    /**
     * Created once for the class and passed to every worker's FutureTask constructor, so all
     * workers share this one callable; what run() does is decided by it, not by the request
     * methods below.
     */
    private static Callable<Object> dataWorkerCallable = new BranchesWorkerTask();

    /**
     * Created in the constructor as a POST requester for bankData and replaced as a whole by
     * reInitRequest; headers, parameters, body, error fields and the response body all live on it.
     */
    protected HttpRequester httpRequest;
    /**
     * Arguments supplied by the caller, kept as given and handed back by getWorkerParameters; the
     * request code here does not read them.
     */
    protected Bundle workerParameters;
    /**
     * Source of localized strings, the session value sent as RequestSID, stored request versions
     * and the shared preferences read on a serialization failure.
     */
    protected MBSClient application;
    /**
     * Bank used for the first requester and by the no-argument reInitRequest; its card URL is the
     * fallback address when the requester has no url of its own.
     */
    protected BankDataIndex bankData;
    /**
     * Collects failures from every step; requestDataFromServer can replace this list with the
     * handler's own list, so a reference taken earlier from getErrors may no longer be the live
     * list.
     */
    protected List<Errors> errors;
    /**
     * Identifier supplied by the caller and returned by getTaskID; request building does not use
     * it.
     */
    protected String taskID;
    /**
     * When true, neither the RequestSID header nor the requester's sessionId is set and
     * isAuthRequired returns false; the constructor sets it to false and no method here changes
     * it.
     */
    protected boolean forceNoSID;

    // Идентификаторы воркеров
    public static final String Accounts_WorkerID                   = "com.valritix.mbcphone.threads.worker.Accounts.";
    /**
     * Each ID is the package name, a worker class name and a trailing dot; these are plain strings
     * and nothing in this class reads them.
     */
    public static final String TariffsDataWorker_WorkerID          = "com.valritix.mbcphone.threads.worker.TariffsDataWorker.";
    public static final String AnalyticsDataWorker_WorkerID        = "com.valritix.mbcphone.threads.worker.AnalyticsDataWorker.";
    public static final String SbpAnalyticsDataWorker_WorkerID     = "com.valritix.mbcphone.threads.worker.SbpAnalyticsDataWorker.";
    public static final String ConfirmActionsDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker.";
    public static final String DocumentActionsDataWorker_WorkerID  = "com.valritix.mbcphone.threads.worker.DocumentActionsDataWorker.";
    public static final String SignEtokenDataWorker_WorkerID       = "com.valritix.mbcphone.threads.worker.SignEtokenDataWorker.";
    public static final String SignSMSDataWorker_WorkerID          = "com.valritix.mbcphone.threads.worker.SignSMSDataWorker.";
    public static final String SignPayControlDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.SignPayControlDataWorker.";
    public static final String FraudBlockingDataWorker_WorkerID    = "com.valritix.mbcphone.threads.worker.FraudBlockingDataWorker.";
    public static final String SilentBankRuFullDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.SilentBankRuFullDataWorker.";
    public static final String BankRuFullDataWorker_WorkerID       = "com.valritix.mbcphone.threads.worker.BankRuFullDataWorker.";
    public static final String ForgotPasswordCheckDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.ForgotPasswordCheckDataWorker.";
    public static final String GetCurrentControlQuestionDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.GetCurrentControlQuestionDataWorker.";
    public static final String ForgotPasswordAllowedDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.ForgotPasswordAllowedDataWorker.";
    public static final String ControlQuestionChooseDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.ControlQuestionChooseDataWorker.";
    public static final String GetCounterpartDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.GetCounterpartDataWorker.";
    public static final String ObligatoryToReadDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.";

    /**
     * As in the group above, the class part of a value can differ from the constant's name, for
     * example DocumentStatusesCounts_WorkerID ends in DocumentStatusesCountsDataWorker.
     */
    public static final String DocumentStatusesCounts_WorkerID     = "com.valritix.mbcphone.threads.worker.DocumentStatusesCountsDataWorker.";
    public static final String GetAttachmentDataWorker_WorkerID    = "com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker.";
    public static final String TemplatesList_WorkerID              = "com.valritix.mbcphone.threads.worker.TemplatesListDataWorker.";
    public static final String MyDocsListDataWorker_WorkerID       = "com.valritix.mbcphone.threads.worker.MyDocsListDataWorker.";
    public static final String FilingListDataWorker_WorkerID       = "com.valritix.mbcphone.threads.worker.FilingListDataWorker.";
    public static final String FilesUploadDataWorker_WorkerID      = "com.valritix.mbcphone.threads.worker.FilesUploadDataWorker.";
    public static final String DeleteTemplateDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.DeleteTemplateDataWorker.";
    public static final String DictionaryDataWorker_WorkerID       = "com.valritix.mbcphone.threads.worker.DictionaryDataWorker.";
    public static final String DictionaryPagingDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker.";
    public static final String DictionaryCacheDataWorker_WorkerID  = "com.valritix.mbcphone.threads.worker.DictionaryCacheDataWorker.";
    public static final String ModifyDictionaryDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.ModifyDictionaryDataWorker.";
    public static final String DeleteDictItemDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.DeleteDictItemDataWorker.";
    public static final String QrGetDataWorker_WorkerID            = "com.valritix.mbcphone.threads.worker.QrGetDataWorker.";
    public static final String DataForSignDataWorker_WorkerID      = "com.valritix.mbcphone.threads.worker.DataForSignDataWorker.";
    public static final String RemoveSignDataWorker_WorkerID       = "com.valritix.mbcphone.threads.worker.RemoveSignDataWorker.";
    public static final String MultiActionsDataWorker_WorkerID     = "com.valritix.mbcphone.threads.worker.MultiActionsDataWorker.";
    public static final String SearchDataWorker_WorkerID           = "com.valritix.mbcphone.threads.worker.SearchDataWorker.";
    public static final String EditAccountDataWorker_WorkerID      = "com.valritix.mbcphone.threads.worker.EditAccountDataWorker.";
    public static final String DocumentNumberDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker.";
    public static final String ExchangeDealInfoDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.ExchangeDealInfoDataWorker.";
    public static final String CurTransfersListDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.CurTransfersListDataWorker.";
    public static final String CurTransferGetDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.CurTransferGetDataWorker.";
    public static final String DocumentHistoryDataWorker_WorkerID  = "com.valritix.mbcphone.threads.worker.DocumentHistoryDataWorker.";
    public static final String FreeDocumentsListDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.FreeDocumentsListDataWorker.";
    public static final String FreeDocumentsGetDataWorker_WorkerID  = "com.valritix.mbcphone.threads.worker.FreeDocumentsGetDataWorker.";
    public static final String SilentLogoff_WorkerID               = "com.valritix.mbcphone.threads.worker.SilentLogoffDataWorker.";
    public static final String PaymentsListDataWorker_WorkerID     = "com.valritix.mbcphone.threads.worker.PaymentsListDataWorker.";
    public static final String PaymentGetDataWorker_WorkerID       = "com.valritix.mbcphone.threads.worker.PaymentGetDataWorker.";
    public static final String SilentDictionary_WorkerID           = "com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker.";
    public static final String StatementDataWorker_WorkerID        = "com.valritix.mbcphone.threads.worker.StatementDataWorker.";
    public static final String StatementDistributionList_WorkerID  = "com.valritix.mbcphone.threads.worker.StatementDistributionListDataWorker.";
    public static final String StatementDistributionDelete_WorkerID = "com.valritix.mbcphone.threads.worker.StatementDistributionDeleteDataWorker.";
    public static final String StatementDistributionSave_WorkerID  = "com.valritix.mbcphone.threads.worker.StatementDistributionSaveDataWorker.";
    public static final String EmailBankDataWorker_WorkerID        = "com.valritix.mbcphone.threads.worker.EmailBankDataWorker.";
    public static final String PushHistoryListDataWorker_WorkerID  = "com.valritix.mbcphone.threads.worker.PushHistoryListDataWorker.";
    public static final String ContractorsEditDataWorker_WorkerID      = "com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker.";
    public static final String ContractorLinkDataWorker_WorkerID       = "com.valritix.mbcphone.threads.worker.ContractorLinkDataWorker.";
    public static final String ContractorCheckDataWorker_WorkerID      = "com.valritix.mbcphone.threads.worker.ContractorCheckDataWorker.";
    public static final String ContractorsGroupGetDataWorker_WorkerID  = "com.valritix.mbcphone.threads.worker.ContractorsGroupGetDataWorker.";
    public static final String ReferencePetitionsListDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.ReferencePetitionsListDataWorker.";
    public static final String ReferencePetitionGetDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.ReferencePetitionGetDataWorker.";
    public static final String ReferenceParamsDataWorker_WorkerID      = "com.valritix.mbcphone.threads.worker.ReferenceParamsDataWorker.";
    public static final String ReferenceListDataWorker_WorkerID        = "com.valritix.mbcphone.threads.worker.ReferenceListDataWorker.";
    public static final String ServiceParamsDataWorker_WorkerID        = "com.valritix.mbcphone.threads.worker.ServiceParamsDataWorker.";
    public static final String ServiceListDataWorker_WorkerID          = "com.valritix.mbcphone.threads.worker.ServiceListDataWorker.";
    public static final String RestrictionsListDataWorker_WorkerID     = "com.valritix.mbcphone.threads.worker.RestrictionsListDataWorker.";
    // Конверсия
    public static final String CurConversionGetDataWorker_WorkerID     = "com.valritix.mbcphone.threads.worker.CurConversionGetDataWorker.";
    /**
     * Currency conversion workers, named the same way as the rest.
     */
    public static final String CurConversionsListDataWorker_WorkerID   = "com.valritix.mbcphone.threads.worker.CurConversionsListDataWorker.";
    public static final String CurConversionActionsDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.CurConversionActionsDataWorker.";
    // Выпуск кредита
    public static final String IssueCreditPetitionGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.IssueCreditPetitionGetDataWorker.";
    /**
     * Credit issue workers; like the other IDs these are not referenced inside this class.
     */
    public static final String CreditDocumentsListDataWorker_WorkerID    = "com.valritix.mbcphone.threads.worker.CreditDocumentsListDataWorker.";
    public static final String CreditOfferGetDataWorker_WorkerID         = "com.valritix.mbcphone.threads.worker.CreditOfferGetDataWorker.";
    public static final String CreditOffersDataWorker_WorkerID           = "com.valritix.mbcphone.threads.worker.CreditOffersDataWorker.";
    public static final String CreditCalculationDataWorker_WorkerID      = "com.valritix.mbcphone.threads.worker.CreditCalculationDataWorker.";
    public static final String CreditTermsGetDataWorker_WorkerID         = "com.valritix.mbcphone.threads.worker.CreditTermsGetDataWorker.";
    public static final String IssueAdditionalAccountPetitionGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.IssueAdditionalAccountPetitionGetDataWorker.";
    public static final String DocFromBankGetDataWorker_WorkerID         = "com.valritix.mbcphone.threads.worker.DocFromBankGetDataWorker.";
    // Оплата банковских услуг или прочих услуг
    public static final String OneTimeServiceListDataWorker_WorkerID     = "com.valritix.mbcphone.threads.worker.OneTimeServiceListDataWorker.";
    /**
     * Workers for paying bank or other services.
     */
    public static final String OneTimeServiceGetDataWorker_WorkerID      = "com.valritix.mbcphone.threads.worker.OneTimeServiceGetDataWorker.";
    public static final String OneTimeServiceTypeListDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.OneTimeServiceTypeListDataWorker.";
    public static final String OneTimeServiceTypeDataWorker_WorkerID     = "com.valritix.mbcphone.threads.worker.OneTimeServiceTypeDataWorker.";
    public static final String DownloadServiceAttachmentDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.DownloadServiceAttachmentDataWorker.";
    public static final String DownloadCreditAttachmentDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.DownloadCreditAttachmentDataWorker.";

    /**
     * Investment offer and deal workers.
     */
    public static final String InvestmentOffersDataWorker_WorkerID       = "com.valritix.mbcphone.threads.worker.InvestmentOffersDataWorker.";
    public static final String InvestmentDealsListDataWorker_WorkerID    = "com.valritix.mbcphone.threads.worker.InvestmentDealsListDataWorker.";
    public static final String IssueInvestmentPetitionGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.IssueInvestmentPetitionGetDataWorker.";
    public static final String InvestmentDealActionsDataWorker_WorkerID  = "com.valritix.mbcphone.threads.worker.InvestmentDealActionsDataWorker.";
    public static final String InvestmentCalculationDataWorker_WorkerID  = "com.valritix.mbcphone.threads.worker.InvestmentCalculationDataWorker.";


    /**
     * Invoice list and single-invoice workers.
     */
    public static final String InvoiceListDataWorker_WorkerID         = "com.valritix.mbcphone.threads.worker.InvoiceListDataWorker.";
    public static final String InvoiceGetDataWorker_WorkerID          = "com.valritix.mbcphone.threads.worker.InvoiceGetDataWorker.";

    /**
     * Download, filter-option and merge workers for credits, investments and one-time services.
     */
    public static final String DownloadCreditRateScalesDataWorker_WorkerID      = "com.valritix.mbcphone.threads.worker.DownloadCreditRateScalesDataWorker.";
    public static final String DownloadInvestmentRateScalesDataWorker_WorkerID  = "com.valritix.mbcphone.threads.worker.DownloadInvestmentRateScalesDataWorker.";
    public static final String DownloadOneTimeServiceAttachmentDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.DownloadOneTimeServiceAttachmentDataWorker.";
    public static final String CreditsFilterOptionsDataWorker_WorkerID          = "com.valritix.mbcphone.threads.worker.CreditsFilterOptionsDataWorker.";
    public static final String InvestmentsFilterOptionsDataWorker_WorkerID      = "com.valritix.mbcphone.threads.worker.InvestmentsFilterOptionsDataWorker.";
    public static final String InvestmentsFilterOptionsMergeDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.InvestmentsFilterOptionsMergeDataWorker.";
    public static final String InvestmentsOffersMergeDataWorker_WorkerID        = "com.valritix.mbcphone.threads.worker.InvestmentsOffersMergeDataWorker.";
    public static final String CardSensitiveDataLinkDataWorker_WorkerID         = "com.valritix.mbcphone.threads.worker.CardSensitiveDataLinkDataWorker.";
    //QR code
    public static final String CreateQRCodePetitionGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.CreateQRCodePetitionGetDataWorker.";
    /**
     * QR code petition workers, following the same package-plus-name-plus-dot pattern.
     */
    public static final String CreateQRCodePetitionListDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.CreateQRCodePetitionListDataWorker.";
    public static final String CreateQRCodeB2BPetitionGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.CreateQRCodeB2BPetitionGetDataWorker.";
    public static final String CreateQrCodePetitionActionsDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.CreateQrCodePetitionActionsDataWorker.";
    public static final String CheckRevokeAvailableDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.CheckRevokeAvailableDataWorker.";
    public static final String CorpCardPetitionGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.CorpCardPetitionGetDataWorker.";
    public static final String LocationCheckDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.LocationCheckDataWorker.";
    public static final String PayControlConfirmDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker.";
    public static final String PhotoPaymentDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.PhotoPaymentDataWorker.";
    public static final String CorpCardOperationListDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.CorpCardOperationListDataWorker.";
    /**
     * Like Accounts_WorkerID, this value has no DataWorker suffix.
     */
    public static final String CustsBranches_WorkerID = "com.valritix.mbcphone.threads.worker.CustsBranches.";
    public static final String ReissuePCKeyPetitionGetDataWorker_WorkerID  = "com.valritix.mbcphone.threads.worker.ReissuePCKeyPetitionGetDataWorker.";

    /**
     * SBP and related petition workers.
     */
    public static final String DownloadAgreementsDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.DownloadAgreementsDataWorker.";
    public static final String SbpCommissionGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.SbpCommissionGetDataWorker.";
    public static final String SbpPaymentActionsDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.SbpPaymentActionsDataWorker.";
    public static final String SbpPaymentGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.SbpPaymentGetDataWorker.";
    public static final String SbpB2BPaymentGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.SbpB2BPaymentGetDataWorker.";
    public static final String SbpMultiPAMDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.SbpMultiPAMDataWorker.";
    public static final String SbpDataRequestDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.SbpDataRequestDataWorker.";
    public static final String SbpPAMGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.SbpPAMGetDataWorker.";
    public static final String SbpDataSearchDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.SbpDataSearchDataWorker.";
    public static final String SbpDocsListDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.SbpDocsListDataWorker.";
    public static final String SbpOperationDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.SbpOperationDataWorker.";
    public static final String SbpOperationsListDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.SbpOperationsListDataWorker.";
    public static final String EnableServicePetitionGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.EnableServicePetitionGetDataWorker.";
    public static final String ExportDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.ExportDataWorker.";
    public static final String CreditPetitionChangeRequestGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.CreditPetitionChangeRequestGetDataWorker.";
    public static final String CancellationRequestGetDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.CancellationRequestGetDataWorker.";

    /**
     * Banner workers.
     */
    public static final String BannersDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.BannersDataWorker.";
    public static final String BannerClickDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.BannerClickDataWorker.";
    /**
     * The value spells BannersHideDataWorker while the constant says BannerHide, so anything
     * matching on the string has to use this exact value.
     */
    public static final String BannerHideDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.BannersHideDataWorker.";
    public static final String BindActionsDataWorker_WorkerID = "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.";

    /**
     * Hands the shared callable to FutureTask, then sets up a POST requester for the given bank
     * and an empty error list; with forceNoSID false, requests carry the session id by default.
     */
    public BaseDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters)
    {
        super(dataWorkerCallable);
        this.application = application;
        this.bankData = bankData;
        this.httpRequest = new HttpRequester(application, HttpMethod.POST, bankData);
        this.workerParameters = workerParameters;
        this.errors = new ArrayList<Errors>();
        this.taskID = taskID;
        this.forceNoSID = false;
    }

    /**
     * Writes the four request headers as parameters on the current requester; RequestSID comes
     * first and is left out entirely when forceNoSID is true or the session value is null or
     * empty, rather than being sent empty. Being final, subclasses cannot change this header set.
     */
    public final void addRequestHeaders(String requestType, String requestName, String requestContext, String requestVersion)
    {
        // Read at call time from the main data manager, so whatever session value is current when
        // the headers are added is the one sent.
        String requestSID = application.getMainDataManager().sessionState.subtitle;

        if (!forceNoSID && requestSID != null && requestSID.length() > 0)
            httpRequest.putParameter("RequestSID", requestSID);

        httpRequest.putParameter("RequestType", requestType);
        httpRequest.putParameter("RequestName", requestName);
        httpRequest.putParameter("RequestContext", requestContext);
        httpRequest.putParameter("RequestVersion", requestVersion);
    }

    /**
     * Passes straight through to the current requester, so after reInitRequest earlier parameters
     * are no longer on the object that will be sent.
     */
    public void addRequestParameter(String paramName, String paramValue)
    {
        httpRequest.putParameter(paramName, paramValue);
    }

    /**
     * Appends one localized error with code "0"; it does not touch the requester, it only makes
     * isWorkerErrors return true.
     */
    public void addServerConnectionError()
    {
        String errText = LocalizationUtils.getLocalizedString(application, StringIds.errorServerConnectionOrResponseNotRecognized);
        errors.add(new Errors(0, "0", errText));
    }

    /**
     * Returns the list itself, not a copy, so changes made through it change this worker's errors.
     */
    public List<Errors> getErrors()
    {
        return errors;
    }

    /**
     * Looks up the version stored in the application's database for this type, name and context
     * triple, adds the headers and builds the document in one step; the four-argument
     * requestDataFromServer overload uses the same lookup.
     */
    public Document getHeaderDocument(String requestType, String requestName, String requestContext)
    {
        addRequestHeaders(requestType, requestName, requestContext, application.getDBUtility().getVersionInfo(requestType, requestName, requestContext));
        return httpRequest.buildDocument();
    }

    /**
     * Same as above with a version given by the caller instead of the database lookup.
     */
    public Document getHeaderDocument(String requestType, String requestName, String requestContext, String requestVersion)
    {
        addRequestHeaders(requestType, requestName, requestContext, requestVersion);
        return httpRequest.buildDocument();
    }

    public String getTaskID()
    {
        return taskID;
    }

    public MBSClient getWorkerApplication()
    {
        return application;
    }

    public BankDataIndex getWorkerBankData()
    {
        return bankData;
    }

    public Bundle getWorkerParameters()
    {
        return workerParameters;
    }

    public HttpRequester getWorkerRequest()
    {
        return httpRequest;
    }

    /**
     * True unless forceNoSID is set; the same flag decides whether RequestSID and sessionId are
     * sent.
     */
    public boolean isAuthRequired()
    {
        return !forceNoSID;
    }

    /**
     * Reports FutureTask cancellation through isCancelled, not the Thread interrupt flag.
     */
    public boolean isInterrupted()
    {
        return (isCancelled());
    }

    /**
     * True once any entry exists, including entries from earlier requests unless a reInitRequest
     * call cleared them.
     */
    public boolean isWorkerErrors()
    {
        return (errors.size() > 0);
    }

    /**
     * Parses the body of the current requester; requestDataFromServer calls this after a
     * successful send.
     */
    public void parseAnswer(ErrorResponseHandler xmlHandler)
    {
        parseAnswer(xmlHandler, httpRequest);
    }

    /**
     * Feeds aRequester.body into a new SAX parser with xmlHandler as content handler; failures are
     * appended as L001 (parser setup), L002 (malformed XML, with the raw body kept in the text
     * parameter) or L003 (I/O) and nothing is thrown. What the handler itself finds is not copied
     * into errors here; requestDataFromServer reads it afterwards.
     */
    public void parseAnswer(ErrorResponseHandler xmlHandler, HttpRequester aRequester) {

        String resultContext = "";
        try {
            SAXParser xmlParser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xmlReader = xmlParser.getXMLReader();

            xmlReader.setContentHandler(xmlHandler);
            resultContext = aRequester.body;
            // getBytes uses the platform default charset, which is UTF-8 on Android, and the
            // InputSource declares no encoding, so the parser works it out from the bytes or the
            // XML declaration.
            byte[] resContextBytes = resultContext.getBytes();
            ByteArrayInputStream bytestream = new ByteArrayInputStream(resContextBytes);
            xmlReader.parse(new InputSource(bytestream));
        } catch (ParserConfigurationException e) {
            errors.add(new Errors(0, "L001", "ParserConfigurationException; " + e.getMessage()));
        } catch (SAXException e1) {
            // Both the message and the text parameter get the body with each CRLF pair removed;
            // lone newline characters stay in.
            String message = LocalizationUtils.formatLocalizedString(MBSClient.getAppContext(), StringIds.errorNetworkUnknown, resultContext != null ? resultContext.replace("\r\n", "") : "");
            Errors parseError = new Errors(0, "L002", message);
            parseError.addErrorParameter("text", resultContext.replace("\r\n", ""));
            errors.add(parseError);
        } catch (IOException e) {
            errors.add(new Errors(0, "L003", "IOException; " + e.getMessage()));
        }
    }

    /**
     * Starts over with a fresh POST requester for this worker's own bank and clears errors, so
     * parameters, body and error fields from the previous request are not carried over.
     */
    public void reInitRequest()
    {
        reInitRequest(HttpMethod.POST, bankData, true);
    }

    /**
     * Changes method or bank for the next request; the bankData field is left as it was, so the
     * fallback URL in requestDataFromServer still comes from the original bank. With clearErrors
     * false, earlier errors stay and isWorkerErrors keeps returning true.
     */
    public void reInitRequest(HttpMethod newMethod, BankDataIndex newBankData, boolean clearErrors)
    {
        httpRequest = new HttpRequester(application, newMethod, newBankData);

        if (clearErrors)
            errors.clear();
    }

    /**
     * Serializes the document, sends it and parses the reply, returning true only when the build,
     * the send, the SAX parse and the handler all report no error. Build, send and parse failures
     * end up in errors, or errors is replaced by the handler's list, and the method returns false;
     * only the transformer errors in the signature can escape.
     */
    public boolean requestDataFromServer(Document RequestDocument, ErrorResponseHandler xmlHandler) throws TransformerFactoryConfigurationError, TransformerException
    {
        boolean RetBool = false;
        boolean build_ok;
        boolean errors_is_empty;
        String reqestBody;

        // Cleared before anything else so a value left from an earlier call is not attached as
        // CertSN to this call's error.
        httpRequest.extra = "";
        // The converter is given the DOM source and the XmlToString format; if setting these
        // throws, the exception message is stored on it and convert() decides what happens next.
        RequestConversionOrOperationFix dh = new RequestConversionOrOperationFix();
        try {
            dh.B = "";
            dh.y = new DOMSource(RequestDocument);
            dh.A = ExportFormat.XmlToString;
        } catch (Exception e) {
            dh.B = e.getMessage();
        }

        // On success the converted result becomes the request body; on failure the body stays
        // empty and, if the converter holds any message, errorMessage gets the "Parse XML Request
        // Error: " prefix that the later branches match on.
        if(dh.convert())
        {
            reqestBody = (String) dh.w;
        }
        else
        {
            if(((String) dh.B).length() > 0)
                httpRequest.errorMessage = "Parse XML Request Error: " + (String) dh.B;
            reqestBody = "";
        }

        // Any error message already present on the requester prevents sending
        build_ok = httpRequest.errorMessage.length() == 0;
        // Starts equal to build_ok so a failed build skips sending and goes to the error branch
        // below; length() is called on errorMessage without a null check, so the requester must
        // supply a non-null value.
        errors_is_empty = build_ok;
        // The PARSING_ERROR preference text (empty if the key is absent) is what a serialization
        // failure records, in place of the converter's own message.
        String parsingErrorText = getWorkerApplication().getSharedPrefs().getString("PARSING_ERROR", "");

        // Example: a serialization failure leaves errorMessage starting with "Parse XML Request
        // Error" and records L004 with the preference text; any other non-empty message already on
        // the requester is recorded as L004 word for word.
        if(!build_ok)
        {
            String errorMessage = httpRequest.errorMessage;
            if(errorMessage.contains("Parse XML Request Error"))
                errors.add(new Errors(0, "L004", parsingErrorText));
            else
                errors.add(new Errors(0, "L004", errorMessage));
        }
        else
        {
            // Body, XML content type and session id are placed on the requester only when the
            // build succeeded.
            httpRequest.body = reqestBody;
            httpRequest.contentType = "text/xml; charset=utf-8";

            if(!forceNoSID)
                httpRequest.sessionId = application.getMainDataManager().sessionState.subtitle;

            // A url already set on the requester wins; an empty one falls back to the card URL of
            // bankData.
            String addr = httpRequest.url;
            if(addr.length() == 0)
            {
                addr = bankData.card.getURL();
            }

            // The result of sendRequest now picks the branch below; on false, the error is built
            // from the requester's errorCode, errorMessage and extra.
            errors_is_empty = httpRequest.sendRequest(addr);
        }

        if(errors_is_empty)
        {
            // The handler is given the requester's parameters before parsing starts.
            xmlHandler.setRequestContext(httpRequest.parameters);
            parseAnswer(xmlHandler);
            // The handler's verdict counts only when parsing added no entries; if the handler
            // reports an error, its own list becomes errors, so references taken earlier from
            // getErrors no longer show the current list.
            if(errors.size() == 0)
            {
                RetBool = !xmlHandler.isError();
                if(!RetBool)
                    this.errors = xmlHandler.getErrors();
            }
            else
                RetBool = false;
        }
        else
        {
            // The error code falls back to "0" when the requester has none, and CertSN is attached
            // only when extra is non-empty.
            Errors requestError = new Errors(0, httpRequest.errorCode != null ? httpRequest.errorCode : "0", httpRequest.errorMessage);
            if (httpRequest.extra.length() > 0) {
                requestError.addErrorParameter("CertSN", httpRequest.extra);
            }

            // Serialization failures are not added again here because L004 with the preference
            // text was already recorded above; send failures are appended.
            if (!httpRequest.errorMessage.contains("Parse XML Request Error")) {
                errors.add(requestError);
            }

            RetBool = false;
        }

        return RetBool;
    }

    /**
     * Builds the header document with the given version and then sends it; the headers go onto the
     * current requester, which keeps any parameters earlier calls put there until reInitRequest
     * replaces it.
     */
    public boolean requestDataFromServer(String requestType, String requestName, String requestContext, String requestVersion, ErrorResponseHandler xmlHandler) throws TransformerFactoryConfigurationError, TransformerException {

        Document requestDocument = getHeaderDocument(requestType, requestName, requestContext, requestVersion);
        return requestDataFromServer(requestDocument, xmlHandler);
    }

    /**
     * Same as above, with the version looked up in the application's database for this type, name
     * and context triple.
     */
    public boolean requestDataFromServer(String requestType, String requestName, String requestContext, ErrorResponseHandler xmlHandler) throws TransformerFactoryConfigurationError, TransformerException {
        return requestDataFromServer(requestType, requestName, requestContext,
                application.getDBUtility().getVersionInfo(requestType, requestName, requestContext),
                xmlHandler);
    }
}
