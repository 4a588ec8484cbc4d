// Stand-in for the Places autocomplete screen: a place name is typed and, on OK, looked up through
// android.location.Geocoder. A hit returns RESULT_OK with its address, phone number and lat/lng; no hit or a
// Geocoder error returns PlaceAutocomplete.RESULT_ERROR with a status message.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

public class PlaceAutocompleteActivity extends Activity {
	private EditText name;
	private Geocoder geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		geocoder = new Geocoder(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		name = new EditText(this);
		name.setHint("Place");
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookUp(name.getText().toString());
			}
		});
		layout.addView(name);
		layout.addView(ok);
		setContentView(layout);
	}

	/** Stand-in only: the Geocoder every typed name is looked up through, made in onCreate. */
	public Geocoder getGeocoder() {
		return geocoder;
	}

	private void lookUp(final String text) {
		geocoder.getFromLocationName(text, 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				if (addresses.isEmpty()) {
					onError("No place found for " + text);
					return;
				}
				Address found = addresses.get(0);
				String address = found.getAddressLine(0);
				Intent result = new Intent()
						.putExtra(PlaceAutocomplete.EXTRA_ADDRESS, address != null ? address : text)
						.putExtra(PlaceAutocomplete.EXTRA_PHONE, found.getPhone())
						.putExtra(PlaceAutocomplete.EXTRA_LAT, found.getLatitude())
						.putExtra(PlaceAutocomplete.EXTRA_LNG, found.getLongitude());
				setResult(RESULT_OK, result);
				finish();
			}

			@Override
			public void onError(String message) {
				setResult(PlaceAutocomplete.RESULT_ERROR, new Intent().putExtra(PlaceAutocomplete.EXTRA_STATUS, message));
				finish();
			}
		});
	}
}
