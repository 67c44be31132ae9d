/*
 * Reports a dictionary load to the loader of an activity that implements DictionaryLoaderProvider.
 * On 1020 a copy of the worker parameters goes to onLoadDictionariesDone. On 1035 a toast shows
 * the localized dictionary-load heading above the joined worker errors, and then a copy goes to
 * onLoadDictionariesFailed.
 */
package com.valritix.mbcphone.threads.uidrawer;

import app.resources.StringIds;

import android.os.Bundle;

import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import app.callbacks.DictionaryLoaderProvider;

import app.format.DocumentHelper;

public class SilentDictionaryLoaderUIDrawer extends BaseUIDrawer {

    public SilentDictionaryLoaderUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID) {
        super(parentWorker, uiActionID, presenterID);
    }

    @Override
    public void run() {
        try {
            DictionaryLoaderProvider provider = (DictionaryLoaderProvider) this.oParentActivity;
            switch (iUIActionID) {
                case 1020:
                    provider.getDictionaryLoader().onLoadDictionariesDone(new Bundle(oParentWorker.getWorkerParameters()));
                    break;
                case 1035:
                    // The format string puts the heading and the error list on separate lines, and
                    // each callback gets its own Bundle copy, so the loader's changes stay out of
                    // the worker parameters.
                    DialogHelper.showToast(oParentActivity, String.format("%1$s\n%2$s",
                            LocalizationUtils.getLocalizedString(oParentActivity, StringIds.errorDictionariesLoad), DocumentHelper.joinErrorMessages(oParentWorker.getErrors())));
                    provider.getDictionaryLoader().onLoadDictionariesFailed(new Bundle(oParentWorker.getWorkerParameters()));
                    break;
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }
}
