/*
 * Maps one record between JSON and Expedite_Table. Gson fills the ten String fields through their
 * @SerializedName keys, and ORMLite stores them under the FIELD_NAME_ column constants, which the
 * static getters also return for building queries. SId is the primary key. Hot declares the same
 * ten fields, keys and column names and differs only in its table, so the two stay interchangeable
 * only while their fields are changed together.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite builds instances through the implicit no-argument constructor, which stays available
 * only while no other constructor is declared.
 */
@DatabaseTable(tableName = Expedite.TABLE_NAME_EXPEDITE)
public class Expedite implements Serializable{

    public static final String TABLE_NAME_EXPEDITE = "Expedite_Table";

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
     * The Java field is Sid, but the JSON key and the column are both SId; the two annotations
     * bridge that case difference, since Gson matches keys case-sensitively and ORMLite would
     * otherwise name the column after the field.
     */
    @SerializedName("SId")
    @DatabaseField(columnName = FIELD_NAME_SID, id = true)
    private String Sid;

    public static String getTableNameExpedite() {
        return TABLE_NAME_EXPEDITE;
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

    @SerializedName("Customer")
    @DatabaseField(columnName = FIELD_NAME_CUSTOMERNAME)
    private String Customer;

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

    @SerializedName("Recipient")
    @DatabaseField(columnName = FIELD_NAME_RECIPIENT)
    private String Recipient;

    public static String getFieldNameMilesprogress() {
        return FIELD_NAME_MILESPROGRESS;
    }

    public String getMilesProgress() {
        return MilesProgress;
    }

    public void setMilesProgress(String milesProgress) {
        MilesProgress = milesProgress;
    }

    @SerializedName("MilesProgress")
    @DatabaseField(columnName = FIELD_NAME_MILESPROGRESS)
    private String MilesProgress;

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
     * DatabaseRefreshedTime is held as text, so comparing two times means parsing them first; as
     * text, sort order matches time order only when every value uses the same fixed-width format.
     */
    @SerializedName("DatabaseRefreshedTime")
    @DatabaseField(columnName = FIELD_NAME_DB_REFRESHED_TIME)
    private String DatabaseRefreshedTime;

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
     * Total is returned as the stored text, so a caller adding or comparing it must parse it and
     * handle null and non-numeric values.
     */
    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    /**
     * RefNumber, Location, ETA, Color and Total are ordinary columns with no uniqueness
     * constraint; only SId identifies a row.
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
