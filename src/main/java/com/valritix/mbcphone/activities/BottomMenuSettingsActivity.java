package com.valritix.mbcphone.activities;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.screen.settings.bottommenu.AvailableMenuItemsRVAdapter;
import com.valritix.mbcphone.screen.settings.bottommenu.BottomMenuItem;
import com.valritix.mbcphone.screen.settings.bottommenu.BottomMenuRVAdapter;
import com.valritix.mbcphone.screen.settings.bottommenu.BottomMenuSettingsPresenter;
import com.valritix.mbcphone.screen.settings.bottommenu.BottomMenuView;
import com.valritix.mbcphone.screen.settings.bottommenu.DragListener;
import com.valritix.mbcphone.screen.settings.bottommenu.ItemMoveCallback;
import com.valritix.mbcphone.screen.settings.bottommenu.MenuItemCheckListener;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import dagger.android.AndroidInjection;

import java.util.List;

/**
 * Bottom menu settings: the items of the bar, which can be reordered by dragging, and the list of
 * the sections that can be put on it. Leaving with changes asks whether to save them; saved
 * changes return RESULT_OK, so the main screen is rebuilt.
 */
public class BottomMenuSettingsActivity extends BaseActivity implements BottomMenuView, DragListener, MenuItemCheckListener {

    BottomMenuSettingsPresenter presenter;

    private BottomMenuRVAdapter bottomItemsAdapter;
    private AvailableMenuItemsRVAdapter availableItemsAdapter;
    private ItemTouchHelper itemTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is injected before anything can use it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        if (isAppWasKilled()) {
            return;
        }
        setContentView(LayoutIds.bottom_menu_settings_activity);
        setupToolbar();
        View appbar = findViewById(ResourceIds.appbar);
        ((TextView) appbar.findViewById(ResourceIds.title))
                .setText(LocalizationUtils.getLocalizedString(this, StringIds.bottomMenu));

        RecyclerView bottomItemsList = findViewById(ResourceIds.bottomItemsRecyclerView);
        bottomItemsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bottomItemsAdapter = new BottomMenuRVAdapter(this);
        bottomItemsList.setAdapter(bottomItemsAdapter);
        // The bar items move only by their drag handle, which calls requestDrag.
        itemTouchHelper = new ItemTouchHelper(new ItemMoveCallback(bottomItemsAdapter));
        itemTouchHelper.attachToRecyclerView(bottomItemsList);

        RecyclerView availableItemsList = findViewById(ResourceIds.allItemsRecyclerView);
        availableItemsList.setLayoutManager(new LinearLayoutManager(this));
        availableItemsAdapter = new AvailableMenuItemsRVAdapter(this);
        availableItemsList.setAdapter(availableItemsAdapter);

        TextView resetButton = findViewById(ResourceIds.resetButton);
        resetButton.setText(LocalizationUtils.getLocalizedString(this, StringIds.resetToDefault));
        resetButton.setOnClickListener(v -> presenter.resetToDefault());
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewAttached(this);
    }

    @Override
    public void onPause() {
        presenter.onViewDetached();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        presenter.onCloseScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onMenuItemCheck(BottomMenuItem item) {
        presenter.onMenuItemCheckChanged(item);
    }

    @Override
    public void setAvailableItems(List<BottomMenuItem> items) {
        availableItemsAdapter.setData(items);
    }

    @Override
    public void updateAvailableItem(int position) {
        availableItemsAdapter.notifyItemChanged(position);
    }

    @Override
    public void setBottomItems(List<BottomMenuItem> items) {
        bottomItemsAdapter.setData(items);
    }

    @Override
    public void showSettingsUnavailable() {
        DialogHelper.showToast(this, LocalizationUtils.getLocalizedString(this, StringIds.bottomMenuSettingsUnavailable));
    }

    @Override
    public void showConfirmSaveChangesDialog() {
        DialogHelper.showConfirmDialog(this, LocalizationUtils.getLocalizedString(this, StringIds.confirmSaveBottomMenuSettings), null,
                (bundle, confirmed) -> presenter.onConfirmSaveChangesDialogClosed(confirmed));
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void openMainScreen() {
        // The caller rebuilds the main screen on RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
