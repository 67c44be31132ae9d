/*
 * Shows PayControl keys and transactions as two tabs: btn_one shows keys and btn_two shows
 * transactions. They share one action button, which the active presenter configures when its tab
 * is drawn. When key storage holds keys, onCreateView registers a menu whose item opens the
 * migration list screen; when that screen returns, the active list is refreshed. A global layout
 * listener on the activity root hides the action button while the keyboard is shown; it is added
 * in onActivityCreated and removed in onDestroyView. Only the key presenter saves state.
 */
package com.valritix.mbcphone.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;

import app.callbacks.AppKillStateHolder;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.activities.ActivityScreen;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.paycontrol.keys.PCKeysListPresenter;
import com.valritix.mbcphone.paycontrol.transactions.PCTransactionsPresenter;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.presenter.PagingListPresenter;

/**
 * Экран ключей и транзакций PayControl
 */
public class PayControlFragment extends DefaultFragment implements MenuProvider {

    /**
     * onActivityResult matches this code to refresh the active list when the migration screen
     * closes; the result code is ignored.
     */
    public static final int PC_KEYS_MIGRATION_FORM_REQUEST_CODE = 5;

    /**
     * Index 0 is the key list and index 1 the transaction list. The casts in drawTabContent and
     * onCreateMenu rely on this order.
     */
    private PagingListPresenter[] presenters;
    private PagingListPresenter   presenter;
    /**
     * Root and listener are kept so onDestroyView can unregister the listener from the same
     * observer owner.
     */
    private View layoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private RadioButton createToggleButton(int id) {
        Context ctx  = getContext();
        RadioButton res = new RadioButton(ctx);
        res.setId(id);
        res.setAllCaps(true);
        return res;
    }

    private void drawTabContent(int checkId) {
        // The list container is emptied before the chosen presenter's view is added, so only one
        // list is shown.
        ViewGroup viewGroup = (ViewGroup) oFragmentView.findViewById(ResourceIds.paycontrol_data_list);
        viewGroup.removeAllViews();
        TextView emptyView = (TextView) get_View().findViewById(android.R.id.empty);
        Button actionButton = oFragmentView.findViewById(ResourceIds.action_button);
        // Any id other than btn_two shows the key tab.
        if (checkId == ResourceIds.btn_two) {
            presenter = presenters[1];
            presenter.setEmptyView(emptyView);
            ((PCTransactionsPresenter) presenter).setupActionButton(actionButton);
        } else {
            presenter = presenters[0];
            presenter.setEmptyView(emptyView);
            ((PCKeysListPresenter) presenter).setupActionButton(actionButton);
        }
        viewGroup.addView(presenter.drawView());
    }

    /**
     * Создание фрагмента списка ключей
     *
     * @return новый фрагмент
     */
    public static PayControlFragment newInstance(boolean withToggle) {
        PayControlFragment paycontrolFragment = new PayControlFragment();
        Bundle args = DefaultFragment.getNewArgs(withToggle);
        paycontrolFragment.setArguments(args);
        return paycontrolFragment;
    }

