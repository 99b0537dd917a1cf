/*
 * Receives the body of the jaimini_details call: Gson fills the four String fields from their
 * snake_case keys, and the getters and setters read and replace them.
 */
package com.gallarel.jamini.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JaiminiResponse {

    /**
     * Each value is kept as the raw string from the JSON, and a key missing from the response
     * leaves its field null, so any getter may return null.
     */
    @SerializedName("janma_lagna")
    @Expose
    private String janmaLagna;
    @SerializedName("pad_lagna")
    @Expose
    private String padLagna;
    @SerializedName("up_pad_lagna")
    @Expose
    private String upPadLagna;
    @SerializedName("kakamsha_lagna")
    @Expose
    private String kakamshaLagna;


    /**
     * @return The janmaLagna
     */
    public String getJanmaLagna() {
        return janmaLagna;
    }

    /**
     * @param janmaLagna The janma_lagna
     */
    public void setJanmaLagna(String janmaLagna) {
        this.janmaLagna = janmaLagna;
    }

    /**
     * @return The padLagna
     */
    public String getPadLagna() {
        return padLagna;
    }

    /**
     * @param padLagna The pad_lagna
     */
    public void setPadLagna(String padLagna) {
        this.padLagna = padLagna;
    }

    /**
     * @return The upPadLagna
     */
    public String getUpPadLagna() {
        return upPadLagna;
    }

    /**
     * @param upPadLagna The up_pad_lagna
     */
    public void setUpPadLagna(String upPadLagna) {
        this.upPadLagna = upPadLagna;
    }

    /**
     * @return The kakamshaLagna
     */
    public String getKakamshaLagna() {
        return kakamshaLagna;
    }

    /**
     * @param kakamshaLagna The kakamsha_lagna
     */
    public void setKakamshaLagna(String kakamshaLagna) {
        this.kakamshaLagna = kakamshaLagna;
    }

}
