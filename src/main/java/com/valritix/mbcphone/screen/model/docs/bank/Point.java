package com.valritix.mbcphone.screen.model.docs.bank;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.ms.maps.IMapMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * A place of the bank on the map. PointConverter fills it from the attributes a (address),
 * w (working time), t and g (latitude and longitude), o (international name), b (id) and the
 * child elements {@code <s i="id" j="name" k="international name"/>} (services).
 */
public abstract class Point implements Parcelable, IMapMarker {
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

    public Point() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; the subclasses read their own
     * fields after these.
     */
    protected Point(Parcel in) {
        id = in.readString();
        name = in.readString();
        internationalName = in.readString();
        address = in.readString();
        workingTime = in.readString();
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lon = (Double) in.readValue(Double.class.getClassLoader());
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Service service = new Service();
            service.id = in.readString();
            service.name = in.readString();
            service.internationalName = in.readString();
            services.add(service);
        }
        distance = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(internationalName);
        dest.writeString(address);
        dest.writeString(workingTime);
        dest.writeValue(lat);
        dest.writeValue(lon);
        dest.writeInt(services.size());
        for (Service service : services) {
            dest.writeString(service.id);
            dest.writeString(service.name);
            dest.writeString(service.internationalName);
        }
        dest.writeDouble(distance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** A point without coordinates lies at 0, which MarkerManager leaves where it is. */
    @Override
    public double getLatitude() {
        return lat != null ? lat : 0;
    }

    @Override
    public void setLatitude(double latitude) {
        lat = latitude;
    }

    @Override
    public double getLongitude() {
        return lon != null ? lon : 0;
    }

    @Override
    public void setLongitude(double longitude) {
        lon = longitude;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        return address;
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
