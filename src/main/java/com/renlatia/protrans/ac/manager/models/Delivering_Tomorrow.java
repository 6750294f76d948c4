/*
 * Carries one shipment entry as a Gson target and as an ORMLite row in Delivering_Tomorrow_Table,
 * with SId as the row id. Each of its ten String fields uses the same JSON key and column name, so
 * a decoded object can be stored directly. Unlike Delivered_Today and Delivering_Today, it has no
 * Carrier field. Gson skips a Carrier key in the JSON, and the table has no such column.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The literal table name here and TABLE_NAME_DELIVERING_TOMORROW must stay equal for
 * getTableNameDeliveringTomorrow to name the real table. No constructor is declared, so ORMLite
 * relies on the implicit no-argument one.
 */
@DatabaseTable(tableName = "Delivering_Tomorrow_Table")
public class Delivering_Tomorrow implements Serializable {

    @SerializedName("Customer")
    @DatabaseField(columnName = FIELD_NAME_CUSTOMERNAME)
    private String Customer;

    @SerializedName("Recipient")
    @DatabaseField(columnName = FIELD_NAME_RECIPIENT)
    private String Recipient;

    @SerializedName("MilesProgress")
    @DatabaseField(columnName = FIELD_NAME_MILESPROGRESS)
    private String MilesProgress;

    /**
     * The refresh time stays a raw string; nothing here parses it.
     */
    @SerializedName("DatabaseRefreshedTime")
    @DatabaseField(columnName = FIELD_NAME_DB_REFRESHED_TIME)
    private String DatabaseRefreshedTime;

    /**
     * id = true makes SId the key for ORMLite's id-based lookups, updates and deletes, so each row
     * needs a distinct SId.
     */
    @SerializedName("SId")
    @DatabaseField(columnName = FIELD_NAME_SID, id = true)
    private String Sid;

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

    /**
     * Total is a String like every other field, and any count it holds is not parsed here.
     */
    @SerializedName("Total")
    @DatabaseField(columnName = FIELD_NAME_TOTAL)
    private String Total;

    public static String getFieldNameCustomername() {
        return FIELD_NAME_CUSTOMERNAME;
    }

    public String getCustomer() {
        return Customer;
    }

    public void setCustomer(String customer) {
        this.Customer = customer;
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


    public static String getTableNameDeliveringTomorrow() {
        return TABLE_NAME_DELIVERING_TOMORROW;
    }

    /**
     * These getters return column-name constants for callers that build queries; none covers
     * Carrier because this table has no such column.
     */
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
        this.Location = location;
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
        this.Color = color;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        this.Total = total;
    }


    /*
    *  Table name of the Delivering Tomorrow database table
    * */
    public static final String TABLE_NAME_DELIVERING_TOMORROW = "Delivering_Tomorrow_Table";

    /*
    * Field names of the Delivering Tomorrow table. these names are saved as columns in data base table
    * */
    public static final String FIELD_NAME_SID = "SId";
    /**
     * The constants sit below the fields whose annotations use them. Java allows this because
     * annotation arguments read compile-time constants, so these must stay static final literals.
     */
    public static final String FIELD_NAME_REF_NUMBER = "RefNumber";
    public static final String FIELD_NAME_LOCATION = "Location";
    public static final String FIELD_NAME_ETA = "ETA";
    public static final String FIELD_NAME_COLOR = "Color";
    public static final String FIELD_NAME_TOTAL = "Total";

    /**
     * The Customer, Recipient, MilesProgress and DatabaseRefreshedTime columns also equal their
     * JSON keys.
     */
    public static final String FIELD_NAME_CUSTOMERNAME = "Customer";
    public static final String FIELD_NAME_RECIPIENT = "Recipient";
    public static final String FIELD_NAME_MILESPROGRESS = "MilesProgress";
    public static final String FIELD_NAME_DB_REFRESHED_TIME = "DatabaseRefreshedTime";
}
