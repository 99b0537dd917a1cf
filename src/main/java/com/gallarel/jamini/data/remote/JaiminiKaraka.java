package com.gallarel.jamini.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Groups the seven karaka objects by their JSON keys; each is a separate class although all share
 * one field layout.
 */
public class JaiminiKaraka {

	/**
	 * Any karaka object absent from the JSON leaves its field null, so each getter may return null
	 * and callers must check.
	 */
	@SerializedName("atma_karaka")
	@Expose
	private AtmaKaraka atmaKaraka;
	@SerializedName("amatya_karaka")
	@Expose
	private AmatyaKaraka amatyaKaraka;
	@SerializedName("bhatri_karaka")
	@Expose
	private BhatriKaraka bhatriKaraka;
	@SerializedName("matri_karaka")
	@Expose
	private MatriKaraka matriKaraka;
	@SerializedName("putra_karaka")
	@Expose
	private PutraKaraka putraKaraka;
	@SerializedName("gnati_karaka")
	@Expose
	private GnatiKaraka gnatiKaraka;
	@SerializedName("dara_karaka")
	@Expose
	private DaraKaraka daraKaraka;
	
	/**
	* 
	
	* @return
	* The atmaKaraka
	*/
	public AtmaKaraka getAtmaKaraka() {
	return atmaKaraka;
	}
	
	/**
	* 
	
	* @param atmaKaraka
	* The atma_karaka
	*/
	public void setAtmaKaraka(AtmaKaraka atmaKaraka) {
	this.atmaKaraka = atmaKaraka;
	}
	
	/**
	* 
	
	* @return
	* The amatyaKaraka
	*/
	public AmatyaKaraka getAmatyaKaraka() {
	return amatyaKaraka;
	}
	
	/**
	* 
	
	* @param amatyaKaraka
	* The amatya_karaka
	*/
	public void setAmatyaKaraka(AmatyaKaraka amatyaKaraka) {
	this.amatyaKaraka = amatyaKaraka;
	}
	
	/**
	* 
	
	* @return
	* The bhatriKaraka
	*/
	public BhatriKaraka getBhatriKaraka() {
	return bhatriKaraka;
	}
	
	/**
	* 
	
	* @param bhatriKaraka
	* The bhatri_karaka
	*/
	public void setBhatriKaraka(BhatriKaraka bhatriKaraka) {
	this.bhatriKaraka = bhatriKaraka;
	}
	
	/**
	* 
	
	* @return
	* The matriKaraka
	*/
	public MatriKaraka getMatriKaraka() {
	return matriKaraka;
	}
	
	/**
	* 
	
	* @param matriKaraka
	* The matri_karaka
	*/
	public void setMatriKaraka(MatriKaraka matriKaraka) {
	this.matriKaraka = matriKaraka;
	}
	
	/**
	* 
	
	* @return
	* The putraKaraka
	*/
	public PutraKaraka getPutraKaraka() {
	return putraKaraka;
	}
	
	/**
	* 
	
	* @param putraKaraka
	* The putra_karaka
	*/
	public void setPutraKaraka(PutraKaraka putraKaraka) {
	this.putraKaraka = putraKaraka;
	}
	
	/**
	* 
	
	* @return
	* The gnatiKaraka
	*/
	public GnatiKaraka getGnatiKaraka() {
	return gnatiKaraka;
	}
	
	/**
	* 
	
	* @param gnatiKaraka
	* The gnati_karaka
	*/
	public void setGnatiKaraka(GnatiKaraka gnatiKaraka) {
	this.gnatiKaraka = gnatiKaraka;
	}
	
	/**
	* 
	
	* @return
	* The daraKaraka
	*/
	public DaraKaraka getDaraKaraka() {
	return daraKaraka;
	}
	
	/**
	* 
	
	* @param daraKaraka
	* The dara_karaka
	*/
	public void setDaraKaraka(DaraKaraka daraKaraka) {
	this.daraKaraka = daraKaraka;
	}
	
}
