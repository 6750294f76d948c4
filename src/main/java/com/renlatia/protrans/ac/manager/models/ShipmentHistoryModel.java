package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a shipment's history. Gson-only; values stay the strings sent by the server.
 */
public class ShipmentHistoryModel {

    @SerializedName("Date")
    private String Date;

    @SerializedName("Status")
    private String Status;

    @SerializedName("Location")
    private String Location;

    public String getDate() {
        return Date;
    }

    public String getStatus() {
        return Status;
    }

    public String getLocation() {
        return Location;
    }
}
