/*
 * Inflates the free-document view form layout, skipping the killed-app check when no activity is
 * attached and returning no view when the host reports a killed app.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;

public class FreeDocumentViewFormFragment extends DefaultFragment
{

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    if(getActivity() != null && ((AppKillStateHolder)getActivity()).isAppWasKilled())
      return null;

    oFragmentView = inflater.inflate(LayoutIds.fragment_free_document_view_form, container, false);
    return oFragmentView;
  }

}
