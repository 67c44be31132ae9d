/*
 * Lists free-form documents exchanged with the bank inside a filter fragment. onCreate uses access
 * checks to decide whether an inbox and an outbox exist, then builds the FreeDocumentFilter with
 * its starting type and category and creates the item picker. createContentView sets the titles,
 * the inbox/outbox/drafts radio toggle and the list presenter, and onActivityCreated loads the
 * first list. A toggle change rewrites the shared filter and rebuilds the filter controller's
 * view, while onApplyFilter reloads the presenter. An unread-messages preference switches the
 * filter to obligatory-only mode, which hides the toggle and reduces the toolbar to an up arrow.
 */
package com.valritix.mbcphone.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.Transition;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.structures.ClientFeature;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.fields.model.SelectDatePreset;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.FreeDocumentFilterController;
import com.valritix.mbcphone.widget.multiaction.BaseSelectionController;
import com.valritix.mbcphone.widget.multiaction.FreeDocumentsSelectionController;
import com.valritix.mbcphone.widget.multiaction.model.FreeDocumentItemPicker;
import com.valritix.mbcphone.widget.presenter.FreeDocumentsListPresenter;
import com.google.android.gms.gcm.MultiRoleHolder;

import R.AccountAccessChecker;
import app.format.AccountUtils;
import app.callbacks.AppKillStateHolder;
import app.filter.FreeDocumentFilter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

public class FreeDocumentsFragment extends BaseFilterFragment
{
  /**
   * One filter instance is shared with the filter controller, the presenter and the actions
   * button, and it is changed in place.
   */
  private FreeDocumentFilter filter;

  /**
   * Created in onCreate and shared by the presenter and the selection controller.
   */
  private FreeDocumentItemPicker itemPicker;
  private BankDataIndex bankData;
  private FreeDocumentsListPresenter presenter;

  // --------------------------------------------------------------------

  private RadioButton createToggleButton(int buttonId)
  {
    RadioButton button = new RadioButton(getContext());
    // The id is what onToggleChecked later compares to tell inbox, outbox and drafts apart.
    button.setId(buttonId);
    button.setAllCaps(true);

    return button;
  }

  // --------------------------------------------------------------------

  private void onToggleChecked(RadioGroup radioGroup, int checkedId)
  {
    String documentType;
    String status;
    // btn_one maps to FreeDocFromBank/ALL, btn_two to FreeDocToBank/OUTGOING, and any other id, in
    // practice btn_three, to FreeDocToBank/DRAFTS.
    if(checkedId == ResourceIds.btn_one)
    {
      documentType = "FreeDocFromBank";
      status = "ALL";
    }
    else
    {
      if(checkedId == ResourceIds.btn_two) {
        status = "OUTGOING";
      } else {
        status = "DRAFTS";
      }
      documentType = "FreeDocToBank";
    }

    // The view is rebuilt only on a real change; for example, when the filter already holds
    // FreeDocToBank/DRAFTS, checking drafts again does nothing.
    if(!documentType.equals(filter.documentType) || !status.equals(filter.categoryName))
    {
      filter.documentType = documentType;
      filter.categoryName = status;

      filterController.buildView();
    }
  }

  // --------------------------------------------------------------------

  public static FreeDocumentsFragment newInstance(boolean setAsRoot)
  {
    FreeDocumentsFragment fragment = new FreeDocumentsFragment();
    fragment.setArguments(getNewArgs(setAsRoot));

    return fragment;
  }

  // --------------------------------------------------------------------

