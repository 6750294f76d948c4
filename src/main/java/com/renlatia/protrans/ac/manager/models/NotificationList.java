/*
 * Holds one entry parsed by Gson from the JSON keys named in @SerializedName, with plain getters
 * and setters and no database mapping.
 */
package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;

public class NotificationList {

    @SerializedName("ShipmentId")
    private String ShipmentId;

    /**
     * TimeStamp is kept as the raw text from JSON. Nothing here parses it, so its format is
     * whatever the source sends.
     */
    @SerializedName("TimeStamp")
    private String TimeStamp;

    @SerializedName("LastKnownLocation")
    private String LastKnownLocation;

    /**
     * DeviceToken and Device are plain strings with no checks, so an empty or absent value is
     * stored as given.
     */
    @SerializedName("DeviceToken")
    private String DeviceToken;

    @SerializedName("Device")
    private String Device;

    @SerializedName("AppType")
    private String AppType;

    public String getIsNotificationRead() {
        return IsNotificationRead;
    }

    public void setIsNotificationRead(String isNotificationRead) {
        IsNotificationRead = isNotificationRead;
    }

    /**
     * This is a String rather than a boolean. Gson turns a JSON true into "true", so callers
     * compare text, and a missing key leaves null rather than false.
     */
    @SerializedName("IsNotificationRead")
    private String IsNotificationRead;

    public String getShipmentId() {
        return ShipmentId;
    }

    public void setShipmentId(String shipmentId) {
        ShipmentId = shipmentId;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getLastKnownLocation() {
        return LastKnownLocation;
    }

    public void setLastKnownLocation(String lastKnownLocation) {
        LastKnownLocation = lastKnownLocation;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public String getAppType() {
        return AppType;
    }

    public void setAppType(String appType) {
        AppType = appType;
    }


}
