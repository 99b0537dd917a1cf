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

	/**
	 * @return The id
	 */
	public Integer getId() {
	return id;
	}

	/**
	 * @return The name
	 */
	public String getName() {
	return name;
	}

	/**
	 * @return The fullDegree
	 */
	public Double getFullDegree() {
	return fullDegree;
	}

	/**
	 * @return The normDegree
	 */
	public Double getNormDegree() {
	return normDegree;
	}

	/**
	 * @return The speed
	 */
	public Double getSpeed() {
	return speed;
	}

	/**
	 * @return The isRetro
	 */
	public String getIsRetro() {
	return isRetro;
	}

	/**
	 * @return The sign
	 */
	public String getSign() {
	return sign;
	}

}
