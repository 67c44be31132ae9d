/*
 * Orders MenuItem objects by their bottom-menu position when sortMode is 0, and by their main-menu
 * position for any other mode. Ties are broken by name, so items with equal positions still sort
 * in a fixed order.
 */
package com.valritix.mbcphone.toolset.utils;

import com.valritix.mbcphone.structures.MenuItem;
import com.valritix.mbcphone.structures.MenuSection;

import java.util.Comparator;

public final class MenuItemComparator implements Comparator {
    public final int sortMode;

    public MenuItemComparator(int sortMode) {
        this.sortMode = sortMode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int result = 0;
        // This is a raw Comparator, so both arguments are cast; anything other than a MenuItem
        // throws ClassCastException.
        MenuItem t1 = (MenuItem) o1;
        MenuItem t2 = (MenuItem) o2;
        switch (sortMode) {
            case 0: {
                // Position falls back in three steps: the item's own positive order, else the
                // order of the MenuSection found under its name, else Integer.MAX_VALUE so that
                // unplaced items sort last. For example, an item with order 0 whose section has
                // order 1 sorts before an item with order 2.
                int o1order = Integer.MAX_VALUE;
                if (t1.getOrderInBottomMenu() > 0) {
                    o1order = t1.getOrderInBottomMenu();
                } else {
                    MenuSection s = BottomMenuUtils.menuItemsByServerName.get(t1.getName());
                    if (s != null) o1order = s.getOrderInBottomMenu();
                }
                int o2order = Integer.MAX_VALUE;
                if (t2.getOrderInBottomMenu() > 0) {
                    o2order = t2.getOrderInBottomMenu();
                } else {
                    MenuSection s = BottomMenuUtils.menuItemsByServerName.get(t2.getName());
                    if (s != null) o2order = s.getOrderInBottomMenu();
                }
                result = Integer.compare(o1order, o2order);
                if (result == 0) result = t1.getName().compareTo(t2.getName());
                break;
            }
            default: {
                result = Integer.compare(t1.getOrderInMainMenu(), t2.getOrderInMainMenu());
                if (result == 0) result = t1.getName().compareTo(t2.getName());
            }
        }
        return result;
    }
}
