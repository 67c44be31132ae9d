/*
 * Supplies the two pages of the offices screen: a map at position 0 and a list at position 1. It
 * keeps the office and ATM lists as given, plus a points list that filter rebuilds from them in
 * place, offices first and then ATMs, keeping those whose address or title contains the search
 * text. getItem records each page it creates in fragmentList, so getFragmentAtPosition can return
 * it later.
 */
package com.valritix.mbcphone.screen.maps;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valritix.mbcphone.screen.model.docs.bank.Point;

import java.util.ArrayList;
import java.util.List;

public class OfficeMapPagerAdapter extends FragmentStatePagerAdapter
{
    private boolean onlyBranches;
    /**
     * Holds the current search result; the map page receives this same instance, so later
     * filtering changes what that page holds.
     */
    List<Point> points = new ArrayList<>();
    List<Point> offices, atms;
    private String search;
    List<Fragment> fragmentList ;

    public OfficeMapPagerAdapter(FragmentManager fragmentManager, List<Point> officies, List<Point> atms, boolean onlyBranches)
    {
        super(fragmentManager);
        this.offices = officies;
        this.atms = atms;
        fragmentList = new ArrayList<>();
        this.onlyBranches = onlyBranches;

    }

    /**
     * A point matches when its address or title contains the search text, either as typed or after
     * both are lowercased; for example, a search for "main" matches the title "Main St" only
     * through the lowercase check. A point with neither an address nor a title never matches.
     */
    private boolean apply(Point bp) {
        return (bp.address != null &&
                (bp.address.contains(search) ||
                        bp.address.toLowerCase().contains(search.toLowerCase()))) ||
                (bp.getTitle() != null &&
                (bp.getTitle().contains(search) ||
                        bp.getTitle().toLowerCase().contains(search.toLowerCase())));
    }

    public void clear()
    {
        // points starts empty and is replaced in getItem(0), so the map page shares the list that
        // clear and filter change.
        points.clear();
        notifyDataSetChanged();
    }

    /**
     * A null or empty search string adds all offices and then all ATMs, so both lists must be
     * non-null here.
     */
    public void filter(String searchString)
    {
        search = searchString;
        points.clear();
        if (!TextUtils.isEmpty(search))
        {
            for (Point p : offices)
            {
                if (apply(p))
                {
                    points.add(p);
                }
            }

        }
        else
        {
            points.addAll(offices);
        }

        if (!TextUtils.isEmpty(search))
        {
            for (Point p : atms)
            {
                if (apply(p))
                {
                    points.add(p);
                }
            }
        }
        else
        {
            points.addAll(atms);
        }

        notifyDataSetChanged();
    }


    public Fragment getFragmentAtPosition(int position){
        // Returns null for positions whose page has not been created yet.
        return fragmentList.size() < position+1 ? null: fragmentList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0)
        {
            // A new list is created each time the map page is built, and filter("") fills it with
            // every point, which resets any earlier search.
            points = new ArrayList<>();
            filter("");
            fragment = AtmMapFragment.createInstance(points);
        }
        else if (position == 1)
        {
            fragment = AtmListFragment.createInstance(offices, atms);
            ((AtmListFragment)fragment).setOnlyBranches(onlyBranches);
        }
        if (fragment != null)
        {
            // fragmentList is padded up to position; recreated pages replace the
            // old entry.
            while (fragmentList.size() < position+1){
                fragmentList.add(null);
            }
            fragmentList.set(position,fragment);

        }
        return fragment;

    }

    @Override
    public int getCount() {
        // Always two pages; getItem returns null for any other position.
        return 2;
    }

    public List<Point> getPoints() {
        return points;
    }
}
