/*
 * Maps one record between JSON and Hot_Table, using the same ten String fields, JSON keys and
 * column names as Expedite; only the table name differs. Gson binds each field through its
 * @SerializedName key and leaves it null when the key is absent. ORMLite stores each field under
 * the matching FIELD_NAME_ constant, and the static getters return those constants for building
 * queries. SId, held in the Java field Sid, is the primary key.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Because the table name is the only difference from Expedite, the two classes keep separate rows
 * even when records share the same SId.
 */
@DatabaseTable(tableName = Hot.TABLE_NAME_HOT)
public class Hot implements Serializable{

    public static final String TABLE_NAME_HOT = "Hot_Table";

    public static final String FIELD_NAME_SID = "SId";
    public static final String FIELD_NAME_CUSTOMERNAME = "Customer";
    public static final String FIELD_NAME_RECIPIENT="Recipient";
    public static final String FIELD_NAME_MILESPROGRESS = "MilesProgress";
    public static final String FIELD_NAME_DB_REFRESHED_TIME = "DatabaseRefreshedTime";
    public static final String FIELD_NAME_REF_NUMBER = "RefNumber";
    public static final String FIELD_NAME_LOCATION = "Location";
    public static final String FIELD_NAME_ETA = "ETA";
    public static final String FIELD_NAME_COLOR = "Color";
    public static final String FIELD_NAME_TOTAL = "Total";

    /**
     * Static getters add no logic and return the same strings the annotations use, so a query
     * built from them matches the created columns.
     */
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

    /**
     * Field declarations sit below their accessors; Gson and ORMLite find fields by reflection and
     * read each one's annotations, so position in the class has no effect on binding.
     */
    @SerializedName("Customer")
    @DatabaseField(columnName = FIELD_NAME_CUSTOMERNAME)
    private String Customer;

    @SerializedName("Recipient")
    @DatabaseField(columnName = FIELD_NAME_RECIPIENT)
    private String Recipient;

    @SerializedName("MilesProgress")
    @DatabaseField(columnName = FIELD_NAME_MILESPROGRESS)
    private String MilesProgress;

    @SerializedName("DatabaseRefreshedTime")
    @DatabaseField(columnName = FIELD_NAME_DB_REFRESHED_TIME)
    private String DatabaseRefreshedTime;

    @SerializedName("SId")
    @DatabaseField(columnName = FIELD_NAME_SID, id = true)
    private String Sid;

    public static String getTableNameHot() {
        return TABLE_NAME_HOT;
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

    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    /**
     * Total comes back as stored text; numeric use needs parsing, which throws on null or
     * non-numeric values.
     */
    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    /**
     * These columns carry no uniqueness constraint, so several rows may hold the same RefNumber or
     * ETA text.
     */
    @SerializedName("RefNumber")
    @DatabaseField(columnName = FIELD_NAME_REF_NUMBER)
    private String RefNumber;

    @SerializedName("Location")
    @DatabaseField(columnName = FIELD_NAME_LOCATION)
    private String Location;

    @SerializedName("ETA")
    @DatabaseField(columnName = FIELD_NAME_ETA)
    private String ETA;

    @SerializedName("Color")
    @DatabaseField(columnName = FIELD_NAME_COLOR)
    private String Color;

    @SerializedName("Total")
    @DatabaseField(columnName = FIELD_NAME_TOTAL)
    private String Total;


}
