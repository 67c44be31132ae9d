/*
 * Shows the document history list. onCreate builds a DocumentHistoryPresenter over the shared bank
 * data, and onCreateView inflates the layout, sets the localized title and hands the presenter its
 * list container and empty-state label. onViewCreated then asks the presenter to load the list.
 * The presenter from onCreate is used by both later callbacks, so when the hosting activity
 * reports a killed app both onCreate and onCreateView return early.
 */
package com.valritix.mbcphone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.presenter.DocumentHistoryPresenter;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class DocumentHistoryFragment extends DefaultFragment
{
  /**
   * Set in onCreate only when the app was not killed; onCreateView and onViewCreated both
   * dereference it.
   */
  private DocumentHistoryPresenter presenter;

  // --------------------------------------------------------------------

  public static DocumentHistoryFragment newInstance(boolean setAsRoot)
  {
    // getNewArgs puts setAsRoot into the arguments bundle, which Android keeps when it recreates
    // the fragment.
    DocumentHistoryFragment fragment = new DocumentHistoryFragment();
    fragment.setArguments(getNewArgs(setAsRoot));

    return fragment;
  }

  // --------------------------------------------------------------------

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // The host activity must implement AppKillStateHolder or this cast throws; on a killed app the
    // presenter is never created.
    if(((AppKillStateHolder)getActivity()).isAppWasKilled())
      return;

    BankDataIndex bankData = oApplication.getMainDataManager().bankData;
    presenter = new DocumentHistoryPresenter(this, bankData);
  }

  // --------------------------------------------------------------------

  @Override
  public View onCreateView(LayoutInflater layoutInflater,
                           ViewGroup viewGroup,
                           Bundle savedInstanceState)
  {
    if(((AppKillStateHolder)getActivity()).isAppWasKilled())
      return null;

    // attachToRoot is false because the fragment manager attaches the returned view itself.
    oFragmentView = layoutInflater.inflate(LayoutIds.fragment_document_history,
      viewGroup, false);

    setSupportActionBar();

    TextView tvTitle = (TextView)oFragmentView.findViewById(ResourceIds.title);
    Context context = getContext();
    tvTitle.setText(LocalizationUtils.getLocalizedString(context, StringIds.documentHistory));

    ViewGroup content = (ViewGroup)oFragmentView.findViewById(ResourceIds.data);
    // The presenter builds its own list view, which is added as a child of the data container.
    content.addView(presenter.drawView());

    TextView textEmptyView = (TextView)oFragmentView.findViewById(android.R.id.empty);
    presenter.setEmptyView(textEmptyView);

    return oFragmentView;
  }

  // --------------------------------------------------------------------

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs only after the hierarchy exists, so the list view and empty label are already handed
    // over; Android does not call onViewCreated when onCreateView returns null.
    presenter.refreshList();
  }
}
