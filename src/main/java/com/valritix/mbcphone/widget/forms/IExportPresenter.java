package com.valritix.mbcphone.widget.forms;

import java.io.File;

/**
 * Receives the results of a document export or a file download (see ExportUIDrawer).
 */
public interface IExportPresenter {

    void onExportDone();

    void onExportFailed();

    void onFileDownloaded(File file);

    void onFileDownloadFailed();
}
