package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import R.AccountAccessChecker;
import app.callbacks.RequestListener;
import app.format.AccountUtils;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.StringIds;
import com.valritix.mbcphone.adapters.MenuAdapter;
import com.valritix.mbcphone.adapters.SelectableItem;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.fragments.MenuFragment;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.MenuItem;
import com.valritix.mbcphone.structures.MenuSection;
import com.valritix.mbcphone.structures.SessionState;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.BottomMenuUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuController implements RequestListener {

    private final DefaultFragment  fragment;
    private final BankDataIndex    bankData;
    private final SessionState     sessionData;
    private final List<MenuItem>   allItems;
    private List<SelectableItem>   menuItems;
    private       int              dividerPosition;
    private       MenuAdapter      adapter;
    private final List<String>     userBottomItems;

    public MenuController(DefaultFragment fragment) {
        this.fragment = fragment;
        this.bankData = MBSClient.getAppContext().getMainDataManager().bankData;
        this.sessionData = MBSClient.getAppContext().getMainDataManager().sessionData;
        List<MenuItem> serverItems = MBSClient.getAppContext().getDictionaryCacheManager().loadDictionary2(new Bundle(0),
                "MenuItem");
        this.allItems = serverItems == null ? getSettingsItemOnly() : serverItems;
        if (this.allItems != null) {
            Collections.sort(this.allItems, BottomMenuUtils.nameComparator);
        }
        this.userBottomItems = MBSClient.getAppContext().getUserSettings().getBottomMenuItems(sessionData.title);
    }

    // Entry point used by the menu list click listener
    public static void dispatchMenuItemClick(MenuController controller, View view, int position) {
        controller.onMenuItemClick(view, position);
    }

    private List<MenuItem> getSettingsItemOnly() {
        ArrayList<MenuItem> bottomMenuItem = new ArrayList<>(1);
        bottomMenuItem.add(new MenuItem(MenuSection.SETTINGS.getServerName()));
        return bottomMenuItem;
    }

    private void setupMenuItems() {
        List<String> availableItems = new ArrayList<>();

        for (MenuItem menuItem : allItems) {
            String itemName = menuItem.getName();
            if (!BottomMenuUtils.menuItemsByServerName.containsKey(itemName) || MenuSection.MAIN.getServerName()
                    .equals(itemName) || MenuSection.MENU.getServerName().equals(itemName) || MenuSection.SERVICE_CONNECTION
                    .getServerName().equals(itemName)) {
                continue;
            }
            if (MenuSection.SERVICES.getServerName().equals(itemName) || MenuSection.NEW_DOCUMENT.getServerName()
                    .equals(itemName)) {
                if (!userBottomItems.contains(itemName)) {
                    availableItems.add(itemName);
                }
            }
            else if (menuItem.isVisibleInMainMenu()) {
                availableItems.add(itemName);
            }
        }

        menuItems = new ArrayList<>(availableItems.size());
        for (String name : availableItems) {
            SelectableItem selectableItem = new SelectableItem(name);

            MenuSection menuItem = BottomMenuUtils.findMenuItem(name);
            if (menuItem == null) {
                continue;
            }
            boolean menuItemAvailable = BottomMenuUtils.isMenuItemAvailable(menuItem, AccountUtils.getCustomerBankRecordId());
            switch (menuItem) {
                case FREE_DOCUMENTS:
                case NEWS:
                    String  infoBadgeCounter = (menuItem == MenuSection.FREE_DOCUMENTS) ? "UnreadFreeDocumentsCount" : "UnreadNewsCount";
                    boolean counterPositive  = sessionData.extras.getInt(infoBadgeCounter) > 0;
                    selectableItem.selected = counterPositive;
                    break;
                case SERVICES:
                case NEW_DOCUMENT:
                    if (menuItemAvailable) {
                        dividerPosition++;
                    }
                    break;
            }
            if (menuItemAvailable) {
                menuItems.add(selectableItem);
            }
        }
    }

    public void drawMenu(RecyclerView menuList) {
        dividerPosition = -1;
        setupMenuItems();

        // create and assign an adapter to the menu list
        adapter = new MenuAdapter(menuItems);
        menuList.setAdapter(adapter);
        // create and assign item-click listener
        menuList.addOnItemTouchListener(
                new RecyclerItemClickListener(menuList.getContext(), new GenericFormResultDispatcher(this, 16)));

        if (dividerPosition != -1) {
            // Use divider to delimit special menu items from others
            int dividerColor = ThemeResources.getThemeColor(menuList.getContext(), StringIds.key_dividerColor,
                    ColorRes.separator);
            DividerDecoration.Builder decorationBuilder = new DividerDecoration.Builder(menuList.getContext());
            decorationBuilder.drawableRes = Drawables.divider;
            decorationBuilder.tintColor = dividerColor;
            decorationBuilder.targetPositionsForDivider = new int[]{dividerPosition};
            int sideMargin = Dimens.page_side_margin;
            decorationBuilder.leftMarginRes = sideMargin;
            decorationBuilder.rightMarginRes = sideMargin;
            menuList.addItemDecoration(decorationBuilder.build());
        }
    }

    @Override
    public void onRequestDone(Bundle requestContext, Object result) {
        if (adapter != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                SelectableItem selectableItem = menuItems.get(i);

                MenuSection menuItem = BottomMenuUtils.findMenuItem(selectableItem.label);
                if (menuItem == null) {
                    continue;
                }
                switch (menuItem) {
                    case FREE_DOCUMENTS:
                    case NEWS:
                        String  infoBadgeCounter = (menuItem == MenuSection.FREE_DOCUMENTS)
                                                   ? "UnreadFreeDocumentsCount"
                                                   : "UnreadNewsCount";
                        boolean counterPositive  = sessionData.extras.getInt(infoBadgeCounter) > 0;
                        selectableItem.selected = counterPositive;
                        adapter.notifyItemChanged(i);
                        break;
                }
            }
        }
        MenuFragment menuFragment = (MenuFragment) fragment;
        menuFragment.notifyUnreadDocsCountUpdated();
    }

    @Override
    public void onRequestFailed(Bundle requestContext, String errorCode, String errorMessage) {
    }

    public void onLogoutClick(AppCompatActivity activity) {
        MBSClient.getAppContext().getLogoffManager().confirmLogoffAndGoAuth(activity);
    }

    private void onMenuItemClick(View view, int position) {
        if (position == -1) {
            return;
        }

        SelectableItem item = menuItems.get(position);
        handleMenuItemClick(fragment, item);
    }

    private void handleMenuItemClick(Fragment fragment, SelectableItem item) {
        if (fragment.getActivity() == null) {
            return;
        }
        MenuSection menuItem = BottomMenuUtils.findMenuItem(item.label);
        BottomMenuUtils.openMenuItem((AppCompatActivity) fragment.getActivity(), menuItem);
    }


    public void updateDynamicData() {
        boolean atLeastOneInfoBadgeEnabled = false;
        boolean obligToReadRequest         = false;
        boolean notifyVisibleDocsRequest   = false;
        boolean notifyNewsRequest          = false;
        for (SelectableItem item : menuItems) {
            MenuSection menuItem = BottomMenuUtils.findMenuItem(item.label);
            if (menuItem == null) {
                continue;
            }
            if (menuItem == MenuSection.FREE_DOCUMENTS) {
                notifyVisibleDocsRequest = AccountAccessChecker.getInstance().isFreeDocFromBankAllowed(AccountUtils.getCustomerBankRecordId());
                atLeastOneInfoBadgeEnabled = true;
            }
            else if (menuItem == MenuSection.NEWS) {
                notifyNewsRequest = true;
                atLeastOneInfoBadgeEnabled = true;
            }
        }
        if (atLeastOneInfoBadgeEnabled) {
            obligToReadRequest = notifyVisibleDocsRequest || notifyNewsRequest;
        }

        if (obligToReadRequest) {
            Bundle reqBundle = new Bundle(2);
            reqBundle.putString("CustomerBankRecordId", AccountUtils.getCustomerBankRecordId());
            String[] types;
            if (notifyVisibleDocsRequest && notifyNewsRequest) {
                types = new String[] {"FreeDocFromBank", "News"};
            }
            else if (notifyVisibleDocsRequest) {
                types = new String[] {"FreeDocFromBank"};
            }
            else {
                types = new String[] {"News"};
            }
            reqBundle.putStringArray("DocumentTypes", types);

            fragment.get_View().setTag("com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.");
            fragment.get_View().setTag(ResourceIds.PresenterObjectTag, this);

            MBSClient.getAppContext().getMainDataManager()
                    .startRequest(fragment, "com.valritix.mbcphone.threads.worker.ObligatoryToReadDataWorker.", bankData,
                            75, reqBundle);
        }
    }


}
