/*
 * Maps one record between JSON and the local ORMLite table PastDue_Table, with SId as the key.
 * Gson fills the fields from the keys in @SerializedName, and ORMLite stores them under the
 * FIELD_NAME column constants. It combines ETA and MilesProgress with Carrier, so it has the
 * widest column set of the three table classes here. Every value is a String, and the accessors
 * pass values through unchecked. The static getters expose the table and column names, two of them
 * under two spellings each.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite builds instances through the implicit no-argument constructor. Adding a constructor with
 * arguments would need a no-argument one declared alongside it.
 */
@DatabaseTable(tableName = PastDue.TABLE_NAME_PASTDUE)
public class PastDue implements Serializable {

    public static final String TABLE_NAME_PASTDUE = "PastDue_Table";

    public static final String FIELD_NAME_SID = "SId";
    public static final String FIELD_NAME_REF_NUMBER = "RefNumber";
    public static final String FIELD_NAME_CUSTOMERNAME = "Customer";
    public static final String FIELD_NAME_RECIPIENT = "Recipient";
    public static final String FIELD_NAME_LOCATION = "Location";
    public static final String FIELD_NAME_DB_REFRESHED_TIME = "DatabaseRefreshedTime";
    public static final String FIELD_NAME_MILESPROGRESS = "MilesProgress";

    public static final String FIELD_NAME_ETA = "ETA";

    public static final String FIELD_NAME_COLOR = "Color";

    public static final String FIELD_NAME_TOTAL = "Total";

    public static final String FIELD_NAME_CARRIER = "Carrier";
    /**
     * This is the primary key, so ORMLite finds, updates and deletes rows by this value. The
     * annotation maps the JSON key SId onto the field spelled Sid, which Gson would not match by
     * name.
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
     * Total, MilesProgress and ETA are text columns, so SQL ordering compares characters, e.g. "9"
     * sorts after "10". Parse them before doing arithmetic.
     */
    @SerializedName("Total")
    @DatabaseField(columnName = FIELD_NAME_TOTAL)
    private String Total;
    @SerializedName("MilesProgress")
    @DatabaseField(columnName = FIELD_NAME_MILESPROGRESS)
    private String MilesProgress;

    /**
     * This value is stored as text exactly as received. Nothing here parses or refreshes it, so
     * its format comes from the source.
     */
    @SerializedName("DatabaseRefreshedTime")
    @DatabaseField(columnName = FIELD_NAME_DB_REFRESHED_TIME)
    private String DatabaseRefreshedTime;

    /**
     * Carrier is declared last, but its JSON key and column name are set by the annotation, so
     * field order does not affect parsing or the column names.
     */
    @SerializedName("Carrier")
    @DatabaseField(columnName = FIELD_NAME_CARRIER)
    private String Carrier;

    public static String getFieldNameCustomername() {
        return FIELD_NAME_CUSTOMERNAME;
    }

    public String getCustomer() {
        return Customer;
    }

    public void setCustomer(String customer) {
        Customer = customer;
    }

    /**
     * Returns the same constant as getFieldNameMilesProgress below; either name gives
     * MilesProgress.
     */
    public static String getFieldNameMilesprogress() {
        return FIELD_NAME_MILESPROGRESS;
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

    public static String getFieldNameDbRefreshedTime() {
        return FIELD_NAME_DB_REFRESHED_TIME;
    }

    public static String getFieldNameMilesProgress() {
        return FIELD_NAME_MILESPROGRESS;
    }

    public String getMilesProgress() {
        return MilesProgress;
    }

    /**
     * The parameter shadows the field, so this. is needed for the value to reach it. Removing it
     * would leave the field unchanged.
     */
    public void setMilesProgress(String MilesProgress) {
        this.MilesProgress = MilesProgress;
    }

    /**
     * Returns the same value as getFieldNameDbRefreshedTime above; both give
     * DatabaseRefreshedTime.
     */
    public static String getFieldNameDbRefreshTime() {
        return FIELD_NAME_DB_REFRESHED_TIME;
    }

    public String getDatabaseRefreshedTime() {
        return DatabaseRefreshedTime;
    }

    public void setDatabaseRefreshedTime(String databaseRefreshedTime) {
        DatabaseRefreshedTime = databaseRefreshedTime;
    }

    public static String getTableNamePastdue() {
        return TABLE_NAME_PASTDUE;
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

    public static String getFieldNameCarrier() {
        return FIELD_NAME_CARRIER;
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

    public String getCarrier() {
        return Carrier;
    }

    public void setCarrier(String carrier) {
        Carrier = carrier;
    }
}
