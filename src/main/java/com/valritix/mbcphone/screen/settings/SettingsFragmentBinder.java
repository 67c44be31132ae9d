/*
 * Assigns the presenter to the fragment's package-private field, which onResume and onPause need
 * non-null.
 */
package com.valritix.mbcphone.screen.settings;

public abstract class SettingsFragmentBinder {
  public static void bindPresenter(final SettingsFragment settingsFragment, final SettingsFragmentPresenter settingsFragmentPresenter) {
    settingsFragment.presenter = settingsFragmentPresenter;
  }
}
