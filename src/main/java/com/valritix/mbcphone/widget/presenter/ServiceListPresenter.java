package com.valritix.mbcphone.widget.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import R.AccountAccessChecker;

import com.valritix.mbcphone.adapters.ServicesAdapter;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.structures.MenuSection;
import com.valritix.mbcphone.structures.OrderedCollection;
import com.valritix.mbcphone.structures.OrderedItem;
import com.valritix.mbcphone.structures.ServiceEntry;
import com.valritix.mbcphone.structures.ServiceRef;
import com.valritix.mbcphone.structures.ServiceType;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.BottomMenuUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.filter.ServiceFilter;

/**
 * Каталог услуг клиента: разделы банковских продуктов, доступные клиенту, и подключаемые услуги
 * (W171 ServiceListDataWorker), сгруппированные по категориям. filter.customerId is the customer,
 * filter.branchId the branch whose services are shown (null shows the services of every branch).
 */
public class ServiceListPresenter extends PagingListPresenter {

    /**
     * Product sections offered as plain entries, in the order they are listed, with the menu
     * section that tells whether the customer can use them and how they are opened.
     */
    private static final ServiceType[] SECTION_TYPES = {
            ServiceType.CUR_CONVERSION, ServiceType.CHECK_COUNTERPART, ServiceType.SBP,
            ServiceType.DEPOSITS, ServiceType.CREDITS, ServiceType.ADDITIONAL_ACCOUNTS,
            ServiceType.TARIFFS, ServiceType.REFERENCES, ServiceType.ONE_TIME_SERVICE
    };

    private ServiceFilter filter;

    public ServiceListPresenter(DefaultFragment fragment, BankDataIndex bankData) {
        super(fragment, bankData);
        workerDataType = 171;
    }

    public void setFilter(ServiceFilter filter) {
        this.filter = filter;
    }

    /**
     * Loads the list again for the current filter.
     */
    public void reloadData() {
        refreshList();
    }

    private static MenuSection sectionOf(ServiceType type) {
        switch (type) {
            case CHECK_COUNTERPART:
                return MenuSection.CHECK_COUNTERPART;
            case CUR_CONVERSION:
                return MenuSection.CUR_CONVERSION;
            case SBP:
                return MenuSection.SBP;
            case DEPOSITS:
                return MenuSection.INVESTMENTS;
            case CREDITS:
                return MenuSection.CREDITS;
            case ADDITIONAL_ACCOUNTS:
                return MenuSection.ADDITIONAL_ACCOUNTS;
            case TARIFFS:
                return MenuSection.TARIFFS;
            case REFERENCES:
                return MenuSection.REFERENCES_QUERY;
            default:
                return MenuSection.ONE_TIME_SERVICE;
        }
    }

    /**
     * Tariffs are no menu section of their own: the customer has them where a contract of one of
     * its branches has tariffs on (the TARIFFS licence the bank's contracts give).
     */
    private static boolean hasTariffs(String customerId) {
        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        checker.checkLicense();
        return ((com.google.android.gms.gcm.MultiRoleHolder) checker.object).hasCustomerLicense(customerId, ClientFeature.TARIFFS);
    }

    public static void onItemClick(ServiceListPresenter presenter, View view, int position) {
        presenter.onItemClick(position);
    }

    /**
     * An entry that is already connected is always shown; one that is not is shown only when the
     * customer may connect services in the entry's branch (or anywhere, with no branch chosen).
     */
    public static boolean filterAllowedAdvancedService(ServiceListPresenter presenter, ServiceEntry entry) {
        if (entry.enabled) {
            return true;
        }
        AccountAccessChecker checker = AccountAccessChecker.getInstance();
        String customerId = presenter.filter.customerId;
        return TextUtils.isEmpty(presenter.filter.branchId)
                ? checker.isServiceManagementAllowed(customerId)
                : checker.isServiceManagementAllowed(customerId, presenter.filter.branchId);
    }

    @Override
    public void initAdapter() {
        adapter = new ServicesAdapter();
    }

