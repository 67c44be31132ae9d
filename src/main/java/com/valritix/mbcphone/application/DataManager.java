/*
 * Gives screens one access point for two jobs: looking up dictionary records and starting
 * background data workers. A dictionary lookup parses an XML resource once into a map of
 * descriptors, picks a handler per dictionary that turns filter statements into a query, and loads
 * the matching records through the client's database utility. Single-item and pay-send-type
 * lookups are thin layers over that path. Every worker request ends in runDataWorker, which
 * registers a drawer receiver for the task ID and checks the pending UI task queue. It then either
 * maps the numeric data type to a worker and submits it to the workers manager's executor, or
 * broadcasts the task ID so the pending drawers proceed. Many public methods and session fields
 * are aliases of one method or one SessionState object, and screenModule and bankData must be
 * assigned from outside before the readiness checks can pass.
 */
package com.valritix.mbcphone.application;

import app.resources.XmlIds;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.callbacks.ReceiverRegistry;

import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.structures.NamedItemList;
import com.valritix.mbcphone.structures.FilterStatement;
import com.valritix.mbcphone.structures.LazyListHolder;
import com.valritix.mbcphone.structures.PaySendType;
import com.valritix.mbcphone.structures.SessionState;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.worker.AccountsDataWorker;
import com.valritix.mbcphone.threads.worker.AnalyticsDataWorker;
import com.valritix.mbcphone.threads.worker.BankRuFullDataWorker;
import com.valritix.mbcphone.threads.worker.BannerClickDataWorker;
import com.valritix.mbcphone.threads.worker.BannerHideDataWorker;
import com.valritix.mbcphone.threads.worker.BannersDataWorker;
import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.threads.worker.BindActionsDataWorker;
import com.valritix.mbcphone.threads.worker.CancellationRequestGetDataWorker;
import com.valritix.mbcphone.threads.worker.CardSensitiveDataLinkDataWorker;
import com.valritix.mbcphone.threads.worker.CheckRevokeAvailableDataWorker;
import com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker;
import com.valritix.mbcphone.threads.worker.ContractorCheckDataWorker;
import com.valritix.mbcphone.threads.worker.ContractorLinkDataWorker;
import com.valritix.mbcphone.threads.worker.ContractorsEditDataWorker;
import com.valritix.mbcphone.threads.worker.ContractorsGroupGetDataWorker;
import com.valritix.mbcphone.threads.worker.ControlQuestionChooseDataWorker;
import com.valritix.mbcphone.threads.worker.CorpCardOperationListDataWorker;
import com.valritix.mbcphone.threads.worker.CorpCardPetitionGetDataWorker;
import com.valritix.mbcphone.threads.worker.CreateQRCodeB2BPetitionGetDataWorker;
import com.valritix.mbcphone.threads.worker.CreateQRCodePetitionGetDataWorker;
import com.valritix.mbcphone.threads.worker.CreateQRCodePetitionListDataWorker;
import com.valritix.mbcphone.threads.worker.CreateQrCodePetitionActionsDataWorker;
import com.valritix.mbcphone.threads.worker.CreditCalculationDataWorker;
import com.valritix.mbcphone.threads.worker.CreditDocumentsListDataWorker;
import com.valritix.mbcphone.threads.worker.CreditOfferGetDataWorker;
import com.valritix.mbcphone.threads.worker.CreditOffersDataWorker;
import com.valritix.mbcphone.threads.worker.CreditPetitionChangeRequestGetDataWorker;
import com.valritix.mbcphone.threads.worker.CreditTermsGetDataWorker;
import com.valritix.mbcphone.threads.worker.CreditsFilterOptionsDataWorker;
import com.valritix.mbcphone.threads.worker.CurConversionActionsDataWorker;
import com.valritix.mbcphone.threads.worker.CurConversionGetDataWorker;
import com.valritix.mbcphone.threads.worker.CurConversionsListDataWorker;
import com.valritix.mbcphone.threads.worker.CurTransferGetDataWorker;
import com.valritix.mbcphone.threads.worker.CurTransfersListDataWorker;
import com.valritix.mbcphone.threads.worker.CustsBranchesDataWorker;
import com.valritix.mbcphone.threads.worker.DataForSignDataWorker;
import com.valritix.mbcphone.threads.worker.DeleteDictItemDataWorker;
import com.valritix.mbcphone.threads.worker.DeleteTemplateDataWorker;
import com.valritix.mbcphone.threads.worker.DictionaryDataWorker;
import com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker;
import com.valritix.mbcphone.threads.worker.DocFromBankGetDataWorker;
import com.valritix.mbcphone.threads.worker.DocumentActionsDataWorker;
import com.valritix.mbcphone.threads.worker.DocumentHistoryDataWorker;
import com.valritix.mbcphone.threads.worker.DocumentNumberDataWorker;
import com.valritix.mbcphone.threads.worker.DocumentStatusesCountsDataWorker;
import com.valritix.mbcphone.threads.worker.DownloadAgreementsDataWorker;
import com.valritix.mbcphone.threads.worker.DownloadCreditAttachmentDataWorker;
import com.valritix.mbcphone.threads.worker.DownloadCreditRateScalesDataWorker;
import com.valritix.mbcphone.threads.worker.DownloadInvestmentRateScalesDataWorker;
import com.valritix.mbcphone.threads.worker.DownloadOneTimeServiceAttachmentDataWorker;
import com.valritix.mbcphone.threads.worker.DownloadServiceAttachmentDataWorker;
import com.valritix.mbcphone.threads.worker.EditAccountDataWorker;
import com.valritix.mbcphone.threads.worker.EmailBankDataWorker;
import com.valritix.mbcphone.threads.worker.ExchangeDealInfoDataWorker;
import com.valritix.mbcphone.threads.worker.ExportDataWorker;
import com.valritix.mbcphone.threads.worker.FilesUploadDataWorker;
import com.valritix.mbcphone.threads.worker.FilingListDataWorker;
import com.valritix.mbcphone.threads.worker.ForgotPasswordAllowedDataWorker;
import com.valritix.mbcphone.threads.worker.ForgotPasswordCheckDataWorker;
import com.valritix.mbcphone.threads.worker.FraudBlockingDataWorker;
import com.valritix.mbcphone.threads.worker.FreeDocumentsGetDataWorker;
import com.valritix.mbcphone.threads.worker.FreeDocumentsListDataWorker;
import com.valritix.mbcphone.threads.worker.GetAttachmentDataWorker;
import com.valritix.mbcphone.threads.worker.GetCounterpartDataWorker;
import com.valritix.mbcphone.threads.worker.GetCurrentControlQuestionDataWorker;
import com.valritix.mbcphone.threads.worker.InvestmentCalculationDataWorker;
import com.valritix.mbcphone.threads.worker.InvestmentDealActionsDataWorker;
import com.valritix.mbcphone.threads.worker.InvestmentDealsListDataWorker;
import com.valritix.mbcphone.threads.worker.InvestmentOffersDataWorker;
import com.valritix.mbcphone.threads.worker.InvestmentsFilterOptionsDataWorker;
import com.valritix.mbcphone.threads.worker.InvestmentsFilterOptionsMergeDataWorker;
import com.valritix.mbcphone.threads.worker.InvestmentsOffersMergeDataWorker;
import com.valritix.mbcphone.threads.worker.InvoiceGetDataWorker;
import com.valritix.mbcphone.threads.worker.InvoiceListDataWorker;
import com.valritix.mbcphone.threads.worker.IssueAdditionalAccountPetitionGetDataWorker;
import com.valritix.mbcphone.threads.worker.IssueCreditPetitionGetDataWorker;
import com.valritix.mbcphone.threads.worker.IssueInvestmentPetitionGetDataWorker;
import com.valritix.mbcphone.threads.worker.LocationCheckDataWorker;
import com.valritix.mbcphone.threads.worker.ModifyDictionaryDataWorker;
import com.valritix.mbcphone.threads.worker.MultiActionsDataWorker;
import com.valritix.mbcphone.threads.worker.MyDocsListDataWorker;
import com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker;
import com.valritix.mbcphone.threads.worker.OneTimeServiceGetDataWorker;
import com.valritix.mbcphone.threads.worker.OneTimeServiceListDataWorker;
import com.valritix.mbcphone.threads.worker.OneTimeServiceTypeDataWorker;
import com.valritix.mbcphone.threads.worker.OneTimeServiceTypeListDataWorker;
import com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker;
import com.valritix.mbcphone.threads.worker.PaymentGetDataWorker;
import com.valritix.mbcphone.threads.worker.PaymentsListDataWorker;
import com.valritix.mbcphone.threads.worker.PhotoPaymentDataWorker;
import com.valritix.mbcphone.threads.worker.PushHistoryListDataWorker;
import com.valritix.mbcphone.threads.worker.QrGetDataWorker;
import com.valritix.mbcphone.threads.worker.ReferenceListDataWorker;
import com.valritix.mbcphone.threads.worker.ReferenceParamsDataWorker;
import com.valritix.mbcphone.threads.worker.ReferencePetitionGetDataWorker;
import com.valritix.mbcphone.threads.worker.ReferencePetitionsListDataWorker;
import com.valritix.mbcphone.threads.worker.ReissuePCKeyPetitionGetDataWorker;
import com.valritix.mbcphone.threads.worker.RemoveSignDataWorker;
import com.valritix.mbcphone.threads.worker.RestrictionsListDataWorker;
import com.valritix.mbcphone.threads.worker.SbpAnalyticsDataWorker;
import com.valritix.mbcphone.threads.worker.SbpB2BPaymentGetDataWorker;
import com.valritix.mbcphone.threads.worker.SbpCommissionGetDataWorker;
import com.valritix.mbcphone.threads.worker.SbpDataRequestDataWorker;
import com.valritix.mbcphone.threads.worker.SbpDataSearchDataWorker;
import com.valritix.mbcphone.threads.worker.SbpDocsListDataWorker;
import com.valritix.mbcphone.threads.worker.SbpMultiPAMDataWorker;
import com.valritix.mbcphone.threads.worker.SbpOperationDataWorker;
import com.valritix.mbcphone.threads.worker.SbpOperationsListDataWorker;
import com.valritix.mbcphone.threads.worker.SbpPAMGetDataWorker;
import com.valritix.mbcphone.threads.worker.SbpPaymentActionsDataWorker;
import com.valritix.mbcphone.threads.worker.SbpPaymentGetDataWorker;
import com.valritix.mbcphone.threads.worker.SearchDataWorker;
import com.valritix.mbcphone.threads.worker.ServiceListDataWorker;
import com.valritix.mbcphone.threads.worker.ServiceParamsDataWorker;
import com.valritix.mbcphone.threads.worker.ServicePetitionGetDataWorker;
import com.valritix.mbcphone.threads.worker.SignETokenDataWorker;
import com.valritix.mbcphone.threads.worker.SignPayControlDataWorker;
import com.valritix.mbcphone.threads.worker.SignSMSDataWorker;
import com.valritix.mbcphone.threads.worker.SilentBankRuFullDataWorker;
import com.valritix.mbcphone.threads.worker.SilentDictionaryLoaderDataWorker;
import com.valritix.mbcphone.threads.worker.SilentLogoffDataWorker;
import com.valritix.mbcphone.threads.worker.StatementDataWorker;
import com.valritix.mbcphone.threads.worker.StatementDistributionDeleteDataWorker;
import com.valritix.mbcphone.threads.worker.StatementDistributionListDataWorker;
import com.valritix.mbcphone.threads.worker.StatementDistributionSaveDataWorker;
import com.valritix.mbcphone.threads.worker.TariffsDataWorker;
import com.valritix.mbcphone.threads.worker.TemplatesListDataWorker;
import com.valritix.mbcphone.xml.parser.DictionaryXmlHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Implements BankDataListener itself, and the constructor installs this instance as the default
 * bankDataListener, so a notification routed through that field reaches onBankDataLoaded here
 * until the field is reassigned.
 */
