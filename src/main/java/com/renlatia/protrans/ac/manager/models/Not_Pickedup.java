/*
 * Maps one record between JSON and the local ORMLite table Not_Pickedup_Table. Gson reads keys
 * from @SerializedName, and ORMLite writes the same fields under the FIELD_NAME column constants.
 * It carries Carrier, but unlike the other two table classes here it has no ETA or MilesProgress
 * columns. All values are Strings, and the accessors neither check nor convert them. Static
 * getters return the table and column names as values.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * This table name differs from the other table classes, so a record with a given SId can be stored
 * here and in those tables without clashing. ORMLite also needs the implicit no-argument
 * constructor, so adding another constructor requires declaring one without arguments as well.
 */
@DatabaseTable(tableName = Not_Pickedup.TABLE_NAME_NOT_PICKEDUP)
public class Not_Pickedup implements Serializable {
    public static final String TABLE_NAME_NOT_PICKEDUP = "Not_Pickedup_Table";


    public static final String FIELD_NAME_SID = "SId";
    public static final String FIELD_NAME_REF_NUMBER = "RefNumber";
    public static final String FIELD_NAME_CUSTOMERNAME = "Customer";
    public static final String FIELD_NAME_RECIPIENT = "Recipient";
    public static final String FIELD_NAME_LOCATION = "Location";
    public static final String FIELD_NAME_DB_REFRESHED_TIME = "DatabaseRefreshedTime";

    public static final String FIELD_NAME_COLOR = "Color";

    public static final String FIELD_NAME_TOTAL = "Total";

    public static final String FIELD_NAME_CARRIER = "Carrier";
    /**
     * id = true makes SId the primary key. A second record with an existing SId cannot be added as
     * a new row, and ORMLite uses this value for lookups, updates and deletes.
     */
    @SerializedName("SId")
    @DatabaseField(id = true, columnName = FIELD_NAME_SID)
    private String SId;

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

    @SerializedName("Carrier")
    @DatabaseField(columnName = FIELD_NAME_CARRIER)
    private String Carrier;

    @SerializedName("Color")
    @DatabaseField(columnName = FIELD_NAME_COLOR)
    private String Color;


    /**
     * Total is text, so summing or comparing it needs parsing first. SQL ordering compares
     * characters, which puts "100" before "20".
     */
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


    public static String getFieldNameDbRefreshedTime() {
        return FIELD_NAME_DB_REFRESHED_TIME;
    }

    public String getDatabaseRefreshedTime() {
        return DatabaseRefreshedTime;
    }

    public void setDatabaseRefreshedTime(String databaseRefreshedTime) {
        DatabaseRefreshedTime = databaseRefreshedTime;
    }

    public static String getTableNameNotPickedup() {
        return TABLE_NAME_NOT_PICKEDUP;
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


    public static String getFieldNameColor() {
        return FIELD_NAME_COLOR;
    }

    public static String getFieldNameTotal() {
        return FIELD_NAME_TOTAL;
    }

    public static String getFieldNameCarrier() {
        return FIELD_NAME_CARRIER;
    }

    public String getSId() {
        return SId;
    }

    /**
     * The parameter shares the field's name, so this. is required. Without it the value would be
     * assigned to itself and the field would stay unchanged.
     */
    public void setSId(String SId) {
        this.SId = SId;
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

    public String getCarrier() {
        return Carrier;
    }

    public void setCarrier(String carrier) {
        Carrier = carrier;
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