  private void setupToggleGroup(View groupContainer, RadioGroup radioGroup)
  {
    // With no outbox only inbox documents exist, so there is nothing to toggle, and obligatory
    // mode pins the category, so the group is hidden in both cases.
    if(!filter.hasOutbox || filter.obligatoryOnly)
    {
      // нужно прятать радио-группу
      groupContainer.setVisibility(View.GONE);
    }
    else
    {

      Context context = getContext();

      // Clearing first keeps a repeated setup from adding a second set of buttons.
      radioGroup.removeAllViews();

      if(filter.hasInbox)
      {
        RadioButton inboxButton = createToggleButton(ResourceIds.btn_one);
        inboxButton.setText(LocalizationUtils.getLocalizedString(context,
          StringIds.freeDocumentInbox));
        radioGroup.addView(inboxButton);
      }

      // Outbox and drafts are always added, and inbox only when allowed, so the group holds two or
      // three buttons.
      RadioButton outboxButton = createToggleButton(ResourceIds.btn_two);
      RadioButton draftsButton = createToggleButton(ResourceIds.btn_three);

      outboxButton.setText(LocalizationUtils.getLocalizedString(context,
        StringIds.freeDocumentOutbox));
      draftsButton.setText(LocalizationUtils.getLocalizedString(context,
        StringIds.freeDocumentDrafts));

      radioGroup.addView(outboxButton);
      radioGroup.addView(draftsButton);
      radioGroup.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);

      // отмечаем первую кнопку
      View buttonInside = radioGroup.getChildAt(0);
      // The first child is inbox when present, else outbox, which matches the filter's starting
      // type from onCreate; the listener is attached afterwards, so this initial check does not
      // run onToggleChecked.
      radioGroup.check(buttonInside.getId());

      radioGroup.setOnCheckedChangeListener(this::onToggleChecked);
    }
  }

  // --------------------------------------------------------------------

  @Override
  public View createContentView(LayoutInflater layoutInflater, ViewGroup container)
  {
    View contentView = layoutInflater.inflate(LayoutIds.fragment_free_documents,
      container, false);

    String title = LocalizationUtils.getLocalizedString(
      getContext(), StringIds.freeDocuments);
    toolbarTitle.setText(title);

    // With no inbox the subtitle reads outbox, with no outbox it reads inbox, and with both it is
    // hidden because the toggle shows the choice.
    if(!filter.hasInbox)
    {
      String subTitle = LocalizationUtils.getLocalizedString(
        getContext(), StringIds.freeDocumentOutbox);
      toolbarSubTitle.setText(subTitle);
      toolbarSubTitle.setVisibility(View.VISIBLE);
    }
    else if(!filter.hasOutbox)
    {
      String subTitle = LocalizationUtils.getLocalizedString(
        getContext(), StringIds.freeDocumentInbox);
      toolbarSubTitle.setText(subTitle);
      toolbarSubTitle.setVisibility(View.VISIBLE);
    }
    else
    {
      toolbarSubTitle.setVisibility(View.GONE);
    }

    View groupContainer = contentView.findViewById(ResourceIds.toggle_layout_container);
    RadioGroup radioGroup = (RadioGroup) groupContainer.findViewById(ResourceIds.btn_container);
    setupToggleGroup(groupContainer, radioGroup);

    TextView actionsButton = (TextView) contentView.findViewById(ResourceIds.actionsButton);
    TextView emptyView = (TextView) contentView.findViewById(android.R.id.empty);

    // The presenter needs the filter and item picker built in onCreate, so this must run after
    // onCreate completes.
    presenter = new FreeDocumentsListPresenter(this, bankData, itemPicker);
    presenter.setEmptyView(emptyView);
    presenter.setActionsButton(actionsButton, filter);

    ViewGroup listContainer = contentView.findViewById(ResourceIds.documents);
    listContainer.addView(presenter.drawView());

    return contentView;
  }

  // --------------------------------------------------------------------

  @Override
  public BaseFilterController createFilterController(Fragment container,
                                                     ViewGroup filterContainer,
                                                     ViewGroup toolbarContainer)
  {
    // The controller gets the same filter instance, so its edits are what onApplyFilter reloads
    // with.
    return new FreeDocumentFilterController(this, filterContainer, toolbarContainer, filter);
  }

  // --------------------------------------------------------------------

  @Override
  public BaseSelectionController createSelectionController(DefaultFragment currentFragment,
                                                           ViewGroup filterContainer,
                                                           ViewGroup toolbarContainer)
  {
    // Both views are looked up in oFragmentView, so the content view must already be part of it,
    // and they are handed to the selection controller.
    View[] underlyingViews = new View[] {
      oFragmentView.findViewById(ResourceIds.toggle_layout_container),
      oFragmentView.findViewById(ResourceIds.actionsButton)
    };
    return new FreeDocumentsSelectionController(currentFragment, filterContainer, toolbarContainer, itemPicker, underlyingViews);
  }

  /**
   * Sends the local broadcast "UNREAD_DOCS_UPDATED_ACTION" inside the app process, and does
   * nothing when the fragment is detached.
   */
  public void notifyUnreadDocsCountUpdated() {
    Context context = getContext();
    if(context != null) {
      Intent intent = new Intent("UNREAD_DOCS_UPDATED_ACTION");
      LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
      manager.sendBroadcast(intent);
    }
  }

  // --------------------------------------------------------------------

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // First load, using the filter from onCreate; the presenter must already exist from
    // createContentView.
    presenter.refreshList(filter);
  }

  // --------------------------------------------------------------------

  @Override
  public void onBeforeApplyFilter(Transition useful)
  {
    // The list and its children are excluded from the filter transition, so rows are not animated
    // when the filter panel changes.
    if(presenter != null && presenter.getRecyclerView() != null)
    {
      useful.excludeTarget(presenter.getRecyclerView(), true);
      useful.excludeChildren(presenter.getRecyclerView(), true);
    }
  }

  // --------------------------------------------------------------------

  @Override
  public void onApplyFilter()
  {
    // Pick permission is reset for the new filter before the list reloads.
    itemPicker.setPickAllowed(filter, false);

    if(presenter != null)
      presenter.refreshList(filter);
  }

  // --------------------------------------------------------------------

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // On a killed app this returns before the filter, bank data and picker are set.
    if(getActivity() != null && ((AppKillStateHolder)getActivity()).isAppWasKilled())
      return;

    bankData = MBSClient.getAppContext().getMainDataManager().bankData;

    boolean hasUnreadDocs = MBSClient.getAppContext().getMainDataManager().settings.preferences
      .getBoolean("NeedToReadMessagesFromBank");

    AccountAccessChecker checker = AccountAccessChecker.getInstance();

    // The inbox depends on a permission for the customer's bank record.
    boolean hasInbox = checker.isFreeDocFromBankAllowed(AccountUtils.getCustomerBankRecordId());

    // The outbox depends on a FREE_DOC_TO_BANK licence for the current login, and
    // ensureInitialized runs before checker.object is read.
    checker = AccountAccessChecker .getInstance();
    String accountNumber = AccountUtils.getCurrentLogin();
    checker.ensureInitialized();
    boolean hasOutbox = ((MultiRoleHolder) checker.object).hasCustomerLicense(accountNumber, ClientFeature.FREE_DOC_TO_BANK);

    filter = new FreeDocumentFilter(hasInbox, hasOutbox);

    // Default start: inbox with all categories when allowed, otherwise outgoing documents.
    if(hasInbox)
    {
      filter.documentType = "FreeDocFromBank";
      filter.categoryName = "ALL";
    }
    else
    {
      filter.documentType = "FreeDocToBank";
      filter.categoryName = "OUTGOING";
    }

    // The three date ranges are reset: PERIOD presets with null bounds, and the unread flag "0".
    filter.obligatoryOnly = false;
    filter.periodFlag = SelectDatePreset.PERIOD.toString();
    filter.periodStart = null;
    filter.periodEnd = null;
    filter.draftPeriodFlag = SelectDatePreset.PERIOD.toString();
    filter.draftStart = null;
    filter.draftEnd = null;
    filter.defaultPeriodFlag = SelectDatePreset.PERIOD.toString();
    filter.defaultStart = null;
    filter.defaultEnd = null;
    filter.wasReadFlag = "0";

    // Unread documents override the default; for example, with hasInbox true and the flag set, the
    // filter becomes FreeDocFromBank/OBLIGATORY_TO_READ in obligatory mode.
    filter.obligatoryOnly = hasUnreadDocs;
    if(hasUnreadDocs) {
      filter.documentType = "FreeDocFromBank";
      filter.categoryName = "OBLIGATORY_TO_READ";
    }

    // Registering this fragment makes it receive the picker's pick-allowed callbacks.
    itemPicker = new FreeDocumentItemPicker();
    itemPicker.setOnPickAllowedListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Unread documents are re-checked on each resume; the presenter must already exist.
    presenter.checkUnreadDocs();
  }

  @Override
  public void setupToolbarIcons()
  {
    // In obligatory mode the base icons are skipped and only the up arrow and the default tint are
    // applied.
    if(!filter.obligatoryOnly)
      super.setupToolbarIcons();
    else
    {
      if(getActivity() != null)
      {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar bar = activity.getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        ThemeResources.applyDefaultActionBarTint((AppCompatActivity) getActivity());
      }
    }
  }

  // --------------------------------------------------------------------

  public static void onToggleChecked(FreeDocumentsFragment target, RadioGroup radioGroup, int checkedId) {
    // Public static entry that forwards to the private toggle handler of the given fragment.
    target.onToggleChecked(radioGroup, checkedId);
  }
}
