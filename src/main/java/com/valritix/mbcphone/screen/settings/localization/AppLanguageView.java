/*
 * Calls the presenter makes on the language screen: list updates, spinner state, error messages
 * and closing.
 */
package com.valritix.mbcphone.screen.settings.localization;

import com.valritix.mbcphone.structures.TextRecord;

import java.util.List;

public abstract interface AppLanguageView {

    void clearLanguageList();

    void closeFragment();

    void setLanguages(List<TextRecord> list);

    void setRefreshing(boolean flag);

    void showError(String s);
}
