// Stand-in for Google Places' Place (place picker service not served here): an address and its point.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    private final CharSequence address;
    private final LatLng latLng;

    public Place(CharSequence address, LatLng latLng) {
        this.address = address;
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public CharSequence getAddress() {
        return address;
    }
}
