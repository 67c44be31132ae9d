/*
 * Downloads a service agreement attachment and saves it on the device. The worker reads the record
 * id, document id, display name and document type from its parameters and sends a "file" request
 * with the two ids in a "p" element. On success it decodes the Base64 payload that the
 * DocumentAttachmentHandler collected and writes it to the "attachments" folder. Whatever the
 * outcome, it queues a single-run ExportUIDrawer carrying the file (possibly null), adds a
 * localized error when nothing was saved, and always removes itself from the data workers manager.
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
 * Скачать бинарный вложенный файл договоров обслуживания
 */
public class DownloadAgreementsDataWorker extends BaseDataWorker
{
	public DownloadAgreementsDataWorker(MBSClient application, String id, BankDataIndex dataIndex, Bundle bundle) {
		super(application, id, dataIndex, bundle);
	}


	@Override
	public void run() {
		try{
			// A missing parameter becomes an empty string, so the request is still built and sent
			// with an empty attribute.
			String bankRecordId = workerParameters.getString("BankRecordID", "");
			String documentId = workerParameters.getString("DOCUMENT_ID", "");
			String fileName = workerParameters.getString("Name", "");
			String documentType = workerParameters.getString("DocumentType", "");
			// The agreement kind is whatever DocumentType the caller supplied; this worker does
			// not check it.
			Document document = getHeaderDocument("file",documentType,"agreement");
			Element params = document.createElement("p");
            params.setAttribute("a", bankRecordId);
            params.setAttribute("c", documentId);
            document.getDocumentElement().appendChild(params);

			DocumentAttachmentHandler handler = new DocumentAttachmentHandler();
			boolean isSuccess = requestDataFromServer(document, handler);

			File file = null;
			if(isSuccess){
				// The saved name is built from the caller's Name together with the file name and
				// extension the server returned.
				byte[] bytes = com.google.android.gms.dynamite.FileUtils.decodeBase64(handler.getAttachmentBase64String());
				String resultFilename = com.google.android.gms.dynamite.FileUtils.attachmentFileName(fileName,handler.getFileName(),
						handler.getFileExt());
				file = com.google.android.gms.dynamite.FileUtils.writeFile(application, bytes,
						resultFilename, "attachments");
			}

			// The two failure cases get different messages: a successful request with no saved
			// file reads as an invalid file, and a failed request reads as a load error.
			if(file == null) {
				String errorDesc = "";
				if(isSuccess) errorDesc = LocalizationUtils.getString(application, StringIds.messageFileNotFoundOrInvalid);
				else errorDesc = LocalizationUtils.getString(application, StringIds.errorAttachmentLoad);
				errors.add(new Errors(0, "0", errorDesc));
			}

			// The code is 1040 only when a file exists, so the drawer never pairs a null file with
			// 1040.
			int resultCode = (file != null ? 1040 : 1035);

			final int msgId = 199;
			BaseUIDrawer drawer = new ExportUIDrawer(this,resultCode,msgId);
			drawer.setData(file);
			drawer.setSingleRun(true);

			application.getPendingUITaskManager().addTask(taskID,drawer);
		} catch (Exception ex) {
		} finally {
			// This call sits in finally, so the worker is unregistered even when a step above
			// throws.
			application.getDataWorkersManager().removeWorker(this);
		}
		
	}
}
