// Stand-in for Play services' Status: why a place lookup failed, as PlaceAutocomplete.getStatus reports it.
package com.google.android.gms.common.api;

public final class Status {
	private final String statusMessage;

	public Status(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
