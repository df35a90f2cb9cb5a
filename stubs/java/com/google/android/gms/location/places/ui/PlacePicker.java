// Stand-in for Google Places' PlacePicker (place picker service not served here).
// IntentBuilder().build(activity) gives an Intent of action ACTION_PICK_PLACE that asks for a place.
// Whatever answers it returns the place in the result Intent's extras:
//   "address"   (String)  the place's address,
//   "latitude"  (double)  its latitude in degrees,
//   "longitude" (double)  its longitude in degrees;
// getPlace(context, data) reads them back.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";

    public static Place getPlace(Context context, Intent data) {
        return new Place(data.getStringExtra(EXTRA_ADDRESS),
                new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }

    public static class IntentBuilder {

        public IntentBuilder() {
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