public final class DataManager implements BankDataListener {
    /**
     * Assigned once in the constructor; runDataWorker hands it to every worker it creates and
     * reads the workers manager, the pending UI task manager and the broadcast manager from it.
     */
    public final MBSClient client; 							// ref. связанный клиент приложения
    /** The same client under the name the form helpers read it by. */
    public final MBSClient appContext;
    /**
     * Must be assigned before use: isReady reads its token and items once bankData is non-null,
     * and runDataWorker reads its token whenever the created worker requires authorization.
     */
    public AppMbsData screenModule;				// модуль отображения экрана
    /**
     * Null until assigned from outside; isReady treats null as not ready, and hasPaySendTypes
     * reads its accounts only after that check has passed.
     */
    public BankDataIndex bankData;                    // данные клиента
    /**
     * Created once in the constructor; the alias fields declared after it all reference this same
     * object.
     */
    public final SessionState sessionState;    	// состояние сессии
    /** The session state under the names the screens and workers read it by. */
    public final SessionState sessionData, settings, clientSettings, cache, cardOwnersIndex, dataHolder, config, accessRights, staticDataIndex, clientData, clientConfig, signSettings, chatData, session;
    /**
     * Null until getDictionarySettings parses the resource; after a successful parse it holds the
     * map built by the XML handler, looked up by dictionary name in getDictionaryInfo.
     */
    public HashMap dictionaries;       		    // ref. кеш настроек справочников

