/*
 * Uploads one file to the server as Base64 inside an XML request. On success, it writes the
 * server's temporary ID, stored file name, local path and size back into the worker parameters.
 * run() takes the file either from a content Uri, which saveFile first copies into the
 * "attachments" directory, or from a File passed directly. When encoding or the upload does not
 * succeed, that local file is deleted. The outcome is queued as a single-run GenericUIDrawer, and
 * errors are added through addErrorText.
 */
package com.valritix.mbcphone.threads.worker;

import app.resources.StringIds;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Errors;
import com.valritix.mbcphone.threads.uidrawer.BaseUIDrawer;
import com.valritix.mbcphone.threads.uidrawer.GenericUIDrawer;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.xml.parser.FilesUploadHandler;

import java.io.File;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FilesUploadDataWorker extends BaseDataWorker {
    private static final String DEFAULT_ATTACHMENT_NAME_PATTERN = "Attachment_%s";

    public FilesUploadDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters) {
        super(application, taskID, bankData, workerParameters);
    }

    /**
     * Adds a localized message with code 0 to the inherited errors list.
     */
    private void addErrorText(int textStringId) {
        String errorMessageText = LocalizationUtils.getLocalizedString(application, textStringId);
        errors.add(new Errors(0, "0", errorMessageText));
    }

    /**
     * Сохраняет Uri содержимого как файл
     *
     * @param fileUri Uri данных
     * @return файл с содержимым
     */
    private File saveFile(Uri fileUri) {
        MBSClient application = this.application;
        // Формируем имя вложения
        String baseAttachmentName ="";
        // A null Uri or an unknown MIME type leaves the extension null, so the name gets no
        // extension.
        String mimeType = fileUri != null ? com.google.android.gms.dynamite.FileUtils.mimeType(application, fileUri) : null;
        String fileExtension = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        // A random UUID keeps the copies apart, for example Attachment_<uuid>.pdf for a Uri whose
        // MIME type is application/pdf.
        baseAttachmentName = org.spongycastle.jcajce.provider.digest.StringJoins.concat("Attachment_", UUID.randomUUID().toString());
        String fullAttachmentName = TextUtils.isEmpty(fileExtension) ? baseAttachmentName :
                org.spongycastle.jcajce.provider.digest.StringJoins.concat(baseAttachmentName, ".", fileExtension);
        // Сохраняем вложение
        return com.google.android.gms.dynamite.FileUtils.copyToFile(application, fileUri, fullAttachmentName, "attachments");
    }

    @Override
    public void run() {
        try {
            // Получаем данные по файлу
            String fileName = null;
            File file = null;
            Uri fileUri = workerParameters.getParcelable("FILE_URI");
            // A Uri takes priority over a FILE entry. Its display name is kept as the name sent to
            // the server, because the saved copy has a generated name.
            if (fileUri != null) {
                fileName = com.google.android.gms.dynamite.FileUtils.displayName(application, fileUri);
                file = saveFile(fileUri);
            } else if (workerParameters.containsKey("FILE")) {
                file = (File) workerParameters.getSerializable("FILE");
            }
            // No Uri and no FILE, or a copy that returned null, leads to the not-found error with
            // no request sent.
            boolean isSuccess = file != null;
            // Отправляем файл на сервер
            if (isSuccess) {
                // For a File passed directly, or a Uri without a display name, the local file name
                // is sent instead.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = file.getName();
                }
                String filePath = file.getAbsolutePath();
                Document attachmentUploadRequest = getHeaderDocument("filesUpload", "attachment", "");
                // Получаем содержимое файла в формате base64
                String contentBase64String = com.google.android.gms.dynamite.FileUtils.fileToBase64(filePath);
                // An empty encoding counts as a missing or unreadable file.
                if (TextUtils.isEmpty(contentBase64String)) {
                    isSuccess = false;
                    addErrorText(StringIds.messageFileNotFoundOrInvalid);
                } else {
                    Element attachmentElement = attachmentUploadRequest.createElement("s");
                    // The element carries the name in attribute "i" and the whole Base64 content
                    // as its text.
                    attachmentElement.setAttribute("i", fileName);
                    attachmentElement.setTextContent(contentBase64String);
                    attachmentUploadRequest.getDocumentElement().appendChild(attachmentElement);
                    FilesUploadHandler filesUploadHandler = new FilesUploadHandler();
                    // Посылаем запрос и обрабатываем результат
                    isSuccess = requestDataFromServer(attachmentUploadRequest, filesUploadHandler);
                    if (isSuccess) {
                        String bankTempID = filesUploadHandler.getFileTempId();
                        String idBankFileName = filesUploadHandler.getFileName();
                        // The upload counts only when the handler reports success and returns both
                        // a non-empty temporary ID and a non-empty file name.
                        isSuccess = filesUploadHandler.isSuccess()
                                && !TextUtils.isEmpty(bankTempID) && !TextUtils.isEmpty(idBankFileName);
                        if (isSuccess) {
                            // Получаем размер файла
                            int fileSize = fileUri != null
                                    ? com.google.android.gms.dynamite.FileUtils.size(application, fileUri)
                                    : (int) file.length();
                            // The results go back into the same Bundle that the worker was created
                            // with.
                            workerParameters.putString("Name", idBankFileName);
                            workerParameters.putString("BankTempID", bankTempID);
                            workerParameters.putString("SavePath", filePath);
                            workerParameters.putInt("FILE_SIZE_IN_BYTES", fileSize);
                        } else {
                            addErrorText(StringIds.fileUploadError);
                        }
                    }
                }
                // Если возникла ошибка, то удаляем файл
                if (!isSuccess) {
                    // Deletes the saved copy or the passed File after an encoding failure, an
                    // exchange failure or a rejected answer.
                    com.google.android.gms.dynamite.FileUtils.deleteFile(filePath);
                }
            } else {
                addErrorText(StringIds.messageFileNotFoundOrInvalid);
            }
            // Формируем ответ для графического интерфейса
            BaseUIDrawer commonUIDrawer = new GenericUIDrawer(this,
                    isSuccess ? 1040 : 1035,
                    199
            );
            commonUIDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, commonUIDrawer);
        } catch (Exception e) {
            // An exception reports the upload error rather than the not-found error.
            addErrorText(StringIds.fileUploadError);
            BaseUIDrawer errorUIDrawer = new GenericUIDrawer(this, 1035, 199);
            errorUIDrawer.setSingleRun(true);
            application.getPendingUITaskManager().addTask(taskID, errorUIDrawer);
        }
        finally {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
