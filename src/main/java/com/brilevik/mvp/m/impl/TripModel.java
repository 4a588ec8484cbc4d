/*
 * A singleton that holds the current trip and a newest-first trip history, stored as Gson JSON
 * under one SharedPreferences key and capped at 200 entries. getHistoryTrips loads lazily, and can
 * return null when nothing is stored. saveHistoryTrip reloads from storage before adding the trip
 * at the front. The stored list is therefore always the base for a save, and the same trip saved
 * twice appears twice.
 */
package com.brilevik.mvp.m.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.brilevik.domain.model.Trip;
import com.brilevik.mvp.m.ITripModel;
import com.brilevik.utility.InfoUtil;
import com.brilevik.utility.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class TripModel implements ITripModel {

	public static final String KEY_HISTORY_TRIPS = "com.brilevik.TRIP.HISTORY_TRIPS";
	private static TripModel instance;
	private Trip current;
	private List<Trip> history;

	static {
		instance = new TripModel();
	}

	private TripModel() {
	}

	public static TripModel getInstance() {
		return instance;
	}

	@Override
	public Trip getCurrent() {
		return current;
	}

	@Override
	public void setCurrent(Trip current) {
		this.current = current;
	}

	@Override
	public List<Trip> getHistoryTrips() {
		if (history == null) {
			loadHistoryTrips();
		}
		return history;
	}

	@Override
	public void saveHistoryTrips(List<Trip> trips) {
		Context app = InfoUtil.getApp();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		Editor e = sp.edit();
		if (trips == null || trips.size() == 0) {
			e.remove(KEY_HISTORY_TRIPS);
		} else {
			// Trims the passed list in place from the end, so with newest first the oldest trips
			// go; a 201st entry is dropped.
			if (trips.size() > 200) {
				for (int i = trips.size() - 1; i >= 200; --i) {
					trips.remove(i);
				}
			}
			e.putString(KEY_HISTORY_TRIPS, JSONUtil.getGson().toJson(trips));
		}
		e.commit();
	}

	@Override
	public void saveHistoryTrip(Trip current) {
		// With nothing stored, history keeps its in-memory list, or a new empty one if it was
		// null.
		loadHistoryTrips();
		if (history == null){
			history = new ArrayList<Trip>();
		}
		history.add(0, current);
		saveHistoryTrips(history);
	}

	@Override
	public void loadHistoryTrips() {
		Context app = InfoUtil.getApp();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		String s = sp.getString(KEY_HISTORY_TRIPS, null);
		// A missing or empty value leaves history unchanged rather than clearing it.
		if (!TextUtils.isEmpty(s)) {
			history = JSONUtil.getGson().fromJson(s, new TypeToken<ArrayList<Trip>>() {}.getType());
		}
	}

}