    public ArrayList cachedItems;                // ref. cached items
	/**
	 * Starts out as this instance; being public and non-final, it can be replaced by another
	 * listener.
	 */
	public BankDataListener bankDataListener;    // получатель уведомления о новых данных банка

    public DataManager(MBSClient client) {
        // Dependency injection through the application's component runs before any field below is
        // set, and the call is static, so it does not depend on the client argument.
        MBSClient.getAppComponent().inject(this);
        this.client = client;
        // client and appContext hold the same reference, so code reading either name reaches the
        // same application object.
        this.appContext = client;
        sessionState = new SessionState();
        // The chained assignment makes every alias reference the SessionState created on the
        // previous line, so a value written through settings is read back through session, cache
        // or any other alias; because the fields are final, none of them can later be pointed at a
        // different object.
        sessionData = settings = clientSettings = cache = cardOwnersIndex = dataHolder = config = accessRights = staticDataIndex = clientData = clientConfig = signSettings = chatData = session = sessionState;
		// With this default, a notification sent through bankDataListener clears cachedItems via
		// onBankDataLoaded.
		bankDataListener = this;
	}

    /**
	* The document actions cached per document type were read for the previous bank data, so they
	* are read again on next use.
	*/
	@Override
	public void onBankDataLoaded() {
		// Only this field is reset; the parsed dictionary settings and bankData are left as they
		// are.
		cachedItems = null;
	}

