/*
 * Downloads a credit attachment. The worker sends a "file" request for "credits"/"attachment",
 * with the document id as "id" and the record id as "c". After a successful response it decodes
 * the Base64 content held by the handler and writes it to the "attachments" folder. A single-run
 * ExportUIDrawer then receives the file, or null with a localized error, under the task id. The
 * worker deregisters itself in finally, so this also happens after an exception.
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
 * Скачать бинарный вложенный файл кредита
 */
public class DownloadCreditAttachmentDataWorker extends BaseDataWorker
{
	public DownloadCreditAttachmentDataWorker(MBSClient application, String id, BankDataIndex dataIndex, Bundle bundle) {
		super(application, id, dataIndex, bundle);
	}


	@Override
	public void run() {
		try{
			// Both ids default to empty strings when absent; the order of the attributes below
			// differs from the agreements request, where "a" holds the record id.
			String documentId = workerParameters.getString("DOCUMENT_ID", "");
			String bankRecordId = workerParameters.getString("BankRecordID", "");
			String fileName = workerParameters.getString("Name", "");
			Document document = getHeaderDocument("file","credits","attachment");
			Element params = document.createElement("p");
            params.setAttribute("id", documentId);
            params.setAttribute("c", bankRecordId);
            document.getDocumentElement().appendChild(params);

			DocumentAttachmentHandler handler = new DocumentAttachmentHandler();
			// Any request failure leaves isSuccess false, and the file stays null without any
			// decoding being attempted.
			boolean isSuccess = requestDataFromServer(document, handler);

			File file = null;
			if(isSuccess){
				byte[] bytes = com.google.android.gms.dynamite.FileUtils.decodeBase64(handler.getAttachmentBase64String());
				// The final name combines the caller's Name with the server's file name and
				// extension; writeFile stores the bytes under "attachments".
				String resultFilename = com.google.android.gms.dynamite.FileUtils.attachmentFileName(fileName,handler.getFileName(),
						handler.getFileExt());
				file = com.google.android.gms.dynamite.FileUtils.writeFile(application, bytes,
						resultFilename, "attachments");
			}

			// An error entry is recorded before the drawer is built, so the drawer is created
			// after the errors list is complete.
			if(file == null) {
				String error_desc = "";
				if(isSuccess) error_desc = LocalizationUtils.getString(application, StringIds.messageFileNotFoundOrInvalid);
				else error_desc = LocalizationUtils.getString(application, StringIds.errorAttachmentLoad);
				errors.add(new Errors(0, "0", error_desc));
			}

			// The code is 1040 when a file was written and 1035 in both failure branches.
			int resultCode = (file != null ? 1040 : 1035);

			final int msgId = 199;
			BaseUIDrawer drawer = new ExportUIDrawer(this,resultCode,msgId);
			drawer.setData(file);
			drawer.setSingleRun(true);

			application.getPendingUITaskManager().addTask(taskID,drawer);
		} catch (Exception ex) {
		} finally {
			// Removing the worker in finally keeps the manager from holding a finished worker,
			// whatever the outcome.
			application.getDataWorkersManager().removeWorker(this);
		}
		
	}
}
