// Stand-in for Play services' GooglePlayServicesRepairableException: declared by PlaceAutocomplete.IntentBuilder.build, never thrown here.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