    @Override
    public View drawView() {
        View view = super.drawView();
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(recyclerView.getContext(), new PresenterCallbackDispatcher(this, 21)));
        return view;
    }

    @Override
    public void doRefresh() {
        // The worker id names the customer and the branch, so switching either starts a new
        // request instead of waiting for the old one.
        workerId = "com.valritix.mbcphone.threads.worker.ServiceListDataWorker." + filter.customerId + "." + filter.branchId;
        super.doRefresh();
    }

    @Override
    public void setupWorkerParameters() {
        super.setupWorkerParameters();
        workerParameters.putString("CustomerBankRecordId", filter.customerId);
    }

    /**
     * The worker answers with the connectable services per branch and the categories per service.
     * The list is the product sections first, then one collapsible group per category; services
     * that belong to no category follow the groups.
     */
    @Override
    public synchronized void drawList(Bundle callerArguments, Object responseData) {
        Pair<Map<String, List<ServiceEntry>>, Map<String, List<OrderedItem>>> result =
                (Pair<Map<String, List<ServiceEntry>>, Map<String, List<OrderedItem>>>) responseData;
        List<Object> items = new ArrayList<>();

        String customerId = filter.customerId;
        for (ServiceType type : SECTION_TYPES) {
            MenuSection section = sectionOf(type);
            if (type == ServiceType.TARIFFS ? hasTariffs(customerId) : BottomMenuUtils.isMenuItemAvailable(section, customerId)) {
                String title = BottomMenuUtils.getMenuItemTitle(recyclerView.getContext(), section.getServerName());
                items.add(new ServiceRef(type, title));
            }
        }

        List<ServiceEntry> entries = new ArrayList<>();
        if (result != null && result.first != null) {
            if (!TextUtils.isEmpty(filter.branchId)) {
                List<ServiceEntry> branchEntries = result.first.get(filter.branchId);
                if (branchEntries != null) {
                    entries.addAll(branchEntries);
                }
            } else {
                for (List<ServiceEntry> branchEntries : result.first.values()) {
                    entries.addAll(branchEntries);
                }
            }
        }
        Predicate<ServiceEntry> allowed = new FilterPredicate(this, 1);
        entries = entries.stream().filter(allowed).collect(Collectors.toList());

        // Groups keep the order of their categories; a service in several categories is listed in
        // each of them.
        Map<OrderedItem, OrderedCollection> groups = new LinkedHashMap<>();
        List<ServiceEntry> ungrouped = new ArrayList<>();
        for (ServiceEntry entry : entries) {
            List<OrderedItem> categories = result.second != null ? result.second.get(entry.service.getId()) : null;
            if (categories == null || categories.isEmpty()) {
                ungrouped.add(entry);
                continue;
            }
            for (OrderedItem category : categories) {
                OrderedCollection group = groups.get(category);
                if (group == null) {
                    group = new OrderedCollection(category);
                    groups.put(category, group);
                }
                group.items.add(entry);
            }
        }
        List<OrderedItem> categories = new ArrayList<>(groups.keySet());
        Collections.sort(categories, OrderedCollection.ITEM_ORDER);
        for (OrderedItem category : categories) {
            OrderedCollection group = groups.get(category);
            // A group starts expanded: its services follow the header.
            items.add(group);
            items.addAll(group.getSortedItems());
        }
        Collections.sort(ungrouped, ServiceEntry.ENTRY_ORDER);
        items.addAll(ungrouped);

        adapter.clear();
        callerArguments.putBoolean("HasMoreData", false);
        super.drawList(callerArguments, items);
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A product section opens like its menu item; a service runs the action the bank gives for its
     * state (connected or not), which is a link to open.
     */
    private void onItemClick(int position) {
        AppCompatActivity activity = (AppCompatActivity) ((Fragment) workerContext).getActivity();
        if (activity == null || !adapter.hasItem(position)) {
            return;
        }
        Object item = adapter.getItem(position);
        if (item instanceof ServiceRef) {
            BottomMenuUtils.openMenuItem(activity, sectionOf(((ServiceRef) item).type));
        } else if (item instanceof ServiceEntry) {
            ServiceEntry entry = (ServiceEntry) item;
            String action = entry.enabled ? entry.service.getEnabledStateAction() : entry.service.getDisabledStateAction();
            if (!TextUtils.isEmpty(action)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
            }
        }
    }
}
