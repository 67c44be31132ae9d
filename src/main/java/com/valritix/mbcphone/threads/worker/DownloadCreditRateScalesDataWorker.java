/*
 * Downloads the interest-rate scales file for credits in a given currency. The record id and
 * currency code are sent as "id" and "iso" in a "file"/"credits"/"ratescales" request. A
 * successful response is decoded from Base64 and written to "attachments" under a name that mixes
 * the caller's Name with the server's name and extension. The worker always queues a single-run
 * ExportUIDrawer, whose result code depends only on whether a file exists. It always unregisters
 * itself from the data workers manager at the end.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.ExportUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.DocumentAttachmentHandler;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Скачать бинарный файл тарифных сеток по кредитам
 */
public class DownloadCreditRateScalesDataWorker extends BaseDataWorker
{
	public DownloadCreditRateScalesDataWorker(MBSClient application, String id, BankDataIndex dataIndex, Bundle bundle) {
		super(application, id, dataIndex, bundle);
	}


	@Override
	public void run() {
		try{
			String bankRecordId = workerParameters.getString("BankRecordID", "");
			// An absent CURRENCY_CODE yields an empty "iso" attribute rather than a null.
			String currencyCode = workerParameters.getString("CURRENCY_CODE", "");
			String fileName = workerParameters.getString("Name", "");
			// Here the record id goes into "id", whereas the investment variant puts it into "a".
			Document document = getHeaderDocument("file","credits","ratescales");
			Element params = document.createElement("p");
            params.setAttribute("id", bankRecordId);
            params.setAttribute("iso", currencyCode);
            document.getDocumentElement().appendChild(params);

			DocumentAttachmentHandler handler = new DocumentAttachmentHandler();
			boolean isSuccess = requestDataFromServer(document, handler);

			// The file starts as null and is set only on the success path, so a failed request
			// reaches the error branch below.
			File file = null;
			if(isSuccess){
				byte[] bytes = com.google.android.gms.dynamite.FileUtils.decodeBase64(handler.getAttachmentBase64String());
				String resultFilename = com.google.android.gms.dynamite.FileUtils.attachmentFileName(fileName,handler.getFileName(),
						handler.getFileExt());
				file = com.google.android.gms.dynamite.FileUtils.writeFile(application, bytes,
						resultFilename, "attachments");
			}

			if(file == null) {
				String error_desc = "";
				// The message distinguishes a bad or missing file after a successful request from
				// a failed download.
				if(isSuccess) error_desc = LocalizationUtils.getString(application, StringIds.messageFileNotFoundOrInvalid);
				else error_desc = LocalizationUtils.getString(application, StringIds.errorAttachmentLoad);
				errors.add(new Errors(0, "0", error_desc));
			}

			// The code is 1040 with a file and 1035 without one; the drawer gets the same file
			// reference through setData.
			int resultCode = (file != null ? 1040 : 1035);

			final int msgId = 199;
			BaseUIDrawer drawer = new ExportUIDrawer(this,resultCode,msgId);
			drawer.setData(file);
			drawer.setSingleRun(true);

			application.getPendingUITaskManager().addTask(taskID,drawer);
		} catch (Exception ex) {
		} finally {
			// This runs in finally, so the worker is deregistered on success, failure or
			// exception.
			application.getDataWorkersManager().removeWorker(this);
		}
	}
}