	/**
	 * See {@link #getDictionaryItem(String, String, String)}.
	 */
	public final BaseDictionaryData findDictionaryItem(String itemName, String fieldName, String fieldValue) {
		// Pure delegation, with the same single-field filter and the same null on a miss as
		// getDictionaryItem.
		return getDictionaryItem(itemName, fieldName, fieldValue);
	}

	/**
   	 * Получить требуемый элемент справочника по заданному фильтру на значение поля
	 * @param itemName - имя искоьой записи справочника
	 * @param fieldName - имя поля (по которому должно фильтроваться)
   	 * @param fieldValue - значение поля
	 * @return null если ничего не найдено
   	 */
    public final BaseDictionaryData getDictionaryItem(String itemName, String fieldName, String fieldValue)
    {
    	// A one-element list because the filter holds exactly one field=value statement;
    	// findPaySendType, for example, passes "PaySendType", "Code" and a code, giving a list
    	// with the single statement Code=code.
    	ArrayList filter = new ArrayList(1);

		FilterStatement.Statement st = new FilterStatement.Statement(fieldName, fieldValue);
		filter.add(st);

    	// Only the first match is returned; other matching records are ignored, and null comes
    	// back for an unknown dictionary, a missing handler or no match at all.
    	return getFirstDictionaryItem(itemName, filter);
    }

	/**
	 * Получить список требуемых элементов справочника по заданном фильтру
	 *
	 * @param itemName - имя искоьой записи справочника
	 * @param filters  - условие выборки (пустое означает что нужно возвратить все)
	 * @return null если справочник не найден, иначе список загруженных записей
	 */
    public final List loadDictionaryList(String itemName, ArrayList filters)
    {
    	// The descriptor comes from the lazily parsed settings map; a name absent from the XML
    	// gives null, and the method returns before any database work.
    	DictionaryDescriptor info = getDictionaryInfo(itemName);
    	if(info == null)
			return null;

    	// The handler is chosen statically on DictionaryDescriptor by the same item name; without
    	// one the filters cannot be turned into a query, so null is returned.
    	BaseDictionaryData handler = DictionaryDescriptor.getDataHandler(itemName);
		if(handler == null)
			return null;

		// The handler converts the generic filter statements, together with the descriptor, into
		// the named-item query that the database utility takes.
		NamedItemList query = handler.getFilters(info, filters);
		// The loaded list is returned straight from the database utility call, so the loading runs
		// on whatever thread called this method; the third argument is passed as null.
		return client.getDBUtility().loadDictionary(info, query, null);
    }

    /**
   	 * Получить первый удовлетворяющий требованиям фильтра элемент справочника
     *
	 * @param itemName - имя искоьой записи справочника
	 * @param filters - условие выборки (пустое означает что нужно возвратить все)
     * @return null если ничего не найдено
   	 */
    public final BaseDictionaryData getFirstDictionaryItem(String itemName, ArrayList filters)
    {
    	// A null list (unknown dictionary or no handler) and an empty list both end as a null
    	// result, so callers cannot tell a missing dictionary from a lookup with no match.
    	List list = loadDictionaryList(itemName, filters);
		BaseDictionaryData result = null;

    	if(list != null && list.size() > 0)
		{
			// The first element in the order the database utility returned wins; with matches A
			// then B, the result is A.
			result = (BaseDictionaryData)list.get(0);
		}

    	return result;
    }

	/**
   	 * Загрузить настройки справочников из ресурса (при первом обращении)
   	 */
    public final Map getDictionarySettings() {
        // Lazy load: once a parse succeeds, every later call reuses the cached map without opening
        // the resource again.
        if(dictionaries == null) {
    		try {
                // A SAX parser streams the raw XML resource through DictionaryXmlHandler, which
                // collects the descriptors as it reads.
                SAXParserFactory spf  = SAXParserFactory.newInstance();
                SAXParser sp          = spf.newSAXParser();
                DictionaryXmlHandler handler = new DictionaryXmlHandler();
                InputStream is = client.getResources().openRawResource(XmlIds.dictionary_settings);
                sp.parse(new InputSource(is), handler);

    			// Assigned only after parse returns normally, so a failure part way through leaves
    			// dictionaries null rather than half filled.
    			dictionaries = handler.dictionaries;
    		} catch(Exception e) {
    		}
    	}

    	// After a failed parse this returns null, and the next call attempts the parse again
    	// because the field is still null.
    	return dictionaries;
    }

