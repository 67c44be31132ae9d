/*
 * Screen callbacks the presenter drives: list updates, refreshing a row by position, notices, the
 * save dialog and navigation.
 */
package com.valritix.mbcphone.screen.settings.bottommenu;

import java.util.List;

public interface BottomMenuView {
    void setAvailableItems(List<BottomMenuItem> items);
    void updateAvailableItem(int position);
    void setBottomItems(List<BottomMenuItem> items);
    void showSettingsUnavailable();
    void showConfirmSaveChangesDialog();
    void close();
    void openMainScreen();
}
