package com.valritix.mbcphone.screen.maps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valritix.mbcphone.dialogs.bottomsheet.AtmsOfficesBottomFragment;
import com.valritix.mbcphone.dialogs.bottomsheet.SelectionClearable;
import com.valritix.mbcphone.fragments.DefaultFragment;
import com.valritix.mbcphone.fragments.RadioCheckedListener;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.screen.model.docs.bank.Point;
import com.valritix.mbcphone.toolset.LocalizationUtils;
import com.valritix.mbcphone.toolset.location.GeolocationManager;
import com.valritix.mbcphone.toolset.utils.DialogHelper;

import app.callbacks.AppKillStateHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import dagger.android.support.AndroidSupportInjection;
import geolocation.GeolocationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Offices and ATMs of the bank on a map and in a list, with a search by address or name. In the
 * branch pick mode (DictionaryName "BranchesMapViewMode") only offices are shown, those serving
 * legal persons when TYPE says so, and the chosen office is returned to the caller.
 */
public class OfficesFragment extends DefaultFragment implements PointsMapView, SelectionClearable {

    /**
     * Kind of this fragment in the shared checked-change dispatcher.
     */
    private static final int TOGGLE_KIND = 14;
    private static final int PAGE_MAP = 0;
    private static final int PAGE_LIST = 1;

    OfficesFragmentPresenter presenter;

    private GeolocationManager geolocationManager;
    private OfficeMapPagerAdapter pagerAdapter;
    private ViewPager pager;
    private RadioGroup toggleGroup;
    private boolean onlyBranches;
    private int officesType;

    // Entry point used by the checked-change dispatcher.
    public static void onToggleChecked(OfficesFragment fragment, RadioGroup radioGroup, int checkedId) {
        fragment.pager.setCurrentItem(checkedId == ResourceIds.btn_two ? PAGE_LIST : PAGE_MAP, true);
    }

    // Entry point used by the focus dispatcher: the search shows its results in the list.
    public static void onFocusChanged(OfficesFragment fragment, View view, boolean hasFocus) {
        if (hasFocus) {
            fragment.toggleGroup.check(ResourceIds.btn_two);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The presenter is injected before anything can use it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return;
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        onlyBranches = "BranchesMapViewMode".equals(args.getString("DictionaryName"));
        officesType = args.getInt("TYPE", 0);
        // Registered here, because the permission launcher must exist before the fragment starts.
        geolocationManager = new GeolocationManager(this, GeolocationMode.LOCATION_TRACKING);
        geolocationManager.setListener(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
            return null;
        }
        oFragmentView = inflater.inflate(LayoutIds.offices_atms, container, false);
        setSupportActionBar();
        ((TextView) oFragmentView.findViewById(ResourceIds.title))
                .setText(LocalizationUtils.getLocalizedString(getContext(), StringIds.officesAndAtms));

        pager = oFragmentView.findViewById(ResourceIds.viewpager);
        toggleGroup = oFragmentView.findViewById(ResourceIds.btn_container);
        setupToggleGroup(toggleGroup);

        EditText searchText = oFragmentView.findViewById(ResourceIds.searchText);
        searchText.setOnFocusChangeListener(new FocusDispatcher(this, 0));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        return oFragmentView;
    }

    private RadioButton createToggleButton(int id, int textId) {
        RadioButton button = new RadioButton(getContext());
        button.setId(id);
        button.setAllCaps(true);
        button.setText(LocalizationUtils.getLocalizedString(getContext(), textId));
        return button;
    }

    private void setupToggleGroup(RadioGroup radioGroup) {
        radioGroup.removeAllViews();
        radioGroup.addView(createToggleButton(ResourceIds.btn_one, StringIds.radioButtonOnTheMap));
        radioGroup.addView(createToggleButton(ResourceIds.btn_two, StringIds.radioButtonList));
        radioGroup.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);
        radioGroup.check(ResourceIds.btn_one);
        radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(TOGGLE_KIND, this));
    }

    private void filter(String searchString) {
        if (pagerAdapter == null) {
            return;
        }
        pagerAdapter.filter(searchString);
        Fragment mapFragment = pagerAdapter.getFragmentAtPosition(PAGE_MAP);
        if (mapFragment instanceof AtmMapFragment) {
            ((AtmMapFragment) mapFragment).updateCluster(pagerAdapter.getPoints());
        }
        Fragment listFragment = pagerAdapter.getFragmentAtPosition(PAGE_LIST);
        if (listFragment instanceof AtmListFragment) {
            ((AtmListFragment) listFragment).filter(searchString);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (geolocationManager != null) {
            geolocationManager.runLocationRequest();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onViewAttached(this);
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.onViewDetached();
        }
        super.onPause();
    }

    @Override
    public void getPointInfo(Point point) {
        if (getActivity() == null) {
            return;
        }
        Bundle args = new Bundle(1);
        args.putParcelable("Document", (Parcelable) point);
        DialogHelper.dismissFragmentByTag((AppCompatActivity) getActivity(), AtmsOfficesBottomFragment.TAG);
        AtmsOfficesBottomFragment bottomFragment = new AtmsOfficesBottomFragment();
        bottomFragment.setArguments(args);
        bottomFragment.setLastLocation(geolocationManager.getLastLocation());
        bottomFragment.setOnlyBranches(onlyBranches);
        bottomFragment.setListener(this);
        bottomFragment.show(getChildFragmentManager(), AtmsOfficesBottomFragment.TAG);
    }

    @Override
    public void clearSelection() {
        if (pagerAdapter != null) {
            Fragment mapFragment = pagerAdapter.getFragmentAtPosition(PAGE_MAP);
            if (mapFragment instanceof AtmMapFragment) {
                ((AtmMapFragment) mapFragment).clearSelection();
            }
        }
    }

    @Override
    public void setPoints(List offices, List atms) {
        // The pager of a view is built once; the lists of a later attach are the same ones.
        if (pager == null || pager.getAdapter() != null) {
            return;
        }
        List<Point> shownOffices = new ArrayList<>();
        for (Object item : offices) {
            Office office = (Office) item;
            // Legal persons are served only by the offices marked for them.
            if (officesType != Office.TYPE_LEGAL_PERSONS || "1".equals(office.legal)) {
                shownOffices.add(office);
            }
        }
        List<Point> shownAtms = onlyBranches ? new ArrayList<>() : new ArrayList<Point>(atms);
        pagerAdapter = new OfficeMapPagerAdapter(getChildFragmentManager(), shownOffices, shownAtms, onlyBranches);
        pager.setAdapter(pagerAdapter);
        Location location = geolocationManager.getLastLocation();
        if (location != null) {
            updateLocationInFragments(location);
        }
    }

    @Override
    public void showPermissionsDeniedWarning() {
        if (getActivity() != null) {
            DialogHelper.showWarningDialog((AppCompatActivity) getActivity(),
                    LocalizationUtils.getLocalizedString(getContext(), StringIds.messageGpsServiceDisabled));
        }
    }

    @Override
    public void updateLocationInFragments(Location location) {
        if (pagerAdapter == null) {
            return;
        }
        Fragment mapFragment = pagerAdapter.getFragmentAtPosition(PAGE_MAP);
        if (mapFragment instanceof AtmMapFragment) {
            ((AtmMapFragment) mapFragment).onLocationChanged(location);
        }
        Fragment listFragment = pagerAdapter.getFragmentAtPosition(PAGE_LIST);
        if (listFragment instanceof AtmListFragment) {
            ((AtmListFragment) listFragment).onLocationChanged(location);
        }
    }
}
