/*
 * Shows bank offices and ATMs as a vertical list inside a parent PointsMapView fragment.
 * createInstance stores both lists in the arguments, onCreate reads them back, and onCreateView
 * builds a PointAdapter from them using the onlyBranches flag; filter, onStart, location updates
 * and clicks all work through that adapter. A location update recomputes the distance of each
 * filtered point, reapplies the current search and smooth-scrolls so the selected point sits at
 * the top. When the host activity reports that the app was killed, onCreate skips reading the
 * arguments and onCreateView returns the bare layout without creating the adapter.
 */
package com.valritix.mbcphone.screen.maps;

import app.callbacks.AppKillStateHolder;
import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valritix.mbcphone.screen.model.docs.bank.Point;
import com.valritix.mbcphone.toolset.RecyclerItemClickListener;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AtmListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Copied into the adapter only when the view is built, so it is not part of the arguments and
     * a fragment recreated through the no-arg constructor starts with false.
     */
    private boolean onlyBranches = false;

    /**
     * Passed to PointAdapter as they are; either list is null when the factory was given null.
     */
    private List<Point> offices, atms;
    private PointAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView.SmoothScroller smoothScroller;

    public AtmListFragment()
    {
    }

    /**
     * Used only by createInstance; the system recreates the fragment through the public no-arg
     * constructor, so the lists then come only from the arguments.
     */
    private AtmListFragment(List<Point> offices, List<Point> atms)
    {
        this.offices = offices;
        this.atms = atms;
    }

    /**
     * Pull-to-refresh is switched off in onCreateView, so this listener has no work to do.
     */
    @Override
    public void onRefresh()
    {
    }

    /**
     * Static bridge that lets the item-touch lambda reach the private click handler.
     */
    public static void handleItemClick(AtmListFragment ref, View v, int position)
    {
        ref.onItemClick(v, position);
    }

    /**
     * Only points in the adapter's current filtered list get new distances, and non-Point entries
     * are skipped; the search is reapplied even for a null location, so the adapter rebuilds its
     * filtered list either way.
     */
    private void calcBankPointsDistances(Location location)
    {
        if (location != null)
        {
            for (Object item : adapter.getFilteredItems())
            {
                if (item instanceof Point)
                {
                    ((Point) item).calcDistance(location.getLatitude(), location.getLongitude());
                }
            }
        }
        adapter.filter(adapter.getSearchString());
    }

    public static AtmListFragment createInstance(List<Point> offices, List<Point> atms)
    {
        AtmListFragment fragment = new AtmListFragment(offices, atms);
        Bundle args = new Bundle();
        // putParcelableArrayList needs an ArrayList, so each list is copied into one; a null list
        // is stored as null.
        args.putParcelableArrayList("offices", offices == null ? null : new ArrayList<Point>(offices));
        args.putParcelableArrayList("atms", atms == null ? null : new ArrayList<Point>(atms));
        fragment.setArguments(args);
        return fragment;
    }

    private void onItemClick(View v, int position)
    {
        Point p = adapter.getItem(position);
        // getItem returns null for positions that hold no point, and such clicks are ignored;
        // otherwise the parent fragment, which must be a PointsMapView, shows the point's details.
        if (p != null)
        {
            ((PointsMapView) getParentFragment()).getPointInfo(p);
        }
    }

    /**
     * Delegates to the adapter, so it works only after onCreateView has created it.
     */
    public void filter(String filterString)
    {
        adapter.filter(filterString);
    }

    public PointAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Returning here leaves the lists as the constructor set them, which is null after system
        // recreation.
        if (((AppKillStateHolder) getActivity()).isAppWasKilled()) return;

        // Arguments, when present, replace the lists passed to the constructor; the factory below
        // stores both lists in the arguments, so they survive recreation.
        if (getArguments() != null) {
            offices = getArguments().getParcelableArrayList("offices");
            atms = getArguments().getParcelableArrayList("atms");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutIds.fragment_atm_list, container, false);

        // Id of the view currently looked up, reported if it is missing
        int viewId = ResourceIds.content_container;
        // Each lookup first sets viewId, so a missing view is named in the exception below; for
        // example, a missing list leaves viewId at ResourceIds.list.
        RelativeLayout contentContainer = (RelativeLayout)view.findViewById(viewId);
        if (contentContainer != null)
        {
            viewId = ResourceIds.list;
            RecyclerView listView = (RecyclerView)view.findViewById(viewId);
            if (listView != null)
            {
                viewId = ResourceIds.swipeContainer;
                SwipeRefreshLayout swipeContainer = (StyledSwipeRefreshLayout)view.findViewById(viewId);
                if (swipeContainer != null)
                {
                    // The inflated root itself is expected to be a StyledRelativeLayout.
                    StyledRelativeLayout rootLayout = (StyledRelativeLayout) view;

                    // On a killed app the layout is returned before the adapter, layout manager
                    // and scroller are created, so they stay null.
                    if (((AppKillStateHolder) getActivity()).isAppWasKilled()) return rootLayout;

                    adapter = new PointAdapter(offices, atms);
                    adapter.setOnlyBranches(onlyBranches);
                    // Disabling the container turns off the pull gesture, so onRefresh is never
                    // triggered from it.
                    swipeContainer.setEnabled(false);

                    layoutManager = new LinearLayoutManager(getContext(),
                                                            LinearLayoutManager.VERTICAL,
                                                    false);

                    listView.setLayoutManager(layoutManager);
                    int deviderColor = ThemeResources.getThemeColor(listView.getContext(),
                            StringIds.key_blockHeaderBgColor,
                            ColorRes.block_header_bg_color);
                    DividerDecoration.Builder builder = new DividerDecoration.Builder(listView.getContext());
                    builder.drawableRes = Drawables.divider;
                    builder.tintColor = deviderColor;
                    // Dividers are drawn only under PointAdapter.ViewHolderItem rows, inset by the
                    // common margin on both sides, and also under the last item.
                    builder.targetClassesForDivider = new Class[]{PointAdapter.ViewHolderItem.class};
                    builder.leftMarginRes = Dimens.margin_common;
                    builder.rightMarginRes = Dimens.margin_common;
                    builder.addToLastItem = true;
                    listView.addItemDecoration(builder.build());

                    listView.setAdapter(adapter);
                    // Taps go through RecyclerItemClickListener to handleItemClick and then to
                    // onItemClick with the adapter position.
                    listView.addOnItemTouchListener(
                            new RecyclerItemClickListener(getContext(),
                                    (position, v) -> handleItemClick(this, v, position)));

                    // SNAP_TO_START aligns the target row with the top of the list instead of
                    // scrolling only until it becomes visible.
                    smoothScroller = new LinearSmoothScroller(getContext()) {
                        @Override
                        public int getVerticalSnapPreference() {
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };

                    return rootLayout;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Null locations are ignored. After the distances are recomputed, the selected point is set
     * again and its index in the filtered list is looked up; a negative index, meaning the current
     * search hides the point, skips the scroll.
     */
    public void onLocationChanged(Location lastLocation)
    {
        if (lastLocation != null)
        {
            calcBankPointsDistances(lastLocation);
            Point selPoint = adapter.getSelectedPoint();
            if (selPoint != null)
            {
                adapter.setSelectedPoint(selPoint);
                int pos = adapter.getPointPositionFilteredList(selPoint);
                if (pos >= 0)
                {
                    smoothScroller.setTargetPosition(pos);
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Reapplies the adapter's own search string so the list matches it whenever the fragment
        // starts again.
        adapter.filter(adapter.getSearchString());
    }

    /**
     * Must be called before onCreateView, because the flag is read only when the adapter is built;
     * the pager adapter calls it right after createInstance.
     */
    public void setOnlyBranches(boolean branchesOnly)
    {
        onlyBranches = branchesOnly;
    }
}
