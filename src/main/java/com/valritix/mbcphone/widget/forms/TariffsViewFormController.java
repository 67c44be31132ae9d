/*
 * Builds and drives a read-only tariffs form. setup shows progress and starts loading tariff
 * groups for the current customer through the main data manager. onRequestDone stores the groups
 * and the customer's contracts, then renders branch, contract, account and tariff rows in a
 * RecyclerView, while onRequestFailed shows the empty state instead. The selected branch and
 * contract record ids are shared state: buildFieldsList reads and rewrites them, and the
 * dictionary callbacks change them before rebuilding the list. Tariff rows open
 * TariffFormActivity, the info link opens a browser, and the accounts row opens a bottom sheet
 * listing the contract's accounts.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.TariffFormActivity;
import com.valritix.mbcphone.adapters.CheckCounterpartRVAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.bottomsheet.TariffsAccountBottomFragment;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.interfaces.IFieldViewListener;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FilterStatement;
import com.valritix.mbcphone.structures.FormatType;
import com.valritix.mbcphone.structures.SettingKey;
import com.valritix.mbcphone.structures.Tariff;
import com.valritix.mbcphone.structures.TariffGroup;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DialogHelper;
import com.valritix.mbcphone.toolset.utils.FormUiUtils;
import com.valritix.mbcphone.widget.fields.FormFieldWidget;
import com.valritix.mbcphone.widget.fields.TariffGroupFieldWidget;
import com.valritix.mbcphone.widget.fields.TextWithLinkWidget;
import com.valritix.mbcphone.widget.fields.model.AccountField;
import com.valritix.mbcphone.widget.fields.model.FormField;
import com.valritix.mbcphone.widget.fields.model.GroupedField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;
import app.callbacks.DictionaryCloseListener;
import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.format.StatusUtils;
import parsing.ValueParser;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the adapter's field listener, as the listener for the tariffs load request, and as the
 * close listener for the branch and contract dictionaries.
 */
public class TariffsViewFormController implements IFieldViewListener, RequestListener, DictionaryCloseListener {

    private static final String BRANCH_FIELD_NAME = "Company";
    private static final String CONTRACT_FIELD_NAME = "Contract";
    private static final String ACCOUNTS_FIELD_NAME = "Accounts";
    private static final String EMPTY_TEXT_FIELD_NAME = "EmptyText";
    private static final String TARIFFS_INFO_FIELD_NAME = "TariffsInfo";
    private static final String LINK_HTTP_SCHEME = "http";
    private static final String LINK_HTTP_SCHEME_TEMPLATE = LINK_HTTP_SCHEME + "://%s";

    /**
     * Created only in setupForm when at least one tariff group exists. openAccountsDialog and
     * onDictionaryClosed use it and so rely on setupForm having built it.
     */
    private CheckCounterpartRVAdapter adapter;

    private final DefaultFragment fragment;
    private final BankDataIndex bankData;

    /**
     * Starts from the BranchBankRecordId fragment argument and may be null. buildFieldsList
     * replaces null with the id of the customer's first branch.
     */
    private String selectedBranchBankRecordId;
    /**
     * Null means no explicit choice, in which case buildFieldsList takes the first contract of the
     * selected branch. Choosing a branch resets it to null.
     */
    private String selectedContractBankRecordId;
    /**
     * Comes from the functionality settings and defaults to empty, which hides the info link
     * button. onLinkClick may prepend the scheme and keeps the result here.
     */
    private String tariffsInfoUrl;

    /**
     * Set in onRequestDone from the local database. buildFieldsList and every contract lookup
     * iterate it, so they may only run after the request has completed.
     */
    private List<ContractBindingInfo> allContracts;
    /**
     * Also passed whole to TariffFormActivity when a tariff row is clicked.
     */
    private ArrayList<TariffGroup> tariffGroups;

    public TariffsViewFormController(DefaultFragment fragment) {
        this.fragment = fragment;
        bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        // Requires the fragment to have arguments. A missing key yields null, which selects the
        // default branch.
        selectedBranchBankRecordId = fragment.getArguments().getString("BranchBankRecordId");
        tariffsInfoUrl = ValueParser.valueOrDefault(androidx.mediarouter.media.CommonCalls.functionalitySettings().getSettingValue("Tariffs",
                SettingKey.TARIFFS_DESCRIPTION_URL.toString()), "");
    }

