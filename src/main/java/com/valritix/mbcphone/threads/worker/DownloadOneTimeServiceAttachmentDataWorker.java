/*
 * Downloads the attachment of a one-time service request. The service id goes into "id" and the
 * record id into "c" of a "file"/"serviceOneTime"/"attachment" request. A successful response is
 * decoded from Base64 and stored in the "attachments" folder. A single-run ExportUIDrawer is then
 * queued under the task id, carrying either the file or null with an error in the list. The worker
 * unregisters itself from the data workers manager after every run.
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
 * Скачать бинарный вложенный файл заявки на разовую услугу
 */
public class DownloadOneTimeServiceAttachmentDataWorker extends BaseDataWorker
{
	public DownloadOneTimeServiceAttachmentDataWorker(MBSClient application, String id, BankDataIndex dataIndex, Bundle bundle) {
		super(application, id, dataIndex, bundle);
	}


	@Override
	public void run() {
		try{
			// SERVICE_ID and the other keys default to empty strings, so absent values are sent as
			// empty attributes.
			String serviceId = workerParameters.getString("SERVICE_ID", "");
			String bankRecordId = workerParameters.getString("BankRecordID", "");
			String fileName = workerParameters.getString("Name", "");
			// This differs from the regular service worker only in the "serviceOneTime" section
			// name.
			Document document = getHeaderDocument("file","serviceOneTime","attachment");
			Element params = document.createElement("p");
            params.setAttribute("id", serviceId);
            params.setAttribute("c", bankRecordId);
            document.getDocumentElement().appendChild(params);

			DocumentAttachmentHandler handler = new DocumentAttachmentHandler();
			boolean isSuccess = requestDataFromServer(document, handler);

			File file = null;
			// The handler's Base64 string is decoded only after a successful request; the stored
			// name mixes the caller's Name with the server's name and extension.
			if(isSuccess){
				byte[] bytes = com.google.android.gms.dynamite.FileUtils.decodeBase64(handler.getAttachmentBase64String());
				String resultFilename = com.google.android.gms.dynamite.FileUtils.attachmentFileName(fileName,handler.getFileName(),
						handler.getFileExt());
				file = com.google.android.gms.dynamite.FileUtils.writeFile(application, bytes,
						resultFilename, "attachments");
			}

			// Two failure messages are possible: invalid file when the request worked but nothing
			// was written, and load error when the request failed.
			if(file == null) {
				String error_desc = "";
				if(isSuccess) error_desc = LocalizationUtils.getString(application, StringIds.messageFileNotFoundOrInvalid);
				else error_desc = LocalizationUtils.getString(application, StringIds.errorAttachmentLoad);
				errors.add(new Errors(0, "0", error_desc));
			}

			// A saved file gives 1040, and any other case gives 1035.
			int resultCode = (file != null ? 1040 : 1035);

			final int msgId = 199;
			BaseUIDrawer drawer = new ExportUIDrawer(this,resultCode,msgId);
			drawer.setData(file);
			drawer.setSingleRun(true);

			application.getPendingUITaskManager().addTask(taskID,drawer);
		} catch (Exception ex) {
		} finally {
			// Because it is in finally, removal happens even after an exception.
			application.getDataWorkersManager().removeWorker(this);
		}
	}
}
