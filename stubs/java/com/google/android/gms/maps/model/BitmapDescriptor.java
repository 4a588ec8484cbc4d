// Stand-in for Google Maps' BitmapDescriptor: a marker icon, kept as the drawable resource id it names.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Stand-in only: the resource the icon was made from, for tests. */
	public int getResourceId() {
		return resourceId;
	}
}
