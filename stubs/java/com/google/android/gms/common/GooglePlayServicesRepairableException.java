// Stand-in for Google Play services' GooglePlayServicesRepairableException (place picker service not
// served here): the checked exception PlacePicker.IntentBuilder.build declares.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
