/*
 * Provides the shared frame for screens that have a filter panel and an optional multi-selection
 * panel around subclass content. onCreateView inflates the frame and asks the subclass, in order,
 * for its content view, its filter controller and its selection controller. The filter controller
 * is used without null checks, so it must exist. Toolbar actions toggle the filter edit mode, and
 * setupToolbar swaps animated icons and saves or restores the title while the filter is open.
 * setupToolbarIcons, run from onCreateOptionsMenu, reads filterController, so it depends on
 * onCreateView having set it.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.transition.Transition;
import androidx.transition.DelayedTransitions;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.DictionaryContract;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.widget.filter.BaseFilterController;
import com.valritix.mbcphone.widget.filter.FilterApplyListener;
import com.valritix.mbcphone.widget.multiaction.BaseSelectionController;
import com.valritix.mbcphone.widget.multiaction.SelectionEditModeListener;

import app.callbacks.AppKillStateHolder;
import app.callbacks.DictionaryLauncher;
import insets.WindowInsetsUtils;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

/**
 * Базовый класс фрагментов с действиями фильтрации
 */
public abstract class BaseFilterFragment extends DefaultFragment implements FilterApplyListener,
        SelectionEditModeListener, app.picker.DictionaryLauncher, DictionaryLauncher {

    /**
     * Created and tinted in setupToolbarIcons; setupToolbar picks one of each pair by the filter
     * edit mode and starts its animation.
     */
    private AnimatedVectorDrawableCompat arrowToClose;
    private AnimatedVectorDrawableCompat closeToArrow;
    private AnimatedVectorDrawableCompat filterToCheck;
    private AnimatedVectorDrawableCompat checkToFilter;

    /**
     * Set in onCreateOptionsMenu and null until the menu exists, which is why setupToolbar and
     * onPickAllowed check them.
     */
    protected MenuItem filterMenuItem;
    private MenuItem selectionMenuItem;

    private ActivityResultLauncher<Bundle> dictionaryLauncher;

    /**
     * Hold the title and subtitle text and visibility that setupToolbar saves on entering filter
     * edit mode and restores on leaving it; a restore before any save writes Java default values.
     */
    private CharSequence originalTitle;
    private CharSequence originalSubTitle;
    private int originalTitleVisibility;
    private int originalSubTitleVisibility;

    protected Toolbar toolbar;
    protected TextView toolbarTitle;
    protected TextView toolbarSubTitle;
    protected BaseFilterController filterController;
    protected BaseSelectionController selectionController;

    abstract public View createContentView(LayoutInflater inflater, ViewGroup viewContainer);
    abstract public BaseFilterController createFilterController(Fragment fragment, ViewGroup fragmentView, ViewGroup controlContainer);

    /**
     * Создает контроллер обработки множественных выделений. По умолчанию возвращает null.
     * Дочерние классы должны переопределить метод, если поддерживают обработку множественных выделений.
     */
    public BaseSelectionController createSelectionController(DefaultFragment fragment, ViewGroup container, ViewGroup actionsButtonContainer) {
        // When this returns null, onCreateView attaches no edit-mode listener and the optional
        // menu action does nothing.
        return null;
    }

    @Override
    public abstract void onApplyFilter();

    @Override
    public void OnSelectionEditModeChanged(boolean isEditMode) {
        // Both panels come from the frame inflated in onCreateView. Edit mode hides the filter
        // panel, the action bar and the app bar and shows the selection panel; leaving edit mode
        // reverses all of these.
        ViewGroup filterContainer = (ViewGroup) oFragmentView.findViewById(ResourceIds.filter_controls_container);
        ViewGroup selectionContainer = (ViewGroup) oFragmentView.findViewById(ResourceIds.edit_selection_controls_container);
        // анимированная смена панелей фильтра и выделения
        DelayedTransitions.begin(null, (ViewGroup) oFragmentView);
        filterContainer.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        selectionContainer.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (isEditMode) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
            oFragmentView.findViewById(ResourceIds.appbar).setVisibility(View.GONE);
        } else {
            ((AppCompatActivity)getActivity()).getSupportActionBar().show();
            oFragmentView.findViewById(ResourceIds.appbar).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void launchDictionaryScreen(Bundle params) {
        // The launcher is set only in onCreate, so a call made before then launches nothing.
        if (dictionaryLauncher != null) {
            dictionaryLauncher.launch(params);
        }
    }

    @Override
    public void onBeforeApplyFilter(Transition filterTransition) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The launcher is registered in onCreate because AndroidX requires result launchers to be
        // registered before the fragment is started. The callback reads filterController when a
        // result arrives, by which time onCreateView has set it.
        super.onCreate(savedInstanceState);

        // результат выбора из справочника передаётся контроллеру фильтра
        dictionaryLauncher = registerForActivityResult(new DictionaryContract(), result -> {
            androidx.versionedparcelable.MapAndPickerHelpers.deliverDictionaryResult(result, filterController);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After an app kill, no frame, controllers or toolbar fields are set up, and
        // setHasOptionsMenu is not called.
        if (((AppKillStateHolder)getActivity()).isAppWasKilled()) {
            return null;
        }

        oFragmentView = inflater.inflate(LayoutIds.fragment_filter, container, false);
        setSupportActionBar();
        setHasOptionsMenu(true);

        toolbar = oFragmentView.findViewById(ResourceIds.toolbar);
        toolbarTitle = oFragmentView.findViewById(ResourceIds.title);
        toolbarSubTitle = oFragmentView.findViewById(ResourceIds.subtitle);

        ViewGroup  contentContainer = (ViewGroup)oFragmentView.findViewById(ResourceIds.filter_content_container);
        // The content is added before the filter controller is created; the controller receives
        // the whole frame as well as its own controls container.
        View content = createContentView(inflater, contentContainer);
        contentContainer.addView(content);

        ViewGroup controlsContainer = (ViewGroup)oFragmentView.findViewById(ResourceIds.filter_controls_container);
        filterController = createFilterController(this, (ViewGroup)oFragmentView, controlsContainer);
        // Applied filters reach the subclass through onApplyFilter; buildView is called only after
        // this listener is set.
        filterController.setApplyFilterListener(this);
        filterController.buildView();

        ViewGroup selectionControlsContainer = (ViewGroup)oFragmentView.findViewById(ResourceIds.edit_selection_controls_container);
        WindowInsetsUtils.applyInsets(selectionControlsContainer, true, false, false);
        ViewGroup actionsContainer = (ViewGroup)oFragmentView.findViewById(ResourceIds.selection_actions_button);
        // Optional: a null result leaves selection mode unavailable.
        selectionController = createSelectionController(this, selectionControlsContainer, actionsContainer);
        if (selectionController != null) {
            selectionController.setOnSelectionEditModeListener(this);
        }

        return oFragmentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen outside filter edit mode and otherwise calls
        // updateViewByFilter(false). The main action passes the current edit state as forceEdit.
        // The optional action toggles selection mode only when a selection controller exists. All
        // three consume the event.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (!filterController.isEditMode()) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            } else {
                updateViewByFilter(false);
            }
            return true;
        } else if (id == ResourceIds.main_action) {
            updateViewByFilter(filterController.isEditMode());
            return true;
        } else if (id == ResourceIds.optional_action) {
            if (selectionController != null) {
                selectionController.switchEditMode();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The two_actions menu supplies main_action and optional_action. setupToolbarIcons uses
        // filterMenuItem without a null check, so the menu must contain main_action.
        inflater.inflate(MenuIds.two_actions, menu);

        filterMenuItem = menu.findItem(ResourceIds.main_action);
        selectionMenuItem = menu.findItem(ResourceIds.optional_action);

        setupToolbarIcons();
    }

    public void setupToolbar() {
        // Each call picks icons from the current edit state: arrowToClose and filterToCheck while
        // editing, closeToArrow and checkToFilter otherwise.
        AnimatedVectorDrawableCompat navigateIcon = filterController.isEditMode() ? arrowToClose : closeToArrow;
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(filterController.isEditMode());
        if (filterMenuItem != null) {
            AnimatedVectorDrawableCompat filterIcon = filterController.isEditMode() ? filterToCheck : checkToFilter;
            filterMenuItem.setIcon(filterIcon);
            filterIcon.start();
        }

        // The navigation icon is replaced only when the screen shows a back icon or the filter is
        // open, while the home-as-up flag above follows edit mode alone.
        if (showBackIcon || filterController.isEditMode()) {
            toolbar.setNavigationIcon(navigateIcon);
            navigateIcon.start();
        }

        // Entering edit mode saves the title and subtitle before showing the filter title. Leaving
        // restores them and shows the selection item only if a selection controller allows
        // picking.
        if (filterController.isEditMode()) {
            originalTitle = toolbarTitle.getText();
            originalSubTitle = toolbarSubTitle.getText();
            originalTitleVisibility = toolbarTitle.getVisibility();
            originalSubTitleVisibility = toolbarSubTitle.getVisibility();
            toolbarTitle.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.filter));
            toolbarSubTitle.setVisibility(View.GONE);
            if (selectionMenuItem != null) {
                selectionMenuItem.setVisible(false);
            }
        } else {
            toolbarTitle.setText(originalTitle);
            toolbarTitle.setVisibility(originalTitleVisibility);
            toolbarSubTitle.setText(originalSubTitle);
            toolbarSubTitle.setVisibility(originalSubTitleVisibility);
            if (selectionMenuItem != null) {
                selectionMenuItem.setVisible(selectionController != null && selectionController.isPickAllowed());
            }
        }
    }

    public void updateViewByFilter(boolean forceEdit) {
        // setupToolbar runs only when switchEditMode returns true; a false result leaves the
        // toolbar unchanged.
        boolean editMode = filterController.switchEditMode(forceEdit);
        if (editMode) {
            setupToolbar();
        }
    }

    @Override
    public void onPickAllowed(boolean isAllowed) {
        if (selectionMenuItem != null) {
            selectionMenuItem.setVisible(isAllowed);
        }
    }

    public void setupToolbarIcons() {
        // Creates fresh animated drawables tinted with the action bar icon colour, then sets
        // static icons that match the current edit state. The navigation icon is set only when
        // showBackIcon is true.
        int iconsColor = ThemeResources.resolveTextColor(getContext(), ColorRes.actionbar_icons_color);

        arrowToClose = AnimatedVectorDrawableCompat.create(getContext(), Drawables.arrow_to_close);
        closeToArrow = AnimatedVectorDrawableCompat.create(getContext(), Drawables.close_to_arrow);
        filterToCheck = AnimatedVectorDrawableCompat.create(getContext(), Drawables.filter_to_check);
        checkToFilter = AnimatedVectorDrawableCompat.create(getContext(), Drawables.check_to_filter);

        arrowToClose.setTint(iconsColor);
        closeToArrow.setTint(iconsColor);
        filterToCheck.setTint(iconsColor);
        checkToFilter.setTint(iconsColor);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showBackIcon);
        if (showBackIcon) {
            toolbar.setNavigationIcon(filterController.isEditMode() ? Drawables.close_to_arrow : Drawables.arrow_to_close);
            toolbar.getNavigationIcon().setTint(iconsColor);
        }
        filterMenuItem.setIcon(filterController.isEditMode() ? Drawables.check_to_filter : Drawables.filter_to_check);
        filterMenuItem.getIcon().setTint(iconsColor);
        if (selectionMenuItem != null) {
            selectionMenuItem.setIcon(Drawables.ic_three_dots);
            selectionMenuItem.getIcon().setTint(iconsColor);
        }
    }
}
