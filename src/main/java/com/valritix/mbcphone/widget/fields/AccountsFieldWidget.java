/*
 * Displays a list of accounts in a RecyclerView, with swipe-to-remove and an "add account" row.
 * onAfterInflate creates the adapter, the swipe callback and the touch helper, then calls
 * syncFieldData. syncFieldData reloads the adapter from the AccountsField data and turns swiping
 * and the add row on or off according to whether the field is editable. Removals and add clicks
 * are only passed on, to accountsItemListener and fieldListener respectively.
 */
package com.valritix.mbcphone.widget.fields;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ButtonClickListener;
import app.callbacks.ItemRemoveListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.adapters.RemovableItemsListRVAdapter;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.toolset.SwipeToRemoveCallback;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.adapter.AccountsFieldWidgetRVAdapter;
import com.valritix.mbcphone.widget.fields.model.AccountItem;
import com.valritix.mbcphone.widget.fields.model.AccountsField;

public class AccountsFieldWidget extends FormFieldWidget implements ItemRemoveListener,
        View.OnClickListener {
    private RecyclerView recyclerView;
    private View addAccountLayout;
    private SwipeToRemoveCallback swipeToRemoveCallback;
    /**
     * Receives removal requests by adapter position; it may be null, in which case swipes have no
     * effect here.
     */
    private final ButtonClickListener accountsItemListener;

    public AccountsFieldWidget(Context context, AccountsField formField, IFieldViewListener fieldListener, ButtonClickListener accountsItemListener) {
        super(context, formField, fieldListener);
        this.accountsItemListener = accountsItemListener;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_accounts;
    }

    @Override
    public void onAfterInflate() {
        addAccountLayout = findViewById(ResourceIds.add_account_layout);

        recyclerView = (RecyclerView) findViewById(ResourceIds.accountList);
        final RemovableItemsListRVAdapter<AccountItem> adapter = new AccountsFieldWidgetRVAdapter();
        adapter.setOnItemRemoveListener(this);
        recyclerView.setAdapter(adapter);
        // The swipe callback is stored in a field so syncFieldData can turn swiping on or off
        // later; it must exist before syncFieldData runs below.
        swipeToRemoveCallback = new SwipeToRemoveCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToRemoveCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        syncFieldData();
    }

    @Override
    public void onClick(View v) {
        // Only a click on the add row is handled, and only when a field listener is present.
        if (fieldListener != null && v.getId() == ResourceIds.add_account_layout) {
            Keyboard.clearFocusAndHideKeyboard((Activity) v.getContext());
            fieldListener.onClick(this);
        }
    }

    @Override
    public void onItemRemove(int pos) {
        // Passes the position on without changing the model or the adapter in this class.
        if (accountsItemListener != null) {
            accountsItemListener.onDeleteButtonClick(this, pos);
        }
    }

    @Override
    public void syncFieldData() {
        super.syncFieldData();

        // Swiping follows the editable flag, so a read-only field cannot start a removal gesture.
        swipeToRemoveCallback.setSwipeEnabled(formField.isEditable());
        if (recyclerView.getAdapter() != null) {
            final AccountsFieldWidgetRVAdapter adapter = (AccountsFieldWidgetRVAdapter) recyclerView.getAdapter();
            // Clearing first means the adapter ends up holding exactly the field's current data
            // rather than old and new items together.
            adapter.clear();
            adapter.updateData(((AccountsField) formField).getData());
        }

        // For a read-only field the add row is both hidden and detached from the listener.
        addAccountLayout.setOnClickListener(formField.isEditable() ? this : null);
        addAccountLayout.setVisibility(formField.isEditable() ? View.VISIBLE : View.GONE);
    }
}
