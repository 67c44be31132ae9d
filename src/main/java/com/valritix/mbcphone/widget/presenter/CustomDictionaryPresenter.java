/*
 * Shows a selectable list for one named dictionary inside a fragment and reports the user's choice
 * back through a callback. draw() inflates the list with an empty adapter. refresh() then picks a
 * branch by dictionary name and builds (value, description) pairs from the fragment's arguments,
 * the bank data index or localized strings. It wraps them as CustomDictionary items, preselects
 * those matching the passed selection and hands them to the adapter. Clicks either toggle items,
 * in multiple mode, or deliver a result bundle at once, so draw() must run before refresh() or any
 * click, and setCallback() before results can be delivered.
 */
package com.valritix.mbcphone.widget.presenter;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.processing.LoadAndChoiceListener;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ItemClickListener;
import helpers.AccountHelpers;
import helpers.DictionaryHelpers;
import helpers.StatusHelpers;
import R.AccountAccessChecker;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.adapters.DictionaryRVAdapter;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CustomDictionary;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DictionaryDescriptor;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.PaymentPeriodicity;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.Marker;
import com.valritix.mbcphone.toolset.SelectionListFactory;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Presenter for custom dictionaries with optional multiple selection
 */
public class CustomDictionaryPresenter implements DictionaryViewPresenter, ItemClickListener {

    /**
     * Set by draw() and only used there, to attach the layout manager, the dividers and the
     * adapter.
     */
    private RecyclerView recyclerView;
    /**
     * Created in draw() with an empty list; refresh() and the click handlers dereference it. Its
     * item count also serves as the already-loaded flag in refresh().
     */
    private DictionaryRVAdapter adapter;
    private Fragment fragment;
    /**
     * Only its dataHolder and fragment fields are read, in refresh(), as the bank data source and
     * as the fragment whose arguments and context drive item building.
     */
    private SelectionListFactory dataBuilder;

    /**
     * Its dictionaryName selects the branch in refresh(); the whole descriptor is also handed to
     * the adapter.
     */
    private DictionaryDescriptor dictionarySettings;
    /**
     * Read once at construction; it switches clicks between toggling and immediate return, and
     * picks which preselection argument key is read.
     */
    private boolean isMultipleSelection;

    /**
     * Null until setCallback(); while null, single-mode clicks and the multi-select button send
     * nothing. It is cast to LoadAndChoiceListener when results are sent, so it must implement
     * that interface.
     */
    private Marker managerCallback;

    /**
     * The fragment must already carry arguments, since getArguments() is dereferenced without a
     * check; the multiple-selection flag defaults to false when the key is absent.
     */
    public CustomDictionaryPresenter(Fragment fragment, BankDataIndex bankDataIndex, DictionaryDescriptor dictionarySettings) {
        this.fragment = fragment;
        dataBuilder = new SelectionListFactory(fragment, bankDataIndex);
        this.dictionarySettings = dictionarySettings;
        isMultipleSelection = fragment.getArguments().getBoolean("IS_MULTIPLE_SELECTION", false);
    }

    /**
     * From Input string inputString produce string without whitespaces at which
     * all symbols are lowercase.
     * Used to compare strings.
     */
    private static String buildComparableValue(String inputString) {
        // Lowercases with the default locale and strips every whitespace character, so "Main
        // Card\n" becomes "maincard"; the input must not be null.
        return inputString.toLowerCase().replaceAll("\\s", "");
    }

    /**
     * Normalizes each value in order with buildComparableValue, giving a new list of the same
     * size.
     */
    private List<String> buildComparableValuesList(List<String> rawValues) {
        ArrayList<String> comparableValues = new ArrayList<>();
        for (String value : rawValues) {
            comparableValues.add(buildComparableValue(value));
        }

        return comparableValues;
    }

    /**
     * Walks the adapter's current items, casting each to CustomDictionary, and collects the
     * content values of those marked selected, in display order; it returns an empty list when
     * none are.
     */
    private ArrayList<ContentValues> getSelectedValues() {
        List<BaseDictionaryData> data = adapter.getData();
        ArrayList<ContentValues> selectedValues = new ArrayList<>();
        for (BaseDictionaryData object : data) {
            CustomDictionary item = (CustomDictionary) object;
            if (item.isSelected()) {
                selectedValues.add(item.getContentValues());
            }
        }

        return selectedValues;
    }