    /**
     * Produces fields in a fixed order: branch, contract, accounts, one row per available tariff
     * group, an optional empty-text row, and the info link last. As a side effect it fixes the
     * selected branch and contract ids to the values it displays, so later lookups use concrete
     * ids.
     */
    private List<GroupedField> buildFieldsList() {
        List<GroupedField> fieldList = new ArrayList<>();

        Customer customer = bankData.findCustomer(AccountUtils.getCustomerBankRecordId());
        // The branch picker is enabled only when there are two or more branches. The three header
        // rows are visible when there are several contracts overall or several branches. For
        // example, one branch with one contract hides all three.
        boolean isBranchesReady = customer.getBranches().size() > 1;
        boolean isContractsReady = allContracts.size() > 1 || isBranchesReady;

        // With no chosen branch, the customer's first branch is used. This expects the customer to
        // have at least one branch.
        Branch selectedBranch = selectedBranchBankRecordId != null ?
                bankData.findBranch(selectedBranchBankRecordId) : customer.getBranches().get(0);

        List<ContractBindingInfo> filteredContracts = getContractsByBranchId(selectedBranch.getBankRecordID());
        // Written back so that getSelectedContract, account filtering and the contract dictionary
        // filter all use this branch.
        selectedBranchBankRecordId = selectedBranch.getBankRecordID();
        FormField field = androidx.mediarouter.media.CommonCalls.newFormField(BRANCH_FIELD_NAME);
        field.setLabel(LocalizationUtils.getString(fragment.getContext(), StringIds.tariffsBranch));
        field.setEnabled(isBranchesReady);
        field.setEditable(false);
        field.setSingleLine(false);
        field.setInputFormat(FormatType.STRING);
        field.setWidgetType(WidgetType.DICTIONARY);
        field.setButtonVisible(isBranchesReady);
        field.setVisible(isContractsReady);
        field.setDictionaryName("Branches");
        field.setValue(selectedBranch.getNameShort());
        fieldList.add(field);

        // With no prior choice, the branch's first contract is taken. After a branch change the id
        // is null, so the new branch's first contract is chosen. This expects the branch to have
        // at least one contract.
        ContractBindingInfo selectedContract = selectedContractBankRecordId != null ?
                getSelectedContract() : filteredContracts.get(0);

        // Stored so that the accounts row, tariff availability and tariff statuses all refer to
        // this contract.
        selectedContractBankRecordId = selectedContract.getBankRecordID();
        // The contract picker is enabled only when the selected branch has two or more contracts.
        // For example, two contracts enable it and one disables it.
        boolean hasSeveralContracts = filteredContracts.size() > 1;

        field = androidx.mediarouter.media.CommonCalls.newFormField(CONTRACT_FIELD_NAME);
        field.setLabel(LocalizationUtils.getString(fragment.getContext(), StringIds.tariffsContract));
        field.setEnabled(hasSeveralContracts);
        field.setEditable(false);
        field.setInputFormat(FormatType.STRING);
        field.setButtonVisible(hasSeveralContracts);
        field.setVisible(isContractsReady);
        field.setWidgetType(WidgetType.DICTIONARY);
        field.setDictionaryName("ContractBindingInfo");
        field.setValue(selectedContract.getDescription());
        fieldList.add(field);

        List<Account> accounts = getSelectedContractAccounts();
        AccountField accountField = new AccountField();
        accountField.setName(ACCOUNTS_FIELD_NAME);

        // With exactly one account, the row shows its number, name and currency ISO code. With
        // several, it shows a summary label, a view-document icon and an onClick handler name; the
        // tap opens the accounts sheet through onCallDictionary. With none, it shows an empty
        // label and no icon.
        if (accounts.size() == 1) {
            Account account = accounts.get(0);
            accountField.setValue(account.getAccountNumber());
            accountField.setAccountName(account.getAccountClientName());
            accountField.setAccountISOCode(account.getCurrency().getISOCode());
            accountField.setButtonIconName("");
        } else if (accounts.size() > 1) {
            accountField.setAccountName(LocalizationUtils.getString(fragment.getContext(), StringIds.tariffsAccountMany));
            accountField.setButtonIconName("ic_view_doc");
            accountField.setOnClickHandlerName("onClick");
        } else {
            accountField.setAccountName(LocalizationUtils.getString(fragment.getContext(), StringIds.tariffsAccountEmpty));
            accountField.setButtonIconName("");
        }

        accountField.setLabel(LocalizationUtils.getString(fragment.getContext(), StringIds.tariffsAccount));
        accountField.setInputFormat(FormatType.STRING);
        accountField.setEnabled(true);
        accountField.setEditable(false);
        accountField.setHideUnderline(true);
        accountField.setVisible(isContractsReady);
        accountField.setWidgetType(WidgetType.SELECT_ACCOUNT);
        fieldList.add(accountField);

        // Only groups with at least one tariff applicable to the selected contract's branch become
        // rows. Each row is named by the group id, which onTariffClick later passes to the tariff
        // form.
        for (TariffGroup group : tariffGroups) {
            if (isAvailableTariffGroup(group)) {
                FormField tariffField = new FormField();
                tariffField.setName(group.getId());
                tariffField.setWidgetType(WidgetType.TARIFF);
                tariffField.setLabel(group.getName());
                tariffField.setValue(group.getDescription());
                // Status -1 adds neither button text nor icon. Statuses 0 and 1 share the waiting
                // icon, 2 uses the progress icon and 3 the connected icon.
                int status = group.getConnectStatus(selectedContract);
                if (status != -1) {
                    tariffField.setButtonText(StatusUtils.tariffStatusText(status));
                    Resources resources = fragment.getContext().getResources();
                    int statusIcon = -1;
                    switch (status) {
                        case 0:
                        case 1: {
                            statusIcon = Drawables.ic_tariff_waiting;
                            break;
                        }
                        case 2: {
                            statusIcon = Drawables.ic_tariff_progress;
                            break;
                        }
                        case 3: {
                            statusIcon = Drawables.ic_tariff_connected;
                            break;
                        }
                    }
                    // The icon is handed to the field by resource entry name, not by numeric id.
                    tariffField.setButtonIconName(resources.getResourceEntryName(statusIcon));
                }
                tariffField.setValueBackgroundColor(group.getColor());
                tariffField.setOnClickHandlerName("onClick");
                fieldList.add(tariffField);
            }
        }

        // When no tariff row was added, the last field is still the account row, so a bold notice
        // that there are no tariffs is appended.
        if (fieldList.get(fieldList.size() - 1) instanceof AccountField) {
            field = androidx.mediarouter.media.CommonCalls.newFormField(EMPTY_TEXT_FIELD_NAME);
            field.setValue(LocalizationUtils.getString(fragment.getContext(), StringIds.tariffsEmpty));
            field.setEnabled(true);
            field.setWidgetType(WidgetType.TEXT);
            field.setInputFormat(FormatType.BOLD_HEADER);
            fieldList.add(field);
        }

        field = androidx.mediarouter.media.CommonCalls.newFormField(TARIFFS_INFO_FIELD_NAME);
        field.setButtonText(LocalizationUtils.getString(fragment.getContext(), StringIds.tariffsInfoLink));
        field.setWidgetType(WidgetType.TEXT_WITH_LINK);
        field.setOnClickHandlerName("onClick");
        field.setEnabled(true);
        // The link button is shown only when the settings supplied a non-empty address.
        field.setButtonVisible(!tariffsInfoUrl.isEmpty());
        fieldList.add(field);

        return fieldList;
    }

