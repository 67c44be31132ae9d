/*
 * Shows one-time service applications in two paged lists behind a toggle: btn_one shows completed
 * applications and btn_two shows available ones. onCreateView builds both presenters, draws the
 * first tab and sets the title from the "Name" intent extra, falling back to a localized default.
 * onViewCreated then loads the first list. Each tab switch swaps the active presenter, replaces
 * the container's content and reloads that list. The static onToggleChecked does the same switch
 * for callers that hold the fragment.
 */
package com.valritix.mbcphone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.widget.presenter.OneTimeServiceListPresenter;
import com.valritix.mbcphone.widget.presenter.OneTimeServiceTypeListPresenter;
import com.valritix.mbcphone.widget.presenter.PagingListPresenter;

/**
 * Фрагмент списка заявлений на разовые услуги
 */
public class OneTimeServiceQueryFragment extends DefaultFragment {

    /**
     * Index 0 serves btn_one and index 1 serves btn_two; both are built once per onCreateView.
     */
    private PagingListPresenter[] presenters;
    /**
     * The presenter whose view is currently in listContainer; it is set only by drawTabContent.
     */
    private PagingListPresenter presenter;
    private TextView emptyView;

    private ViewGroup listContainer;

    private void drawTabContent(int checkId) {
        // Any id other than btn_one selects the second presenter.
        presenter =  checkId == ResourceIds.btn_one ? presenters[0] : presenters[1];
        presenter.setEmptyView(emptyView);
        // The container is emptied before the new list is added, so only one list is shown; the
        // shared empty view is moved to the active presenter.
        listContainer.removeAllViews();
        listContainer.addView(presenter.drawView());
    }

    /**
     *
     * Создание фрагмента списка заявлений на услугу.
     *
     * @return новый фрагмент
     */
    public static OneTimeServiceQueryFragment newInstance(boolean withToggle) {
        OneTimeServiceQueryFragment oneTimeServiceQueryFragment = new OneTimeServiceQueryFragment();
        Bundle args = DefaultFragment.getNewArgs(withToggle);
        oneTimeServiceQueryFragment.setArguments(args);
        return oneTimeServiceQueryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view after an app kill. The cast assumes the activity implements
        // AppKillStateHolder.
        if( ((AppKillStateHolder)getActivity()).isAppWasKilled() ) return null;

        oFragmentView = inflater.inflate(LayoutIds.fragment_one_time_service_query, container, false);

        // Создаём тулбар
        setSupportActionBar();

        BankDataIndex bankDataIndex = MBSClient.getAppContext().getMainDataManager().bankData;
        presenters = new PagingListPresenter[]{
                new OneTimeServiceListPresenter(this, bankDataIndex),
                new OneTimeServiceTypeListPresenter(this, bankDataIndex)
        };

        listContainer = (ViewGroup) oFragmentView.findViewById(ResourceIds.data);
        emptyView = (TextView) oFragmentView.findViewById(android.R.id.empty);

        RadioGroup toggleGroup = oFragmentView.findViewById(ResourceIds.btn_container);
        setupToggleGroup(toggleGroup);

        // Отображение первой вкладки при запуске
        drawTabContent(ResourceIds.btn_one);

        TextView title = oFragmentView.findViewById(ResourceIds.title);
        String name = getActivity().getIntent().getStringExtra("Name");
        // Both a missing and an empty "Name" extra fall back to the localized title.
        if (TextUtils.isEmpty(name)) {
            name = LocalizationUtils.getLocalizedString(getContext(), StringIds.oneTimeServiceQuery);
        }
        title.setText(name);

        return oFragmentView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first tab's list loads at start; the second loads when it is first chosen.
        presenter.refreshList();
    }


    private void setupToggleGroup(RadioGroup radioGroup) {
        radioGroup.removeAllViews();
        Context ctx  = getContext();
        RadioButton rb1 = createToggleButton(ResourceIds.btn_one);
        RadioButton rb2 = createToggleButton(ResourceIds.btn_two);
        rb1.setText(LocalizationUtils.getLocalizedString(ctx,
                StringIds.completedApplications));
        rb2.setText(LocalizationUtils.getLocalizedString(ctx, StringIds.availableApplications));
        radioGroup.addView(rb1);
        radioGroup.addView(rb2);
        radioGroup.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);
        // The first tab is checked before the listener is attached, so this selection does not
        // redraw the content that onCreateView draws right after.
        radioGroup.check(ResourceIds.btn_one);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            drawTabContent(checkedId);
            // Every switch reloads the list, even for a tab that was shown before.
            presenter.refreshList();
        });
    }

    private RadioButton createToggleButton(int id) {
        Context ctx  = getContext();
        RadioButton res = new RadioButton(ctx);
        res.setId(id);
        res.setAllCaps(true);
        return res;
    }

    /**
     * Has the same effect as the toggle listener, for callers outside the fragment.
     */
    public static void onToggleChecked(OneTimeServiceQueryFragment target, RadioGroup group, int checkedId) {
        target.drawTabContent(checkedId);
        target.presenter.refreshList();
    }
}
