package com.renlatia.protrans.ac.manager.accountmanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * One bill-to of a customer: its id and display name. The dashboards also build a synthetic
 * "All" entry with id "0" through the setters.
 */
public class BillTo {

    @SerializedName("Id")
    private String Id;

    @SerializedName("Value")
    private String Value;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
