/*
 * Watches the account app bar list and reports the account that snaps into place. On each scroll
 * it finds the adapter position of the snapped view and calls the binder's listener only when that
 * position differs from the last one. Position 0 is the master account and is reported by its ISO
 * code; each later position n maps to binder.accounts entry n - 1.
 */
package com.valritix.mbcphone.widget.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.valritix.mbcphone.adapters.AccountsAppBarAdapter;
import com.valritix.mbcphone.structures.Account;

class AccountsAppBarScrollListener extends RecyclerView.OnScrollListener {

    final SnapHelper snapHelper;
    final AccountsAppBarBinder binder;
    /**
     * Starts at -1 so the first scroll always counts as a change.
     */
    private int currentPosition = -1;

    public AccountsAppBarScrollListener(AccountsAppBarBinder binder, SnapHelper snapHelper) {
        this.binder = binder;
        this.snapHelper = snapHelper;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        View view = snapHelper.findSnapView(manager);
        int pos = manager.getPosition(view);

        if (currentPosition != pos) {
            // Stored before the listener check, so a change seen while no listener is set is not
            // reported later.
            currentPosition = pos;

            if (binder.listener == null) {
                return;
            }

            if (pos == 0) {
                AccountsAppBarAdapter.MasterAccountViewHolder holder = (AccountsAppBarAdapter.MasterAccountViewHolder)
                        recyclerView.findContainingViewHolder(view);
                String isoCode = holder.presenter.getISOCode();
                binder.listener.onMasterAccountSelected(isoCode);
            } else {
                // The master account takes position 0, so position 3 maps to accounts index 2.
                binder.listener.onAccountSelected((Account) binder.accounts.get(pos - 1));
            }
        }
    }
}
