package com.valritix.mbcphone.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.forms.MenuController;

import app.callbacks.AppKillStateHolder;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * The "More" page of the bottom menu: the sections that are not on the bottom bar, with unread
 * badges for letters from the bank and news, and the log-off action in the toolbar.
 */
public class MenuFragment extends DefaultFragment {

    private MenuController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.fragment_menu, container, false);
        setSupportActionBar();
        setHasOptionsMenu(true);
        ((TextView) oFragmentView.findViewById(ResourceIds.title))
                .setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.menu));

        RecyclerView menuList = oFragmentView.findViewById(ResourceIds.recyclerView);
        menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        controller = new MenuController(this);
        controller.drawMenu(menuList);
        return oFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread counters are asked for again each time the page is shown.
        if (controller != null) {
            controller.updateDynamicData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.single_action, menu);
        MenuItem logoutItem = menu.findItem(ResourceIds.main_action);
        logoutItem.setIcon(Drawables.ic_logout);
        ThemeResources.tintDrawable(getContext(), logoutItem.getIcon());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.main_action && getActivity() != null) {
            controller.onLogoutClick((AppCompatActivity) getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells the bottom menu that the unread counters changed, so its badges are redrawn.
     */
    public void notifyUnreadDocsCountUpdated() {
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new Intent("UNREAD_DOCS_UPDATED_ACTION"));
        }
    }
}
