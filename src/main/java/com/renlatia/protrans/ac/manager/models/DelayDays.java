package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;

/**
 * One delay-days option from the DelayDays call: the label shown in the picker and the id stored
 * when it is chosen. Gson-only.
 */
public class DelayDays {

    @SerializedName("Id")
    private String Id;

    @SerializedName("Text")
    private String Text;

    public String getId() {
        return Id;
    }

    public String getText() {
        return Text;
    }
}
