/*
 * Renames an account. The worker looks up the local account by AccountID and sends its bank record
 * id with the new name in a "dictionary"/"rename"/"account" request. The server's operation result
 * must be "1" before the account's client name is changed and saved through the DB utility. The
 * outcome reaches the UI as a single-run GenericUIDrawer, and the worker always unregisters itself
 * at the end.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.OperationResultHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Переименовать счет
 */
public class EditAccountDataWorker extends BaseDataWorker
{
	public EditAccountDataWorker(MBSClient application, String id, BankDataIndex dataIndex, Bundle bundle) {
		super(application, id, dataIndex, bundle);
	}
	
	@Override
	public void run() {
		try{
			// getInt returns 0 when AccountID is absent, and that 0 is then used for the lookup.
			int accountId = workerParameters.getInt("AccountID");
			Account account = bankData.findAccountById(accountId);
			// No default is given here, so a missing Name yields null.
			String newAlias = workerParameters.getString("Name");
			Document document = getHeaderDocument("dictionary","rename", "account");
			Element params = document.createElement("p");
            params.setAttribute("i", account.getBankRecordId());
            params.setAttribute("n", newAlias);
            document.getDocumentElement().appendChild(params);

			OperationResultHandler handler = new OperationResultHandler();
			boolean isSuccess = requestDataFromServer(document,handler);
			if(isSuccess) {
				// A transport success alone is not enough: any operation result other than "1",
				// including null, counts as failure and adds an error entry.
				isSuccess = "1".equals(handler.getOperationResult());
				if(!isSuccess){
					errors.add(new Errors(0, "0",
							LocalizationUtils.getString(
									application,
									StringIds.errorServerConnectionOrResponseNotRecognized)));
				} else {
					// The local record is changed and saved only after the server confirms, so a
					// rejected rename never reaches the database.
					account.setAccountClientName(newAlias);
					application.getDBUtility().updateOneAccount(account);
				}
			}

			// The code is 1040 only when both the request and the operation result succeeded;
			// otherwise it is 1035.
			int resultCode = isSuccess ? 1040 : 1035;
			final int msgId = 199;
			BaseUIDrawer drawer = new GenericUIDrawer(this,resultCode,msgId);
			drawer.setSingleRun(true);

			application.getPendingUITaskManager().addTask(taskID,drawer);
		} catch (Exception ex) {
		} finally {
			// Runs in finally, so the worker is removed after any outcome.
			application.getDataWorkersManager().removeWorker(this);
		}
	}
}