	/**
     * Получить информацию по заданному справочнику
     *
     * @param key имя справочника
     * @return null если справочник не найден
     */
    public final DictionaryDescriptor getDictionaryInfo(String key)
    {
    	// Looks up the descriptor by dictionary name in the settings map; a name with no entry
    	// yields null, which loadDictionaryList treats as not found.
    	return (DictionaryDescriptor)getDictionarySettings().get(key);
    }

	/***@brief поиск способа отправки
	 * @param code	код способа отправки
	 */
	public final PaySendType findPaySendType(String code) {

		// Without ready data and at least one account no lookup is attempted, and the result is
		// null, the same as for an unknown code.
		if (!hasPaySendTypes())
			return null;

		// Searches the PaySendType dictionary on its Code field; the cast relies on that
		// dictionary's handler producing PaySendType records.
		return (PaySendType)getDictionaryItem("PaySendType", "Code", code);
	}

	/**
	 * @brief наличие способа отправки
	 */
	public final boolean hasPaySendTypes() {
		// Readiness is checked first because the next line reads bankData, which is null before it
		// is loaded.
		if (!isReady())
			return false;

		// Whether pay send types are available is judged by the presence of at least one account,
		// not by the contents of the dictionary.
		List list = bankData.accounts;
		if (list == null || list.isEmpty())
			return false;

		return true;
	}

	/**
	 * получение готовности данных
	 * @return true - все хорошо, false - какая то проблема
	 */
	public final boolean isReady()
	{
		// Short-circuit order matters: screenModule is read only when bankData is non-null. With
		// bankData null the result is false without touching screenModule; with bankData set and
		// the token null it is also false.
		if ((bankData == null) || (screenModule.token == null))
		{
			return false;
		}

		// A null or empty item list on the screen module also counts as not ready, even when the
		// token is present.
		if ((screenModule.items == null) || screenModule.items.isEmpty())
		{
			return false;
		}

		// The last condition needs at least one customer in the bank data; for example, a token, a
		// non-empty item list and one customer give true.
		List custs = bankData.customers;
		return (custs != null && !custs.isEmpty());
	}

