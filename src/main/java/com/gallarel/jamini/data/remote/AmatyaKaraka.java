/*
 * Holds one planet entry that Gson decodes from JSON, with each field bound to its snake_case key
 * by @SerializedName and read or replaced through plain getters and setters.
 */
package com.gallarel.jamini.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AmatyaKaraka {
	
	@SerializedName("planet_name")
	@Expose
	private String planetName;
	/**
	 * The id, degree and speed use boxed types, so a key absent from the JSON leaves the field
	 * null and callers must check before unboxing.
	 */
	@SerializedName("planet_id")
	@Expose
	private Integer planetId;
	@SerializedName("full_degree")
	@Expose
	private Double fullDegree;
	@SerializedName("speed")
	@Expose
	private Double speed;
	@SerializedName("sign")
	@Expose
	private String sign;
	
	public String getPlanetName() {
	return planetName;
	}
	
	public void setPlanetName(String planetName) {
	this.planetName = planetName;
	}
	
	public Integer getPlanetId() {
	return planetId;
	}
	
	public void setPlanetId(Integer planetId) {
	this.planetId = planetId;
	}
	
	public Double getFullDegree() {
	return fullDegree;
	}
	
	public void setFullDegree(Double fullDegree) {
	this.fullDegree = fullDegree;
	}
	
	public Double getSpeed() {
	return speed;
	}
	
	public void setSpeed(Double speed) {
	this.speed = speed;
	}
	
	public String getSign() {
	return sign;
	}
	
	public void setSign(String sign) {
	this.sign = sign;
	}
	
}
