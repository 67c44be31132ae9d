/*
 * Feeds a counterpart data result to the loader of the parent fragment, which must implement
 * CounterpartDataLoaderProvider. On 1040 the DATA bundle from the worker parameters is passed on.
 * On 1035 the joined errors appear in a toast and the same done callback receives null.
 */
package com.valritix.mbcphone.threads.uidrawer;

import android.os.Bundle;

import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import app.callbacks.CounterpartDataLoaderProvider;

import app.format.DocumentHelper;

public class GetCounterpartDataUIDrawer extends BaseUIDrawer {

    public GetCounterpartDataUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID) {
        super(parentWorker, uiActionID, presenterID);
    }

    @Override
    public void run() {
        try {
            CounterpartDataLoaderProvider dataLoaderProvider = (CounterpartDataLoaderProvider) this.oParentFragment;
            switch (iUIActionID) {
                case 1040: {
                    Bundle bundle = oParentWorker.getWorkerParameters().getBundle("DATA");
                    dataLoaderProvider.getCounterpartDataLoader().onCounterpartDataRequestDone(bundle);
                    break;
                }
                case 1035:
                    String errorMessage = DocumentHelper.joinErrorMessages(oParentWorker.getErrors());
                    DialogHelper.showToast(oParentActivity, errorMessage);
                    // Failure is reported through onCounterpartDataRequestDone with null, so the
                    // loader has to treat a null bundle as having no data.
                    dataLoaderProvider.getCounterpartDataLoader().onCounterpartDataRequestDone(null);
                    break;
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }
}
