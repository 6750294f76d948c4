/*
 * Gson fills both fields by reflection from the JSON keys in the annotations, and with no setters
 * callers can only read them.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One escalation designation and the contacts listed under it. Gson-only.
 */
public class Escalation implements Serializable {

    @SerializedName("Designation")
    private String Designation;

    @SerializedName("EscalationModels")
    private List<EscalationModels> EscalationModels;

    public String getDesignation() {
        return Designation;
    }

    public List<EscalationModels> getEscalationModels() {
        // Returns the list as deserialized, which stays null when the response lacked the
        // EscalationModels key.
        return EscalationModels;
    }
}
