/*
 * Holds one set of dashboard counts that Gson reads from JSON. Gson matches each private field to
 * the key in its @SerializedName and fills the field by reflection, while the getters and setters
 * only copy the field. Every value stays a String, so nothing here parses, checks or defaults it.
 * A key that is absent from the JSON leaves its field null.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;

public class Dashboard {

    @SerializedName("DeliveredToday")
    private String DeliveredToday;

    @SerializedName("DeliveringToday")
    private String DeliveringToday;

    @SerializedName("DeliveringTomorrow")
    private String DeliveringTomorrow;

    /**
     * The JSON key is spelled Expedite, but the field and its accessors use Expetide. Only the
     * annotation decides which key fills the field, so renaming the field leaves parsing
     * unchanged.
     */
    @SerializedName("Expedite")
    private String Expetide;

    @SerializedName("Hot")
    private String Hot;

    /**
     * Key Intransit fills InTransit, and key NotPickedUp below fills NotPickedup. Gson compares
     * key names case-sensitively, so each key must match the JSON exactly.
     */
    @SerializedName("Intransit")
    private String InTransit;

    @SerializedName("NotPickedUp")
    private String NotPickedup;

    @SerializedName("PastDue")
    private String PastDue;

    public String getPastDue() {
        return PastDue;
    }

    public void setPastDue(String pastDue) {
        PastDue = pastDue;
    }

    public String getNotPickedup() {
        return NotPickedup;
    }

    public void setNotPickedup(String notPickedup) {
        NotPickedup = notPickedup;
    }

    public String getDeliveringToday() {
        return DeliveringToday;
    }

    public void setDeliveringToday(String deliveringToday) {
        DeliveringToday = deliveringToday;
    }

    public String getDeliveringTomorrow() {
        return DeliveringTomorrow;
    }

    public void setDeliveringTomorrow(String deliveringTomorrow) {
        DeliveringTomorrow = deliveringTomorrow;
    }

    public String getExpetide() {
        return Expetide;
    }

    public void setExpetide(String expetide) {
        Expetide = expetide;
    }

    public String getHot() {
        return Hot;
    }

    public void setHot(String hot) {
        Hot = hot;
    }

    public String getInTransit() {
        return InTransit;
    }

    public void setInTransit(String inTransit) {
        InTransit = inTransit;
    }

    public String getDeliveredToday() {
        return DeliveredToday;
    }

    public void setDeliveredToday(String deliveredToday) {
        DeliveredToday = deliveredToday;
    }
}
