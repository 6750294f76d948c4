/*
 * Maps one record between JSON and a local ORMLite table. Gson fills the private fields from the
 * keys named in each @SerializedName, and ORMLite stores the same fields in In_Transit_Table under
 * the column names held by the FIELD_NAME constants. Every value is kept as a String, including
 * the ones whose names suggest numbers or times, so a JSON number arrives as its text. The static
 * getters return the table and column names. The instance getters and setters read and write the
 * fields with no checks, so null passes through unchanged.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite creates objects of this class through a no-argument constructor, which here is the
 * implicit default. Declaring any other constructor removes that default unless a no-argument one
 * is also written.
 */
@DatabaseTable(tableName = In_Transit.TABLE_NAME_IN_TRANSIT)
public class In_Transit implements Serializable{

    public static final String TABLE_NAME_IN_TRANSIT = "In_Transit_Table";

    public static final String FIELD_NAME_SID = "SId";
    public static final String FIELD_NAME_REF_NUMBER = "RefNumber";
    public static final String FIELD_NAME_CUSTOMERNAME = "Customer";
    public static final String FIELD_NAME_RECIPIENT = "Recipient";
    public static final String FIELD_NAME_LOCATION = "Location";
    public static final String FIELD_NAME_MILESPROGRESS = "MilesProgress";
    public static final String FIELD_NAME_DB_REFRESHED_TIME = "DatabaseRefreshedTime";

    public static final String FIELD_NAME_ETA = "ETA";

    public static final String FIELD_NAME_COLOR = "Color";

    public static final String FIELD_NAME_TOTAL = "Total";

    /**
     * id = true makes SId the primary key, so ORMLite looks rows up, updates them and deletes them
     * by this value, and two records with the same SId cannot both be stored. The JSON key is
     * needed because Gson would otherwise look for the field name Sid.
     */
    @SerializedName("SId")
    @DatabaseField(id = true, columnName = FIELD_NAME_SID)
    private String Sid;

    @SerializedName("RefNumber")
    @DatabaseField(columnName = FIELD_NAME_REF_NUMBER)
    private String RefNumber;

    @SerializedName("Customer")
    @DatabaseField(columnName = FIELD_NAME_CUSTOMERNAME)
    private String Customer;

    @SerializedName("Recipient")
    @DatabaseField(columnName = FIELD_NAME_RECIPIENT)
    private String Recipient;

    @SerializedName("Location")
    @DatabaseField(columnName = FIELD_NAME_LOCATION)
    private String Location;

    @SerializedName("ETA")
    @DatabaseField(columnName = FIELD_NAME_ETA)
    private String ETA;

    @SerializedName("Color")
    @DatabaseField(columnName = FIELD_NAME_COLOR)
    private String Color;

    /**
     * This column is stored as text, so ordering it in SQL compares characters: "10" sorts before
     * "9".
     */
    @SerializedName("MilesProgress")
    @DatabaseField(columnName = FIELD_NAME_MILESPROGRESS)
    private String MilesProgress;

    @SerializedName("Total")
    @DatabaseField(columnName = FIELD_NAME_TOTAL)
    private String Total;

    @SerializedName("DatabaseRefreshedTime")
    @DatabaseField(columnName = FIELD_NAME_DB_REFRESHED_TIME)
    private String DatabaseRefreshedTime;


    public static String getFieldNameCustomername() {
        return FIELD_NAME_CUSTOMERNAME;
    }

    public String getCustomer() {
        return Customer;
    }

    public void setCustomer(String customer) {
        Customer = customer;
    }

    public static String getFieldNameRecipient() {
        return FIELD_NAME_RECIPIENT;
    }

    public String getRecipient() {
        return Recipient;
    }

    public void setRecipient(String recipient) {
        Recipient = recipient;
    }

    public static String getFieldNameMilesprogress() {
        return FIELD_NAME_MILESPROGRESS;
    }

    public String getMilesProgress() {
        return MilesProgress;
    }

    public void setMilesProgress(String milesProgress) {
        MilesProgress = milesProgress;
    }

    public static String getFieldNameDbRefreshedTime() {
        return FIELD_NAME_DB_REFRESHED_TIME;
    }

    public String getDatabaseRefreshedTime() {
        return DatabaseRefreshedTime;
    }

    public void setDatabaseRefreshedTime(String databaseRefreshedTime) {
        DatabaseRefreshedTime = databaseRefreshedTime;
    }

    public static String getTableNameInTransit() {
        return TABLE_NAME_IN_TRANSIT;
    }

    public static String getFieldNameSid() {
        return FIELD_NAME_SID;
    }

    public static String getFieldNameRefNumber() {
        return FIELD_NAME_REF_NUMBER;
    }

    public static String getFieldNameLocation() {
        return FIELD_NAME_LOCATION;
    }

    public static String getFieldNameEta() {
        return FIELD_NAME_ETA;
    }

    public static String getFieldNameColor() {
        return FIELD_NAME_COLOR;
    }

    public static String getFieldNameTotal() {
        return FIELD_NAME_TOTAL;
    }

    public String getSid() {
        return Sid;
    }

    public void setSid(String sid) {
        Sid = sid;
    }

    public String getRefNumber() {
        return RefNumber;
    }

    public void setRefNumber(String refNumber) {
        RefNumber = refNumber;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getETA() {
        return ETA;
    }

    /**
     * The parameter shadows the field, so only the this. prefix makes the assignment reach the
     * field.
     */
    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }
}
