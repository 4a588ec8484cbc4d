// Stand-in for Google Maps' UiSettings: the map's on-screen controls, here only whether zoom controls are on.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControlsEnabled;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
