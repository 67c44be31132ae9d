/*
 * Lists the stored keys that still need migration and lets the user open or delete them. In
 * logged-in mode, loading goes through a worker with action "keys_list". onRequestDone passes the
 * returned key ids to the migration manager's filterMigratedKeys, which answers through the
 * KeysListListener methods here. Otherwise the migration manager lists the keys directly. Deletion
 * is offered only when logged in at construction, and it removes a key by its protection name
 * through the migration manager. Opening a key shows the migration form, and an OK result triggers
 * a refresh.
 */
package com.valritix.mbcphone.paycontrol.keys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.adapters.PCKeysRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.StringResources;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.widget.presenter.RemovableItemsListPresenter;

import app.callbacks.ItemClickListener;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PCKeysMigrationListPresenter extends RemovableItemsListPresenter implements ItemClickListener, KeysListListener {

        private final ActivityResultLauncher migrationFormLauncher;

        public PCKeysMigrationListPresenter(DefaultFragment fragment, BankDataIndex bankDataIndex) {
                super(fragment, bankDataIndex);
                workerDataType = 124;
                // Evaluated once, so logging in later does not enable removal for this presenter.
                isRemovalAllowed = MBSClient.getAppContext().isLoggedInMode();
                // Gives workerParameters a bundle even on the offline path, where onKeysListLoaded
                // passes it to drawList without any worker having run.
                workerParameters = new Bundle();

                migrationFormLauncher = fragment.registerForActivityResult(new androidx.fragment.app.AppResultContract(3),
                        result -> onMigrationFormResult((ActivityResult) result));
        }

        @Override
        public void loadData() {
                // Offline, the worker is skipped and the migration manager supplies the list
                // through this presenter's listener methods.
                if (MBSClient.getAppContext().isLoggedInMode()) {
                        super.loadData();
                } else {
                        PCKeyMigrationManager pcKeyMigrationManager = MBSClient.getAppContext().getPcKeyMigrationManager();
                        pcKeyMigrationManager.listKeys(this);
                }
        }

        private void onMigrationFormResult(ActivityResult activityResult) {
                // Unlike the main keys list, this presenter refreshes only when the form returns
                // OK.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        refreshList();
                }
        }

        private void onItemRemoveConfirmed(int itemPos, Bundle sharedData, boolean isPositive) {
                if (isPositive) {
                        PCKeyRecord pcKeyInfo = (PCKeyRecord) ((PCKeysRVAdapter) adapter).getItem(itemPos);

                        PCKeyMigrationManager pcKeyMigrationManager = MBSClient.getAppContext().getPcKeyMigrationManager();
                        // The deletion is keyed by the protection name rather than the user id.
                        // Success only reloads the list, with no server notification.
                        String protectionName = pcKeyInfo.protectionName;
                        OperationCallback callback = new OperationCallback() {
                                @Override
                                public void onError(String message) {
                                        DialogHelper.showSnackbar((AppCompatActivity) ((Fragment) workerContext).getActivity(), message);
                                }

                                @Override
                                public void onSuccess() {
                                        onRefresh();
                                }
                        };
                        pcKeyMigrationManager.deleteKey(protectionName, callback);
                }
        }

        @Override
        public void doRefresh() {
                // The worker id comes from the fixed prefix passed to workerTag, and no account id
                // is appended here.
                workerId = androidx.mediarouter.media.CommonCalls.workerTag(
                        new StringBuilder("com.valritix.mbcphone.threads.worker.PayControlConfirmDataWorker..keys_list."));
                super.doRefresh();
        }

        @Override
        public void drawList(Bundle queryParams, Object list) {
                super.drawList(queryParams, list);
                // The empty view appears only when both the delivered list and the adapter are
                // empty.
                boolean listIsNullOrEmpty = list == null || ((List) list).size() <= 0;
                boolean listIsNullOrEmptyRemote = recyclerView.getAdapter().getItemCount() <= 0;
                boolean isEmpty = listIsNullOrEmpty && listIsNullOrEmptyRemote;
                if (emptyView != null) {
                        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                        emptyView.setText(StringResources.getLocalizedString(((Fragment) workerContext).getContext(),
                                StringIds.pckeysNotFound));
                }
        }

        @Override
        public void initAdapter() {
                adapter = new PCKeysRVAdapter<>();
                ((PCKeysRVAdapter) adapter).setOnItemRemoveListener(this);
                ((PCKeysRVAdapter) adapter).setOnItemClickListener(this);
        }

        @Override
        public void onItemClick(int position) {
                PCKeyRecord pcKeyInfo = (PCKeyRecord) ((PCKeysRVAdapter) adapter).getItem(position);
                Intent intent = new Intent();
                // The migration form opens inside the container activity, and its result arrives
                // at onMigrationFormResult.
                intent.setClass(((Fragment) workerContext).requireContext(), ContainerActivity.class);
                intent.putExtra("TARGET_FRAGMENT", ActivityScreen.PC_KEY_MIGRATION_FORM);
                intent.putExtra("PC_KEY_INFO", pcKeyInfo);
                migrationFormLauncher.launch(intent);
        }

        @Override
        public void onItemRemove(int itemPos) {
                // The position is captured here and resolved only after confirmation.
                String message = StringResources.getLocalizedString(((Fragment) workerContext).getContext(),
                        StringIds.areYouSureToDeletePaycontrolKey);
                DialogHelper.showConfirmDialog((AppCompatActivity) ((Fragment) workerContext).getActivity(), message, null,
                        (bundle, isPositive) -> onItemRemoveConfirmed(itemPos, bundle, isPositive));
        }

        @Override
        public void onKeysListLoadFailed(String message) {
                drawError(message, null);
        }

        @Override
        public void onKeysListLoaded(List<PCKeyRecord> keysList) {
                // Records from either the filter or the offline listing are drawn with the
                // presenter's parameters.
                drawList(workerParameters, keysList);
        }

        @Override
        public void onRequestDone(Bundle workerParameters, Object data) {
                List<PCKeyRecord> pcKeysFilteredList = null;

                // A null worker result draws a null list, which shows the empty state when the
                // adapter is also empty. Otherwise only the map's key ids are used.
                if (data != null) {
                        List<String> sdk3KeysIdsList = new ArrayList<>(((Map<String, String>) data).keySet());
                        MBSClient.getAppContext().getPcKeyMigrationManager().filterMigratedKeys(sdk3KeysIdsList, this);
                } else {
                        onKeysListLoaded(pcKeysFilteredList);
                }

        }

        @Override
        public void setupWorkerParameters() {
                super.setupWorkerParameters();
                workerParameters.putString("PC_ACTION", "keys_list");
        }

    // Доступ к состоянию для классов обратных вызовов

    public static void onMigrationFormResult(PCKeysMigrationListPresenter owner, ActivityResult result) {
        // Forwards to the private handler on the given owner.
        owner.onMigrationFormResult(result);
    }

    public static void onItemRemoveConfirmed(PCKeysMigrationListPresenter owner, int itemPos, Bundle sharedData, boolean isPositive) {
        // Forwards to the private handler. The owner's adapter must still hold the item at this
        // position.
        owner.onItemRemoveConfirmed(itemPos, sharedData, isPositive);
    }
}
