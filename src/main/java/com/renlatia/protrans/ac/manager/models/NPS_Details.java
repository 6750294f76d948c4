/*
 * Holds one record parsed by Gson, matching each JSON key named in @SerializedName to a private
 * String field; it has no database mapping and is not Serializable. The getters and setters only
 * read and write those fields. Keys missing from the JSON leave their fields null, and JSON
 * numbers or booleans arrive as their text.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;

public class NPS_Details {
    /**
     * The Java field name equals the key, so the annotation only keeps the key fixed if the field
     * is renamed.
     */
    @SerializedName("Sip")
    private String Sip;

    @SerializedName("RefNumber")
    private String RefNumber;

    @SerializedName("Mode")
    private String Mode;

    @SerializedName("Origin")
    private String Origin;

    @SerializedName("Destination")
    private String Destination;

    @SerializedName("Carrier")
    private String Carrier;

    @SerializedName("CarrierPro")
    private String CarrierPro;

    public String getSip() {
        return Sip;
    }

    public void setSip(String sip) {
        Sip = sip;
    }

    public String getRefNumber() {
        return RefNumber;
    }

    public void setRefNumber(String refNumber) {
        RefNumber = refNumber;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public String getOrigin() {
        return Origin;
    }

    public void setOrigin(String origin) {
        Origin = origin;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public String getCarrier() {
        return Carrier;
    }

    public void setCarrier(String carrier) {
        Carrier = carrier;
    }

    public String getCarrierPro() {
        return CarrierPro;
    }

    public void setCarrierPro(String carrierPro) {
        CarrierPro = carrierPro;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getPieces() {
        return Pieces;
    }

    public void setPieces(String pieces) {
        Pieces = pieces;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    /**
     * These fields are declared after the accessors. Gson binds by field and annotation, so where
     * a field sits in the class makes no difference to parsing.
     */
    @SerializedName("Weight")
    private String Weight;

    @SerializedName("Pieces")
    private String Pieces;

    @SerializedName("Comments")
    private String Comments;


}
