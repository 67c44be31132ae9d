/*
 * Requests the exchange rate for a currency deal. The constructor reads ExchangeDealParams from
 * the bundle and sets request headers. buildXMLDocument turns those parameters into a "p" element
 * of a "dictionary"/"checkdata"/"rate" request. run sends the request, lets
 * ExchangeDealInfoHandler fill in the deal info, picks a result code and queues a single-run
 * ExchangeDealInfoUIDrawer with that info and the last-time value. The worker unregisters itself
 * in every case.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import app.format.AmountFormatter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ExchangeDealParams;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.ExchangeDealInfoUIDrawer;
import com.valritix.mbcphone.xml.parser.ExchangeDealInfoHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Отправить данные для расчета курсов валют, получить курс по сделке
 */
public class ExchangeDealInfoDataWorker extends BaseDataWorker
{
	/**
	 * This is set once in the constructor and shared by buildXMLDocument and the handler created
	 * in run.
	 */
	private ExchangeDealParams dealParams;
	
	public ExchangeDealInfoDataWorker(MBSClient application, String id, BankDataIndex dataIndex, Bundle bundle) {
		super(application, id, dataIndex, bundle);

		// Every request from this worker carries the LongPolling header; the BatchRequest header
		// is added only when a form id is present.
		httpRequest.headers.put("LongPolling", "true");
		// The params must be in the bundle, because the next line dereferences them inside the
		// constructor.
		dealParams = (ExchangeDealParams)bundle.getParcelable("EXCHANGE_DEAL_PARAMS");
		if (dealParams.getIdForm() != null) {
		    // запрос по форме помечается заголовком BatchRequest
		    httpRequest.headers.put("BatchRequest", "true");
		}
	}

	private Document buildXMLDocument() {
		Document document = super.getHeaderDocument("dictionary","checkdata", "rate");
		Element p = document.createElement("p");
        p.setAttribute("g", dealParams.getCustomerBankRecordId());
        p.setAttribute("b", dealParams.getBranchBankRecordId());
        p.setAttribute("d", dealParams.getDealTypeId());
        p.setAttribute("da", dealParams.getDebitAccountId());
        p.setAttribute("ca", dealParams.getCreditAccountId());
        // Absent amounts are sent as empty strings, so a deal can specify either side; present
        // amounts go through AmountFormatter.
        p.setAttribute("ds", dealParams.getDebitAmount() != null ?
                AmountFormatter.format(dealParams.getDebitAmount()) : "");
        p.setAttribute("cs", dealParams.getCreditAmount() != null ?
                AmountFormatter.format(dealParams.getCreditAmount()) : "");
        // Enum values are sent as their ordinal positions, so reordering those enum constants
        // would change what the server receives. A null enum becomes an empty string.
        p.setAttribute("ab", dealParams.getTransferType() != null ? String.valueOf(dealParams.getTransferType().ordinal()) : "");
        p.setAttribute("fromDebit", dealParams.getCalculationBasis() != null ? String.valueOf(dealParams.getCalculationBasis().ordinal()) : "");
        // The form attributes are sent only together with a form id, which matches the
        // BatchRequest header set in the constructor; a null hash becomes empty.
        if (dealParams.getIdForm() != null)
        {
        	p.setAttribute("idForm", dealParams.getIdForm());
        	p.setAttribute("hashForm", dealParams.getHashForm() != null ? dealParams.getHashForm() : "");
        }

        document.getDocumentElement().appendChild(p);
		return document;
	}

	@Override
	public void run() {
		try{
			Document document = buildXMLDocument();
			// The handler receives the same params object, so the deal info it builds draws on the
			// request's inputs.
			ExchangeDealInfoHandler handler = new ExchangeDealInfoHandler(dealParams);
			boolean isSuccess = super.requestDataFromServer(document, handler);
			int resultCode = isSuccess ?
	                1020 :
	                1035;
			// При заданном параметре EXCHANGE_DEAL_PARAMS_LONG_POLLING
			// используется код продолжения ожидания.
			if(isSuccess) {
                // Any non-null value for this key switches a success to 1021, while a failure
                // stays 1035. For example, with the key set, a successful request gives 1021;
                // without it, a successful request gives 1020.
                if (workerParameters.getString("EXCHANGE_DEAL_PARAMS_LONG_POLLING") != null) {
                    resultCode = 1021;
                }
            }

			BaseUIDrawer drawer = new ExchangeDealInfoUIDrawer(
					this,
					resultCode, 
					199,
			        workerParameters.getLong("EXCHANGE_DEAL_PARAMS_LAST_TIME"));
			// This is whatever the handler collected; the drawer gets it even when the request
			// failed.
			drawer.setData(handler.getDealInfo());
			drawer.setSingleRun(true);

			application.getPendingUITaskManager().addTask(taskID,drawer);
		} catch (Exception ex) {
		} finally {
			// Removal in finally keeps the manager from retaining this worker after an exception.
			application.getDataWorkersManager().removeWorker(this);
		}
	}
}
