/*
 * Handles the edit and delete actions for a Goods item chosen in a bottom sheet. Delete shows a
 * progress dialog and starts a background worker that removes the item from the "GoodsService"
 * dictionary. Edit opens the dictionary item form for result with request code 55. Both paths use
 * the host fragment for context, and listWatcher is the object tagged on the fragment view before
 * the worker is started.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ItemListCallbacks;
import app.resources.ResourceIds;

import com.valritix.mbcphone.activities.DictionaryItemFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.GoodsActionsListener;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

public class GoodsActionsHandler implements GoodsActionsListener {

    private DefaultFragment fragment;
    private BankDataIndex bankData;
    private ItemListCallbacks listWatcher;

    public GoodsActionsHandler(DefaultFragment hostFragment, BankDataIndex bank, ItemListCallbacks dataHolder) {
        fragment = hostFragment;
        bankData = bank;
        listWatcher = dataHolder;
    }

    private void deleteGoods(Goods selectedItem) {
        // The progress dialog appears before the worker starts.
        DialogHelper.showProgress(((AppCompatActivity) fragment.getActivity()));

        Bundle workParams = new Bundle();
        workParams.putString("DictionaryName", "GoodsService");
        workParams.putParcelable("DictionaryItemData", selectedItem);

        // The item's bank record id makes the worker id unique to each item.
        String workerId = "com.valritix.mbcphone.threads.worker.DeleteDictItemDataWorker." + selectedItem.getBankRecordID();
        fragment.getView().setTag(workerId);
        // Both tags are set on the fragment view before runWorker, tying the worker id and
        // listWatcher to this request.
        fragment.getView().setTag(ResourceIds.PresenterObjectTag, listWatcher);
        // Data type 117 tags this request as a dictionary item deletion.
        MBSClient.getAppContext().getMainDataManager().runWorker(fragment, workerId, bankData, 117, workParams);
    }

    private void editGoods(Goods selectedItem) {
        int position = listWatcher.getItemPosition(selectedItem);
        // Items no longer in the watched list are not opened.
        if (position == -1) return;
        Intent intent = new Intent(fragment.getContext(), DictionaryItemFormActivity.class);
        intent.putExtra("DictionaryName", "GoodsService");
        intent.putExtra("DictionaryItemData", selectedItem);
        // Request code 55 lets the fragment tell this form's result apart from others.
        fragment.startActivityForResult(intent, 55);
    }

    @Override
    public void onDeleteGoodsClick(Goods selectedItem) {
        deleteGoods(selectedItem);
    }

    @Override
    public void onEditGoodsClick(Goods selectedItem) {
        editGoods(selectedItem);
    }
}
