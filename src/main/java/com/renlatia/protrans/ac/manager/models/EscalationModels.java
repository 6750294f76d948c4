/*
 * Carries one contact entry that Gson fills from the JSON keys PersonImage, PersonsName, Phone,
 * EmailAddress and EscalationHeaderId. Unlike the table models, it has no ORMLite mapping.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EscalationModels implements Serializable {

    @SerializedName("PersonImage")
    private String PersonImage;

    @SerializedName("PersonsName")
    private String PersonsName;

    @SerializedName("Phone")
    private String Phone;

    @SerializedName("EmailAddress")
    private String EmailAddress;

    /**
     * EscalationHeaderId is text like the other fields; Gson leaves any field null when its key is
     * missing, and the setters store values unchanged.
     */
    @SerializedName("EscalationHeaderId")
    private String EscalationHeaderId;

    public String getPersonImage() {
        return PersonImage;
    }

    public void setPersonImage(String personImage) {
        PersonImage = personImage;
    }

    public String getPersonsName() {
        return PersonsName;
    }

    public void setPersonsName(String personsName) {
        PersonsName = personsName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public String getEscalationHeaderId() {
        return EscalationHeaderId;
    }

    public void setEscalationHeaderId(String escalationHeaderId) {
        EscalationHeaderId = escalationHeaderId;
    }
}
