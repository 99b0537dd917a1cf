package com.gallarel.jamini.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the dara_karaka object; it has the same five JSON keys as every other karaka
 * class.
 */
public class DaraKaraka {
	
	/**
	 * Missing keys leave these fields null; the Integer and Double getters return null rather than
	 * zero in that case.
	 */
	@SerializedName("planet_name")
	@Expose
	private String planetName;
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
	
	/**
	* 
	
	* @return
	* The planetName
	*/
	public String getPlanetName() {
	return planetName;
	}
	
	/**
	* 
	
	* @param planetName
	* The planet_name
	*/
	public void setPlanetName(String planetName) {
	this.planetName = planetName;
	}
	
	/**
	* 
	
	* @return
	* The planetId
	*/
	public Integer getPlanetId() {
	return planetId;
	}
	
	/**
	* 
	
	* @param planetId
	* The planet_id
	*/
	public void setPlanetId(Integer planetId) {
	this.planetId = planetId;
	}
	
	/**
	* 
	
	* @return
	* The fullDegree
	*/
	public Double getFullDegree() {
	return fullDegree;
	}
	
	/**
	* 
	
	* @param fullDegree
	* The full_degree
	*/
	public void setFullDegree(Double fullDegree) {
	this.fullDegree = fullDegree;
	}
	
	/**
	* 
	
	* @return
	* The speed
	*/
	public Double getSpeed() {
	return speed;
	}
	
	/**
	* 
	
	* @param speed
	* The speed
	*/
	public void setSpeed(Double speed) {
	this.speed = speed;
	}
	
	/**
	* 
	
	* @return
	* The sign
	*/
	public String getSign() {
	return sign;
	}
	
	/**
	* 
	
	* @param sign
	* The sign
	*/
	public void setSign(String sign) {
	this.sign = sign;
	}
	
}