    /**
     * Performs a linear scan over all contracts. It returns an empty list, not null, when the
     * branch has no contracts.
     */
    private List<ContractBindingInfo> getContractsByBranchId(String id) {
        List<ContractBindingInfo> list = new ArrayList<>();

        for (ContractBindingInfo contract : allContracts) {
            if (id.equals(contract.getBranchBankRecordID()))
                list.add(contract);
        }

        return list;
    }

    /**
     * Matches on both the contract id and the branch id. It returns null when no loaded contract
     * matches both ids.
     */
    private ContractBindingInfo getSelectedContract() {
        for (ContractBindingInfo contract : allContracts) {
            if (selectedContractBankRecordId.equals(contract.getBankRecordID())
                    && selectedBranchBankRecordId.equals(contract.getBranchBankRecordID()))
                return contract;
        }

        return null;
    }

    /**
     * Keeps only those of the customer's accounts, as returned by filterAccounts, whose contract
     * id equals the selected contract id. The result may be empty and drives both the account row
     * and the accounts sheet.
     */
    private List<Account> getSelectedContractAccounts() {
        List<Account> filteredAccounts = new ArrayList<>();
        List<Account> allCustomerAccounts = bankData.filterAccounts(AccountUtils.getCustomerBankRecordId(), null,
               new int[] {0}, null);

        for (Account account : allCustomerAccounts) {
            if (selectedContractBankRecordId.equals(account.getContractId()))
                filteredAccounts.add(account);
        }

        return filteredAccounts;
    }

    private void hideProgress() {
        DialogHelper.hideProgress((AppCompatActivity)fragment.getActivity());
    }

