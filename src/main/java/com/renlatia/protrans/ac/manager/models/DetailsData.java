/*
 * Holds one record as a flat set of String fields that serves two mappings at once. Gson fills it
 * from JSON through each @SerializedName key, and ORMLite persists it as a row of
 * Notifications_Table through each @DatabaseField column. The column names live in the public
 * FIELD_NAME_ constants, which the annotations use and most static getters return, so code
 * building queries can use the same names the table was created with. SId is the primary key, and
 * every other value, including coordinates, dates and weight, is kept as unparsed text. Being
 * Serializable, a whole instance can also be passed through Java serialization.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite builds instances from rows through a no-argument constructor; the class declares none,
 * so the implicit public one serves, and adding any constructor also requires declaring a
 * no-argument one.
 */
@DatabaseTable(tableName = DetailsData.TABLE_NAME_NOTIFICATIONS)
public class DetailsData implements Serializable {

    public static final String TABLE_NAME_NOTIFICATIONS = "Notifications_Table";

    public static final String FIELD_NAME_SID = "SId";
    public static final String FIELD_NAME_REF_NUMBER = "RefNumber";
    public static final String FIELD_NAME_DUE_DATE = "DueDate";
    public static final String FIELD_NAME_ETA = "ETA";
    public static final String FIELD_NAME_DUE_TIME = "DueTime";
    public static final String FIELD_NAME_COLOR = "Color";
    public static final String FIELD_NAME_LKL = "LKL";
    public static final String FIELD_NAME_MTD = "MTD";
    public static final String FIELD_NAME_MODE = "Mode";
    public static final String FIELD_NAME_ORIGIN = "Origin";
    public static final String FIELD_NAME_DESTINATION = "Destination";
    public static final String FIELD_NAME_CARRIER = "Carrier";
    public static final String FIELD_NAME_CARRIERPRONUM = "CarrierProNum";
    public static final String FIELD_NAME_WEIGHT = "Weight";
    public static final String FIELD_NAME_PIECES = "Pieces";
    public static final String FIELD_NAME_COMMENTS = "Comments";


    /**
     * Coordinate columns; LklLat and LklLong differ in letter case from the JSON keys LKLLat and
     * LKLLong that fill the matching fields.
     */
    public static final String FIELD_NAME_ORILONG = "OriLong";
    public static final String FIELD_NAME_ORILAT = "OriLat";
    public static final String FIELD_NAME_DESTLAT = "DestLat";
    public static final String FIELD_NAME_DESTLONG = "DestLong";
    public static final String FIELD_NAME_LKLLAT = "LklLat";
    public static final String FIELD_NAME_LKLONG = "LklLong";
    public static final String FIELD_NAME_DELIVEREDDATE = "DeliveredDate";
    public static final String FIELD_NAME_STATUS = "Status";
    public static final String FIELD_NAME_MILESPROGRESS = "MilesProgress";
    /**
     * The column is named DateChageTrack while the JSON key for the same field is DateChangeTrack,
     * so a query written from the JSON key would not name this column.
     */
    public static final String FIELD_NAME_DATECHANGETRACK = "DateChageTrack";
    public static final String FIELD_NAME_COMMENTSCHANGETRACK = "CommentsChangeTrack";
    public static final String FIELD_NAME_NOTIFYCHECK = "NotifyCheck";



    /**
     * Primary key (id = true): ORMLite finds, updates or deletes a row by this value, so each
     * stored record needs a distinct non-null SId, and Gson leaves it null when the JSON lacks the
     * SId key.
     */
    @SerializedName("SId")
    @DatabaseField(columnName = FIELD_NAME_SID, id = true)
    private String SId;

    /**
     * Static accessors only return the column-name constants above, so changing a constant changes
     * both the annotation and what the matching getter returns.
     */
    public static String getTableNameNotifications() {
        return TABLE_NAME_NOTIFICATIONS;
    }

    public static String getFieldNameSid() {
        return FIELD_NAME_SID;
    }

    public static String getFieldNameRefNumber() {
        return FIELD_NAME_REF_NUMBER;
    }

    public static String getFieldNameDueDate() {
        return FIELD_NAME_DUE_DATE;
    }

    public static String getFieldNameEta() {
        return FIELD_NAME_ETA;
    }

    public static String getFieldNameDueTime() {
        return FIELD_NAME_DUE_TIME;
    }

    public static String getFieldNameColor() {
        return FIELD_NAME_COLOR;
    }

    public static String getFieldNameLkl() {
        return FIELD_NAME_LKL;
    }

    public static String getFieldNameMtd() {
        return FIELD_NAME_MTD;
    }

    public static String getFieldNameMode() {
        return FIELD_NAME_MODE;
    }

    public static String getFieldNameOrigin() {
        return FIELD_NAME_ORIGIN;
    }

