/*
 * Hosts an export form: onCreateView inflates its layout and onStart asks the host activity's form
 * controller to draw the form on every start. The activity must implement FormControllerProvider
 * and, for the kill check, AppKillStateHolder.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.callbacks.FormControllerProvider;
import app.resources.LayoutIds;

public class ExportFragment extends DefaultFragment
{

  // --------------------------------------------------------------------

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    if(((AppKillStateHolder)getActivity()).isAppWasKilled())
      return null;

    oFragmentView = inflater.inflate(LayoutIds.fragment_export, container, false);
    return oFragmentView;
  }

  // --------------------------------------------------------------------

  @Override
  public void onStart() {
    super.onStart();

    // Skipped when no activity is attached; the cast assumes the host implements
    // FormControllerProvider.
    if(getActivity() != null)
      ((FormControllerProvider)getActivity()).getFormController().drawForm();
  }

  // --------------------------------------------------------------------

}
