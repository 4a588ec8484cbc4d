// Stand-in for Places' PlaceAutocomplete: its IntentBuilder opens PlaceAutocompleteActivity, and getPlace and
// getStatus read the Intent that activity returns.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {
	public static final int MODE_FULLSCREEN = 1;
	/** Result code of a lookup that found nothing; RESULT_OK and RESULT_CANCELED keep their meaning. */
	public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

	/** Extras of the result Intent. */
	static final String EXTRA_ADDRESS = "address";
	static final String EXTRA_PHONE = "phone";
	static final String EXTRA_LAT = "lat";
	static final String EXTRA_LNG = "lng";
	static final String EXTRA_STATUS = "status";

	private PlaceAutocomplete() {
	}

	public static class IntentBuilder {
		public IntentBuilder(int mode) {
		}

		public Intent build(Activity activity) throws GooglePlayServicesRepairableException,
				GooglePlayServicesNotAvailableException {
			return new Intent(activity, PlaceAutocompleteActivity.class);
		}
	}

	/** The place in a RESULT_OK Intent. */
	public static Place getPlace(Context context, Intent intent) {
		return new Place(intent.getStringExtra(EXTRA_ADDRESS), intent.getStringExtra(EXTRA_PHONE),
				new LatLng(intent.getDoubleExtra(EXTRA_LAT, 0), intent.getDoubleExtra(EXTRA_LNG, 0)));
	}

	/** Why a RESULT_ERROR Intent has no place. */
	public static Status getStatus(Context context, Intent intent) {
		return new Status(intent.getStringExtra(EXTRA_STATUS));
	}
}
