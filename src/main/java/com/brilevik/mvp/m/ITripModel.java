/*
 * Contract for the current trip and a stored list of earlier trips, saved one at a time or whole.
 */
package com.brilevik.mvp.m;

import com.brilevik.domain.model.Trip;

import java.util.List;

public interface ITripModel {

	public Trip getCurrent();

	public void setCurrent(Trip current);

	public List<Trip> getHistoryTrips();

	public void saveHistoryTrips(List<Trip> trips);

	public void saveHistoryTrip(Trip current);

	public void loadHistoryTrips();

}