    /**
     * Marks an item selected when its normalized description equals any normalized preselected
     * string, so matching is on descriptions, not values. A SelectedValue of "Main Card" selects
     * an item described "main card" whatever its value. Items that match nothing are explicitly
     * set to unselected.
     */
    private void setSelectedValues(List<BaseDictionaryData> dictionaryItems) {
        Bundle args = fragment.getArguments();
        List<String> comparableSelectedItems;
        if (isMultipleSelection) {
            // Multiple mode reads the string list under "SelectedValues"; single mode wraps the
            // one "SelectedValue" string in a one-element list, so both cases share the loop
            // below.
            comparableSelectedItems = buildComparableValuesList(
                    args.getStringArrayList("SelectedValues")
            );
        } else {
            String selectedItem = fragment.getArguments().getString("SelectedValue");
            selectedItem = buildComparableValue(selectedItem);
            comparableSelectedItems = Collections.singletonList(selectedItem);
        }

        for (BaseDictionaryData object : dictionaryItems) {
            CustomDictionary item = (CustomDictionary) object;
            String itemText = buildComparableValue(item.getDescription());
            // indexOf compares with equals, so duplicates among the selected strings change
            // nothing; an item is selected if any copy matches.
            item.setSelected(comparableSelectedItems.indexOf(itemText) >= 0);
        }
    }

    @Override
    public View draw() {
        // Inflated without a parent; the caller attaches the returned view.
        View rootView = fragment.getLayoutInflater().inflate(Layouts.swipe_refresh_layout, null);
        final View swipeRefreshLayout = rootView.findViewById(ResourceIds.swipeContainer);
        // The swipe-refresh container only provides the layout here, so its pull gesture is turned
        // off.
        swipeRefreshLayout.setEnabled(false);

        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The divider tint comes from the theme attribute, falling back to the lightGreyBlue
        // colour resource when the theme does not define it.
        final int color = ThemeResources.getThemeColor(
                recyclerView.getContext(),
                StringIds.key_dividerColor,
                ColorRes.lightGreyBlue
        );
        DividerDecoration.Builder builder = new DividerDecoration.Builder(recyclerView.getContext());
        builder.spaceRes = Dimens.medium_horizontal_margin;
        builder.drawableRes = Drawables.divider;
        builder.tintColor = color;
        // The chained assignment gives both side margins the same page margin.
        builder.rightMarginRes = builder.leftMarginRes = Dimens.page_side_margin;
        // Also draws a divider after the last row.
        builder.addToLastItem = true;
        DividerDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);

