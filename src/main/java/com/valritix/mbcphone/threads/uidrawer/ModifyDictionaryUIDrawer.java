/*
 * Reports a dictionary save to the modifier of an activity that implements
 * DictionaryModifierProvider. Both outcomes pass on the worker's own parameter bundle.
 */
package com.valritix.mbcphone.threads.uidrawer;

import android.text.TextUtils;

import com.valritix.mbcphone.threads.worker.BaseDataWorker;

import app.callbacks.DictionaryModifierProvider;

import app.format.DocumentHelper;

public class ModifyDictionaryUIDrawer extends BaseUIDrawer {

    public ModifyDictionaryUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID) {
        super(parentWorker, uiActionID, presenterID);
    }

    @Override
    public void run() {
        try {
            DictionaryModifierProvider provider = (DictionaryModifierProvider) this.oParentActivity;
            switch (iUIActionID) {
                case 1040:
                    provider.getDictionaryModifier().onSaveDictionaryDataDone(oParentWorker.getWorkerParameters());
                    break;

                case 1035:
                    // A non-empty String in data becomes the error text, and otherwise the joined
                    // worker errors are used; for example, data "" falls back to the worker
                    // errors.
                    String text = data instanceof String && !TextUtils.isEmpty((String)data) ? (String)data : DocumentHelper.joinErrorMessages(oParentWorker.getErrors());
                    // Text is written into the worker's own bundle, not a copy, before the failure
                    // callback reads it.
                    oParentWorker.getWorkerParameters().putString("Text", text);
                    provider.getDictionaryModifier().onSaveDictionaryDataFailed(oParentWorker.getWorkerParameters());
                    break;
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }
}
