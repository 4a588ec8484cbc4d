// Stand-in for Places' PlacePicker: only its IntentBuilder is made, and never used.
package com.google.android.gms.location.places.ui;

public final class PlacePicker {
	private PlacePicker() {
	}

	public static class IntentBuilder {
	}
}
