// Stand-in for Play services' GooglePlayServicesNotAvailableException: declared by PlaceAutocomplete.IntentBuilder.build, never thrown here.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
