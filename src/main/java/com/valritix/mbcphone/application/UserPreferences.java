package com.valritix.mbcphone.application;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Предоставляет доступ к пользовательским настройкам
 */
public final class UserPreferences {

    public UserPreferences(MBSClient application) {
        this.application = application;
    }

    /**
     * Each call looks the store up again by name and private mode, so callers always see the same
     * file "user_preferences".
     */
    public final SharedPreferences getPreferences() {
        return application.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Возвращает признак наличия нового лицензионного ключа PayControl'а
     *
     * @return признак наличия нового лицензионного ключа
     */
    public boolean hasPaycontrolNewLicense() {
        return getPreferences().getBoolean(KEY_HAS_PAYCONTROL_NEW_LICENSE, false);
    }

    /**
     * Сохраняет признак наличия нового лицензионного ключа PayControl'а
     *
     * @param hasNewLicense признак наличия нового лицензионного ключа
     */
    public void setHasPaycontrolNewLicense(boolean hasNewLicense) {
        getPreferences().edit().putBoolean(KEY_HAS_PAYCONTROL_NEW_LICENSE, hasNewLicense).apply();
    }

    /**
     * Установка скрытия блока активных блокировок по списку счетов
     * @param hide               Скрывать/показывать блок для списка счетов
     * @param hideForAccountIds  идентификаторы счетов
     */
    public void setSeizuresBlockHidden(boolean hide, int... hideForAccountIds) {
        // A null or empty id list means ids stays null, and the put below then stores null for the
        // key.
        Set<String> ids;
        if (hideForAccountIds == null || hideForAccountIds.length == 0) {
            ids = null;
        } else {
            ids = new HashSet(hideForAccountIds.length);
            for (int i : hideForAccountIds) {
                ids.add(String.valueOf(i));
            }
        }
        // Stored ids are account ids for which the block is shown, so hiding removes ids and
        // showing adds them.
        if (ids != null) {
            Set<String> storedIds;
            storedIds = getPreferences().getStringSet(KEY_HIDE_MAIN_PAGE_SEIZURES_BLOCK_FOR_ACCOUNTS_IDS, null);
            if (storedIds != null) {
                // Копия, так как набор из SharedPreferences изменять нельзя
                storedIds = new HashSet<>(storedIds);
                if (hide) {
                    storedIds.removeAll(ids);
                } else {
                    storedIds.addAll(ids);
                }
            } else if (!hide) {
                storedIds = ids;
            }
            ids = storedIds;
        }
        // apply() writes asynchronously, so a read right after still sees the new value in memory.
        getPreferences().edit().putStringSet(KEY_HIDE_MAIN_PAGE_SEIZURES_BLOCK_FOR_ACCOUNTS_IDS, ids).apply();
    }

    /**
     * Возвращает настроенный набор компонентов нижнего меню
     *
     * @param key набор ключей кнопок
     * @return массив кодов кнопок (не null)
     */
    public ArrayList<String> getBottomMenuItems(String key) {
        // Each menu set is kept under its own key, e.g. key "main" is stored as
        // "KEY_BOTTOM_MENU_main".
        key = KEY_BOTTOM_MENU + key;
        String keyAsStringValue = getPreferences().getString(key, null);
        ArrayList<String> keys = new ArrayList<>();
        if (keyAsStringValue == null) {
            return keys;
        }
        // split drops trailing empty strings, so ";;" gives an empty array and an empty list is
        // returned.
        String[] splitedKeys = keyAsStringValue.split(";");
        if (splitedKeys.length == 0) {
            return keys;
        }
        keys.addAll(Arrays.asList(splitedKeys));
        return keys;
    }

    /**
     * Устанавливает набор отображаемых компонентов нижнего меню
     *
     * @param key   набор ключей кнопок
     * @param codes массив кодов кнопок (null или пустой список очищает сохраненные настройки
     *              пользователя)
     */
    public void setBottomMenuItems(String key, List<String> codes) {
        key = KEY_BOTTOM_MENU + key;
        String value;
        // Codes are joined with ";" and no trailing separator, e.g. [a, b] gives "a;b". A code
        // that contains ";" splits into two codes on read.
        if (codes == null || codes.isEmpty()) {
            value = null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < codes.size(); i++) {
                sb.append(codes.get(i));
                if (i != codes.size() - 1) {
                    sb.append(";");
                }
            }
            value = sb.toString();
        }
        getPreferences().edit().putString(key, value).apply();
    }

    private static final String KEY_HAS_PAYCONTROL_NEW_LICENSE =
            "KEY_HAS_PAYCONTROL_NEW_LICENSE";
    private static final String KEY_HIDE_MAIN_PAGE_SEIZURES_BLOCK_FOR_ACCOUNTS_IDS =
            "KEY_HIDE_MAIN_PAGE_SEIZURES_BLOCK_FOR_ACCOUNTS_IDS";
    private static final String KEY_BOTTOM_MENU = "KEY_BOTTOM_MENU_";
    public final MBSClient application;

    /**
     * See {@link #hasPaycontrolNewLicense()}.
     */
    public boolean isDemoModeOff() {
        return hasPaycontrolNewLicense();
    }

    /**
     * See {@link #hasPaycontrolNewLicense()}.
     */
    public boolean isPayControlEnabled() {
        return hasPaycontrolNewLicense();
    }

    /**
     * See {@link #hasPaycontrolNewLicense()}.
     */
    public boolean isPayControlAllowed() {
        return hasPaycontrolNewLicense();
    }

    /**
     * See {@link #hasPaycontrolNewLicense()}.
     */
    public boolean isPcLicenseEnabled() {
        return hasPaycontrolNewLicense();
    }
}