	/**
	 * See {@link #runDataWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void runWorker(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		// Each worker-starting alias in this class passes its five arguments through unchanged,
		// ending in runDataWorker, so they differ only in name.
		runDataWorker(receiver, taskId, screenContext, dataType, bundle);
	}

	/**
	 * See {@link #runDataWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void startDataWorker(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		runDataWorker(receiver, taskId, screenContext, dataType, bundle);
	}

	/**
	 * See {@link #runDataWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void executeRequest(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		runDataWorker(receiver, taskId, screenContext, dataType, bundle);
	}

	/**
	 * See {@link #runDataWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void executeWorker(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		runDataWorker(receiver, taskId, screenContext, dataType, bundle);
	}

	/**
	 * See {@link #runDataWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void sendRequest(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		runDataWorker(receiver, taskId, screenContext, dataType, bundle);
	}

	/**
	 * See {@link #runDataWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void startDataRequest(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		runDataWorker(receiver, taskId, screenContext, dataType, bundle);
	}

	/**
	 * See {@link #runDataWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void loadData(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		runDataWorker(receiver, taskId, screenContext, dataType, bundle);
	}

	/**
	 * See {@link #runDataWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void startAction(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		runDataWorker(receiver, taskId, screenContext, dataType, bundle);
	}

	/**
	 * See {@link #runDataWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void submitWorker(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		runDataWorker(receiver, taskId, screenContext, dataType, bundle);
	}

	/**
	 * See {@link #runDataWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void execute(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		runDataWorker(receiver, taskId, screenContext, dataType, bundle);
	}

	/**
	 * See {@link #runDataWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void startTask(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		runDataWorker(receiver, taskId, screenContext, dataType, bundle);
	}

	/**
	 * See {@link #runDataWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void startWorker(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		runDataWorker(receiver, taskId, screenContext, dataType, bundle);
	}

	/**
	 * @brief start data worker
	 * @param receiver: ui drawer receiver
	 * @param taskId: task ID
	 * @param screenContext: screen context
	 * @param dataType: data type
	 * @param bundle: bundle
	 */
	public final void runDataWorker(final ReceiverRegistry receiver, final String taskId,
							  BankDataIndex screenContext, final int dataType, Bundle bundle) {
		// Local shortcut to the client; every manager used below is obtained from it.
		MBSClient app = client;

		// Receivers are registered only when the caller supplies a registry with a receivers map;
		// with a null receiver the request still proceeds, but no drawer receiver is added here.
		if (receiver != null && receiver.getReceivers() != null) {
			// manage UI drawer receivers
			IntentFilter ft = new IntentFilter();
			// The filter's action is the task ID itself, the same action the broadcast in the else
			// branch uses.
			ft.addAction(taskId);

			// A receiver is built on every call, but it is registered only the first time this
			// registry sees the task ID, so repeated requests with the same ID do not add
			// duplicate registrations.
			UIDrawerReceiver ui = new UIDrawerReceiver(receiver);
			if (!receiver.getReceivers().containsKey(taskId)) {
				// The client registers the receiver with the filter, and the registry then records
				// it under the task ID, keeping the map in step with what was registered.
				app.addUIDrawerReceiver(ui, ft);
				receiver.getReceivers().put(taskId, ui);
			}
		}

		// working data
		DataWorkersManager manager = app.getDataWorkersManager();
		// Pending UI drawers are queued per task ID, so only drawers for this task affect the
		// decision below.
		LazyListHolder tasksHolder = app.getPendingUITaskManager().getQueue(taskId);
		LazyListHolder queue = tasksHolder;

		// start a new worker if there are no pending UI drawers,
		// or if one of them (task class 199) is not allowed to run yet
		boolean bEmpty = true;
		// A worker starts when the queue is empty, or when any queued drawer has task class 199
		// and reports that it cannot run yet; otherwise the pending drawers are resumed. Example:
		// with drawers of classes 5 and 199 where the second returns false from isRunCanStart,
		// bEmpty becomes true and a worker starts; if it returns true, bEmpty stays false and a
		// broadcast is sent.
		if (queue.getItems().size() > 0) {
			bEmpty = false;
			for (final Object entry : queue.getItems()) {
				final BaseUIDrawer uid = (BaseUIDrawer) entry;
				// Once a blocking drawer has been found, the remaining entries cannot change the
				// outcome, so the loop stops at the next iteration.
				if (bEmpty)
					break;

				if (uid.getTaskClass() == 199) {
					if (!uid.isRunCanStart())
						bEmpty = true;
				}
			}
		}

		// now let's see how do we proceed
		if (bEmpty)
		{
			// cancel pending drawers (we have new data task running)
			queue.getItems().clear();

			// The queue has just been emptied, so drawers pending for this task ID are dropped
			// even when the data type below maps to no worker.
			BaseDataWorker worker = null;

			// Maps the numeric data type to a worker class, and each worker receives the same
			// client, task ID, screen context and bundle; a code without a case, such as 12 or
			// 208, leaves worker null, so nothing is submitted.
			switch (dataType) {
				case 11: {
					worker = new CustsBranchesDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 15: {
					worker = new AccountsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 26: {
					worker = new BankRuFullDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 27: {
					worker = new DictionaryDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 33: {
					worker = new MyDocsListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 56: {
					worker = new DocumentNumberDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 59: {
					worker = new DocumentStatusesCountsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 62: {
					worker = new SilentDictionaryLoaderDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 66: {
					worker = new SignETokenDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 74: {
					worker = new TemplatesListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 75: {
					worker = new ObligatoryToReadDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 77: {
					worker = new PaymentsListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 80: {
					worker = new ExportDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 81: {
					worker = new PaymentGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 83: {
					worker = new SignSMSDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 85: {
					worker = new DataForSignDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 86: {
					worker = new RemoveSignDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 87: {
					worker = new SilentLogoffDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 89: {
					worker = new CancellationRequestGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 91: {
					worker = new FreeDocumentsListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 92: {
					worker = new BindActionsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 93: {
					worker = new FreeDocumentsGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 94: {
					worker = new DocumentActionsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 95: {
					worker = new GetAttachmentDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 96: {
					worker = new DeleteTemplateDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 97: {
					worker = new SilentBankRuFullDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 100: {
					worker = new BannersDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 101: {
					worker = new BannerClickDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 102: {
					worker = new BannerHideDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 105: {
					worker = new ContractorCheckDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 106: {
					worker = new ContractorLinkDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 107: {
					worker = new PhotoPaymentDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 109: {
					worker = new InvoiceListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 110: {
					worker = new InvoiceGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 111: {
					worker = new StatementDistributionListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 112: {
					worker = new StatementDistributionDeleteDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 113: {
					worker = new StatementDistributionSaveDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 114: {
					worker = new GetCounterpartDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 115: {
					worker = new ModifyDictionaryDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 116: {
					worker = new DictionaryPagingDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 117: {
					worker = new DeleteDictItemDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 120: {
					worker = new CorpCardOperationListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 121: {
					worker = new RestrictionsListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 122: {
					worker = new FilingListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 124: {
					worker = new PayControlConfirmDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 125: {
					worker = new StatementDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 127: {
					worker = new EditAccountDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 128: {
					worker = new EmailBankDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 129: {
					worker = new SignPayControlDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 130: {
					worker = new PushHistoryListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 131: {
					worker = new SearchDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 132: {
					worker = new MultiActionsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 133: {
					worker = new ContractorsEditDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 134: {
					worker = new AnalyticsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 135: {
					worker = new CurTransfersListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 136: {
					worker = new CurTransferGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 138: {
					worker = new LocationCheckDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 139: {
					worker = new ControlQuestionChooseDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 140: {
					worker = new ForgotPasswordAllowedDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 141: {
					worker = new ForgotPasswordCheckDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 142: {
					worker = new DocumentHistoryDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 143: {
					worker = new CurConversionsListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 144: {
					worker = new ExchangeDealInfoDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 145: {
					worker = new CurConversionActionsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 146: {
					worker = new CurConversionGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 147: {
					worker = new GetCurrentControlQuestionDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 148: {
					worker = new CorpCardPetitionGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 149: {
					worker = new InvestmentDealsListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 150: {
					worker = new InvestmentDealActionsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 151: {
					worker = new InvestmentOffersDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 152: {
					worker = new InvestmentsFilterOptionsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 153: {
					worker = new InvestmentCalculationDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 154: {
					worker = new IssueInvestmentPetitionGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 155: {
					worker = new DownloadInvestmentRateScalesDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 156: {
					worker = new DownloadAgreementsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 157: {
					worker = new ConfirmActionsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 158: {
					worker = new CheckRevokeAvailableDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 159: {
					worker = new CreditsFilterOptionsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 160: {
					worker = new CreditOffersDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 161: {
					worker = new CreditDocumentsListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 162: {
					worker = new CreditOfferGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 163: {
					worker = new DownloadCreditRateScalesDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 164: {
					worker = new DownloadCreditAttachmentDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 165: {
					worker = new CreditCalculationDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 166: {
					worker = new IssueCreditPetitionGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 167: {
					worker = new CreditTermsGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 168: {
					worker = new CreditPetitionChangeRequestGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 169: {
					worker = new IssueAdditionalAccountPetitionGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 170: {
					worker = new DocFromBankGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 171: {
					worker = new ServiceListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 172: {
					worker = new TariffsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 173: {
					worker = new ServicePetitionGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 174: {
					worker = new ServiceParamsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 175: {
					worker = new DownloadServiceAttachmentDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 176: {
					worker = new CreateQRCodePetitionListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 177: {
					worker = new CreateQRCodePetitionGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 178: {
					worker = new SbpOperationsListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 179: {
					worker = new SbpAnalyticsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 180: {
					worker = new SbpPaymentGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 181: {
					worker = new SbpPAMGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 182: {
					worker = new SbpPaymentActionsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 183: {
					worker = new SbpDocsListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 184: {
					worker = new CreateQrCodePetitionActionsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 185: {
					worker = new CardSensitiveDataLinkDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 186: {
					worker = new InvestmentsFilterOptionsMergeDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 187: {
					worker = new InvestmentsOffersMergeDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 188: {
					worker = new SbpMultiPAMDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 189: {
					worker = new ContractorsGroupGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 190: {
					worker = new ReferenceParamsDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 191: {
					worker = new ReferencePetitionGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 192: {
					worker = new ReferencePetitionsListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 193: {
					worker = new ReferenceListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 194: {
					worker = new FilesUploadDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 195: {
					worker = new OneTimeServiceTypeListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 196: {
					worker = new OneTimeServiceListDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 197: {
					worker = new OneTimeServiceGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 198: {
					worker = new OneTimeServiceTypeDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				// This case tests dataType, whereas the 199 in the queue loop above is compared
				// with a drawer's task class.
				case 199: {
					worker = new DownloadOneTimeServiceAttachmentDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 200: {
					worker = new CreateQRCodeB2BPetitionGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 201: {
					worker = new QrGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 202: {
					worker = new SbpOperationDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 203: {
					worker = new SbpDataRequestDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 204: {
					worker = new SbpB2BPaymentGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 205: {
					worker = new SbpDataSearchDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 206: {
					worker = new FraudBlockingDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 207: {
					worker = new SbpCommissionGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
				case 209: {
					worker = new ReissuePCKeyPetitionGetDataWorker(app, taskId, screenContext, bundle);
					break;
				}
			}

			// workers that need authorization run only with an active token
			if (worker != null && (!worker.isAuthRequired() || (screenModule.token != null)))
			{
				// A null bundle is replaced by a fresh one-entry bundle so that the data type can
				// always be stored.
				if (bundle == null)
					bundle = new Bundle(1);

				// Stores the data type under WORKER_DATA_TYPE in the bundle referenced here; a
				// request for data type 125, for example, carries 125 under that key.
				bundle.putInt("WORKER_DATA_TYPE", dataType);

				// register and run worker
				String taskID = worker.getTaskID();
				// The worker is registered under the ID it reports through getTaskID, not under
				// the taskId argument directly.
				manager.workers.put(taskID, worker);
				// Registration happens before submission, so the worker is already in the workers
				// map when the executor picks it up.
				manager.executor.submit(worker);
			}
		}
		// pending UI drawers exist: let them run instead of starting a new worker
		else
		{
			// No new work is started here: a broadcast whose action is the task ID, matching the
			// filter registered above, goes out through the client's broadcast manager so the
			// pending drawers can proceed.
			Intent intent = new Intent(taskId);
			// The SendFrom extra names this method as the sender of the broadcast.
			intent.putExtra("SendFrom", "mainDataManager.runDataWorker");
			app.getLBM().sendBroadcast(intent);
		}
	}

    /**
     * See {@link #getDictionarySettings()}.
     */
    public final Map getDictionaries() {
        // Returns the same lazily parsed map as getDictionarySettings, including null after a
        // failed parse.
        return getDictionarySettings();
    }

    /**
     * See {@link #getDictionaryInfo(String)}.
     */
    public final DictionaryDescriptor getDictionary(String key) {
        // This one-argument getDictionary returns a descriptor, while the two-argument overload
        // below loads records.
        return getDictionaryInfo(key);
    }

	/**
	 * See {@link #startWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void startSimpleWorker(final ReceiverRegistry receiver, final String taskId, BankDataIndex screenContext, final int dataType, Bundle bundle) {
		// Goes through startWorker, which in turn calls runDataWorker, so the behaviour is
		// identical.
		startWorker(receiver, taskId, screenContext, dataType, bundle);
	}

    /**
     * See {@link #getDictionaryInfo(String)}.
     */
    public final DictionaryDescriptor getDictionaryDescriptor(String key) {
        // Same descriptor lookup as getDictionaryInfo, null for an unknown name.
        return getDictionaryInfo(key);
    }

	/**
	 * See {@link #startWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void startRequest(final ReceiverRegistry receiver, final String taskId, BankDataIndex screenContext, final int dataType, Bundle bundle) {
		// Another route through startWorker to runDataWorker with unchanged arguments.
		startWorker(receiver, taskId, screenContext, dataType, bundle);
	}

    /**
     * See {@link #loadDictionaryList(String, ArrayList)}.
     */
    public final List queryDictionary(String itemName, ArrayList filters) {
        // Returns loaded records, or null when the dictionary or its handler is unknown.
        return loadDictionaryList(itemName, filters);
    }

	/**
	 * See {@link #startWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void loadDictionaryData(final ReceiverRegistry receiver, final String taskId, BankDataIndex screenContext, final int dataType, Bundle bundle) {
		// Starts whatever worker the data type selects, the same as startWorker; nothing here
		// limits it to dictionary workers.
		startWorker(receiver, taskId, screenContext, dataType, bundle);
	}

    /**
     * See {@link #loadDictionaryList(String, ArrayList)}.
     */
    public final List getSalePoints(String itemName, ArrayList filters) {
        // Passes itemName through unchanged, so the dictionary read is whichever one the caller
        // names.
        return loadDictionaryList(itemName, filters);
    }

    /**
     * See {@link #loadDictionaryList(String, ArrayList)}.
     */
    public final List getDictionary(String itemName, ArrayList filters) {
        // Overload of the one-argument getDictionary: this one returns loaded records, or null for
        // an unknown dictionary.
        return loadDictionaryList(itemName, filters);
    }

	/**
	 * See {@link #startWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void downloadFile(final ReceiverRegistry receiver, final String taskId, BankDataIndex screenContext, final int dataType, Bundle bundle) {
		// Selects the worker purely by dataType through startWorker, like every other worker
		// alias.
		startWorker(receiver, taskId, screenContext, dataType, bundle);
	}

    /**
     * See {@link #getDictionaryItem(String, String, String)}.
     */
    public final BaseDictionaryData getRecordByName(String itemName, String fieldName, String fieldValue) {
        // Same single-field lookup as getDictionaryItem, returning the first match or null.
        return getDictionaryItem(itemName, fieldName, fieldValue);
    }

	/**
	 * See {@link #findPaySendType(String)}.
	 */
	public final PaySendType getPaySendTypeByCode(String code) {
		// Returns null when data is not ready or there are no accounts, as findPaySendType does.
		return findPaySendType(code);
	}

    /**
     * See {@link #loadDictionaryList(String, ArrayList)}.
     */
    public final List getDictionaryItems(String itemName, ArrayList filters) {
        // Identical to loadDictionaryList, including an empty filter list being handed to the
        // handler as is.
        return loadDictionaryList(itemName, filters);
    }

    /**
     * See {@link #getDictionaryItem(String, String, String)}.
     */
    public final BaseDictionaryData findByField(String itemName, String fieldName, String fieldValue) {
        // Same single-field lookup as getDictionaryItem.
        return getDictionaryItem(itemName, fieldName, fieldValue);
    }

	/**
	 * See {@link #startWorker(ReceiverRegistry, String, BankDataIndex, int, Bundle)}.
	 */
	public final void requestData(final ReceiverRegistry receiver, final String taskId, BankDataIndex screenContext, final int dataType, Bundle bundle) {
		// Same path as every other worker alias, through startWorker to runDataWorker.
		startWorker(receiver, taskId, screenContext, dataType, bundle);
	}
}
