/*
 * Holds one shipment date-change record as Gson maps it from JSON. Every field is bound through
 * @SerializedName to a key of the same spelling, and every value, dates and timestamp included,
 * stays a raw string that is never parsed or checked here. Getters and setters only read and
 * assign the field, so a null or malformed value passes through unchanged.
 */
package com.renlatia.protrans.ac.manager.accountmanager.model;

import com.google.gson.annotations.SerializedName;

public class DateHistory
{

    /**
     * The annotation, not the Java field name, fixes the JSON key, so renaming a field leaves the
     * mapping intact. Gson matches these keys case-sensitively by default.
     */
    @SerializedName("ScheduledDeliveryDate")
    private String ScheduledDeliveryDate;
    @SerializedName("ETADate")
    private String ETADate;
    @SerializedName("RevisedETADate")
    private String RevisedETADate;
    @SerializedName("RevisedDeliveryDate")
    private String RevisedDeliveryDate;
    @SerializedName("Comment")
    private String Comment;
    @SerializedName("ChangedBy")
    private String ChangedBy;
    @SerializedName("ShipmentId")
    private String ShipmentId;
    @SerializedName("TimeStamp")
    private String TimeStamp;

    public String getScheduledDeliveryDate() {
        return ScheduledDeliveryDate;
    }

    public void setScheduledDeliveryDate(String ScheduledDeliveryDate)
    { this.ScheduledDeliveryDate= ScheduledDeliveryDate; }

    public String getETADate() {
        return ETADate;
    }

    public void setETADate(String ETADate)
    { this.ETADate= ETADate; }

    public String getRevisedETADate() {
        return RevisedETADate;
    }

    public void setRevisedETADate(String RevisedETADate)
    { this.RevisedETADate= RevisedETADate; }

    public String getRevisedDeliveryDate() {
        return RevisedDeliveryDate;
    }

    public void setRevisedDeliveryDate(String RevisedDeliveryDate)
    { this.RevisedDeliveryDate= RevisedDeliveryDate; }

    public String getComment() { return Comment; }
    public void setComment(String Comment) {
        this.Comment= Comment;
    }

    public String getChangedBy() {
        return ChangedBy;
    }
    public void setChangedBy(String ChangedBy) {
        this.ChangedBy= ChangedBy;
    }

    public String getShipmentId() {
        return ShipmentId;
    }
    public void setShipmentId(String ShipmentId) {
        this.ShipmentId= ShipmentId;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }
    public void setTimeStamp(String TimeStamp) {
        this.TimeStamp= TimeStamp;
    }


}
