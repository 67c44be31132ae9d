/*
 * Drives the settings screen: the fragment forwards clicks here, and each click posts a
 * PresenterActionRunnable to a main-thread Handler whose code selects a static dispatch method
 * that calls back into the view. The view and handler are set in onViewAttached and cleared in
 * onViewDetached, so anything posted or delivered while detached finds no view or handler and does
 * nothing. Attaching also sets push and language row visibility and starts a device load, and the
 * interactor reports back through the two load callbacks, which post the count update.
 */
package com.valritix.mbcphone.screen.settings;

import dispatch.DispatchRunnable;

import R.AccountAccessChecker;

import app.format.AccountUtils;
import app.resources.StringIds;

import android.os.Handler;
import android.os.Looper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.interractors.mydevices.MyDevicesInterractor;
import com.valritix.mbcphone.screen.interractors.mydevices.MyDevicesInterractorImpl;
import com.valritix.mbcphone.screen.interractors.mydevices.MyDevicesListener;
import com.valritix.mbcphone.screen.modules.AppMbsData;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.google.android.gms.gcm.MultiRoleHolder;

import java.util.List;

public class SettingsFragmentPresenter implements SettingsFragmentContract.Presenter<SettingsView>,
                                                  MyDevicesListener {
  /**
   * Non-null only between onViewAttached and onViewDetached.
   */
  private SettingsView view;
  private AppMbsData app;
  /**
   * Created for the main looper on each attach and null while detached; every posting method
   * checks it first.
   */
  private Handler handler;
  private MyDevicesInterractor myDevicesInterractor;
  /**
   * Blocks a second load while one is in flight; both load callbacks clear it.
   */
  private boolean isMyDevicesLoading;

  public SettingsFragmentPresenter(AppMbsData app) {
    this.app = app;
    this.isMyDevicesLoading = false;
    // The interactor's listener field is pointed at this presenter so load results come back to
    // onLoadMyDevicesSuccess or onLoadMyDevicesFailed.
    this.myDevicesInterractor = new MyDevicesInterractorImpl();
    ((MyDevicesInterractorImpl) this.myDevicesInterractor).mLoadMyDevicesListener = this;
  }

  /**
   * Static entry points reached from posted runnables; each forwards to a private method that
   * rechecks the view.
   */
  public static void dispatchLogout(SettingsFragmentPresenter presenter) {
    presenter.showConfirmAndLogout();
  }

  public static void dispatchAuthAndSign(SettingsFragmentPresenter presenter) {
    presenter.openAuthAndSign();
  }

  public static void dispatchMyDevices(SettingsFragmentPresenter presenter) {
    presenter.openMyDevices();
  }

  public static void dispatchLoadMyDevicesFailed(SettingsFragmentPresenter presenter) {
    presenter.setMyDevicesFailed();
  }

  public static void dispatchLoadMyDevicesSuccess(SettingsFragmentPresenter presenter, List list) {
    presenter.setMyDevicesSuccess(list);
  }

  public static void dispatchAboutMenu(SettingsFragmentPresenter presenter) {
    presenter.showAboutApp();
  }

  public static void dispatchPush(SettingsFragmentPresenter presenter) {
    presenter.openPush();
  }

  public static void dispatchAppLanguage(SettingsFragmentPresenter presenter) {
    presenter.openAppLanguage();
  }

  public static void dispatchBottomMenu(SettingsFragmentPresenter presenter) {
    presenter.openBottomMenu();
  }

  /**
   * The view is read into a local and null-checked because the runnable may run after
   * onViewDetached.
   */
  private void showAboutApp() {
    final SettingsView view = this.view;
    if (view != null) {
      view.showAboutAppDialog();
    }
  }

  private void openAppLanguage() {
    final SettingsView view = this.view;
    if (view != null) {
      view.openAppLanguageSettings();
    }
  }

  private void openAuthAndSign() {
    final SettingsView view = this.view;
    if (view != null) {
      view.openAuthAndSignSettings();
    }
  }

  private void openBottomMenu() {
    final SettingsView view = this.view;
    if (view != null) {
      view.openBottomMenuSettings();
    }
  }

  private void setMyDevicesFailed() {
    final SettingsView view = this.view;
    if (view != null) {
      // A failed load shows the minus label in place of a number.
      final String countText = LocalizationUtils.getLocalizedString(this.app.context, StringIds.minusLabel);
      view.setMyDevicesCount(countText);
    }
  }

  private void setMyDevicesSuccess(List list) {
    final SettingsView view = this.view;
    if (view != null) {
      // A null list counts as zero: null gives "0", a list of three devices gives "3".
      int i = 0;
      if (list != null) {
        i = list.size();
      }
      final String countText = String.valueOf(i);
      view.setMyDevicesCount(countText);
    }
  }

  private void showConfirmAndLogout() {
    final SettingsView view = this.view;
    if (view != null) {
      view.showConfirmAndLogout();
    }
  }

  private void openMyDevices() {
    final SettingsView view = this.view;
    if (view != null) {
      view.openMyDevicesSettings();
    }
  }

  private void openPush() {
    final SettingsView view = this.view;
    if (view != null) {
      view.openPushSettings();
    }
  }

  private void loadMyDevices() {
    // Repeated attaches during a running load start no second one.
    if (this.isMyDevicesLoading) {
      return;
    }
    isMyDevicesLoading = true;
    myDevicesInterractor.loadMyDevices(app.token);
  }

  @Override
  public void onAboutMenuClick() {
    final Handler handler = this.handler;
    if (handler != null) {
      // Code 1 selects dispatchAboutMenu; with no handler, while detached, the click is dropped.
      handler.post(new PresenterActionRunnable(this, 1));
    }
  }

  @Override
  public void onAppLanguageClick() {
    final Handler handler = this.handler;
    if (handler != null) {
      handler.post(new PresenterActionRunnable(this, 5));
    }
  }

  @Override
  public void onAuthAndSignClick() {
    final Handler handler = this.handler;
    if (handler != null) {
      // Code 7 has no case of its own and reaches dispatchAuthAndSign through the default branch.
      handler.post(new PresenterActionRunnable(this, 7));
    }
  }

  @Override
  public void onBottomMenuChanged(boolean success) {
    // Runs directly without the handler; only a successful bottom-menu change reopens the main
    // screen.
    if (success) {
      final SettingsView view = this.view;
      if (view != null) {
        view.openMainScreen();
      }
    }
  }

  @Override
  public void onBottomMenuClick() {
    final Handler handler = this.handler;
    if (handler != null) {
      handler.post(new PresenterActionRunnable(this, 6));
    }
  }

  @Override
  public void onLoadMyDevicesFailed(DocumentError documentError) {
    // The flag is cleared before posting, so the next attach can load again even when this result
    // is dropped for lack of a handler.
    isMyDevicesLoading = false;
    final Handler handler = this.handler;
    if (handler != null) {
      handler.post(new PresenterActionRunnable(this, 0));
    }
  }

  @Override
  public void onLoadMyDevicesSuccess(List<MyDevicesResponse.Device> list) {
    isMyDevicesLoading = false;
    final Handler handler = this.handler;
    if (handler != null) {
      handler.post(new DispatchRunnable(24, this, list));
    }
  }

  @Override
  public void onLogoutClick() {
    final Handler handler = this.handler;
    if (handler != null) {
      handler.post(new PresenterActionRunnable(this, 2));
    }
  }

  @Override
  public void onMyDevicesClick() {
    final Handler handler = this.handler;
    if (handler != null) {
      handler.post(new PresenterActionRunnable(this, 4));
    }
  }

  @Override
  public void onPushClick() {
    final Handler handler = this.handler;
    if (handler != null) {
      handler.post(new PresenterActionRunnable(this, 3));
    }
  }

  @Override
  public void onViewDetached() {
    this.handler = null;
    this.view = null;
  }

  @Override
  public void onViewAttached(SettingsView view) {
    this.view = view;
    // A fresh main-looper Handler per attach, so click and load runnables run on the UI thread.
    this.handler = new Handler(Looper.getMainLooper());
    AccountAccessChecker accessChecker = AccountAccessChecker.getInstance();
    String login = AccountUtils.getCurrentLogin();
    // Features are loaded before the licence check reads the checker's object.
    accessChecker.loadFeatures();
    // Push shows only when all three hold: the login has the PUSH licence, usual push is enabled,
    // and infoPushOn is set.
    boolean isPushEnable = ((MultiRoleHolder) accessChecker.object).hasCustomerLicense(login, ClientFeature.PUSH) &&
      MBSClient.getAppContext().getPushManager().isUsualPushEnabled() &&
      MBSClient.getAppContext().getPushManager().getPushSettingsHolder().infoPushOn != null;
    view.setItemPushVisibility(isPushEnable);

    // The language row shows only with more than one stored language; a missing key counts as 0,
    // and a count of 1 also hides it.
    view.setAppLanguageSettingsVisibility(LocalizationUtils.getPreferences(app.context).getInt(
      "prefs_key_languages_count", 0) > 1);
    view.setCurrentAppLanguage(LocalizationUtils.getPreferences(app.context).getString(
      "prefs_key_short_name", ""));

    // Starts the device-count load, skipped when one is already running.
    loadMyDevices();
  }
}
