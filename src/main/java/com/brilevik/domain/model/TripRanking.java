/*
 * Result of a trip ranking: a success flag and three integer ranks, overall, among the same
 * vehicle modal, and nearby. Unlike the other model classes it does not extend ValueObject, so it
 * has neither the JSON toString nor Serializable.
 */
package com.brilevik.domain.model;

public class TripRanking {

	/**
	 * The only constructor, so every instance starts with all four values given; no range check is
	 * applied to the ranks.
	 */
	public TripRanking(boolean result, int ranking_in_all,
			int ranking_in_same_modal, int ranking_nearby) {
		super();
		this.result = result;
		this.ranking_in_all = ranking_in_all;
		this.ranking_in_same_modal = ranking_in_same_modal;
		this.ranking_nearby = ranking_nearby;
	}
	
	private boolean result;
	private int ranking_in_all;
	private int ranking_in_same_modal;
	private int ranking_nearby;
	
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public int getRanking_in_all() {
		return ranking_in_all;
	}
	public void setRanking_in_all(int ranking_in_all) {
		this.ranking_in_all = ranking_in_all;
	}
	public int getRanking_in_same_modal() {
		return ranking_in_same_modal;
	}
	public void setRanking_in_same_modal(int ranking_in_same_modal) {
		this.ranking_in_same_modal = ranking_in_same_modal;
	}
	public int getRanking_nearby() {
		return ranking_nearby;
	}
	public void setRanking_nearby(int ranking_nearby) {
		this.ranking_nearby = ranking_nearby;
	}


}
