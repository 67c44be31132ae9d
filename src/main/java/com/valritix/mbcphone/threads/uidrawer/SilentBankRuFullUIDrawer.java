/*
 * Returns bank dictionary data to the PaymentEditFormController of an IDocumentForm activity. On
 * GET_DICT_ITEM_DATA the item's content values are added under DictionaryItemData to a copy of the
 * worker parameters. On GET_DICT_ITEM_DATA_ERROR a short toast shows the localized
 * errorBicNotFoundInDictionary text, and the same done callback gets the copy without that entry.
 */
package com.valritix.mbcphone.threads.uidrawer;

import app.resources.StringIds;

import android.os.Bundle;
import android.widget.Toast;

import com.valritix.mbcphone.interfaces.IDocumentForm;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.threads.worker.BaseDataWorker;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.forms.PaymentEditFormController;

public class SilentBankRuFullUIDrawer extends BaseUIDrawer {

    /**
     * Uses the same two values, 2020 and 2035, as the dictionary item IDs in
     * GenericUIDrawer.Action.
     */
    public static final class Action extends UIActions {
        public static final int GET_DICT_ITEM_DATA = 2020;
        public static final int GET_DICT_ITEM_DATA_ERROR = 2035;

        private Action() {}
    }

    public SilentBankRuFullUIDrawer(BaseDataWorker parentWorker, int uiActionID, int presenterID) {
        super(parentWorker, uiActionID, presenterID);
    }

    @Override
    public void run() {
        try {
            IDocumentForm documentForm = (IDocumentForm) this.oParentActivity;
            Bundle bundle = new Bundle();
            // Calling putAll on a new Bundle copies the parameters, so DictionaryItemData is never
            // added to the worker's bundle.
            bundle.putAll(oParentWorker.getWorkerParameters());
            switch (iUIActionID) {
                case Action.GET_DICT_ITEM_DATA:
                    bundle.putParcelable("DictionaryItemData", ((BaseDictionaryData)data).getContentValues());
                    ((PaymentEditFormController)documentForm.getFormController()).onRequestBankRuDataByBICDone(bundle);
                    break;
                // The error path calls the same done callback, and the bundle it passes has no
                // DictionaryItemData.
                case Action.GET_DICT_ITEM_DATA_ERROR:
                    String text = LocalizationUtils.getLocalizedString(oParentActivity, StringIds.errorBicNotFoundInDictionary);
                    Toast.makeText(oParentActivity, text, Toast.LENGTH_SHORT).show();
                    ((PaymentEditFormController)documentForm.getFormController()).onRequestBankRuDataByBICDone(bundle);
                    break;
            }
        } catch (Exception e) {
        } finally {
            setRunFinished();
        }
    }
}
