/*
 * Describes one shipment entry that serves both as a Gson target and as an ORMLite table row. Each
 * field has the same name as its JSON key and its column, so an object decoded from JSON can be
 * stored without extra mapping. All eleven values are Strings, and SId is the row's id. The static
 * FIELD_NAME_* constants and their getters give callers the column names, and no member holds
 * logic or shared state.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The annotation repeats the table name as a literal instead of using TABLE_NAME_DELIVERED_TODAY.
 * Changing only the constant would make it disagree with the table ORMLite uses; both currently
 * read SId, the same text as the id column. No constructor is declared, so the implicit
 * no-argument one is what ORMLite uses to build rows.
 */
@DatabaseTable(tableName = "SId")
public class Delivered_Today implements Serializable {

    /**
     * Column names come from constants declared at the end of the class. Annotation arguments must
     * be compile-time constants, so those fields must stay static final with literal values.
     */
    @SerializedName("Color")
    @DatabaseField(columnName = FIELD_NAME_COLOR)
    private String Color;

    @SerializedName("Carrier")
    @DatabaseField(columnName = FIELD_NAME_CARRIER)
    private String Carrier;

    @SerializedName("Total")
    @DatabaseField(columnName = FIELD_NAME_TOTAL)
    private String Total;

    @SerializedName("Location")
    @DatabaseField(columnName = FIELD_NAME_LOCATION)
    private String Location;

    @SerializedName("RefNumber")
    @DatabaseField(columnName = FIELD_NAME_REF_NUMBER)
    private String RefNumber;

    /**
     * id = true makes SId the key ORMLite uses for reads, updates and deletes by id. Each stored
     * row therefore needs its own SId, and two objects with the same SId refer to one row.
     */
    @SerializedName("SId")
    @DatabaseField(columnName = FIELD_NAME_SID, id = true)
    private String Sid;

    @SerializedName("ETA")
    @DatabaseField(columnName = FIELD_NAME_ETA)
    private String ETA;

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
     * The refresh time is kept as the raw JSON string; nothing here parses or compares it.
     */
    @SerializedName("DatabaseRefreshedTime")
    @DatabaseField(columnName = FIELD_NAME_DB_REFRESHED_TIME)
    private String DatabaseRefreshedTime;

    /**
     * Each static name getter returns the matching FIELD_NAME_* constant, so callers can name a
     * column, for example in a where clause, without repeating the literal.
     */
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


    public static String getTableNameDeliveredToday() {
        return TABLE_NAME_DELIVERED_TODAY;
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

    public String getETA() {
        return ETA;
    }

    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public String getCarrier() {
        return Carrier;
    }

    public void setCarrier(String carrier) {
        this.Carrier = carrier;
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
        this.RefNumber = refNumber;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        this.Location = location;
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
    *  Table name of the Delivered Today database table
    * */
    public static final String TABLE_NAME_DELIVERED_TODAY = "SId";

    /*
    * Field names of the Delivered Today table. these names are saved as columns in data base table
    * */
    public static final String FIELD_NAME_SID = "SId";
    /**
     * Each constant equals the JSON key of its field; for example, RefNumber is both the Gson key
     * and the column.
     */
    public static final String FIELD_NAME_REF_NUMBER = "RefNumber";
    public static final String FIELD_NAME_LOCATION = "Location";
    public static final String FIELD_NAME_ETA = "ETA";
    public static final String FIELD_NAME_COLOR = "Color";
    public static final String FIELD_NAME_TOTAL = "Total";
    public static final String FIELD_NAME_CARRIER = "Carrier";

    public static final String FIELD_NAME_CUSTOMERNAME = "Customer";
    public static final String FIELD_NAME_RECIPIENT = "Recipient";
    public static final String FIELD_NAME_MILESPROGRESS = "MilesProgress";
    public static final String FIELD_NAME_DB_REFRESHED_TIME = "DatabaseRefreshedTime";
}
