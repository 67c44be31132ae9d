/*
 * Fetches full bank details for the BIC parameter with the dictionary/bankru/getfull request and
 * stores the correspondent accounts for that BIC in the local database. It then queues a
 * single-run SilentBankRuFullUIDrawer under taskID. On success the drawer carries the parsed
 * BankRu, and on failure it is built with other code arguments and no data.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BankRu;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.SilentBankRuFullUIDrawer;
import com.valritix.mbcphone.xml.parser.BankRuFullHandler;

/**
 * Загружает данные БИК
 */
public class SilentBankRuFullDataWorker extends BaseDataWorker
{
	public SilentBankRuFullDataWorker(MBSClient appContext, String actionId, BankDataIndex bankDataIndex, Bundle params)
	{
		super(appContext, actionId, bankDataIndex, params);		
	}

	@Override
	public void run()
	{				
		try
		{
			String bic = workerParameters.getString("BIC");
			// The BIC is sent as request parameter d.
			this.addRequestParameter("d", bic);			
			BankRuFullHandler responseHandler = new BankRuFullHandler();
			BaseUIDrawer UIDrawer;
			if (super.requestDataFromServer("dictionary","bankru", "getfull", responseHandler))
			{
				BankRu bankRu = responseHandler.getBankRu();
				// The correspondent accounts are written for this BIC before the drawer is queued.
				application.getDBUtility().updateCorrAccountsData(responseHandler.getCorrAccounts(), bic);
				UIDrawer = new SilentBankRuFullUIDrawer(this, 2020, 102);				
				((SilentBankRuFullUIDrawer)UIDrawer).setData(bankRu);
			}
			else
			{
				UIDrawer = new SilentBankRuFullUIDrawer(this, 2035, 102);
			}
			// The drawer is marked single-run and queued under this worker's taskID.
			UIDrawer.setSingleRun(true);
			application.getPendingUITaskManager().addTask(this.taskID, UIDrawer);
		}
		catch (Exception e)
		{
		}
		finally
		{
			application.getDataWorkersManager().removeWorker(this);
		}		
	}

}
