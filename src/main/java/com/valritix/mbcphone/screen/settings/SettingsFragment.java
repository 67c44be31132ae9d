/*
 * Shows the settings screen: onCreateView inflates the layout, checks each required child view,
 * builds the binding and toolbar, and routes row clicks through onClick to the presenter. The
 * presenter holds this fragment as its SettingsView only between onResume and onPause, and calls
 * back into the open and set methods, which start activities or update rows. Two activities are
 * started for a result: the language screen (request 103) recreates the host on success, and the
 * bottom-menu screen (request 104) lets the presenter reopen the main screen. The about action
 * lives in the options menu.
 */
package com.valritix.mbcphone.screen.settings;

import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.transition.DelayedTransitions;

import app.callbacks.AppKillStateHolder;
import app.format.AccountUtils;
import app.ui.binding.InfoBannerBinding;

import views.ViewFinder;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.AppLanguageActivity;
import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.MyDevicesActivity;
import com.valritix.mbcphone.activities.PushSettingsActivity;
import com.valritix.mbcphone.activities.SecuritySettingsActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.styled.StyledToolbar;

import com.google.android.gms.gcm.MultiRoleHolder;

import R.AccountAccessChecker;

import requisite.CustomFieldParser;

public class SettingsFragment extends Fragment implements SettingsView,
                                                              View.OnClickListener {
    /**
     * Set only in onCreateView once every required child view is found; the setters below
     * dereference it without a check.
     */
    private InfoBannerBinding binding;
    /**
     * Package-private so SettingsFragmentBinder can assign it; it must be set before onResume,
     * which calls onViewAttached on it.
     */
    SettingsFragmentContract.Presenter presenter;

    /**
     * Read from the arguments in onCreate and used for the up arrow; stays false when the app was
     * killed or no arguments exist.
     */
    private boolean showBackIcon;

    /**
     * Arguments come from DefaultFragment.getNewArgs; onCreate reads them back under
     * SHOW_BACK_ICON.
     */
    public static SettingsFragment newInstance(boolean showBackIcon) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(DefaultFragment.getNewArgs(showBackIcon));
        return fragment;
    }

    /**
     * Stores -1 as IS_LANGUAGE_CHANGED in the host's intent before recreating it, so the recreated
     * onCreateView reads -1 and passes it to setResult; -1 is Activity.RESULT_OK, so the host's
     * caller is told the language changed. Without the extra the default 0, RESULT_CANCELED, is
     * reported.
     */
    private void reloadView() {
        if (getActivity() != null) {
            getActivity().getIntent().putExtra("IS_LANGUAGE_CHANGED", -1);
            getActivity().recreate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 103 comes from openAppLanguageSettings; only a RESULT_OK reply recreates the
        // activity to apply the new language.
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                reloadView();
            }
        } else if (requestCode == 104) {
            presenter.onBottomMenuChanged(resultCode == Activity.RESULT_OK);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so it comes ahead of onCreate and of onResume,
        // which dereferences presenter.
        CustomFieldParser.inject(this);
        super.onAttach(context);
    }
    @Override
    public void onClick(View v) {
        // Each id belongs to one settings row; an id not listed falls through and nothing happens.
        int viewId = v.getId();
        if (viewId == ResourceIds.settings_item_auth_sign) {
            presenter.onAuthAndSignClick();
        } else if (viewId == ResourceIds.settings_item_my_devices) {
            presenter.onMyDevicesClick();
        } else if (viewId == ResourceIds.settings_item_push) {
            presenter.onPushClick();
        } else if (viewId == ResourceIds.settings_item_app_language){
            presenter.onAppLanguageClick();
        } else if (viewId == ResourceIds.settings_item_bottom_menu) {
            presenter.onBottomMenuClick();
        } else if (viewId == ResourceIds.settings_item_logout) {
            presenter.onLogoutClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the host reports the app was killed, the arguments are not read and showBackIcon
        // keeps false; onCreateView makes the same check and builds no view.
        if (getActivity() instanceof AppKillStateHolder &&
                ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        if (getArguments() != null) {
            showBackIcon = getArguments().getBoolean("SHOW_BACK_ICON");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The single_action menu supplies main_action, reused here as an info button;
        // onOptionsItemSelected maps it to the about screen.
        inflater.inflate(MenuIds.single_action, menu);
        MenuItem actionItem = menu.findItem(ResourceIds.main_action);

        actionItem.setIcon(Drawables.ic_info);
        // The tint is applied after the icon is set, so it acts on the info drawable.
        ThemeResources.tintDrawable(getContext(), actionItem.getIcon());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Unlike onCreate, this casts the host without an instanceof check, so the host must
        // implement AppKillStateHolder; a null return leaves the fragment with no view.
        if (((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        final View view = inflater.inflate(LayoutIds.fragment_settings, container, false);
        // Holds the id of the view being looked up, reported if it is missing
        int missingId = ResourceIds.appbar;
        // Each lookup reassigns missingId before it runs, so a null result falls out of the chain
        // to the throw with that id: if appbar and settings_item_app_language are found but
        // settings_item_auth_sign is not, the message names settings_item_auth_sign.
        View appbarView = ViewFinder.findChildViewById(missingId, view);
        if (appbarView != null) {
            MultiRoleHolder appbarViews = MultiRoleHolder.bind(appbarView);
            missingId = ResourceIds.settings_item_app_language;
            RelativeLayout appLanguageLayout = (RelativeLayout) ViewFinder.findChildViewById(missingId, view);
            if (appLanguageLayout != null) {
                missingId = ResourceIds.settings_item_auth_sign;
                StyledAppCompatTextView authSignView = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, view);
                if (authSignView != null) {
                    missingId = ResourceIds.settings_item_bottom_menu;
                    StyledAppCompatTextView bottomMenuView = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, view);
                    if (bottomMenuView != null) {
                        missingId = ResourceIds.settings_item_current_app_language;
                        StyledAppCompatTextView currentLanguageView = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, view);
                        if (currentLanguageView != null) {
                            missingId = ResourceIds.settings_item_logout;
                            StyledAppCompatTextView logoutView = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, view);
                            if (logoutView != null) {
                                missingId = ResourceIds.settings_item_my_devices;
                                RelativeLayout myDevicesLayout = (RelativeLayout) ViewFinder.findChildViewById(missingId, view);
                                if (myDevicesLayout != null) {
                                    missingId = ResourceIds.settings_item_my_devices_count;
                                    StyledAppCompatTextView myDevicesCountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, view);
                                    if (myDevicesCountView != null) {
                                        missingId = ResourceIds.settings_item_push;
                                        StyledAppCompatTextView pushView = (StyledAppCompatTextView) ViewFinder.findChildViewById(missingId, view);
                                        if (pushView != null) {
                                            // All ten views exist at this point; the root is cast
                                            // to StyledLinearLayout, so the layout's root must be
                                            // of that type.
                                            binding = new InfoBannerBinding((StyledLinearLayout) view, appbarViews, appLanguageLayout, authSignView, bottomMenuView, currentLanguageView, logoutView,
                                                    myDevicesLayout, myDevicesCountView, pushView);

                                            // Sets the host's result each time the view is built:
                                            // 0 when the extra is absent, -1 after reloadView.
                                            int langChanged = getActivity().getIntent().getIntExtra("IS_LANGUAGE_CHANGED", 0);
                                            getActivity().setResult(langChanged);

                                            // The wording depends on whether auth-and-sign is
                                            // enabled for the current login, choosing authAndSign
                                            // over the plain authorization string.
                                            String title = AccountAccessChecker.getInstance().isAuthAndSignEnabled(AccountUtils.getCurrentLogin()) ?
                                                    LocalizationUtils.getLocalizedString(getContext(),
                                                            StringIds.authAndSign) : LocalizationUtils.getLocalizedString(getContext(), StringIds.authorization);

                                            binding.titleText.setText(title);

                                            // These six views all share onClick, which picks the
                                            // presenter method by view id.
                                            binding.titleText.setOnClickListener(this);
                                            binding.actionLayout.setOnClickListener(this);
                                            binding.label3.setOnClickListener(this);

                                            binding.iconLayout.setOnClickListener(this);
                                            binding.label5.setOnClickListener(this);
                                            binding.label1.setOnClickListener(this);

                                            ((AppCompatActivity) getActivity()).setSupportActionBar((StyledToolbar) binding.iconRow.toolbar);
                                            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                                            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showBackIcon);
                                            ThemeResources.applyDefaultActionBarTint((AppCompatActivity) getActivity());

                                            ((StyledAppCompatTextView) binding.iconRow.title).setText(
                                                    LocalizationUtils.getLocalizedString(getActivity(), StringIds.settings));

                                            // Without this, onCreateOptionsMenu is not called and
                                            // the info action never appears.
                                            setHasOptionsMenu(true);

                                            return binding.root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds that view's id, and its
        // resource name goes into the message.
        String missingName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(
                missingName));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // main_action is the info item from onCreateOptionsMenu; the presenter posts the request,
        // which ends in showAboutAppDialog.
        if (itemId == ResourceIds.main_action) {
            presenter.onAboutMenuClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Detaching clears the presenter's view and handler, so clicks and load results that
        // arrive while paused are dropped.
        presenter.onViewDetached();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each resume refreshes the push and language rows and starts a device-count load unless
        // one is already running.
        presenter.onViewAttached(this);
        super.onResume();
    }

    @Override
    public void openAppLanguageSettings() {
        if (getActivity() == null) {
            return;
        }
        // Copies the host intent's extras, if any, to the language screen; it is started from the
        // fragment, so the reply returns to onActivityResult with 103.
        Intent intentLanguage = new Intent(getActivity(), AppLanguageActivity.class);
        if (getActivity().getIntent().getExtras() != null) {
            intentLanguage.putExtras(getActivity().getIntent().getExtras());
        }
        startActivityForResult(intentLanguage, 103);
    }

    @Override
    public void openAuthAndSignSettings() {
        if (getActivity() == null) {
            return;
        }
        // Started through the activity with no request code, so no result comes back here.
        Intent intentToAuthorization = new Intent(getActivity(), SecuritySettingsActivity.class);
        getActivity().startActivity(intentToAuthorization);
    }

    @Override
    public void openBottomMenuSettings() {
        if (getActivity() != null) {
            // Request 104 routes the reply through onActivityResult to
            // presenter.onBottomMenuChanged.
            startActivityForResult(new Intent(getActivity(), BottomMenuSettingsActivity.class), 104);
        }
    }

    @Override
    public void openMainScreen() {
        if (getContext() != null) {
            // Reached from onBottomMenuChanged after a successful bottom-menu change; the intent
            // comes from getMainScreenReloadIntent.
            startActivity(MainScreenActivity.getMainScreenReloadIntent(getContext()));
        }
    }

    @Override
    public void openMyDevicesSettings() {
        if (getActivity() == null) {
            return;
        }
        // Forwards the host's extras as the push and language screens do; no result is expected.
        Intent intentToMyDevices = new Intent(getActivity(), MyDevicesActivity.class);
        if (getActivity().getIntent().getExtras() != null) {
            intentToMyDevices.putExtras(getActivity().getIntent().getExtras());
        }
        getActivity().startActivity(intentToMyDevices);
    }

    @Override
    public void openPushSettings() {
        if (getActivity() == null) {
            return;
        }
        Intent intentPush = new Intent(getActivity(), PushSettingsActivity.class);
        if (getActivity().getIntent().getExtras() != null) {
            intentPush.putExtras(getActivity().getIntent().getExtras());
        }
        getActivity().startActivity(intentPush);
    }

    @Override
    public void setAppLanguageSettingsVisibility(boolean isVisible) {
        // GONE removes the row from layout; the presenter hides it unless more than one language
        // is stored.
        binding.iconLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCurrentAppLanguage(String nameLanguage) {
        DelayedTransitions.begin(null, binding.iconLayout);
        binding.label2.setText(nameLanguage);
    }

    @Override
    public void setItemPushVisibility(boolean isVisible) {
        binding.label5.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMyDevicesCount(String count) {
        // Receives either the device count as text or the minus label after a failed load.
        DelayedTransitions.begin(null, binding.actionLayout);
        binding.label4.setText(count);
    }

    @Override
    public void showAboutAppDialog() {
        if (getActivity() != null) {
            // Opens ContainerActivity with ABOUT_APP as TARGET_FRAGMENT; no dialog is built here.
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("TARGET_FRAGMENT", ActivityScreen.ABOUT_APP);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void showConfirmAndLogout() {
        if (getActivity() != null) {
            final MBSClient mbsClient = MBSClient.getAppContext();
            // Confirmation and the move to authorization are handed to the application's logoff
            // manager, given the host activity.
            mbsClient.getLogoffManager().confirmLogoffAndGoAuth((AppCompatActivity) getActivity());
        }
    }
}
