// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (place picker service
// not served here): the checked exception PlacePicker.IntentBuilder.build declares.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
