/*
 * Reports the end of an export or a file download to the IExportPresenter stored as a tag on the
 * parent layout. The worker's ActionID, which defaults to EXPORT, chooses between the export
 * callbacks and the file callbacks, both on 1040 and on 1035.
 */
package com.valritix.mbcphone.threads.uidrawer;

import app.resources.ResourceIds;

import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.forms.IExportPresenter;

import java.io.File;

import app.format.DocumentHelper;

public class ExportUIDrawer extends BaseUIDrawer {

    public ExportUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID) {
        super(parentWorker, uiActionID, presenterID);
    }

    @Override
    public void run() {
        try {
            // Both early returns still pass through finally, so setRunFinished runs even with no
            // layout or no presenter.
            if (oParentLayout == null) return;

            IExportPresenter presenter = (IExportPresenter) oParentLayout.getTag(ResourceIds.PresenterObjectTag);
            if (presenter == null) return;

            // Any ActionID other than EXPORT takes the file branch, where data is cast to File.
            String sActionID = oParentWorker.getWorkerParameters().getString("ActionID", "EXPORT");

            switch (iUIActionID) {
                case 1040:
                    if ("EXPORT".equals(sActionID)) {
                        presenter.onExportDone();
                    } else {
                        presenter.onFileDownloaded((File)this.data);
                    }
                    break;

                case 1035:
                    if ("EXPORT".equals(sActionID)) {
                        presenter.onExportFailed();
                    } else {
                        presenter.onFileDownloadFailed();
                    }
                    // On failure the warning dialog with the joined errors comes after the
                    // presenter callback, on both branches.
                    DialogHelper.showWarningDialog(oParentActivity, DocumentHelper.joinErrorMessages(oParentWorker.getErrors()));
                    break;
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }
}
