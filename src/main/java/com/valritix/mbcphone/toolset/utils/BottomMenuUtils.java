/*
 * Builds, labels and opens the entries of the bottom navigation bar, keyed by the server names of
 * MenuSection constants. buildBottomMenu merges a saved list of names with the server's MenuItem
 * list, then filters and trims it, keeping every name that hasCustomerActions marks as required.
 * For NEW_DOCUMENT and SERVICES, hasCustomerActions asks isMenuItemAvailable whether any customer
 * can use the section. getMenuItemIcon and getMenuItemTitle resolve a name through findMenuItem
 * before choosing theme resources, and openMenuItem starts the screen for a section. The static
 * menuItemsByServerName map is the shared lookup behind findMenuItem and the trimming step of
 * buildBottomMenu.
 */
package com.valritix.mbcphone.toolset.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.AtmsOfficesActivity;
import com.valritix.mbcphone.activities.ChatActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.MenuItem;
import com.valritix.mbcphone.structures.MenuSection;
import com.valritix.mbcphone.structures.ServiceType;
import com.valritix.mbcphone.toolset.LocalizationUtils;

import R.AccountAccessChecker;
import app.format.AccountUtils;
import app.format.DocumentHelper;
import app.resources.Drawables;
import app.resources.StringIds;
import services.CustomFieldParser;
import ui.WindowInsetsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class BottomMenuUtils {

    /**
     * Shared comparator passed to Collections.sort when buildBottomMenu assembles a default menu
     * from an empty saved list.
     */
    public static final MenuItemComparator orderComparator = new MenuItemComparator(0);

    public static final MenuItemComparator nameComparator = new MenuItemComparator(1);

    /**
     * Lookup from server name to MenuSection, filled once in the static block below from every
     * enum constant; if two constants shared a server name, the later one in declaration order
     * would win because HashMap.put overwrites.
     */
    public static final HashMap<String, MenuSection> menuItemsByServerName = new HashMap<>(MenuSection.values().length);
    static {
        for (MenuSection menuSection : MenuSection.values()) {
            menuItemsByServerName.put(menuSection.getServerName(), menuSection);
        }
    }

    /**
     * Returns the ordered server names for the bottom menu. An empty saved list yields a default
     * menu, and otherwise the saved order is kept and filtered. Required names (MAIN, MENU and any
     * item hasCustomerActions accepts) are added back when missing, and non-required names are
     * dropped while more than five entries remain. Throws IllegalArgumentException when bankData
     * has no customers or no accounts, or when the required set has fewer than two or more than
     * five names.
     */
    public static ArrayList<String> buildBottomMenu(@NonNull List<String> savedMenuItems,
                                                    @Nullable final List<MenuItem> menuItems,
                                                    @NonNull final BankDataIndex bankData,
                                                    final AccountAccessChecker accessChecker) {
        if (bankData.customers.isEmpty() || bankData.accounts.isEmpty()) {
            throw new IllegalArgumentException("BankData Customers or Accounts is not initialized!");
        }

        // A null menu list counts as empty; with an empty saved list too, nothing is collected,
        // both MAIN and MENU come out as missing, and the trimming step returns exactly [MAIN,
        // MENU] by server name.
        final List<MenuItem> menuItemsList = menuItems != null ? menuItems : Collections.emptyList();

        // Seeded with the MAIN and MENU server names; the size checks below count this set, so a
        // name added twice counts once.
        final Set<String> requiredItems = new HashSet<>(2);
        requiredItems.add(MenuSection.MAIN.getServerName());
        requiredItems.add(MenuSection.MENU.getServerName());

        // Copied, so the caller's saved list is never modified by the removals below.
        final ArrayList<String> result = new ArrayList<>(savedMenuItems);
        if (result.isEmpty()) {
            List<MenuItem> bottomMenuItems = new ArrayList<>(5);
            for (MenuItem item : menuItemsList) {
                // Items that hasCustomerActions accepts are both required and shown, regardless of
                // their own bottom-menu flags.
                if (hasCustomerActions(item, bankData, accessChecker)) {
                    requiredItems.add(item.getName());
                    bottomMenuItems.add(item);
                } else if (item.isVisibleInBottomMenu() && item.getOrderInBottomMenu() > -1) {
                    bottomMenuItems.add(item);
                }
            }

            Collections.sort(bottomMenuItems, orderComparator);
            for (MenuItem item : bottomMenuItems) {
                result.add(item.getName());
            }
        } else {
            // With a saved layout the user's order is kept; an item only has to be visible to
            // stay, and its order field is ignored.
            final Set<String> availableMenuItems = new HashSet<>(menuItemsList.size());
            for (MenuItem item : menuItemsList) {
                if (hasCustomerActions(item, bankData, accessChecker)) {
                    requiredItems.add(item.getName());
                } else if (item.isVisibleInBottomMenu()) {
                    availableMenuItems.add(item.getName());
                }
            }

            // Drops each saved name that is neither required nor still offered; removal goes
            // through the iterator so the list can shrink during the walk without
            // ConcurrentModificationException.
            Iterator<String> i = result.iterator();
            while (i.hasNext()) {
                final String item = i.next();
                if (!requiredItems.contains(item) && !availableMenuItems.contains(item)) {
                    i.remove();
                }
            }
        }

        // requiredItems starts with two names and only grows, so this fires only if MAIN and MENU
        // share one server name.
        if (requiredItems.size() < 2) {
            throw new IllegalArgumentException("Bottom menu must contains at least two items: Main & Menu");
        }

        // A required name is never trimmed below, so more than five of them could not fit the bar.
        if (requiredItems.size() > 5) {
            throw new IllegalArgumentException("Required bottom menu items count: " + requiredItems.size() +
                    " greater then max items count: 5");
        }

        // Required names absent from the result. When none are missing and at most five names
        // remain, the list is returned as is, and only the path below removes names unknown to
        // menuItemsByServerName.
        final List<String> missingItems = new ArrayList<>(requiredItems);
        missingItems.removeAll(result);
        if (missingItems.isEmpty() && result.size() <= 5) {
            return result;
        }

        // Missing required names go to the end, then the list is reversed so that the removal pass
        // meets the last saved entries first; trimming therefore drops the tail of the saved order
        // and keeps its head.
        result.addAll(missingItems);
        Collections.reverse(result);

        // The size test sees the list shrink as items go, so trimming stops at five, while unknown
        // names are removed at any size. Example: saved [main, a, b, c, d] with required {main,
        // menu} becomes [main, a, b, c, d, menu], reversed to [menu, d, c, b, a, main]; menu is
        // kept, d is removed at size 6, and the rest stay once the size is 5, giving [main, a, b,
        // c, menu] after the reverse below.
        final Iterator<String> i =  result.iterator();
        while (i.hasNext()) {
            final String item = i.next();
            if (!menuItemsByServerName.containsKey(item) ||
                    (!requiredItems.contains(item) && result.size() > 5)) {
                i.remove();
            }
        }
        // Restores the saved order, with any re-added required names at the end.
        Collections.reverse(result);
        return result;
    }

    /**
     * Returns null for a name with no MenuSection; the icon and title lookups turn that into
     * IllegalArgumentException.
     */
    public static MenuSection findMenuItem(@NonNull final String name) {
        return menuItemsByServerName.get(name);
    }

    /**
     * Picks a theme key and a fallback drawable for the section and loads them together through
     * ThemeResources.loadThemeDrawable. forceIndicator changes only the FREE_DOCUMENTS and NEWS
     * choices, switching to their indicator variants. Unknown names throw
     * IllegalArgumentException, as does any section without a case here, MAIN and MENU among them.
     */
    public static Drawable getMenuItemIcon(final Context context, final String name, final boolean forceIndicator) {
        MenuSection menuSection = findMenuItem(name);
        if (menuSection == null) {
            throw new IllegalArgumentException("Unknown menu item: " + name);
        }

        int selectorId;
        int drawableResId;
        switch (menuSection) {
            case ADDITIONAL_ACCOUNTS:
                selectorId = StringIds.key_menuAdditionalAccountsIcon;
                drawableResId = Drawables.ic_payment;
                break;
            case FREE_DOCUMENTS:
                selectorId = forceIndicator ? StringIds.key_menuFreeDocumentsIndicatorIcon :
                        StringIds.key_menuFreeDocumentsIcon;
                drawableResId = forceIndicator ? Drawables.ic_mail_unread : Drawables.ic_mail;
                break;
            case CHAT:
                selectorId = StringIds.key_menuChatIcon;
                drawableResId = Drawables.ic_chat_2;
                break;
            case MY_DOCUMENTS:
                selectorId = StringIds.key_menuMyDocumentsIcon;
                drawableResId = Drawables.ic_folder;
                break;
            case NEW_DOCUMENT:
                selectorId = StringIds.key_menuNewDocumentIcon;
                drawableResId = Drawables.ic_plus;
                break;
            case TEMPLATES:
                selectorId = StringIds.key_menuTemplateIcon;
                drawableResId = Drawables.ic_template;
                break;
            case PAY_CONTROL:
                selectorId = StringIds.key_menuPayControlIcon;
                drawableResId = Drawables.ic_paycontrol;
                break;
            case CONTACTS:
                selectorId = StringIds.key_menuCommunicationIcon;
                drawableResId = Drawables.ic_phone;
                break;
            case ATM:
                selectorId = StringIds.key_menuDepAtmIcon;
                drawableResId = Drawables.ic_bank;
                break;
            case CURRENCY_RATES:
                selectorId = StringIds.key_menuCurrencyIcon;
                drawableResId = Drawables.ic_exchange;
                break;
            case COUNTERPARTIES:
                selectorId = StringIds.key_menuContractorIcon;
                drawableResId = Drawables.ic_contractors;
                break;
            case INVESTMENTS:
                selectorId = StringIds.key_menuDepositsIcon;
                drawableResId = Drawables.ic_deposits;
                break;
            case CREDITS:
                selectorId = StringIds.key_menuCreditsIcon;
                drawableResId = Drawables.ic_wallet;
                break;
            case CUR_CONVERSION:
                selectorId = StringIds.key_menuCurConversionIcon;
                drawableResId = Drawables.ic_cur_conversion;
                break;
            case CHECK_COUNTERPART:
                selectorId = StringIds.key_menuCheckContractorIcon;
                drawableResId = Drawables.ic_guard;
                break;
            case REFERENCES_QUERY:
                selectorId = StringIds.key_menuReferencesIcon;
                drawableResId = Drawables.ic_act;
                break;
            case TARIFFS:
                selectorId = StringIds.key_menuTariffIcon;
                drawableResId = Drawables.ic_tariffs;
                break;
            case ONE_TIME_SERVICE:
                selectorId = StringIds.key_menuOneTimeServiceIcon;
                drawableResId = Drawables.ic_one_time_service;
                break;
            case SBP:
                selectorId = StringIds.key_menuSBPIcon;
                drawableResId = Drawables.ic_qr;
                break;
            case CORP_CARDS:
                selectorId = StringIds.key_menuCorpCardIcon;
                drawableResId = Drawables.ic_card;
                break;
            case NEWS:
                selectorId = forceIndicator ? StringIds.key_menuNewsIndicatorIcon : StringIds.key_menuNewsIcon;
                drawableResId = forceIndicator ? Drawables.ic_news_unread : Drawables.ic_news_2;
                break;
            case SERVICES:
                selectorId = StringIds.key_menuServicesIcon;
                drawableResId = Drawables.ic_services_2;
                break;
            case SETTINGS:
                selectorId = StringIds.key_menuSettingsIcon;
                drawableResId = Drawables.ic_settings;
                break;
            // Reached by MAIN, MENU and any other section not listed above.
            default:
                throw new IllegalArgumentException("Unknown menu item: " + name);
        }
        // The same two trailing false flags are passed for every section.
        return ThemeResources.loadThemeDrawable(context, selectorId, drawableResId, false, false);
    }

    /**
     * Maps a bottom-menu name to a string id and returns its localized text through
     * LocalizationUtils. Unknown names throw IllegalArgumentException, as do sections without a
     * case, MAIN and MENU among them.
     */
    public static String getMenuItemTitle(final Context context, final String name) {
        MenuSection menuSection = findMenuItem(name);
        if (menuSection == null) {
            throw new IllegalArgumentException("Unknown menu item: " + name);
        }

        int labelId;
        switch (menuSection) {
            case ADDITIONAL_ACCOUNTS:
                labelId = StringIds.openingAccount;
                break;
            case FREE_DOCUMENTS:
                labelId = StringIds.freeDocuments;
                break;
            case CHAT:
                labelId = StringIds.chatWithBank;
                break;
            case MY_DOCUMENTS:
                labelId = StringIds.myDocuments;
                break;
            case NEW_DOCUMENT:
                labelId = StringIds.newDocument;
                break;
            case TEMPLATES:
                labelId = StringIds.templates;
                break;
            case PAY_CONTROL:
                labelId = StringIds.paycontrol;
                break;
            case CONTACTS:
                labelId = StringIds.bankContacts;
                break;
            case ATM:
                labelId = StringIds.officesAndAtms;
                break;
            case CURRENCY_RATES:
                labelId = StringIds.currencyRates;
                break;
            case COUNTERPARTIES:
                labelId = StringIds.contractors;
                break;
            case INVESTMENTS:
                // This label depends on the current customer's services, read from the singleton
                // checker rather than from any argument. Deposits and nso together give the
                // combined label, deposits alone give the deposits label, and every other case,
                // including having neither, gives the nso label.
                AccountAccessChecker accessChecker = AccountAccessChecker.getInstance();
                String customerId = AccountUtils.getCurrentCustomerId();
                final boolean hasDepositsServiceAccess = accessChecker.hasDepositsService(customerId);
                final boolean hasNsoServiceAccess = accessChecker.hasNsoService(customerId);
                labelId = hasDepositsServiceAccess && hasNsoServiceAccess ? StringIds.depositsAndNSO :
                            hasDepositsServiceAccess ? StringIds.deposits : StringIds.nso;
                break;
            case CREDITS:
                labelId = StringIds.credits;
                break;
            case CUR_CONVERSION:
                labelId = StringIds.curConversionTitle;
                break;
            case CHECK_COUNTERPART:
                labelId = StringIds.checkCounterpartServiceTitle;
                break;
            case REFERENCES_QUERY:
                labelId = StringIds.referencesQuery;
                break;
            case TARIFFS:
                labelId = StringIds.tariffs;
                break;
            case ONE_TIME_SERVICE:
                labelId = StringIds.oneTimeServiceQuery;
                break;
            case SBP:
                labelId = StringIds.fastPaymentsSystem;
                break;
            case CORP_CARDS:
                labelId = StringIds.corpCardsTitle;
                break;
            case NEWS:
                labelId = StringIds.bankOffersAndNews;
                break;
            case SERVICES:
                labelId = StringIds.services;
                break;
            case SETTINGS:
                labelId = StringIds.settings;
                break;
            default:
                throw new IllegalArgumentException("Unknown menu item: " + name);
        }

        return LocalizationUtils.getLocalizedString(context, labelId);
    }

    /**
     * Most sections open ContainerActivity with a TARGET_FRAGMENT extra naming the ActivityScreen
     * to show. MAIN uses the main screen's reload intent, CHAT and ATM start their own activities,
     * and the service-backed sections go through CustomFieldParser.openService. A section with no
     * case, such as MENU, does nothing, and a null section throws NullPointerException at the
     * switch.
     */
    public static void openMenuItem(AppCompatActivity activity, MenuSection menuSection) {
        switch (menuSection) {
            case MAIN:
                activity.startActivity(MainScreenActivity.getMainScreenReloadIntent(activity));
                break;
            case PAY_CONTROL:
                Intent intentPayContrl = new Intent(activity, ContainerActivity.class);
                intentPayContrl.putExtra("TARGET_FRAGMENT", ActivityScreen.PAYCONTROL);
                activity.startActivity(intentPayContrl);
                break;
            case SETTINGS:
                Intent intentSettings  = new Intent(activity, ContainerActivity.class);
                intentSettings.putExtra("TARGET_FRAGMENT", ActivityScreen.SETTINGS);
                // Settings is the one section started for a result, under request code 104, so the
                // calling activity gets it back in onActivityResult with that code.
                activity.startActivityForResult(intentSettings, 104);
                break;
            case CHAT:
                activity.startActivity(new Intent(activity, ChatActivity.class));
                break;
            case ATM:
                activity.startActivity(new Intent(activity, AtmsOfficesActivity.class));
                break;
            case MY_DOCUMENTS:
                Intent intentMyDocs = new Intent(activity, ContainerActivity.class);
                intentMyDocs.putExtra("TARGET_FRAGMENT", ActivityScreen.MY_DOCUMENTS);
                activity.startActivity(intentMyDocs);
                break;
            case TEMPLATES:
                Intent intentTemplate = new Intent(activity, ContainerActivity.class);
                intentTemplate.putExtra("TARGET_FRAGMENT", ActivityScreen.TEMPLATES);
                activity.startActivity(intentTemplate);
                break;
            case FREE_DOCUMENTS:
                Intent intentFreeDoc = new Intent(activity, ContainerActivity.class);
                intentFreeDoc.putExtra("TARGET_FRAGMENT", ActivityScreen.FREE_DOCUMENTS);
                activity.startActivity(intentFreeDoc);
                break;
            case CONTACTS:
                Intent intentContacts = new Intent(activity, ContainerActivity.class);
                intentContacts.putExtra("TARGET_FRAGMENT", ActivityScreen.CONTACTS);
                activity.startActivity(intentContacts);
                break;
            case CORP_CARDS:
                Intent intentCorpCard = new Intent(activity, ContainerActivity.class);
                intentCorpCard.putExtra("TARGET_FRAGMENT", ActivityScreen.CORP_CARDS);
                activity.startActivity(intentCorpCard);
                break;
            case NEWS:
                Intent intentNews = new Intent(activity, ContainerActivity.class);
                // NEWS is the one section that also sets ObligatoryOnly, here to false.
                intentNews.putExtra("ObligatoryOnly", false);
                intentNews.putExtra("TARGET_FRAGMENT", ActivityScreen.NEWS);
                activity.startActivity(intentNews);
                break;
            case SERVICES:
                Intent intentServices = new Intent(activity, ContainerActivity.class);
                intentServices.putExtra("TARGET_FRAGMENT", ActivityScreen.SERVICES);
                activity.startActivity(intentServices);
                break;
            case NEW_DOCUMENT:
                Intent intentNewDoc = new Intent(activity, ContainerActivity.class);
                intentNewDoc.putExtra("TARGET_FRAGMENT", ActivityScreen.NEW_DOCUMENT);
                activity.startActivity(intentNewDoc);
                break;
            case CURRENCY_RATES:
                Intent intentCurs = new Intent(activity, ContainerActivity.class);
                intentCurs.putExtra("TARGET_FRAGMENT", ActivityScreen.CURRENCY_RATES);
                activity.startActivity(intentCurs);
                break;
            case COUNTERPARTIES:
                Intent intentCounterparties = new Intent(activity, ContainerActivity.class);
                // COUNTERPARTIES opens the CONTRACTORS screen.
                intentCounterparties.putExtra("TARGET_FRAGMENT", ActivityScreen.CONTRACTORS);
                activity.startActivity(intentCounterparties);
                break;
            case REFERENCES_QUERY:
                CustomFieldParser.openService(activity, ServiceType.REFERENCES);
                break;
            case INVESTMENTS:
                CustomFieldParser.openService(activity, ServiceType.DEPOSITS);
                break;
            case CREDITS:
                CustomFieldParser.openService(activity, ServiceType.CREDITS);
                break;
            case TARIFFS:
                CustomFieldParser.openService(activity, ServiceType.TARIFFS);
                break;
            case ONE_TIME_SERVICE:
                CustomFieldParser.openService(activity, ServiceType.ONE_TIME_SERVICE);
                break;
            case SBP:
                CustomFieldParser.openService(activity, ServiceType.SBP);
                break;
            case CHECK_COUNTERPART:
                CustomFieldParser.openService(activity, ServiceType.CHECK_COUNTERPART);
                break;
            case CUR_CONVERSION:
                CustomFieldParser.openService(activity, ServiceType.CUR_CONVERSION);
                break;
            case ADDITIONAL_ACCOUNTS:
                CustomFieldParser.openService(activity, ServiceType.ADDITIONAL_ACCOUNTS);
                break;
        }
    }

    /**
     * Reports whether a section is usable for one customer, reading bank data and the access
     * checker from application-wide singletons. Two values are computed before the switch on every
     * call: whether the customer has account access, and whether filterRubAccounts returns any
     * account for the customer with the given filter values.
     */
    public static boolean isMenuItemAvailable(@NonNull MenuSection menuSection, @NonNull final String customerID) {
        final BankDataIndex bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        final AccountAccessChecker accessChecker = AccountAccessChecker.getInstance();

        final boolean customerHasUsdEurStdAccount = AccountAccessChecker.getInstance().hasAccountsAccess(customerID);

        final boolean emptyNationalRubCurrencyAccounts = bankData
                .filterRubAccounts(customerID, new int[]{0, 5})
                .isEmpty();
        // ветки по порядковым номерам MenuSection
        switch (menuSection.ordinal()) {
            // Case labels are MenuSection ordinals, so reordering or inserting enum constants
            // moves sections to other branches; any ordinal without a case returns true.
            case 0: {
                // Features are loaded before the checker's object is cast and asked for the
                // FREE_DOC_TO_BANK license; either that license or canSendFreeDocuments makes the
                // section available.
                accessChecker.loadFeatures();
                final boolean customerHasService = ((com.google.android.gms.gcm.MultiRoleHolder) accessChecker.object)
                        .hasCustomerLicense(customerID, ClientFeature.FREE_DOC_TO_BANK);
                final boolean canSendFreeDocuments = accessChecker.canSendFreeDocuments(customerID);
                return customerHasService || canSendFreeDocuments;
            }
            // These ordinals fall through to the shared rule after the switch: account access plus
            // at least one filtered account.
            case 2:
            case 12:
                break;
            case 3:
                return customerHasUsdEurStdAccount;
            case 4:
                // Needs the PayControl manager to be activated or to hold keys, and also the
                // customer's PayControl service.
                return (MBSClient.getAppContext().getPayControlManager().isActivated() ||
                        MBSClient.getAppContext().getPayControlManager().hasKeys())
                        && accessChecker.hasPayControlService(customerID);
            case 6:
                // Always unavailable; the call only triggers feature loading.
                accessChecker.loadFeatures();
                return false;
            case 10:
                return accessChecker.canCreateRubDocuments(customerID)
                        || accessChecker.canCreateCurrencyDocuments(customerID);
            // Available with an account for foreign payment, or with account access plus any one
            // of the listed services; every flag is evaluated before the return, even when an
            // earlier one already decides the result.
            case 11: {
                boolean hasCheckCounterpartService = accessChecker.hasCheckCounterpartService(customerID);
                boolean hasQueriesDocType = accessChecker.hasCurConversionService(customerID)
                        && accessChecker.hasQueriesDocType(customerID);
                boolean hasAccountForForeignPayment = DocumentHelper.hasAccountForForeignPayment(
                        accessChecker, bankData, customerID
                );
                boolean hasDepositsOrNso = accessChecker.hasDepositsService(customerID)
                        || accessChecker.hasNsoService(customerID);
                boolean hasCreditsService = accessChecker.hasCreditsService(customerID);
                boolean hasAddAccService = accessChecker.hasAdditionalAccountsService(customerID);
                boolean hasCorpCardServiceWithRubAccess = accessChecker.hasCorpCardService(customerID);
                boolean hasReferencesService = AccountAccessChecker.getInstance().hasReferencesService(customerID);
                return hasAccountForForeignPayment ||
                        (customerHasUsdEurStdAccount && (
                                hasCorpCardServiceWithRubAccess || hasCheckCounterpartService
                                        || hasQueriesDocType || hasDepositsOrNso
                                        || hasCreditsService || hasAddAccService
                                        || hasReferencesService
                        ));
            }
            case 13:
                return WindowInsetsUtils.isChatEnabled() && WindowInsetsUtils.isChatAllowed();
            case 14:
                return accessChecker.hasCheckCounterpartService(customerID);
            case 15:
                return accessChecker.hasCurConversionService(customerID) && accessChecker.hasQueriesDocType(customerID);
            case 16:
                return DocumentHelper.hasAccountForForeignPayment(accessChecker, bankData, customerID);
            case 17:
                return accessChecker.hasDepositsService(customerID) || accessChecker.hasNsoService(customerID);
            case 18:
                return accessChecker.hasCreditsService(customerID);
            case 19:
                return accessChecker.hasAdditionalAccountsService(customerID);
            case 21:
                return accessChecker.hasReferencesService(customerID);
            case 22:
                return accessChecker.hasOneTimeService(customerID);
            default:
                return true;
        }
        // Reached only from the ordinals that break out of the switch.
        return customerHasUsdEurStdAccount && !emptyNationalRubCurrencyAccounts;
    }

    /**
     * Decides whether an item must appear in the bottom menu. MAIN and MENU always must.
     * NEW_DOCUMENT and SERVICES must only when the server hides them from the bottom menu and
     * isMenuItemAvailable grants them to at least one customer in bankData; every other name
     * returns false.
     */
    public static boolean hasCustomerActions(@NonNull final MenuItem menuItem,
                                             @NonNull final BankDataIndex bankData,
                                             final AccountAccessChecker accessChecker) {
        if (MenuSection.MAIN.getServerName().equals(menuItem.getName())
                || MenuSection.MENU.getServerName().equals(menuItem.getName())) {
            return true;
        }

        if (!MenuSection.NEW_DOCUMENT.getServerName().equals(menuItem.getName())
            && !MenuSection.SERVICES.getServerName().equals(menuItem.getName())) {
            return false;
        }

        // A visible NEW_DOCUMENT or SERVICES entry is not forced and is kept or placed like any
        // other visible item.
        if (menuItem.isVisibleInBottomMenu()) {
            return false;
        }

        // пункт обязателен, если он доступен хотя бы одному клиенту
        for (final Customer customer : bankData.customers) {
            final String customerID = customer.getBankRecordID();
            accessChecker.hasAccountsAccess(customerID);
            // Returns on the first customer with access; isMenuItemAvailable reads the
            // application's own bank data, not the bankData argument, which here only supplies the
            // customer ids.
            if (MenuSection.NEW_DOCUMENT.getServerName().equals(menuItem.getName()) &&
                isMenuItemAvailable(MenuSection.NEW_DOCUMENT, customerID)) {
                return true;
            }

            if (MenuSection.SERVICES.getServerName().equals(menuItem.getName())
                && isMenuItemAvailable(MenuSection.SERVICES, customerID)) {
                return true;
            }

        }

        // No customers, or none with access, so the item is not required.
        return false;
    }

    /**
     * See {@link #findMenuItem(@NonNull final String)}.
     */
    public static MenuSection getMenuSection(@NonNull final String name) {
        // Returns null for an unknown name, just as findMenuItem does.
        return findMenuItem(name);
    }
}
