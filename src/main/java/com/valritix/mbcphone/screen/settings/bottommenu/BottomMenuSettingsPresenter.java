/*
 * Builds the state of the bottom-menu settings screen and lets the user pick and save menu
 * entries, adding at most five items when ticking one. The inputs are the cached "MenuItem"
 * dictionary, the bank data and per-customer access checks. The constructor runs setupMenuItems
 * once, which creates one BottomMenuItem per eligible dictionary entry and marks whether it is
 * available. It then fills four lists: tickable items, the saved selection, the working selection
 * and the bank default. The attached view gets the lists, reports ticks through
 * onMenuItemCheckChanged and may call resetToDefault. On close, the working list is compared with
 * the saved one by name and position, and only a confirmed save writes the names to user
 * preferences under the session login.
 */
package com.valritix.mbcphone.screen.settings.bottommenu;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.application.UserPreferences;
import com.valritix.mbcphone.paycontrol.PayControlManager;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.MenuItem;
import com.valritix.mbcphone.structures.MenuSection;
import com.valritix.mbcphone.toolset.utils.BottomMenuUtils;

import R.AccountAccessChecker;
import app.format.AccountUtils;
import app.format.DocumentHelper;
import ui.WindowInsetsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BottomMenuSettingsPresenter implements BottomMenuSettingsContract.Presenter<BottomMenuView> {
    private final BankDataIndex bankData;
    private final UserPreferences userSettings;
    /**
     * Key under which the selection is read and written in user preferences, taken from the
     * session state title.
     */
    private final String login;
    /**
     * Null when the dictionary cache has no MenuItem entry; the constructor then builds nothing
     * and all four lists stay empty.
     */
    private final List<MenuItem> itemSettings;

    /**
     * Set in onViewAttached and cleared in onViewDetached.
     */
    private BottomMenuView view;

    /**
     * Unlocked, available items the user can tick, sorted by each section's settings order.
     */
    private final List<BottomMenuItem> availableItems;
    /**
     * Selection restored from preferences, in saved order; the baseline that isItemsChanged
     * compares against.
     */
    private final List<BottomMenuItem> savedItems;
    /**
     * Working selection edited on screen; it starts with the same item objects as savedItems, so
     * their selected flags are shared.
     */
    private final List<BottomMenuItem> currentItems;
    /**
     * Bank default menu: locked items plus items with a bottom-menu order, later narrowed and
     * sorted by setupDefaultItems.
     */
    private final List<BottomMenuItem> defaultBankItems;

    public BottomMenuSettingsPresenter() {
        bankData                        = MBSClient.getAppContext().getMainDataManager().bankData;
        userSettings                    = MBSClient.getAppContext().getUserSettings();
        login                           = MBSClient.getAppContext().getMainDataManager().sessionState.title;
        availableItems                  = new ArrayList<>();
        savedItems                      = new ArrayList<>();
        currentItems                    = new ArrayList<>();
        defaultBankItems                = new ArrayList<>();

        // Names the user saved earlier; buildBottomMenu turns them into the list of names that
        // start selected.
        List<String> availableMenuItemNames = userSettings.getBottomMenuItems(login);
        itemSettings = MBSClient.getAppContext().getDictionaryCacheManager().getDictionary(new Bundle(0), "MenuItem");
        if (itemSettings == null) {
            return;
        }

        List<String> items = BottomMenuUtils.buildBottomMenu(availableMenuItemNames, itemSettings, bankData, AccountAccessChecker.getInstance());
        setupMenuItems(items);
    }

    /**
     * Names missing from menuItemsByServerName get Integer.MAX_VALUE and sort last;
     * Integer.compare avoids the overflow that subtracting MAX_VALUE would cause.
     */
    public static int compareByOrderInSettings(BottomMenuItem o1, BottomMenuItem o2) {
        MenuSection a = BottomMenuUtils.menuItemsByServerName.get(o1.name);
        int s1 = (a == null) ? Integer.MAX_VALUE : a.getOrderInSettings();
        MenuSection b = BottomMenuUtils.menuItemsByServerName.get(o2.name);
        int s2 = (b == null) ? Integer.MAX_VALUE : b.getOrderInSettings();
        return Integer.compare(s1, s2);
    }

    /**
     * indexOf returns -1 for a name absent from the list, so such items sort before every listed
     * one; with defaults [A, B], an unlisted X gives X, A, B.
     */
    public static int compareByDefaultOrder(ArrayList<String> defaultItems, BottomMenuItem o1, BottomMenuItem o2) {
        return Integer.compare(defaultItems.indexOf(o1.name), defaultItems.indexOf(o2.name));
    }

    /**
     * Same rule as compareByDefaultOrder for any list of names: unlisted names get -1 and come
     * first.
     */
    public static int compareByListOrder(List<String> list, BottomMenuItem o1, BottomMenuItem o2) {
        return Integer.compare(list.indexOf(o1.name), list.indexOf(o2.name));
    }

    @Override
    public void onViewAttached(BottomMenuView view) {
        this.view = view;
        // A missing dictionary means no lists were built, so the screen shows the notice and
        // closes at once.
        if (itemSettings == null) {
            view.showSettingsUnavailable();
            view.close();
        } else {
            view.setAvailableItems(availableItems);
            view.setBottomItems(currentItems);
        }
    }

    @Override
    public void onViewDetached() {
        view = null;
    }

    @Override
    public void onCloseScreen() {
        // Reordering alone also counts as a change, because isItemsChanged compares names position
        // by position.
        if (isItemsChanged()) {
            view.showConfirmSaveChangesDialog();
        } else {
            view.close();
        }
    }

    @Override
    public void onConfirmSaveChangesDialogClosed(boolean confirm) {
        if (confirm) {
            // Names are stored in currentItems order.
            ArrayList<String> selectedItems = new ArrayList<>(currentItems.size());
            for (BottomMenuItem currentItem : currentItems) {
                selectedItems.add(currentItem.name);
            }
            userSettings.setBottomMenuItems(login, selectedItems);
            view.openMainScreen();
        } else {
            view.close();
        }
    }

    @Override
    public void onMenuItemCheckChanged(BottomMenuItem item) {
        // The caller has already flipped item.selected; this method only brings currentItems in
        // line with it.
        if (item.selected) {
            // The bottom menu holds at most five items: drop the first one that is not locked
            if (currentItems.size() == 5) {
                // Removing inside the for-each is followed at once by break, so the iterator is
                // never advanced after the change.
                for (BottomMenuItem currentItem : currentItems) {
                    if (!currentItem.locked) {
                        currentItems.remove(currentItem);
                        currentItem.selected = false;
                        // Each unlocked item in currentItems comes from savedItems or the filtered
                        // defaults, and both hold only unlocked items that are in availableItems,
                        // so the view can untick the row at this index.
                        int index = availableItems.indexOf(currentItem);
                        view.updateAvailableItem(index);
                        break;
                    }
                }
            }
            // A new pick goes to the end of the bar.
            currentItems.add(item);
        } else {
            // remove matches by identity, because BottomMenuItem does not override equals.
            currentItems.remove(item);
        }
        view.setBottomItems(currentItems);
    }

    private void addAvailableItem(BottomMenuItem item, List<String> availableMenuItems) {
        // Unavailable items are neither offered nor restored, even if their names were saved.
        if (item.available) {
            // A locked item still counts as selected when its name is in the list, but it is never
            // offered for ticking.
            item.selected = availableMenuItems.contains(item.name);
            if (!item.locked) {
                availableItems.add(item);
            }
            if (item.selected) {
                savedItems.add(item);
            }
        }
    }

    @Override
    public void resetToDefault() {
        // The defaults replace the working selection while savedItems stays as it is, so closing
        // afterwards asks to save if the two differ.
        currentItems.clear();
        currentItems.addAll(defaultBankItems);
        // Locked defaults are not in availableItems, so only tickable rows get their selected flag
        // recomputed.
        for (BottomMenuItem availableItem : availableItems) {
            availableItem.selected = currentItems.contains(availableItem);
        }
        view.setAvailableItems(availableItems);
        view.setBottomItems(currentItems);
    }

    private boolean isItemsChanged() {
        // Order matters: saved [A, B] and current [B, A] have equal size but differ at index 0, so
        // the method returns true.
        if (savedItems.size() != currentItems.size()) {
            return true;
        }
        for (int i = 0; i < savedItems.size(); i++) {
            if (!savedItems.get(i).name.equals(currentItems.get(i).name)) {
                return true;
            }
        }
        return false;
    }

    private void setupDefaultItems() {
        Iterator<BottomMenuItem> iterator = defaultBankItems.iterator();
        while (iterator.hasNext()) {
            BottomMenuItem element = iterator.next();
            // An unlocked default is dropped unless it is tickable, while locked defaults always
            // stay; this filter must run after availableItems is filled.
            if (!element.locked && !availableItems.contains(element)) {
                iterator.remove();
            }
        }
        // With no saved names, buildBottomMenu yields the default name order, and the defaults are
        // sorted by it.
        List<String> defaultBottomMenuItems = BottomMenuUtils.buildBottomMenu(Collections.emptyList(), itemSettings, bankData, AccountAccessChecker.getInstance());
        Collections.sort(defaultBankItems, (o1, o2) -> compareByDefaultOrder((ArrayList<String>) defaultBottomMenuItems, o1, o2));
    }

    /**
     * true sets available and false clears enabled, and neither flag is ever reset. Across several
     * customers, an item is available if any customer allows it and disabled if any customer
     * denies it, so it can end with both flags. Sections absent from the map are ignored.
     */
    private void setupMenuItemAvailability(MenuSection menuItemName, Map<String, BottomMenuItem> bottomMenuItems, boolean available) {
        BottomMenuItem menuItem = bottomMenuItems.get(menuItemName.getServerName());
        if (menuItem == null) {
            return;
        }
        if (available) {
            menuItem.available = true;
        } else {
            menuItem.enabled = false;
        }
    }

    private void setupMenuItems(List<String> availableMenuItems) {
        Map<String, BottomMenuItem> bottomMenuItems = new HashMap<>();

        boolean available;
        boolean availableInDefaultMenu;
        String serverName;
        // One BottomMenuItem is made per dictionary entry that maps to a known section, except the
        // settings entry.
        for (MenuItem menuItem : itemSettings) {
            serverName = menuItem.getName();
            if (MenuSection.SETTINGS.getServerName().equalsIgnoreCase(serverName) ||
                    !BottomMenuUtils.menuItemsByServerName.containsKey(serverName)) {
                continue;
            }
            // An entry with customer actions becomes locked: it is always available, kept in the
            // defaults and never offered for unticking.
            boolean menuItemLanded = BottomMenuUtils.hasCustomerActions(menuItem, bankData, AccountAccessChecker.getInstance());
            // Entries that are neither locked nor marked visible in the bottom menu are left out
            // entirely.
            if (!menuItemLanded && !menuItem.isVisibleInBottomMenu()) {
                continue;
            }

            BottomMenuItem bottomMenuItem = new BottomMenuItem(serverName, menuItemLanded);

            // These four sections need no account checks; the availability of the rest is decided
            // in the customer loop below.
            if (menuItemLanded ||
                    MenuSection.MY_DOCUMENTS.getServerName().equalsIgnoreCase(serverName) ||
                    MenuSection.CURRENCY_RATES.getServerName().equalsIgnoreCase(serverName) ||
                    MenuSection.NEWS.getServerName().equalsIgnoreCase(serverName) ||
                    MenuSection.CONTACTS.getServerName().equalsIgnoreCase(serverName)) {
                bottomMenuItem.available = true;
            }

            bottomMenuItems.put(serverName, bottomMenuItem);
            // Only locked entries or entries whose bottom-menu order is 0 or higher enter the
            // defaults.
            if (menuItemLanded || menuItem.getOrderInBottomMenu() > -1) {
                defaultBankItems.add(bottomMenuItem);
            }
        }

        AccountAccessChecker accountAccessChecker = AccountAccessChecker.getInstance();
        // Each customer re-applies every check, and setupMenuItemAvailability combines the
        // results. With no customers, only the sections made available above are available.
        for (Customer customer : bankData.customers) {
            String customerBankRecordId = customer.getBankRecordID();
            // New documents need at least one account from the unfiltered lookup, and templates
            // use the filtered lookup on the next line.
            boolean hasNoSelectAccounts = bankData.filterRubAccounts(customerBankRecordId, null).isEmpty();
            boolean hasNoTemplateAccounts = bankData.filterRubAccounts(customerBankRecordId, new int[]{0, 5}).isEmpty();

            available = accountAccessChecker.hasDocumentAccess(customerBankRecordId);
            accountAccessChecker.refresh();
            availableInDefaultMenu = ((com.google.android.gms.gcm.MultiRoleHolder) accountAccessChecker.object).hasCustomerLicense(customerBankRecordId, ClientFeature.FREE_DOC_TO_BANK)
                    || accountAccessChecker.hasFreeDocAccess(customerBankRecordId);
            setupMenuItemAvailability(MenuSection.FREE_DOCUMENTS, bottomMenuItems, availableInDefaultMenu);
            setupMenuItemAvailability(MenuSection.NEW_DOCUMENT, bottomMenuItems, available && !hasNoSelectAccounts);
            setupMenuItemAvailability(MenuSection.TEMPLATES, bottomMenuItems, available && !hasNoTemplateAccounts);

            availableInDefaultMenu = WindowInsetsUtils.isImeVisible() && WindowInsetsUtils.isNavigationBarVisible();
            setupMenuItemAvailability(MenuSection.CHAT, bottomMenuItems, availableInDefaultMenu);

            availableInDefaultMenu = accountAccessChecker.isCounterpartCheckAllowed(customerBankRecordId);
            setupMenuItemAvailability(MenuSection.CHECK_COUNTERPART, bottomMenuItems, availableInDefaultMenu);
            setupMenuItemAvailability(MenuSection.COUNTERPARTIES, bottomMenuItems, available);

            availableInDefaultMenu = accountAccessChecker.hasCurrencyConversion(customerBankRecordId) && accountAccessChecker.hasCurrencyAccess(customerBankRecordId);
            setupMenuItemAvailability(MenuSection.CUR_CONVERSION, bottomMenuItems, availableInDefaultMenu);
            setupMenuItemAvailability(MenuSection.SBP, bottomMenuItems, DocumentHelper.hasAccessibleRurAccount(accountAccessChecker, bankData, customerBankRecordId));
            setupMenuItemAvailability(MenuSection.SERVICES, bottomMenuItems, BottomMenuUtils.isMenuItemAvailable(MenuSection.SERVICES, AccountUtils.getUserId()));
            setupMenuItemAvailability(MenuSection.CORP_CARDS, bottomMenuItems, accountAccessChecker.hasCorpCards(customerBankRecordId));

            PayControlManager payControlManager = MBSClient.getAppContext().getPayControlManager();
            boolean payControlEnabled = AccountAccessChecker.getInstance().isPayControlEnabled(customerBankRecordId);
            boolean payControlAvailable = (payControlManager.isOnlineModeV1() || payControlManager.isOnlineModeV2()) &&
                    payControlEnabled;
            setupMenuItemAvailability(MenuSection.PAY_CONTROL, bottomMenuItems, payControlAvailable);

            availableInDefaultMenu = accountAccessChecker.hasInvestments(customerBankRecordId) || accountAccessChecker.hasInvestmentAccounts(customerBankRecordId);
            setupMenuItemAvailability(MenuSection.INVESTMENTS, bottomMenuItems, availableInDefaultMenu);
            setupMenuItemAvailability(MenuSection.CREDITS, bottomMenuItems, accountAccessChecker.hasCredits(customerBankRecordId));
            setupMenuItemAvailability(MenuSection.ADDITIONAL_ACCOUNTS, bottomMenuItems, accountAccessChecker.hasAdditionalAccounts(customerBankRecordId));
            accountAccessChecker.refresh();
            // TARIFFS gets false for each customer, so this loop only ever disables it and never
            // makes it available.
            setupMenuItemAvailability(MenuSection.TARIFFS, bottomMenuItems, false);
            setupMenuItemAvailability(MenuSection.REFERENCES_QUERY, bottomMenuItems, accountAccessChecker.hasReferences(customerBankRecordId));
        }

        // HashMap iteration order is arbitrary, which is why the lists are sorted afterwards.
        for (BottomMenuItem value : bottomMenuItems.values()) {
            addAvailableItem(value, availableMenuItems);
        }

        // Runs after availableItems is filled, because its filter checks membership in that list.
        setupDefaultItems();

        Collections.sort(availableItems, (o1, o2) -> compareByOrderInSettings(o1, o2));
        // Every saved item has its name in availableMenuItems, since selected requires it, so each
        // gets a real index in that order.
        Collections.sort(savedItems, (o1, o2) -> compareByListOrder(availableMenuItems, o1, o2));
        // currentItems starts with the same objects and order as savedItems, so isItemsChanged
        // stays false until the user edits.
        currentItems.addAll(savedItems);
    }
}
