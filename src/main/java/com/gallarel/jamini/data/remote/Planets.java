package com.gallarel.jamini.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of the /v1/planets answer: a body (or the ascendant) with its sidereal
 * longitude, daily speed and sign.
 */
public class Planets {

	/**
	 * Boxed fields stay null for a key missing from the response.
	 */
	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("full_degree")
	@Expose
	private Double fullDegree;
	@SerializedName("norm_degree")
	@Expose
	private Double normDegree;
	@SerializedName("speed")
	@Expose
	private Double speed;
	@SerializedName("is_retro")
	@Expose
	private String isRetro;
	@SerializedName("sign")
	@Expose
	private String sign;

	public Integer getId() {
	return id;
	}

	public String getName() {
	return name;
	}

	public Double getFullDegree() {
	return fullDegree;
	}

	public Double getNormDegree() {
	return normDegree;
	}

	public Double getSpeed() {
	return speed;
	}

	public String getIsRetro() {
	return isRetro;
	}

	public String getSign() {
	return sign;
	}

}
