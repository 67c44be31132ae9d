/*
 * Bank dictionary keyed by BIC where picking an entry does not select it at once. onItemSelected
 * shows progress and requests the full bank record for the entry's BIC. Selection is passed to the
 * base class only when onLoadDictItemDataDone delivers the loaded object, while
 * onLoadDictItemDataFailed shows the error instead. Both callbacks hide the progress shown at the
 * start.
 */
package com.valritix.mbcphone.widget.presenter;

import android.os.Bundle;

import app.callbacks.ReceiverRegistry;
import app.format.AccountUtils;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BankRu;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.DictionaryDescriptor;

public class DictionaryBankRuPresenter extends DictionaryPresenter {

    public DictionaryBankRuPresenter(ReceiverRegistry worker, BankDataIndex bankData,
                                     DictionaryDescriptor dictionarySettings) {
        super(worker, bankData, dictionarySettings);
    }

    @Override
    public int getItemPosition(Object item) {
        // Returns -1 for every item; no position lookup is done.
        return -1;
    }

    @Override
    public void onEditItemDone(Bundle resultParameters) {
        // So that does nothing
    }

    @Override
    public void onItemSelected(BaseDictionaryData dictItem) {
        // The progress indicator stays up until one of the two load callbacks hides it.
        showProgress();
        Bundle params = new Bundle();
        params.putString("BIC", ((BankRu)dictItem).getBIC());
        // The id depends only on the customer record and the dictionary name, so every BIC in the
        // same dictionary uses the same worker id.
        String workerId = "com.valritix.mbcphone.threads.worker.BankRuFullDataWorker."
                + AccountUtils.getCustomerBankRecordId() + "."
                + dictionarySettings.dictionaryName;
        swipeLayout.setTag(workerId);
        // The swipe layout is tagged with both the worker id and this presenter.
        swipeLayout.setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().requestData(workerContext, workerId,
                bankData, 26, params);
    }

    public void onLoadDictItemDataDone(BaseDictionaryData resultObject) {
        hideProgress();
        // Hands the fully loaded object to the base selection, skipping the load step in this
        // class's override.
        super.onItemSelected(resultObject);
    }

    public void onLoadDictItemDataFailed(String errorMessage) {
        hideProgress();
        super.drawError(errorMessage, null);
    }
}
