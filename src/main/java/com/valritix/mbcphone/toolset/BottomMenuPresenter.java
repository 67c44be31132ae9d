/*
 * Drives a bottom navigation bar. setupMenuItems reads the user's saved slot list and the cached
 * "MenuItem" dictionary, builds the list of available sections, and maps each permitted slot's
 * menu id to a MenuSection in menuIndexNames. It then draws icons and titles and refreshes the
 * unread badges. A tap goes through navigate, which either swaps a fragment into the content
 * container or opens the section by other means, and records the slot id on navigationStack, which
 * isMainPage and popBackStack read. availableItems is null and the mapping is empty until
 * setupMenuItems (or setNavigationStack) has run, so that must happen before taps or back
 * handling.
 */
package com.valritix.mbcphone.toolset;

import app.format.AccountUtils;
import app.resources.AppResources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.application.UserPreferences;
import com.valritix.mbcphone.fragments.CheckCounterpartFragment;
import com.valritix.mbcphone.fragments.ChoosePaymentTypeFragment;
import com.valritix.mbcphone.fragments.ContactsFragment;
import com.valritix.mbcphone.fragments.ContractorsFragment;
import com.valritix.mbcphone.fragments.CorpCardsFragment;
import com.valritix.mbcphone.fragments.CreditsFragment;
import com.valritix.mbcphone.fragments.CurConversionsFragment;
import com.valritix.mbcphone.fragments.FreeDocumentsFragment;
import com.valritix.mbcphone.fragments.InvestmentsFragment;
import com.valritix.mbcphone.fragments.MainFragment;
import com.valritix.mbcphone.fragments.MenuFragment;
import com.valritix.mbcphone.fragments.MyDocsFragment;
import com.valritix.mbcphone.fragments.PayControlFragment;
import com.valritix.mbcphone.fragments.ReferencesQueryFragment;
import com.valritix.mbcphone.fragments.SBPFragment;
import com.valritix.mbcphone.fragments.ServicesFragment;
import com.valritix.mbcphone.fragments.TariffsViewFormFragment;
import com.valritix.mbcphone.fragments.TemplatesFragment;
import com.valritix.mbcphone.screen.exchangerate.ExchangeRateFragment;
import com.valritix.mbcphone.screen.news.NewsFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.MenuItem;
import com.valritix.mbcphone.structures.MenuSection;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.toolset.utils.BottomMenuUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Presenter for bottom navigation menu
 */
