/*
 * Shows bank offices and ATMs as markers on a Google map inside a parent PointsMapView fragment.
 * onCreate restores the points when needed and builds a GoogleApiMapProvider with zoom,
 * my-location and compass controls and with normal and selected marker bitmaps; onCreateView
 * attaches the provider to the map container, starts asynchronous loading and registers the
 * provider as a lifecycle observer. Markers are added and the camera is positioned only in
 * onMapReady; afterwards updateCluster hands the provider a new point list, and marker taps open
 * the point's details in the parent.
 */
package com.valritix.mbcphone.screen.maps;

import app.callbacks.AppKillStateHolder;
import mapresources.MapIds;
import app.resources.Drawables;
import app.resources.LayoutIds;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.ms.maps.GoogleApiMapProvider;
import com.valritix.mbcphone.ms.maps.IMapMarker;
import com.valritix.mbcphone.ms.maps.MapPointClickListener;
import com.valritix.mbcphone.ms.maps.MapProvider;
import com.valritix.mbcphone.ms.maps.MapReadyListener;
import com.valritix.mbcphone.ms.maps.MapUiSettings;
import com.valritix.mbcphone.ms.maps.MarkerIconSet;
import com.valritix.mbcphone.screen.model.docs.bank.Point;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.google.common.reflect.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AtmMapFragment extends Fragment implements MapReadyListener, MapPointClickListener<IMapMarker>
{
    /**
     * Converted to map markers only when the map becomes ready.
     */
    private List<Point> points;

    private MapProvider<IMapMarker> mapProvider;
    private ViewGroup mapView;
    /**
     * Stays at the first non-null location the fragment receives, which the camera centers on.
     */
    private Location lastLocation;

    public AtmMapFragment()
    {
    }

    /**
     * Used only by createInstance; a recreated fragment goes through the no-arg constructor and
     * reads the points from the arguments.
     */
    private AtmMapFragment(List<Point> points)
    {
        this.points = points;
    }

    public static AtmMapFragment createInstance(List<Point> points)
    {
        AtmMapFragment fragment = new AtmMapFragment(points);
        Bundle args = new Bundle();
        // The arguments hold a copy, so only the field keeps the caller's list instance.
        args.putParcelableArrayList("points", points != null ? new ArrayList<Point>(points) : null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On a killed app this returns before the map provider is created.
        if (((AppKillStateHolder) getActivity()).isAppWasKilled()) return;

        // The arguments give the points only to a page the system recreated; a new page keeps the
        // pager's list, which the search filters in place.
        if (this.points == null && getArguments() != null) {
            this.points = getArguments().getParcelableArrayList("points");
        }

        MapUiSettings mapUiSettings = buildMapSettings();
        MarkerIconSet markerIconSet = buildMarkerIconSet();

        // Both listeners are registered here, before onCreateView starts the asynchronous load
        // that triggers them.
        mapProvider = new GoogleApiMapProvider(mapUiSettings, markerIconSet);
        mapProvider.init(getContext());
        mapProvider.setMapReadyListener(this);
        mapProvider.setMapPointClickListener(this);
    }

    private MapUiSettings buildMapSettings()
    {
        MapUiSettings settings = new MapUiSettings();
        settings.zoomControlsEnabled = true;
        settings.myLocationButtonEnabled = true;
        settings.compassEnabled = true;
        return settings;
    }

    private MarkerIconSet buildMarkerIconSet()
    {
        MarkerIconSet markerIconSet = new MarkerIconSet();
        Bitmap bmp = getBitmapFromRes(Drawables.ic_circle_atm);
        // The normal and selected icon sets use the same two keys, Atm and Office.
        markerIconSet.normalIcons.put("Atm", bmp);
        bmp = getBitmapFromRes(Drawables.ic_circle_department);
        markerIconSet.normalIcons.put("Office", bmp);

        bmp = getBitmapFromRes(Drawables.ic_circle_atm_selected);
        markerIconSet.selectedIcons.put("Atm", bmp);
        bmp = getBitmapFromRes(Drawables.ic_circle_department_selected);
        markerIconSet.selectedIcons.put("Office", bmp);
        return markerIconSet;
    }

    private Bitmap getBitmapFromRes(int id)
    {
        // Resolves the drawable through the current theme and then converts it to a Bitmap for the
        // marker icon.
        return ImageUtils.toBitmap(ThemeResources.resolveIconDrawable(getContext(), id));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutIds.fragment_atm_map, container, false);
        mapView = (ViewGroup) view.findViewById(MapIds.mapView);

        // The provider receives the container and saved state before loading starts; as a
        // lifecycle observer it then follows the fragment's lifecycle events.
        mapProvider.onCreateView(mapView, savedInstanceState);
        mapProvider.loadMapAsync();
        getLifecycle().addObserver(mapProvider);

        return view;
    }

    @Override
    public void onMapReady()
    {
        // Each Point is added as an IMapMarker in a new list; a null point list is passed on as
        // null.
        List<IMapMarker> mapMarkers = points != null? new ArrayList<>(points):null;
        mapProvider.addMapPoints(mapMarkers);
        updateCameraPosition();
    }

    /**
     * Does nothing until the map is ready. Without a location, the provider gets the map view size
     * and a bottom offset of 20 percent of its height; for example, a height of 1000 px gives an
     * offset of 200.
     */
    private void updateCameraPosition()
    {
        if (!mapProvider.isMapReady()) return;

        if (lastLocation == null)
        {
            int w = mapView.getWidth();
            int h = mapView.getHeight();
            int bottom = Math.round(0.2f * h);
            mapProvider.setCameraPosition(w,h, bottom);
        }
        else
        {
            mapProvider.setCameraPosition(lastLocation);
        }
    }

    public void onLocationChanged(Location lastLocation)
    {
        // While no non-null location has been stored, each call stores the new value and
        // repositions the camera; once one is stored, later updates are ignored.
        if (this.lastLocation == null)
        {
            this.lastLocation = lastLocation;
            updateCameraPosition();
        }
    }

    public void clearSelection()
    {
        if (mapProvider.isMapReady())
        {
            mapProvider.clearSelection();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mapProvider.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mapProvider.saveState(outState);
    }

    /**
     * The provider receives the given points as its new marker list; unlike onMapReady, this does
     * not check that the map is ready.
     */
    public void updateCluster(List<Point> points)
    {
        List<IMapMarker> mapMarkers = points != null ? new ArrayList<>(points) : null;
        mapProvider.addMapPoints(mapMarkers);
    }

    /**
     * Every marker the fragment adds comes from a Point, so the cast matches what addMapPoints
     * received.
     */
    @Override
    public void onMapPointClick(IMapMarker mapMarker)
    {
        ((PointsMapView) getParentFragment()).getPointInfo((Point) mapMarker);
    }

    public Location getLastLocation()
    {
        return lastLocation;
    }
}