        adapter = new DictionaryRVAdapter(dictionarySettings);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);
        // Starting with an empty list makes getItemCount() zero, which lets the first refresh()
        // load the data.
        adapter.updateData(new ArrayList<BaseDictionaryData>());

        return rootView;
    }

    @Override
    public void setEmptyView(TextView emptyTextView) {
        // Nothing to do for this type of dictionaries
    }

    @Override
    public void setSearchText(String text) {
        // Nothing to do for this type of dictionaries
    }

    /**
     * Ask presenter to reload the data to its view
     */
    @Override
    public void refresh() {
        // Data is loaded only once: after the adapter holds any item, later calls return without
        // rebuilding, so argument changes after the first load are ignored. When a load yields
        // null items the adapter stays empty and the next call tries again.
        if (adapter.getItemCount() > 0) {
            return;
        }

        String dictionaryName = dictionarySettings.dictionaryName;
        BankDataIndex bankDataIndex = dataBuilder.dataHolder;
        Fragment dataFragment = dataBuilder.fragment;
        ArrayList<Pair<String, String>> items;
        // Build (value, description) pairs for the requested dictionary
        switch (dictionaryName) {
            case "SbpTypeOper": {
                Bundle arguments = dataFragment.getArguments();
                // Unlike the other branches, these flags default to true, so with no arguments all
                // four entries appear: All (0), B2B (1), B2C (2) and cashback (3). Cashback rides
                // on the B2C flag.
                boolean showItemAll = arguments == null || arguments.getBoolean("ShowItemAll", true);
                boolean showItemB2B = arguments == null || arguments.getBoolean("SHOW_ITEM_B2B", true);
                boolean showItemB2C = arguments == null || arguments.getBoolean("SHOW_ITEM_B2C", true);
                items = new ArrayList<>();
                if (showItemAll) {
                    // Inserting at index 0 into the still empty list is the same as appending; it
                    // keeps All at the top.
                    items.add(0, Pair.create(String.valueOf(0),
                            LocalizationUtils.getString(dataFragment.getContext(), StringIds.allLabel)));
                }
                if (showItemB2B) {
                    items.add(Pair.create(String.valueOf(1),
                            LocalizationUtils.getString(dataFragment.getContext(), StringIds.typeB2B)));
                }
                if (showItemB2C) {
                    items.add(Pair.create(String.valueOf(2),
                            LocalizationUtils.getString(dataFragment.getContext(), StringIds.typeOperB2C)));
                    items.add(Pair.create(String.valueOf(3),
                            LocalizationUtils.getString(dataFragment.getContext(), StringIds.typeOperCashback)));
                }
                break;
            }
            case "QrCodeB2BTypes": {
                Bundle arguments = dataFragment.getArguments();
                // The B2B entries "03" and "04" are added first, then All with value "0" is
                // inserted ahead of them when requested.
                boolean showItemAll = arguments != null && arguments.getBoolean("ShowItemAll", false);
                items = new ArrayList<>();
                items.add(Pair.create("03", LocalizationUtils.getString(dataFragment.getContext(), StringIds.qrMultiB2B)));
                items.add(Pair.create("04", LocalizationUtils.getString(dataFragment.getContext(), StringIds.qrSingleB2B)));
                if (showItemAll) {
                    items.add(0, Pair.create("0", LocalizationUtils.getString(dataFragment.getContext(), StringIds.allLabel)));
                }
                break;
            }
            case "FilingsTypes": {
                // A missing or null "FilingsTypes" array yields no typed entries, so the list may
                // hold only All, with an empty-string value, or nothing.
                Bundle arguments = dataFragment.getArguments();
                String[] filingsTypes;
                if (arguments != null) {
                    filingsTypes = arguments.getStringArray("FilingsTypes");
                } else {
                    filingsTypes = null;
                }
                boolean showItemAll = arguments != null && arguments.getBoolean("ShowItemAll", false);
                items = new ArrayList<>();
                if (filingsTypes != null) {
                    for (String filingsType : filingsTypes) {
                        items.add(Pair.create(filingsType,
                                DictionaryHelpers.getFilingTypeName(dataFragment.getContext(), filingsType)));
                    }
                }
                if (showItemAll) {
                    items.add(0, Pair.create("", LocalizationUtils.getString(dataFragment.getContext(), StringIds.allLabel)));
                }
                break;
            }
            case "Categories": {
                Bundle arguments = dataFragment.getArguments();
                // Categories must arrive as a string list under "DICTIONARY_ITEMS"; a missing key
                // and a null list both throw IllegalArgumentException.
                if (arguments == null || !arguments.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("Categories dictionary expected items as String's ArrayList!");
                }
                List<String> categories = arguments.getStringArrayList("DICTIONARY_ITEMS");
                if (categories == null) {
                    throw new IllegalArgumentException("Categories dictionary expected items as String's ArrayList!");
                }
                items = new ArrayList<>(categories.size());
                for (String category : categories) {
                    items.add(Pair.create(category,
                            DictionaryHelpers.getCategoryName(dataFragment.getContext(), category)));
                }
                break;
            }
            case "Proceeds": {
                Bundle arguments = dataFragment.getArguments();
                if (arguments == null || !arguments.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("OrgProceeds dictionary expected items as ParcelableArrayList!");
                }
                // Each proceeds entry maps its id to a display title built with the fragment's
                // context; the optional All entry has a null value.
                List<OrgProceeds> proceedsList = arguments.getParcelableArrayList("DICTIONARY_ITEMS");
                if (proceedsList == null) {
                    throw new IllegalArgumentException("OrgProceeds dictionary expected items as ParcelableArrayList!");
                }
                boolean showItemAll = arguments.getBoolean("ShowItemAll", false);
                items = new ArrayList<>(proceedsList.size());
                for (OrgProceeds proceeds : proceedsList) {
                    items.add(Pair.create(proceeds.getId(), proceeds.getDisplayTitle(dataFragment.getContext())));
                }
                if (showItemAll) {
                    items.add(0, Pair.create(null,
                            LocalizationUtils.getString(dataFragment.getContext(), StringIds.allLabel)));
                }
                break;
            }
            // These six dictionaries share one shape: key/value pairs passed in as parcelable
            // SimpleDictItem entries, plus an optional All entry with null value at the top.
            case "FileFormat":
            case "ProvisionsTypes":
            case "TimeTermUnit":
            case "Repayments":
            case "LegalFormsLocal":
            case "CreditGoals": {
                Bundle arguments = dataFragment.getArguments();
                if (arguments == null || !arguments.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("SimpleDictItems dictionary expected items as ParcelableArrayList!");
                }
                List<SimpleDictItem> simpleItems = arguments.getParcelableArrayList("DICTIONARY_ITEMS");
                if (simpleItems == null) {
                    throw new IllegalArgumentException("SimpleDictItems dictionary expected items as ParcelableArrayList!");
                }
                boolean showItemAll = arguments.getBoolean("ShowItemAll", false);
                items = new ArrayList<>(simpleItems.size());
                for (SimpleDictItem simpleItem : simpleItems) {
                    items.add(Pair.create(simpleItem.getKey(), simpleItem.getValue()));
                }
                if (showItemAll) {
                    items.add(0, Pair.create(null,
                            LocalizationUtils.getString(dataFragment.getContext(), StringIds.allLabel)));
                }
                break;
            }
            case "SbpDocTypes": {
                Bundle arguments = dataFragment.getArguments();
                if (arguments == null || !arguments.containsKey("DocumentTypes")) {
                    throw new IllegalArgumentException("DocumentTypes expected items as StringArray!");
                }
                String[] documentTypes = arguments.getStringArray("DocumentTypes");
                if (documentTypes == null) {
                    throw new IllegalArgumentException("DocumentTypes expected items as StringArray!");
                }
                items = new ArrayList<>();
                // All, with value "DOCUMENT_TYPE_ALL", is added only when more than one type is
                // supplied: one type gives one row, three types give four.
                if (documentTypes.length > 1) {
                    items.add(0, Pair.create("DOCUMENT_TYPE_ALL",
                            LocalizationUtils.getString(dataFragment.getContext(), StringIds.allLabel)));
                }
                for (String documentType : documentTypes) {
                    items.add(Pair.create(documentType,
                            DictionaryHelpers.getSbpDocTypeName(dataFragment.getContext(), documentType)));
                }
                break;
            }
            case "QrCodeMultiSingle": {
                items = new ArrayList<>();
                // All, multi ("1") and single ("2") are always listed; All carries a null value.
                items.add(Pair.create(null, LocalizationUtils.getString(dataFragment.getContext(), StringIds.allLabel)));
                items.add(Pair.create("1", LocalizationUtils.getString(dataFragment.getContext(), StringIds.qrMulti)));
                items.add(Pair.create("2", LocalizationUtils.getString(dataFragment.getContext(), StringIds.qrSingle)));
                break;
            }
            case "LocalCurrency": {
                Bundle arguments = dataFragment.getArguments();
                if (arguments == null || !arguments.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("LocalCurrency dictionary expected items as String's ArrayList!");
                }
                List<String> currencies = arguments.getStringArrayList("DICTIONARY_ITEMS");
                if (currencies == null) {
                    throw new IllegalArgumentException("LocalCurrency dictionary expected items as String's ArrayList!");
                }
                boolean showItemAll = arguments.getBoolean("ShowItemAll", false);
                int size = currencies.size();
                // Capacity reserves one extra slot when All will be inserted; each currency code
                // serves as both value and description.
                items = new ArrayList<>(showItemAll ? size + 1 : size);
                for (String currency : currencies) {
                    items.add(Pair.create(currency, currency));
                }
                if (showItemAll) {
                    items.add(0, Pair.create(null,
                            LocalizationUtils.getString(dataFragment.getContext(), StringIds.allLabel)));
                }
                break;
            }
            case "Branches": {
                // Which branches qualify is left to DictionaryHelpers, using the fragment's
                // arguments; each branch maps its bank record id to its short name.
                List<Branch> branches = DictionaryHelpers.getBranches(bankDataIndex, dataFragment.getArguments());
                items = new ArrayList<>();
                for (Branch branch : branches) {
                    String bankRecordID = branch.getBankRecordID();
                    String nameShort = branch.getNameShort();
                    items.add(new Pair<>(bankRecordID, nameShort));
                }
                break;
            }
            case "YesNo": {
                Bundle arguments = dataFragment.getArguments();
                // Yes is "1" and No is "0"; the optional not-specified entry uses an empty-string
                // value and goes first.
                boolean showItemNotSpecified = arguments != null
                        && arguments.getBoolean("SHOW_ITEM_NOT_SPECIFIED", false);
                items = new ArrayList<>();
                String yesText = LocalizationUtils.getString(dataFragment.getContext(), StringIds.dictItemYes);
                String noText = LocalizationUtils.getString(dataFragment.getContext(), StringIds.dictItemNo);
                items.add(new Pair<>("1", yesText));
                items.add(new Pair<>("0", noText));
                if (showItemNotSpecified) {
                    String notSpecifiedText = DictionaryHelpers.getNotSpecifiedLabel("YesNo");
                    items.add(0, new Pair<>("", notSpecifiedText));
                }
                break;
            }
            case "QrCodeTypes": {
                Bundle arguments = dataFragment.getArguments();
                boolean showItemAll = arguments != null && arguments.getBoolean("ShowItemAll", false);
                items = new ArrayList<>();
                // Static ("01") and dynamic ("02"), with an optional All of null value placed
                // first.
                items.add(Pair.create("01", LocalizationUtils.getString(dataFragment.getContext(), StringIds.qrStatic)));
                items.add(Pair.create("02", LocalizationUtils.getString(dataFragment.getContext(), StringIds.qrDynamic)));
                if (showItemAll) {
                    items.add(0, Pair.create(null,
                            LocalizationUtils.getString(dataFragment.getContext(), StringIds.allLabel)));
                }
                break;
            }
            case "Account": {
                Bundle arguments = dataFragment.getArguments();
                // Candidate accounts come from DictionaryHelpers; each filter flag below defaults
                // to false when the arguments or the key are absent.
                List<Account> accounts = DictionaryHelpers.getAccounts(bankDataIndex, arguments);
                boolean onlyWithDocFlow = arguments != null
                        && arguments.getBoolean("onlyAccountsWithLicenseDocFlow", false);
                boolean onlyWithCurTransfer = arguments != null
                        && arguments.getBoolean("onlyAccountsWithLicenseCurTransfer", false);
                boolean onlyWithSbp = arguments != null
                        && arguments.getBoolean("onlyAccountsWithLicenseSbp", false);
                boolean onlyWithSbpQr = arguments != null
                        && arguments.getBoolean("onlyAccountsWithLicenseSbpQr", false);
                boolean showItemNotSpecified = arguments != null
                        && arguments.getBoolean("SHOW_ITEM_NOT_SPECIFIED", false);
                boolean showItemAll = arguments != null && arguments.getBoolean("ShowItemAll", false);
                AccountAccessChecker licenseChecker = AccountAccessChecker.getInstance();
                items = new ArrayList<>();
                for (Account account : accounts) {
                    // Doc flow needs both advanced access for the account's customer and branch
                    // and doc flow for the account itself; failing either skips the account.
                    if (onlyWithDocFlow) {
                        if (!licenseChecker.isAdvancedAllowed(account.getCustomerBankRecordId(),
                                account.getBranchBankRecordId())
                                || !licenseChecker.isDocFlowAllowed(account)) {
                            continue;
                        }
                    }
                    if (onlyWithCurTransfer && !licenseChecker.isCurTransferAllowed(account)) {
                        continue;
                    }
                    // For SBP, either the ordinary or the B2B permission is enough, and the
                    // account is skipped only when both are missing; the SBP QR filter below works
                    // the same way.
                    if (onlyWithSbp) {
                        if (!licenseChecker.isSbpPaymentAllowed(account.getCustomerBankRecordId(),
                                account.getBranchBankRecordId())
                                && !licenseChecker.isSbpPaymentB2BAllowed(account.getCustomerBankRecordId(),
                                account.getBranchBankRecordId())) {
                            continue;
                        }
                    }
                    if (onlyWithSbpQr) {
                        if (!licenseChecker.isSbpQrAllowed(account.getCustomerBankRecordId(),
                                account.getBranchBankRecordId())
                                && !licenseChecker.isSbpQrB2BAllowed(account.getCustomerBankRecordId(),
                                account.getBranchBankRecordId())) {
                            continue;
                        }
                    }
                    // The shown text is the formatted account number; the value is the account id
                    // as a string.
                    String accountNumber = AccountHelpers.formatAccountNumber(account.getAccountNumber(), false);
                    String accountId = String.valueOf(account.getID());
                    items.add(new Pair<>(accountId, accountNumber));
                }
                // Both optional entries use value "0" and are inserted at index 0, so when both
                // flags are set the all-accounts entry ends up above not-specified.
                if (showItemNotSpecified) {
                    items.add(0, Pair.create(String.valueOf(0), DictionaryHelpers.getNotSpecifiedLabel("Account")));
                }
                if (showItemAll) {
                    items.add(0, Pair.create(String.valueOf(0),
                            LocalizationUtils.getString(dataFragment.getContext(), StringIds.onAllAccounts)));
                }
                break;
            }
            case "PaymentPeriodicity": {
                Bundle arguments = dataFragment.getArguments();
                if (arguments == null || !arguments.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("PaymentPeriodicity dictionary expected items as ParcelableArrayList!");
                }
                List<PaymentPeriodicity> periodicities = arguments.getParcelableArrayList("DICTIONARY_ITEMS");
                if (periodicities == null) {
                    throw new IllegalArgumentException("PaymentPeriodicity dictionary expected items as ParcelableArrayList!");
                }
                items = new ArrayList<>(periodicities.size());
                for (PaymentPeriodicity periodicity : periodicities) {
                    items.add(Pair.create(periodicity.getPaymentPeriodicityId(), periodicity.getPaymentPeriodicity()));
                }
                break;
            }
            case "Companies": {
                Bundle arguments = dataFragment.getArguments();
                boolean onlyWithLicensePay = arguments != null && arguments.containsKey("OnlyCustomersWithLicensePay")
                        ? arguments.getBoolean("OnlyCustomersWithLicensePay", false) : false;
                items = new ArrayList<>();
                for (Customer customer : bankDataIndex.customers) {
                    if (!onlyWithLicensePay) {
                        // Each included customer maps its bank record id to its short name.
                        String bankRecordID = customer.getBankRecordID();
                        String nameShort = customer.getNameShort();
                        items.add(new Pair<>(bankRecordID, nameShort));
                    }
                }
                break;
            }
            case "QrCodeC2BTypes": {
                Bundle arguments = dataFragment.getArguments();
                boolean showItemAll = arguments != null && arguments.getBoolean("ShowItemAll", false);
                items = new ArrayList<>();
                // C2B multi ("01") and single ("02"), with All as "0" placed first when requested.
                items.add(Pair.create("01", LocalizationUtils.getString(dataFragment.getContext(), StringIds.qrMultiC2B)));
                items.add(Pair.create("02", LocalizationUtils.getString(dataFragment.getContext(), StringIds.qrSingleC2B)));
                if (showItemAll) {
                    items.add(0, Pair.create("0", LocalizationUtils.getString(dataFragment.getContext(), StringIds.allLabel)));
                }
                break;
            }
            case "AccountForInvestment": {
                Bundle arguments = dataFragment.getArguments();
                String customerId;
                if (arguments != null) {
                    // The customer comes from "CustomerBankRecordId" when given, otherwise from
                    // the current customer.
                    customerId = arguments.getString("CustomerBankRecordId", null);
                } else {
                    customerId = null;
                }
                if (customerId == null) {
                    customerId = AccountHelpers.getCurrentCustomerBankRecordId();
                }
                String[] currenciesCodes;
                String[] accountTypesNames;
                boolean showToAnotherBank;
                List<String> targetBranchesIds;
                boolean checkDepositLicense;
                int[] statuses;
                if (arguments != null) {
                    currenciesCodes = arguments.getStringArray("CurrenciesCodes");
                    accountTypesNames = arguments.getStringArray("ACCOUNTS_TYPES_NAMES");
                    showToAnotherBank = arguments.getBoolean("ShowToAnotherBank", false);
                    if (accountTypesNames != null) {
                        // Type names and statuses are sorted here because the filter below looks
                        // them up by binary search, which needs sorted arrays. Names are compared
                        // with the account's type name in lowercase, so supplied names only match
                        // when they are lowercase too.
                        Arrays.sort(accountTypesNames);
                    }
                    // Deposit-licence branches take precedence over NSO-licence branches when both
                    // keys exist; the flag chooses which licence check runs for each account.
                    if (arguments.containsKey("BRANCHES_IDS_WITH_DEPOSIT_LICENSE")) {
                        targetBranchesIds = arguments.getStringArrayList("BRANCHES_IDS_WITH_DEPOSIT_LICENSE");
                        checkDepositLicense = true;
                    } else if (arguments.containsKey("BRANCHES_IDS_WITH_NSO_LICENSE")) {
                        targetBranchesIds = arguments.getStringArrayList("BRANCHES_IDS_WITH_NSO_LICENSE");
                        checkDepositLicense = false;
                    } else {
                        targetBranchesIds = null;
                        checkDepositLicense = true;
                    }
                    statuses = arguments.getIntArray("Statuses");
                    if (statuses != null) {
                        Arrays.sort(statuses);
                    }
                } else {
                    statuses = null;
                    currenciesCodes = null;
                    accountTypesNames = null;
                    showToAnotherBank = false;
                    targetBranchesIds = null;
                    checkDepositLicense = true;
                }
                // With no target branch list, or an empty one, no account could qualify, so this
                // dictionary throws instead.
                if (targetBranchesIds == null || targetBranchesIds.isEmpty()) {
                    throw new IllegalArgumentException("AccountsForInvestment dictionary expected target branches ids!");
                }
                // Accounts are looked up by customer and currency codes only; the remaining
                // criteria are applied in the loop.
                List<Account> accounts = bankDataIndex.findAccounts(customerId, currenciesCodes, null, null);
                items = new ArrayList<>(accounts.size());
                for (Account account : accounts) {
                    String accountTypeName = account.getAccountTypeName() != null
                            ? account.getAccountTypeName().toLowerCase() : "";
                    boolean hasLicense = checkDepositLicense
                            ? AccountAccessChecker.getInstance().isDepositAllowed(customerId, account.getBranchBankRecordId())
                            : AccountAccessChecker.getInstance().isNsoAllowed(customerId, account.getBranchBankRecordId());
                    boolean isTargetBranch = targetBranchesIds.contains(account.getBranchBankRecordId());
                    // An account is kept only if its type is listed (or no types are given), its
                    // status is listed (or no statuses are given), the chosen licence holds for
                    // its branch and its branch is a target. Since && binds tighter than ||, each
                    // pair forms one test. With statuses {2, 5}, an account with status 5 stays
                    // and one with status 3 is skipped.
                    if (accountTypesNames != null && Arrays.binarySearch(accountTypesNames, accountTypeName) <= -1
                            || statuses != null && Arrays.binarySearch(statuses, account.getStatus()) <= -1
                            || !hasLicense
                            || !isTargetBranch) {
                        continue;
                    }
                    String accountNumber = AccountHelpers.formatAccountNumber(account.getAccountNumber(), false);
                    String accountId = String.valueOf(account.getID());
                    items.add(new Pair<>(accountId, accountNumber));
                }
                // The another-bank entry has value "0" and is appended after all accounts.
                if (showToAnotherBank) {
                    String anotherBankText = LocalizationUtils.getString(dataFragment.getContext(), StringIds.inAnotherBank);
                    items.add(Pair.create(String.valueOf(0), anotherBankText));
                }
                break;
            }
            case "CorpCardKind": {
                items = new ArrayList<>(2);
                items.add(Pair.create("0", LocalizationUtils.getString(dataFragment.getContext(), StringIds.mainCard)));
                items.add(Pair.create("1", LocalizationUtils.getString(dataFragment.getContext(), StringIds.additionalCard)));
                break;
            }
            case "Statuses": {
                Bundle arguments = dataFragment.getArguments();
                if (arguments == null || !arguments.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("Statuses dictionary expected items as Integer's ArrayList!");
                }
                List<Integer> statusesList = arguments.getIntegerArrayList("DICTIONARY_ITEMS");
                if (statusesList == null) {
                    throw new IllegalArgumentException("Statuses dictionary expected items as Integer's ArrayList!");
                }
                // Status names depend on the document type, which may be absent; each status
                // becomes its decimal string as the value.
                String documentType = arguments.getString("DocumentType");
                items = new ArrayList<>(statusesList.size());
                for (Integer status : statusesList) {
                    String statusName = StatusHelpers.getStatusName(status.intValue(), documentType);
                    items.add(Pair.create(String.valueOf(status), statusName));
                }
                break;
            }
            case "DocumentsTypes": {
                Bundle arguments = dataFragment.getArguments();
                if (arguments == null || !arguments.containsKey("DICTIONARY_ITEMS")) {
                    throw new IllegalArgumentException("DocumentsTypes dictionary expected items as String's Array!");
                }
                String[] documentsTypes = arguments.getStringArray("DICTIONARY_ITEMS");
                if (documentsTypes == null) {
                    throw new IllegalArgumentException("DocumentsTypes dictionary expected items as String's Array!");
                }
                boolean showItemAll = arguments.getBoolean("ShowItemAll", false);
                // Building, including any All entry, is handed to SelectionListFactory.
                items = SelectionListFactory.buildDocumentTypesList(dataFragment.getContext(), documentsTypes, showItemAll);
                break;
            }
            case "Gender": {
                items = new ArrayList<>(2);
                // Value and description are both localized strings, so the stored value follows
                // the current locale.
                items.add(Pair.create(LocalizationUtils.getString(dataFragment.getContext(), StringIds.genderF),
                        LocalizationUtils.getString(dataFragment.getContext(), StringIds.genderFemale)));
                items.add(Pair.create(LocalizationUtils.getString(dataFragment.getContext(), StringIds.genderM),
                        LocalizationUtils.getString(dataFragment.getContext(), StringIds.genderMale)));
                break;
            }
            default:
                // Any other dictionary name is built by SelectionListFactory from the name alone.
                items = SelectionListFactory.buildList(dataFragment.getContext(), dictionaryName);
                break;
        }

        if (items != null) {
            // From here items contains dictionary entries

            // Checking whether "SelectedValue" (or "SelectedValues") argument exists in fragment extras
            boolean hasSelectedValue;
            if (isMultipleSelection) {
                // The key's presence, not its content, decides whether preselection runs and
                // whether the multi-select button starts enabled.
                hasSelectedValue = fragment.getArguments().containsKey("SelectedValues");
            } else {
                hasSelectedValue = fragment.getArguments().containsKey("SelectedValue");
            }

            // Make new list from items ...
            ArrayList<BaseDictionaryData> dictionaryItems = new ArrayList<>();
            // Each pair becomes a CustomDictionary in the same order, so positions in items match
            // adapter positions.
            for (Pair<String, String> item : items) {
                CustomDictionary itemValue = new CustomDictionary();
                itemValue.setValue(item.first);
                itemValue.setDescription(item.second);
                dictionaryItems.add(itemValue);
            }

            // ... initially selecting items specified in "SelectedValue" argument
            if (hasSelectedValue) {
                setSelectedValues(dictionaryItems);
            }

            // Place new list to adapter
            adapter.updateData(dictionaryItems);

            // The fragment's view must already exist here. The button starts enabled only when a
            // preselection argument was passed, in single mode as well.
            fragment.getView().findViewById(ResourceIds.select_multiple_items_btn).setEnabled(hasSelectedValue);
        }
    }

    @Override
    public void setCallback(Marker managerCallback) {
        this.managerCallback = managerCallback;
    }

    @Override
    public void onItemClick(int selectedItemPos) {
        // The position comes from the adapter; the cast holds because refresh() only stores
        // CustomDictionary items.
        CustomDictionary selectedItem = (CustomDictionary) adapter.getItem(selectedItemPos);
        if (isMultipleSelection) {
            selectedItem.setSelected(!selectedItem.isSelected());
            // Notifying the whole list redraws the toggled row; the button then stays enabled only
            // while at least one item is selected.
            adapter.notifyDataSetChanged();

            fragment.getView().findViewById(ResourceIds.select_multiple_items_btn)
                    .setEnabled(getSelectedValues().size() > 0);
        } else {
            if (managerCallback != null) {
                // The result carries all original fragment arguments plus the chosen item's
                // content values under "DictionaryItemData", so the receiver also sees the request
                // context.
                Bundle results = new Bundle();
                results.putAll(fragment.getArguments());
                results.putParcelable("DictionaryItemData", selectedItem.getContentValues());
                ((LoadAndChoiceListener) managerCallback).onDictionaryResults(results);
            }
        }
    }

    /**
     * Confirms a multiple selection. Arguments are copied first, so the flag and the selected list
     * written after them replace any same-named keys, such as an incoming "DICTIONARY_ITEMS" list.
     * Nothing is sent while no callback is set.
     */
    public void onSelectMultipleItemsBtnClick() {
        if (managerCallback != null) {
            Bundle results = new Bundle();
            results.putAll(fragment.getArguments());
            results.putBoolean("IS_MULTIPLE_SELECTION", true);
            results.putParcelableArrayList("DICTIONARY_ITEMS", getSelectedValues());
            ((LoadAndChoiceListener) managerCallback).onDictionaryResults(results);
        }
    }
}