    /**
     * A tariff with an empty branch list applies to every branch; otherwise its branch list must
     * contain the selected contract's branch id. The method returns true at the first matching
     * tariff, and false when none match or the group has no tariffs.
     */
    private boolean isAvailableTariffGroup(TariffGroup group) {
        ContractBindingInfo selectedContract = getSelectedContract();
        for (Tariff tariff : group.getTariffs()) {
            if (tariff.getBranches().size() == 0
                    || tariff.getBranches().contains(selectedContract.getBranchBankRecordID()))
                return true;
        }

        return false;
    }

    /**
     * The request id joins a worker class name with the customer id. The fragment view is tagged
     * with it, and with this controller under PresenterObjectTag, before loadData is called.
     */
    private void loadTariffs() {
        String requestId = "com.valritix.mbcphone.threads.worker.TariffsDataWorker." + AccountUtils.getCustomerBankRecordId();
        Bundle bundle = new Bundle();
        bundle.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());

        fragment.get_View().setTag(requestId);
        fragment.get_View().setTag(ResourceIds.PresenterObjectTag, this);
        MBSClient.getAppContext().getMainDataManager().loadData(fragment, requestId, bankData, 172, bundle);
    }

    private void onLinkClick(TextWithLinkWidget widget) {
        if (TARIFFS_INFO_FIELD_NAME.equals(widget.getFormField().getName())) {
            // Prepend the scheme when the configured address has none
            if (!tariffsInfoUrl.startsWith(LINK_HTTP_SCHEME))
                tariffsInfoUrl = org.spongycastle.jcajce.provider.digest.StringJoins.concat("http://", tariffsInfoUrl);

            // The prefixed value is kept in the field, so later clicks skip the prefix step. An
            // address beginning with https already starts with http and is left unchanged. An
            // address that fails URLUtil validation opens nothing.
            if (URLUtil.isValidUrl(tariffsInfoUrl)){
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tariffsInfoUrl));
                fragment.getContext().startActivity(browserIntent);
            }
        }
    }

    private void onTariffClick(TariffGroupFieldWidget fieldWidget) {
        openTariffViewForm(fieldWidget.getFormField().getName());
    }

    /**
     * The title is built from the contract row's displayed description. The subtitle is the branch
     * row's value, which is the branch short name. The accounts are recomputed from the current
     * contract rather than read from the row.
     */
    private void openAccountsDialog() {
        String contractName = adapter.getFieldsMap().get(CONTRACT_FIELD_NAME).getValue();
        String isoCode = adapter.getFieldsMap().get(BRANCH_FIELD_NAME).getValue();
        String title = LocalizationUtils.getFormattedString(fragment.getContext(),
                StringIds.tariffsAccountContract, new Object[]{ contractName });

        List<Account> accounts = getSelectedContractAccounts();
        // Only account IDs go to the bottom sheet, under AccountsIds, in the same order as
        // getSelectedContractAccounts returns them.
        int[] accountIds = new int[accounts.size()];

        for (int i = 0; i < accounts.size(); i++)
            accountIds[i] = accounts.get(i).getID();

        Bundle args = androidx.mediarouter.media.CommonCalls.bundleOf("Title", title, "SubTitle", isoCode);
        args.putIntArray("AccountsIds", accountIds);

        TariffsAccountBottomFragment bottomFragment = new TariffsAccountBottomFragment();
        bottomFragment.setArguments(args);
        bottomFragment.show(fragment.getFragmentManager(), TariffsAccountBottomFragment.TAG);
    }

    /**
     * The contract dictionary is filtered by the selected branch and the current customer, so only
     * that branch's contracts are offered. The branch dictionary gets no filter. Passing this as
     * the listener routes the choice to onDictionaryClosed.
     */
    private void openDictionary(FormField field) {
        String dictionaryName = field.getDictionaryName();
        Bundle arguments = androidx.mediarouter.media.CommonCalls.bundleOf("DictionaryName", dictionaryName);

        if ("ContractBindingInfo".equals(dictionaryName)) {
            FilterStatement.Statement filterBranchId = new FilterStatement.Statement("BranchBankRecordID",
                    selectedBranchBankRecordId);
            FilterStatement.Statement filterCustomerId = new FilterStatement.Statement("CustomerBankRecordID",
                    AccountUtils.getCustomerBankRecordId());

            ArrayList<FilterStatement.Statement> filter = new ArrayList<>(2);
            filter.add(filterBranchId);
            filter.add(filterCustomerId);

            arguments.putParcelableArrayList("Filter", filter);
        }

        FormUiUtils.openDictionaryFromFragment(fragment, arguments, this, field);
    }

    /**
     * Passes the tapped group id, every loaded group and the currently selected contract to
     * TariffFormActivity.
     */
    private void openTariffViewForm(String id) {
        Intent intent = new Intent(fragment.getContext(), TariffFormActivity.class);
        intent.putExtra("BankRecordID", id);
        intent.putExtra("TariffGroups", tariffGroups);
        intent.putExtra("Contract", getSelectedContract());
        fragment.getContext().startActivity(intent);
    }

    /**
     * With no tariff groups, only the empty text is shown and no adapter is created. Otherwise the
     * fields are built and attached to the RecyclerView.
     */
    private void setupForm() {
        if (tariffGroups.isEmpty())
            showEmpty();
        else {
            RecyclerView recyclerView = fragment.get_View().findViewById(ResourceIds.recyclerView);
            adapter = new CheckCounterpartRVAdapter();
            adapter.setFieldsListener(this);
            adapter.setData(buildFieldsList());
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);

            Map<String, FormField> fieldsMap = adapter.getFieldsMap();
            // Both header rows take their visibility from the same flag in buildFieldsList, so the
            // title and subtitle appear exactly when the branch and contract rows do.
            boolean showHeader = fieldsMap.get(BRANCH_FIELD_NAME).isVisible()
                    || fieldsMap.get(CONTRACT_FIELD_NAME).isVisible();
            fragment.get_View().findViewById(ResourceIds.formTitle).setVisibility(showHeader ? View.VISIBLE : View.GONE);
            fragment.get_View().findViewById(ResourceIds.formSubtitle).setVisibility(showHeader ? View.VISIBLE : View.GONE);
        }
    }

    private void showEmpty() {
        fragment.get_View().findViewById(ResourceIds.empty_text).setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        DialogHelper.showProgress((AppCompatActivity)fragment.getActivity());
    }

    @Override
    public void onCallDatePicker(View view) {
    }

    @Override
    public void onCallDictionary(View view) {
        // The accounts row also arrives through this dictionary callback but opens the accounts
        // sheet. The branch and contract rows open their dictionaries.
        FormField field = ((FormFieldWidget)view).getFormField();

        if (ACCOUNTS_FIELD_NAME.equals(field.getName()))
            openAccountsDialog();
        else
            openDictionary(field);
    }

    @Override
    public void onClearDate(Bundle bundle) {
    }

    @Override
    public void onClick(View view) {
        // Views of any other widget type are ignored.
        if (view instanceof TariffGroupFieldWidget)
            onTariffClick((TariffGroupFieldWidget)view);
        else if (view instanceof TextWithLinkWidget)
            onLinkClick((TextWithLinkWidget)view);
    }

    @Override
    public void onDictionaryClosed(Bundle bundle) {
        // Returns early when the dictionary name or the chosen item is missing, leaving the
        // selection and the form unchanged.
        String dictionaryName = bundle.getString("DictionaryName");
        if (dictionaryName == null)
            return;

        ContentValues values = bundle.getParcelable("DictionaryItemData");

        if (dictionaryName.equals("ContractBindingInfo")){
            if (values == null)
                return;

            // A new contract keeps the current branch. Rebuilding refreshes the account row and
            // the tariff availability and statuses for that contract.
            selectedContractBankRecordId = values.getAsString("BankRecordID");
            adapter.setData(buildFieldsList());
            adapter.notifyDataSetChanged();
        } else if (dictionaryName.equals("Branches")){
            if (values == null)
                return;

            // The branch dictionary reports the chosen id under Value. Clearing the contract id
            // makes buildFieldsList pick the new branch's first contract instead of looking up a
            // contract tied to the old branch.
            selectedBranchBankRecordId = values.getAsString("Value");
            selectedContractBankRecordId = null;
            adapter.setData(buildFieldsList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {

    }

    @Override
    public void onChange(View view) {
    }

    @Override
    public void onSelectDate(Bundle bundle) {
    }

    @Override
    public void onRequestDone(Bundle params, Object object) {
        // The load result is cast to the tariff group list. Contracts are read here so that both
        // are set before setupForm uses them.
        this.tariffGroups = (ArrayList<TariffGroup>)object;
        allContracts = MBSClient.getAppContext().getDBUtility()
                .getContractsBindingInfo(AccountUtils.getCustomerBankRecordId());

        hideProgress();
        setupForm();
    }

    @Override
    public void onRequestFailed(Bundle params, String id, String errorMessage) {
        // A failed load hides the progress and shows the same empty text used when no groups
        // exist.
        hideProgress();
        showEmpty();
    }

    /**
     * Entry point for the form. The progress started here is hidden in either request callback.
     */
    public void setup() {
        showProgress();
        loadTariffs();
    }

}