public class BottomMenuPresenter implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Dictionary entries keyed by their section, rebuilt on each setupMenuItems; entries whose
     * name resolves to no MenuSection are dropped. updateBadges reads it for isVisibleInMainMenu.
     */
    private final Map<MenuSection, MenuItem> allItems;

    private final AppCompatActivity             context;
    private final BottomNavigationView          navigationView;
    /**
     * Maps a bottom menu item id to the section shown in that slot. Only slots that passed
     * setupMenuItemsByLicenses have an entry, and drawMenuItems hides every slot without one.
     */
    private final SparseArray<MenuSection>      menuIndexNames;
    private final BankDataIndex                 bankData;
    /**
     * Resolved once here; every badge set in setupBadge takes this colour.
     */
    private final int                           badgeColor;

    private final UserPreferences               userSettings;
    /**
     * Session title, used as the key under which the user's bottom menu list is stored and read.
     */
    private final String                        login;

    /**
     * Ids of the slots opened through navigate, in order, with the checked slot on top. Opening
     * Main clears it first, so Main pushed by navigate always sits at the bottom.
     * setNavigationStack can replace the whole object.
     */
    private Stack<Integer>                      navigationStack;
    /**
     * Server names of the sections for the slots, in slot order: setupMenuItemsByLicenses pairs
     * entry i with the i-th menu item.
     */
    private List<String>                        availableItems;


    public BottomMenuPresenter(AppCompatActivity context, BottomNavigationView navigationView) {
        this.context = context;
        this.navigationView = navigationView;
        // This presenter receives every selection; its return value from navigate decides whether
        // the view shows the tapped item as selected.
        navigationView.setOnNavigationItemSelectedListener(this);
        navigationView.setOnApplyWindowInsetsListener(null);

        navigationStack = new Stack<>();
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        allItems = new HashMap<>();
        menuIndexNames = new SparseArray<>(5);
        userSettings = MBSClient.getAppContext().getUserSettings();
        login = MBSClient.getAppContext().getMainDataManager().sessionState.title;

        // Read once from the theme; later theme changes don't reach existing badges.
        badgeColor = ThemeResources.getThemeColor(context, AppResources.StringRes.key_bottomMenuIndicatorColor, AppResources.ColorRes.negative_action_color);
    }



    /**
     * Reports whether the freshly built list differs from the saved one. A size difference is a
     * change; otherwise every name also in availableItems is removed from syncList, and anything
     * left over is a change. Order is not compared: saved [A, B] against built [B, A] counts as
     * unchanged. In the equal-size path the caller's list is emptied by the removal.
     */
    private boolean checkChanges(List<String> syncList) {
        if (syncList.size() != availableItems.size()) {
            return true;
        } else {
            // Remove all elements from the first list that are contained in the second
            syncList.removeAll(availableItems);
            return !syncList.isEmpty();
        }
    }


    /**
     * Draw menu items from a dictionary to the navigation view
     */
    private void drawMenuItems() {
        // Walks every slot in the menu; slots with no mapped section are hidden at the end of each
        // pass.
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem menuItem = menu.getItem(i);

            MenuSection menuItemSection = menuIndexNames.get(menuItem.getItemId());
            boolean menuItemVisible = menuItemSection != null;
            // The icon is cleared first so a slot that becomes hidden keeps no stale icon.
            menuItem.setIcon(null);
            if (menuItemVisible) {
                String menuItemServerName = menuItemSection.getServerName();
                // The section is resolved again from its server name; a section mapped in
                // setupMenuItemsByLicenses needs a case in the switch below, or drawing throws.
                MenuSection item = BottomMenuUtils.findMenuItem(menuItemServerName);
                if (item == null) {
                    throw new IllegalArgumentException(org.spongycastle.jcajce.provider.digest.StringJoins.concat("Unknown menu item: ", menuItemServerName));
                }

                int iconResId;
                switch (item) {
                    case MAIN:
                        iconResId = AppResources.DrawableRes.selector_ic_home;
                        break;
                    case MENU:
                        iconResId = AppResources.DrawableRes.selector_ic_more;
                        break;
                    case FREE_DOCUMENTS:
                        iconResId = AppResources.DrawableRes.selector_ic_mail;
                        break;
                    case MY_DOCUMENTS:
                        iconResId = AppResources.DrawableRes.selector_ic_my_docs;
                        break;
                    case TEMPLATES:
                        iconResId = AppResources.DrawableRes.selector_ic_templates;
                        break;
                    case COUNTERPARTIES:
                        iconResId = AppResources.DrawableRes.selector_ic_contractors;
                        break;
                    case PAY_CONTROL:
                        iconResId = AppResources.DrawableRes.selector_ic_pay_control;
                        break;
                    case CURRENCY_RATES:
                        iconResId = AppResources.DrawableRes.selector_ic_exchange;
                        break;
                    case CONTACTS:
                        iconResId = AppResources.DrawableRes.selector_ic_contacts;
                        break;
                    case NEWS:
                        iconResId = AppResources.DrawableRes.selector_ic_news;
                        break;
                    case ATM:
                        iconResId = AppResources.DrawableRes.selector_ic_atm_office;
                        break;
                    case CORP_CARDS:
                        iconResId = AppResources.DrawableRes.selector_ic_card;
                        break;
                    case SERVICES:
                        iconResId = AppResources.DrawableRes.selector_ic_services;
                        break;
                    case NEW_DOCUMENT:
                        iconResId = AppResources.DrawableRes.selector_ic_add;
                        break;
                    case CHAT:
                        iconResId = AppResources.DrawableRes.selector_ic_messages;
                        break;
                    case CHECK_COUNTERPART:
                        iconResId = AppResources.DrawableRes.selector_ic_check_contractor;
                        break;
                    case CUR_CONVERSION:
                        iconResId = AppResources.DrawableRes.selector_ic_cur_conversion;
                        break;
                    case SBP:
                        iconResId = AppResources.DrawableRes.selector_ic_sbp;
                        break;
                    case INVESTMENTS:
                        iconResId = AppResources.DrawableRes.selector_ic_deposits;
                        break;
                    case CREDITS:
                        iconResId = AppResources.DrawableRes.selector_ic_credits;
                        break;
                    case ADDITIONAL_ACCOUNTS:
                        iconResId = AppResources.DrawableRes.selector_ic_additional_accounts;
                        break;
                    case TARIFFS:
                        iconResId = AppResources.DrawableRes.selector_ic_tariffs;
                        break;
                    case REFERENCES_QUERY:
                        iconResId = AppResources.DrawableRes.selector_ic_references;
                        break;
                    case ONE_TIME_SERVICE:
                        iconResId = AppResources.DrawableRes.selector_ic_one_time_service;
                        break;
                    default:
                        throw new IllegalArgumentException(org.spongycastle.jcajce.provider.digest.StringJoins.concat("Unknown menu item: ", menuItemServerName));
                }

                menuItem.setIcon(iconResId);
                menuItem.setTitle(getMenuItemTitle(item, menuItemServerName));
                // CHAT and ATM open outside the content container and navigate returns false for
                // them, so they are made non-checkable and the previous slot stays checked. For
                // Main, an empty stack gets Main's id so the peek after the loop has an entry.
                switch (menuItemSection) {
                    case CHAT:
                    case ATM:
                        menuItem.setCheckable(false);
                        break;
                    case MAIN:
                        if (navigationStack.isEmpty()) {
                            navigationStack.push(menuItem.getItemId());
                        }
                        break;
                    default:
                        break;
                }
            }
            menuItem.setVisible(menuItemVisible);
        }
        // Checks the slot on top of the stack; it needs a non-empty stack, which the Main push
        // above supplies when a Main slot is visible.
        menu.findItem(navigationStack.peek()).setChecked(true);
    }


    /**
     * The word under a slot's icon: Main and Menu by their own strings (the menu's titles have no
     * case for them), the other sections by their titles in the menu.
     */
    private String getMenuItemTitle(MenuSection section, String serverName) {
        switch (section) {
            case MAIN:
                return LocalizationUtils.getLocalizedString(context, AppResources.StringRes.main);
            case MENU:
                return LocalizationUtils.getLocalizedString(context, AppResources.StringRes.menu);
            default:
                return BottomMenuUtils.getMenuItemTitle(context, serverName);
        }
    }

    /**
     * Navigate to selected menu item
     *
     * @param itemId  Bottom navigation menu item identifier
     * @return        Returns false if the item is already current, unknown or opened outside
     *                of the content container, true otherwise
     */
    private boolean navigate(int itemId) {
        // Reselecting the current slot does nothing and returns false, so the fragment isn't
        // recreated.
        if (!navigationStack.empty() && itemId == navigationStack.peek()) {
            return false;
        }

        MenuSection  renderMode = menuIndexNames.get(itemId);
        // A slot with no mapped section is ignored.
        if (renderMode == null) return false;

        // Stays true for fragment sections and for ONE_TIME_SERVICE or any other unlisted section,
        // which open nothing here.
        boolean        processResult = true;
        Fragment       fragment = null;
        switch (renderMode) {
            case MAIN:
                fragment = new MainFragment();
                break;
            case MENU:
                fragment = new MenuFragment();
                break;
            case FREE_DOCUMENTS:
                fragment = FreeDocumentsFragment.newInstance(false);
                break;
            case MY_DOCUMENTS:
                fragment = MyDocsFragment.newInstance(false);
                break;
            case TEMPLATES:
                fragment = TemplatesFragment.newInstance(false);
                break;
            case COUNTERPARTIES:
                fragment = ContractorsFragment.newInstance(false);
                break;
            case PAY_CONTROL:
                fragment = PayControlFragment.newInstance(false);
                break;
            case CURRENCY_RATES:
                fragment = ExchangeRateFragment.newInstance(false);
                break;
            case CONTACTS:
                fragment = ContactsFragment.newInstance(false);
                break;
            case CORP_CARDS:
                fragment = CorpCardsFragment.newInstance(false);
                break;
            case SERVICES:
                fragment = ServicesFragment.newInstance(false);
                break;
            case NEW_DOCUMENT:
                fragment = ChoosePaymentTypeFragment.newInstance(false);
                break;
            case CHECK_COUNTERPART:
                fragment = CheckCounterpartFragment.newInstance(false);
                break;
            case CUR_CONVERSION:
                fragment = CurConversionsFragment.newInstance(false);
                break;
            case SBP:
                fragment = SBPFragment.newInstance(false);
                break;
            case INVESTMENTS:
                fragment = InvestmentsFragment.newInstance(false);
                break;
            case CREDITS:
                fragment = CreditsFragment.newInstance(false);
                break;
            case TARIFFS:
                fragment = TariffsViewFormFragment.newInstance(false);
                break;
            case REFERENCES_QUERY:
                fragment = ReferencesQueryFragment.newInstance(false);
                break;
            case NEWS:
                fragment = NewsFragment.newInstance(false);
                break;
            case ADDITIONAL_ACCOUNTS:
            case CHAT:
            case ATM:
                // These sections are opened by BottomMenuUtils rather than the content container;
                // returning false keeps the view's selection, and the stack is left untouched
                // because no fragment was made.
                BottomMenuUtils.openMenuItem(context, renderMode);
                processResult = false;
                break;
            case ONE_TIME_SERVICE:
            default:
                break;
        }

        if (fragment != null) {
            // Any progress dialog is hidden before the content is swapped.
            DialogHelper.hideProgress(context);
            context.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(AppResources.IdRes.content, fragment)
                    .commit();

            // Checked explicitly because navigate is also called from popBackStack, where no tap
            // moved the selection.
            navigationView.getMenu().findItem(itemId).setChecked(true);
            // Opening Main resets history so back from Main ends here. Example: stack [main,
            // docs], tap Templates gives [main, docs, templates]; tap Main clears it and gives
            // [main].
            if (renderMode == MenuSection.MAIN) {
                navigationStack.clear();
            }
            // The id is pushed unless it is already on top, so one slot never sits twice in a row.
            if (navigationStack.isEmpty() || navigationStack.peek() != itemId) {
                navigationStack.push(itemId);
            }
        }
        return processResult;
    }


    /**
     * Setup indicator on menu item
     *
     * @param actionId   Menu item identifier
     * @param isVisible  If true - show the indicator, else - hide it
     */
    private void setupBadge(int actionId, boolean isVisible) {
        // getOrCreateBadge creates the badge on the first call and reuses it afterwards; a hidden
        // badge stays attached but invisible.
        BadgeDrawable badge = navigationView.getOrCreateBadge(actionId);
        badge.setBackgroundColor(badgeColor);
        badge.setVisible(isVisible);
    }


    /* Setup visible and not visible menu items in bottom menu by user licenses */
    private void setupMenuItemsByLicenses() {
        // The mapping is rebuilt from scratch, so slots whose section was withdrawn lose their
        // entry.
        menuIndexNames.clear();
        Menu menu = navigationView.getMenu();
        // Name i is paired with the i-th slot of the menu; a name that resolves to no section
        // leaves its slot unmapped and hidden.
        for (int i = 0; i < availableItems.size(); i++) {
            String identifier = availableItems.get(i);
            MenuSection menuItem = BottomMenuUtils.findMenuItem(identifier);
            if (menuItem != null) {
                boolean isMenuItemVisibleInMenu;
                switch (menuItem) {
                    case FREE_DOCUMENTS:
                    case TEMPLATES:
                    case COUNTERPARTIES:
                    case PAY_CONTROL:
                    case CORP_CARDS:
                    case SERVICES:
                    case NEW_DOCUMENT:
                    case CHECK_COUNTERPART:
                    case CUR_CONVERSION:
                    case SBP:
                    case INVESTMENTS:
                    case CREDITS:
                    case CHAT:
                    case ADDITIONAL_ACCOUNTS:
                    case REFERENCES_QUERY:
                        // These sections depend on what the customer's bank record permits.
                        isMenuItemVisibleInMenu = BottomMenuUtils.isMenuItemAvailable(menuItem, AccountUtils.getCustomerBankRecordId());
                        break;
                    case MAIN:
                    case MENU:
                    case MY_DOCUMENTS:
                    case CURRENCY_RATES:
                    case NEWS:
                    case CONTACTS:
                    case ATM:
                        // These sections are always mapped when listed.
                        isMenuItemVisibleInMenu = true;
                        break;
                    default:
                        // Any other section, such as TARIFFS or ONE_TIME_SERVICE, is never mapped
                        // here, so its slot stays hidden.
                        isMenuItemVisibleInMenu = false;
                }

                if (isMenuItemVisibleInMenu) {
                    android.view.MenuItem item = menu.getItem(i);
                    menuIndexNames.put(item.getItemId(), menuItem);
                }
            }
        }
    }

    /**
     * Returns the live stack object, not a copy; changes made by the caller affect navigation.
     */
    public Stack<Integer> getNavigationStack() {
        return navigationStack;
    }

    /**
     * True before anything was opened or when the top slot maps to Main.
     */
    public boolean isMainPage(){
        return navigationStack.isEmpty() || menuIndexNames.get(navigationStack.peek()) == MenuSection.MAIN;
    }

    @Override
    public boolean onNavigationItemSelected(android.view.MenuItem item) {
        // Returning true lets the view mark the tapped item as selected; false leaves the
        // selection unchanged.
        return navigate(item.getItemId());
    }


    /**
     * Open main page in the content container
     */
    public void openMainFragment() {
        // Unlike navigate, this swaps in Main without touching the stack or the checked slot.
        MainFragment fragment = new MainFragment();
        context.getSupportFragmentManager()
                .beginTransaction()
                .replace(AppResources.IdRes.content, fragment)
                .commit();
    }

    /**
     * Return to the previous bottom menu entry
     *
     * @return  Returns false if the main page is shown, true otherwise.
     */
    public boolean popBackStack() {
        // Nothing to go back to from Main, so the caller handles the back press itself.
        if (isMainPage()) {
            return false;
        }

        // Remove current entry
        navigationStack.pop();

        // Previous entry
        int itemId = navigationStack.pop();
        // The previous id was popped too because navigate pushes it back. Example: [main, docs,
        // templates] becomes [main], then navigate(docs) gives [main, docs] with Docs shown.
        navigate(itemId);
        return true;
    }


    public void setNavigationStack(Stack<Integer> navigationStack) {
        this.navigationStack = navigationStack;
        // Rebuilding the menu right after the swap makes drawMenuItems check the restored top
        // slot.
        setupMenuItems();
    }


    /* Setup menu items configuration from the cached menu dictionary and user settings */
    public void setupMenuItems() {
        // The list this user saved, keyed by login.
        ArrayList<String> settingsList = userSettings.getBottomMenuItems(login);
        List<MenuItem> actualList = MBSClient.getAppContext().getDictionaryCacheManager().getDictionary(new Bundle(0), "MenuItem");
        // Without a cached dictionary the method returns early and the current menu stays as
        // drawn.
        if (actualList == null) {
            return;
        }
        this.allItems.clear();
        for (MenuItem item : actualList) {
            MenuSection menuItem = BottomMenuUtils.findMenuItem(item.getName());
            if (menuItem != null) {
                this.allItems.put(menuItem, item);
            }
        }

        // availableItems is built from the saved list, the dictionary, bank data and access
        // rights.
        this.availableItems = BottomMenuUtils.buildBottomMenu(settingsList, actualList, bankData, R.AccountAccessChecker.getAccessRights());
        // On first use there is nothing saved, so the built list is stored without a warning.
        if (settingsList.isEmpty()) {
            userSettings.setBottomMenuItems(login, availableItems);
        } else if (checkChanges(settingsList)) {
            // The changed layout is saved, and history is cleared so drawMenuItems starts again
            // from Main.
            userSettings.setBottomMenuItems(login, availableItems);

            navigationStack.clear();

            String message = MBSClient.getAppContext().getSettings().getFunctionalitySettings().getSettingValue("Menu", SettingKey.BOTTOM_MENU_CHANGED_WARNING.toString());
            // The warning text comes from the "Menu" functionality settings.
            DialogHelper.showMessageDialog(context, message, null, null);
        }

        // Order matters: drawing reads the mapping built by the license step, and badges read the
        // visibility set by drawing.
        setupMenuItemsByLicenses();
        drawMenuItems();
        updateBadges();
    }


    /* Update badges on menu items where necessary */
    public void updateBadges() {
        // Unread counts come from the session data; any count above zero counts as unread.
        int unreadFreeDocumentsCount = MBSClient.getAppContext().getMainDataManager().session.data.getInt("UnreadFreeDocumentsCount");
        boolean isUnreadFreeDocuments = unreadFreeDocumentsCount > 0;
        MenuItem menuItem = allItems.get(MenuSection.FREE_DOCUMENTS);
        // Whether the section appears in the main menu per the dictionary; this decides whether
        // its unread state also marks the Menu slot.
        boolean isBadgeFreeDocuments = menuItem != null && menuItem.isVisibleInMainMenu();

        boolean isUnreadNews = MBSClient.getAppContext().getMainDataManager().session.data.getInt("UnreadNewsCount") > 0;
        menuItem = allItems.get(MenuSection.NEWS);
        boolean isBadgeNews = menuItem != null && menuItem.isVisibleInMainMenu();

        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem menuItem1 = menu.getItem(i);
            // Hidden slots get no badge updates.
            if (menuItem1.isVisible()) {

                MenuSection menuItem2 = menuIndexNames.get(menuItem1.getItemId());
                switch (menuItem2) {
                    case FREE_DOCUMENTS:
                    case NEWS: {
                        boolean isBadgeAvailable;
                        if (menuItem2 == MenuSection.FREE_DOCUMENTS) {
                            isBadgeAvailable = isUnreadFreeDocuments;
                        } else {
                            isBadgeAvailable = isUnreadNews;
                        }
                        // A Free Documents or News slot shows a badge while its section has unread
                        // items and hides it otherwise.
                        setupBadge(menuItem1.getItemId(), isBadgeAvailable);
                        break;
                    }
                    default:
                        break;
                }

            }
        }

        // Setup menu badge
        boolean isBadgeMenuAvailable = (isBadgeFreeDocuments && isUnreadFreeDocuments) || (isBadgeNews && isUnreadNews);
        // indexOfValue finds the slot mapped to Menu, whose id then receives the badge.
        int index = menuIndexNames.indexOfValue(MenuSection.MENU);
        setupBadge(menuIndexNames.keyAt(index), isBadgeMenuAvailable);
    }
}
