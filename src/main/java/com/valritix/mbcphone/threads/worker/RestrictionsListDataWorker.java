/*
 * Requests one page of account restrictions that match a set of filters and queues a single-run
 * GenericUIDrawer with the list under the task ID. The filters are customer, account, date range,
 * action type, amount range, whole-balance flag, number and list type. They come from
 * workerParameters, and the account is resolved through bankData. On success HasMoreData is
 * written back for the paging caller; on failure the drawer gets a null list and id 1035.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.RestrictionItem;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.xml.parser.RestrictionHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import util.AmountHelper;

public class RestrictionsListDataWorker extends BaseDataWorker {
	
	public RestrictionsListDataWorker(MBSClient app, String taskID, BankDataIndex bankData, Bundle workerParameters) {
		super(app, taskID, bankData, workerParameters);
	}
	
	@Override
    public void run() {
        try {
        	final int pageNumber = workerParameters.getInt("PageNumber", 0);
			final String customerBankRecordId = workerParameters.getString("CustomerBankRecordId", "");
			// AccountID defaults to -1 when absent, and it is resolved below to an Account whose
			// number is what gets sent.
			final int accountID = workerParameters.getInt("AccountID", -1);
			final Account account = bankData.findAccountById(accountID);
			final String startDate = workerParameters.getString("StartDatePeriod", "");
			final String endDate = workerParameters.getString("EndDatePeriod", "");
			final String actionSymptom = workerParameters.getString("RestrictionActionSymptom", "");
			// MinAmount and MaxAmount have no defaults and pass through AmountHelper.formatAmount;
			// the results are null-checked below like the other values.
			final String minAmount = AmountHelper.formatAmount(workerParameters.getString("MinAmount"));
			final String maxAmount = AmountHelper.formatAmount(workerParameters.getString("MaxAmount"));
			// The whole-balance flag defaults to "0" when absent.
			final String wholeBalance = workerParameters.getString("RestrictionAllAccountFunds", "0");
			final String restrictionNumber = workerParameters.getString("RestrictionNumber", "");
			// ListType defaults to 1 and is sent as its decimal string in attribute s.
			final int listType = workerParameters.getInt("ListType", 1);
			final Document outputXMLDoc = super.getHeaderDocument("dictionary", "accountseizure", "user");
			final Element info = outputXMLDoc.createElement("p");
			info.setAttribute("p", String.valueOf(pageNumber));
			info.setAttribute("o", customerBankRecordId != null ? customerBankRecordId : "" );
			// The account number is sent rather than the numeric AccountID, and it is empty when
			// findAccountById returns null.
			info.setAttribute("a", account != null ? account.getAccountNumber() : "" );
			info.setAttribute("b", startDate != null ? startDate : "" );
			info.setAttribute("e", endDate != null ? endDate : "" );
			info.setAttribute("as", actionSymptom != null ? actionSymptom : "" );
			info.setAttribute("sf", minAmount != null ? minAmount : "" );
			info.setAttribute("st", maxAmount != null ? maxAmount : "" );
			info.setAttribute("swa", wholeBalance != null ? wholeBalance : "" );
			info.setAttribute("dn", restrictionNumber != null ? restrictionNumber : "" );
			info.setAttribute("s", String.valueOf( listType ));
			outputXMLDoc.getDocumentElement().appendChild(info);
			final RestrictionHandler handler = new RestrictionHandler();
			final boolean isDataLoadingSucces = requestDataFromServer(outputXMLDoc, handler);
			List<RestrictionItem> listOfResponses = null;
			if(isDataLoadingSucces) {
				listOfResponses = handler.getRestrictions();
				// This is the same last-page rule the other list workers use, with the null and
				// empty checks first. For example, an empty page gives HasMoreData false
				// regardless of the server flag.
				boolean isLastPage = listOfResponses == null || listOfResponses.isEmpty() || handler.isLastPage();
				workerParameters.putBoolean("HasMoreData", !isLastPage);
			}
			int actionId = isDataLoadingSucces ? 1020 : 1035;
			final BaseUIDrawer currentDrawer = new GenericUIDrawer(this, actionId, 199);
			// After a failure listOfResponses is still null and reaches the drawer as null.
			currentDrawer.setData(listOfResponses);
			currentDrawer.setSingleRun(true);
			application.getPendingUITaskManager().addTask(taskID, currentDrawer);
        }
        catch(Exception ignored) {
        }
        finally {
        	application.getDataWorkersManager().finishWorker(this);
        }
    }
}
