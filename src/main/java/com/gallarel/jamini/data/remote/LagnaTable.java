package com.gallarel.jamini.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of the /v1/panchang_lagna_table answer: a lagna rising that day, from
 * its start to its end time (local HH:mm).
 */
public class LagnaTable {

	@SerializedName("lagna")
	@Expose
	private String lagna;
	@SerializedName("start_time")
	@Expose
	private String startTime;
	@SerializedName("end_time")
	@Expose
	private String endTime;

	/**
	 * @return The lagna
	 */
	public String getLagna() {
	return lagna;
	}

	/**
	 * @return The startTime
	 */
	public String getStartTime() {
	return startTime;
	}

	/**
	 * @return The endTime
	 */
	public String getEndTime() {
	return endTime;
	}

}