    public static String getFieldNameDestination() {
        return FIELD_NAME_DESTINATION;
    }

    public static String getFieldNameCarrier() {
        return FIELD_NAME_CARRIER;
    }

    public static String getFieldNameCarrierpronum() {
        return FIELD_NAME_CARRIERPRONUM;
    }

    public static String getFieldNameWeight() {
        return FIELD_NAME_WEIGHT;
    }

    public static String getFieldNamePieces() {
        return FIELD_NAME_PIECES;
    }

    public static String getFieldNameComments() {
        return FIELD_NAME_COMMENTS;
    }

    public static String getFieldNameOrilong() {
        return FIELD_NAME_ORILONG;
    }

    public static String getFieldNameOrilat() {
        return FIELD_NAME_ORILAT;
    }

    public static String getFieldNameDestlat() {
        return FIELD_NAME_DESTLAT;
    }

    public static String getFieldNameDestlong() {
        return FIELD_NAME_DESTLONG;
    }

    public static String getFieldNameLkllat() {
        return FIELD_NAME_LKLLAT;
    }

    public static String getFieldNameLklong() {
        return FIELD_NAME_LKLONG;
    }

    public static String getFieldNameDelivereddate() {
        return FIELD_NAME_DELIVEREDDATE;
    }

    public static String getFieldNameMilesprogress() {
        return FIELD_NAME_MILESPROGRESS;
    }

    public static String getFieldNameDatechangetrack() {
        return FIELD_NAME_DATECHANGETRACK;
    }

    public static String getFieldNameCommentschangetrack() {
        return FIELD_NAME_COMMENTSCHANGETRACK;
    }

    public static String getFieldNameNotifycheck() {
        return FIELD_NAME_NOTIFYCHECK;
    }

    /**
     * Each remaining field pairs a JSON key with a column; when a key is missing from the JSON,
     * Gson leaves the field null and ORMLite stores a null in that column.
     */
    @SerializedName("RefNumber")

    @DatabaseField(columnName = FIELD_NAME_REF_NUMBER)
    private String RefNumber;

    @SerializedName("DueDate")

    @DatabaseField(columnName = FIELD_NAME_DUE_DATE)
    private String DueDate;

    @SerializedName("ETA")

    @DatabaseField(columnName = FIELD_NAME_ETA)
    private String ETA;

    @SerializedName("DueTime")

    @DatabaseField(columnName = FIELD_NAME_DUE_TIME)
    private String DueTime;

    @SerializedName("Color")

    @DatabaseField(columnName = FIELD_NAME_COLOR)
    private String Color;

    @SerializedName("LKL")

    @DatabaseField(columnName =FIELD_NAME_LKL)
    private String LKL;

    @SerializedName("MTD")

    @DatabaseField(columnName = FIELD_NAME_MTD)
    private String MTD;

    @SerializedName("Mode")

    @DatabaseField(columnName = FIELD_NAME_MODE)
    private String Mode;

    @SerializedName("Origin")

    @DatabaseField(columnName = FIELD_NAME_ORIGIN)
    private String Origin;

    @SerializedName("Destination")

    @DatabaseField(columnName = FIELD_NAME_DESTINATION)
    private String Destination;

    @SerializedName("Carrier")

    @DatabaseField(columnName = FIELD_NAME_CARRIER)
    private String Carrier;

    @SerializedName("CarrierProNum")

    @DatabaseField(columnName = FIELD_NAME_CARRIERPRONUM)
    private String CarrierProNum;

    /**
     * Weight and Pieces are text, not numbers, so sorting or summing them needs parsing first;
     * compared as text, "12" sorts after "100" because '2' is greater than '0'.
     */
    @SerializedName("Weight")

    @DatabaseField(columnName = FIELD_NAME_WEIGHT)
    private String Weight;

    @SerializedName("Pieces")

    @DatabaseField(columnName = FIELD_NAME_PIECES)
    private String Pieces;

    @SerializedName("Comments")

    @DatabaseField(columnName = FIELD_NAME_COMMENTS)
    private String Comments;

    /**
     * Instance accessors read and write the fields directly, with no checks, trimming or copying,
     * so a setter stores null or an empty string as given.
     */
    public String getSId() {
        return SId;
    }

    public void setSId(String sId) {
        SId = sId;
    }

    public String getRefNumber() {
        return RefNumber;
    }

    public void setRefNumber(String refNumber) {
        RefNumber = refNumber;
    }

    public String getETA() {
        return ETA;
    }

    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public String getDueTime() {
        return DueTime;
    }

    public void setDueTime(String dueTime) {
        DueTime = dueTime;
    }

    public String getLKL() {
        return LKL;
    }

    public void setLKL(String LKL) {
        this.LKL = LKL;
    }

    public String getMTD() {
        return MTD;
    }

