package com.valritix.mbcphone.screen.model.docs.bank;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * A place of the bank on the map. PointConverter fills it from the attributes a (address),
 * w (working time), t and g (latitude and longitude), o (international name), b (id) and the
 * child elements {@code <s i="id" j="name" k="international name"/>} (services).
 */
public abstract class Point {
    public String id;
    public String name;
    public String internationalName;
    public String address;
    public String workingTime;
    public Double lat;
    public Double lon;
    public List<Service> services = new ArrayList<>();

    /** Distance in metres from the last position given to calcDistance; -1 while unknown. */
    public double distance = -1;

    public String getTitle() {
        return name;
    }

    /**
     * Sets distance from the given position; a point without coordinates keeps -1.
     */
    public void calcDistance(double latitude, double longitude) {
        if (lat == null || lon == null) {
            distance = -1;
            return;
        }
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, lat, lon, results);
        distance = results[0];
    }

    public static class Service {
        public String id;
        public String name;
        public String internationalName;
    }
}