    private void setupToggleGroup(RadioGroup radioGroup) {
        radioGroup.removeAllViews();
        Context ctx  = getContext();
        RadioButton rb1 = createToggleButton(ResourceIds.btn_one);
        RadioButton rb2 = createToggleButton(ResourceIds.btn_two);
        rb1.setText(LocalizationUtils.getLocalizedString(ctx,
                StringIds.pckeyManagementTitle));
        rb2.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.pctransactionsListTitle));
        radioGroup.addView(rb1);
        radioGroup.addView(rb2);
        radioGroup.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);
        // The first tab is checked before the listener is attached, so no extra redraw happens;
        // onCreateView draws it explicitly.
        radioGroup.check(ResourceIds.btn_one);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            drawTabContent(checkedId);
            presenter.refreshList();
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when onCreateView returned no view, for example after an app kill;
        // layoutListener then stays null.
        if (getView() == null) return;
        final View root = getActivity().findViewById(ResourceIds.activityRoot);
        final Button button = oFragmentView.findViewById(ResourceIds.action_button);

        final ViewTreeObserver observer = root.getViewTreeObserver();
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
               // Runs on every layout pass of the root, including when the keyboard opens or
               // closes.
               updateActionButtonVisibility(button, root);
            }

        };
        observer.addOnGlobalLayoutListener(listener);
        layoutRoot = root;
        layoutListener = listener;
    }

    @Override
    public void onDestroyView() {
        // The null check covers the case where onActivityCreated never registered a listener.
        if (layoutListener != null) {
            layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
            layoutRoot = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PC_KEYS_MIGRATION_FORM_REQUEST_CODE) {
            // Refreshes whichever tab is active, whatever the migration screen's result.
            presenter.refreshList();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Кнопка действия скрывается, пока показана клавиатура
    private void updateActionButtonVisibility(Button button, View root) {
        // Ignores layout callbacks that arrive after the fragment has lost its context.
        if (getContext() != null) {
            button.setVisibility(Keyboard.isKeyboardShown(root) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(MenuIds.single_action, menu);

        // Takes the tint from the theme key, falling back to the given colour resource.
        int drawColor = ThemeResources.getThemeColor(requireContext(),
                StringIds.key_pcMigrationIconColor, ColorRes.pc_migration_icon_color);
        Drawable drawable = ContextCompat.getDrawable(requireContext(), Drawables.ic_import);
        drawable.setTint(drawColor);
        MenuItem item = menu.findItem(ResourceIds.main_action);
        item.setIcon(drawable);

        // The menu is registered based on keyStorage's key count, but the item's visibility
        // depends on sdk4KeyStorage.hasSdk4Keys().
        item.setVisible(MBSClient.getAppContext().getPcKeyMigrationManager().sdk4KeyStorage.hasSdk4Keys());

        ((PCKeysListPresenter) presenters[0]).setMigrationMenuItem(item);
        ((PCTransactionsPresenter) presenters[1]).setMigrationMenuItem(item);
    }

    @Override
    public void onPrepareMenu(@NonNull Menu menu) {

    }

    @Override
    public void onMenuClosed(@NonNull Menu menu) {

    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        // Opens ContainerActivity on the migration list screen and waits for its result under
        // PC_KEYS_MIGRATION_FORM_REQUEST_CODE.
        if (menuItem.getItemId() == ResourceIds.main_action) {
            Intent intent = new Intent(requireContext(), ContainerActivity.class);
            intent.putExtra("TARGET_FRAGMENT", ActivityScreen.PC_KEYS_MIGRATION_LIST);
            startActivityForResult(intent, PC_KEYS_MIGRATION_FORM_REQUEST_CODE);
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view after an app kill. The cast assumes the activity implements
        // AppKillStateHolder.
        if( ((AppKillStateHolder)getActivity()).isAppWasKilled() ) return null;

        oFragmentView = inflater.inflate(LayoutIds.fragment_paycontrol, container, false);

        setSupportActionBar();

        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        presenters = new PagingListPresenter[]{
                new PCKeysListPresenter(this, bankDataIndex, savedInstanceState),
                new PCTransactionsPresenter(this, bankDataIndex)
        };

        RadioGroup toggleGroup = oFragmentView.findViewById(ResourceIds.btn_container);
        setupToggleGroup(toggleGroup);

        // Sets presenter and the action button before onViewCreated calls refreshList.
        drawTabContent(ResourceIds.btn_one);

        TextView title = oFragmentView.findViewById(ResourceIds.title);
        title.setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.paycontrol));

        if (MBSClient.getAppContext().getPcKeyMigrationManager().keyStorage.getKeysCount() > 0) {
            // Tied to the view lifecycle owner, so the menu provider is removed together with the
            // view.
            requireActivity().addMenuProvider(this, getViewLifecycleOwner());
        }

        return oFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the key tab's list at start.
        presenter.refreshList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves state only while the key tab is active.
        if (presenter instanceof PCKeysListPresenter) {
            ((PCKeysListPresenter) presenter).saveState(outState);
        }
    }

    /**
     * Static entry point that applies the keyboard-dependent button visibility to the given
     * fragment.
     */
    public static void adjustButtonOnLayout(PayControlFragment target, Button button, View root) {
        target.updateActionButtonVisibility(button, root);
    }

    /**
     * Has the same effect as the toggle listener: redraws the chosen tab and reloads its list.
     */
    public static void onToggleChecked(PayControlFragment target, RadioGroup group, int checkedId) {
        target.drawTabContent(checkedId);
        target.presenter.refreshList();
    }
}