    public void setMTD(String MTD) {
        this.MTD = MTD;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public String getOrigin() {
        return Origin;
    }

    public void setOrigin(String origin) {
        Origin = origin;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public String getCarrier() {
        return Carrier;
    }

    public void setCarrier(String carrier) {
        Carrier = carrier;
    }

    public String getCarrierProNum() {
        return CarrierProNum;
    }

    public void setCarrierProNum(String carrierProNum) {
        CarrierProNum = carrierProNum;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getPieces() {
        return Pieces;
    }

    public void setPieces(String pieces) {
        Pieces = pieces;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    /**
     * Coordinate getters return the raw text; Double.parseDouble throws NullPointerException on
     * null and NumberFormatException on non-numeric text, so a caller converting these must handle
     * both.
     */
    public String getOriLat() {
        return OriLat;
    }

    public void setOriLat(String oriLat) {
        OriLat = oriLat;
    }

    public String getOriLong() {
        return OriLong;
    }

    public void setOriLong(String oriLong) {
        OriLong = oriLong;
    }

    public String getDestLat() {
        return DestLat;
    }

    public void setDestLat(String destLat) {
        DestLat = destLat;
    }

    public String getDestLong() {
        return DestLong;
    }

    public void setDestLong(String destLong) {
        DestLong = destLong;
    }

    public String getLKLLat() {
        return LKLLat;
    }

    public void setLKLLat(String LKLLat) {
        this.LKLLat = LKLLat;
    }

    public String getLKLLong() {
        return LKLLong;
    }

    public void setLKLLong(String LKLLong) {
        this.LKLLong = LKLLong;
    }



    @SerializedName("OriLat")

    @DatabaseField(columnName = FIELD_NAME_ORILAT)
    private String OriLat;

    @SerializedName("OriLong")

    @DatabaseField(columnName = FIELD_NAME_ORILONG)
    private String OriLong;

    @SerializedName("DestLat")

    @DatabaseField(columnName = FIELD_NAME_DESTLAT)
    private String DestLat;

    @SerializedName("DestLong")
    @DatabaseField(columnName = FIELD_NAME_DESTLONG)
    private String DestLong;

    @SerializedName("LKLLat")

    @DatabaseField(columnName = FIELD_NAME_LKLLAT)
    private String LKLLat;


    @SerializedName("LKLLong")

    @DatabaseField(columnName = FIELD_NAME_LKLONG)
    private String LKLLong;

    /**
     * The JSON key here is Delivereddate while the column is DeliveredDate; Gson matches keys
     * case-sensitively, so a payload sending DeliveredDate would leave this field null.
     */
    @SerializedName("Delivereddate")
    @DatabaseField(columnName = FIELD_NAME_DELIVEREDDATE)
    private String Delivereddate;

    /**
     * Status, like every field here, is free text; nothing in this class limits it to a fixed set
     * of values.
     */
    @SerializedName("Status")
    @DatabaseField(columnName = FIELD_NAME_STATUS)
    private String Status;

    public String getDelivereddate() {
        return Delivereddate;
    }

    public void setDelivereddate(String delivereddate) {
        Delivereddate = delivereddate;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMilesProgress() {
        return MilesProgress;
    }

    public void setMilesProgress(String milesProgress) {
        MilesProgress = milesProgress;
    }

    /**
     * Field declarations are scattered between the accessors; Gson and ORMLite bind each field
     * through its own annotations, not by where it sits in the class.
     */
    @SerializedName("MilesProgress")
    @DatabaseField(columnName = FIELD_NAME_MILESPROGRESS)
    private String MilesProgress;

    public String getDateChangeTrack() {
        return DateChangeTrack;
    }

    public void setDateChangeTrack(String dateChangeTrack) {
        DateChangeTrack = dateChangeTrack;
    }

    public String getCommentsChangeTrack() {
        return CommentsChangeTrack;
    }

    public void setCommentsChangeTrack(String commentsChangeTrack) {
        CommentsChangeTrack = commentsChangeTrack;
    }

    public String getNotifyCheck() {
        return NotifyCheck;
    }

    public void setNotifyCheck(String notifyCheck) {
        NotifyCheck = notifyCheck;
    }

    /**
     * These change-tracking and notify fields are plain strings with no conversion here, so
     * whatever values their writers use are stored and returned unchanged.
     */
    @SerializedName("DateChangeTrack")
    @DatabaseField(columnName = FIELD_NAME_DATECHANGETRACK)
    private String DateChangeTrack;

    @SerializedName("CommentsChangeTrack")
    @DatabaseField(columnName = FIELD_NAME_COMMENTSCHANGETRACK)
    private String CommentsChangeTrack;

    @SerializedName("NotifyCheck")
    @DatabaseField(columnName = FIELD_NAME_NOTIFYCHECK)
    private String NotifyCheck;

}
