/*
 * Snapshot of device, app, network, identity and location state that request bodies attach as
 * userExtraInfo. Gson serializes it under each field's SerializedName. Setters store values
 * unchanged. String getters map null to an empty string, so callers can concatenate or compare
 * without null checks. Numeric and boolean getters return Java defaults (0, 0.0f, false) when
 * nothing was set, and getAdInfo returns the stored reference, null included.
 */
package ir.tapsell.sdk.models.request.info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Plain holder with public fields, so other code may bypass the setters and getters and read or
 * write fields directly.
 */
public class DeviceInfo {
    /* os */
    @SerializedName("os")
    public String os;

    /* device imei number */
    @SerializedName("imei")
    public String imei;

    /**
     * Primitive float, so an unset density is serialized as 0.0 rather than left out.
     */
    @SerializedName("screenDensity")
    public float screenDensity;

    /* screen height */
    @SerializedName("screenHeight")
    public int screenHeight;

    /* screen width */
    @SerializedName("screenWidth")
    public int screenWidth;

    /* screen orientation */
    @SerializedName("screenOrientation")
    public int screenOrientation;

    /* real-time screen orientation */
    @SerializedName("screenRealTimeOrientation")
    public int screenRealTimeOrientation;

    /* app version code */
    @SerializedName("appVersionCode")
    public int appVersionCode;

    /* app version */
    @SerializedName("appVersionName")
    public String appVersionName;

    /* device's android id */
    @SerializedName("androidId")
    public String androidId;

    /**
     * information related to Google Ad ID.
     */
    @SerializedName("adInfo")
    public AdvertisingInfo adInfo;

    /* current sim operator */
    @SerializedName("carrier")
    public String carrier;

    /* network type */
    @SerializedName("networkType")
    public int networkType;

    /* is user's network connected to internet */
    @SerializedName("dataAvailability")
    public boolean dataAvailability;

    /* device brand */
    @SerializedName("deviceBrand")
    public String deviceBrand;

    /* device manufacturer */
    @SerializedName("deviceManufacturer")
    public String deviceManufacturer;

    /* device model */
    @SerializedName("deviceModel")
    public String deviceModel;

    /* user's selected language */
    @SerializedName("deviceLanguage")
    public String deviceLanguage;

    /* cell information */
    @SerializedName("cellList")
    public List<CellTowerInfo> cellList;

    /* wifi information */
    @SerializedName("wifiList")
    public List<WifiScanInfo> wifiList;

    /* geo information */
    @SerializedName("geoList")
    public List<LocationInfo> geoList;

    /* is device rooted? */
    @SerializedName("isRooted")
    public boolean isRooted;

    /* end user ID */
    @SerializedName("userId")
    public String userId;

    /* customer's user ID */
    @SerializedName("customerUserId")
    public String customerUserId;

    /* user's setting for NPA. */
    @SerializedName("npa")
    public boolean npa;

    /**
     * Unlike the String getters, this returns null when no advertising info was set.
     */
    public AdvertisingInfo getAdInfo() {
        return adInfo;
    }

    public void setScreenDensity(float screenDensity) {
        this.screenDensity = screenDensity;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    /**
     * Stores the reference as given, so later changes to that AdvertisingInfo object are visible
     * through this DeviceInfo.
     */
    public void setAdInfo(AdvertisingInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDataAvailability(boolean dataAvailability) {
        this.dataAvailability = dataAvailability;
    }

    /**
     * Null becomes an empty string, so through this getter an empty ID cannot be told apart from a
     * missing one.
     */
    public String getAndroidId() {
        return androidId == null ? "" : androidId;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setNpa(boolean npa) {
        this.npa = npa;
    }

    /**
     * Returns 0 when no version code was set, since the field is a primitive int.
     */
    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getAppVersionName() {
        return appVersionName == null ? "" : appVersionName;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    /**
     * Example: if setCarrier was never called, getCarrier returns "" while the field stays null,
     * and with Gson's default settings the carrier key is left out of the JSON entirely.
     */
    public String getCarrier() {
        return carrier == null ? "" : carrier;
    }

    public void setScreenRealTimeOrientation(int screenRealTimeOrientation) {
        this.screenRealTimeOrientation = screenRealTimeOrientation;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    /**
     * Only a getter exists here for customerUserId; the field is filled by direct assignment or
     * deserialization.
     */
    public String getCustomerUserId() {
        return customerUserId == null ? "" : customerUserId;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Primitive boolean, so false can mean either that no connection was reported or that the
     * setter was never called.
     */
    public boolean isDataAvailability() {
        return dataAvailability;
    }

    public String getDeviceBrand() {
        return deviceBrand == null ? "" : deviceBrand;
    }

    /**
     * Stores the value as given; getImei later turns a null here into an empty string.
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceLanguage() {
        return deviceLanguage == null ? "" : deviceLanguage;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer == null ? "" : deviceManufacturer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceModel() {
        return deviceModel == null ? "" : deviceModel;
    }

    public String getImei() {
        return imei == null ? "" : imei;
    }

    /**
     * Raw int code passed through unmapped; 0 also results when the setter was never called.
     */
    public int getNetworkType() {
        return networkType;
    }

    /**
     * Defaults to false until setNpa is called, so an unset preference reads the same as false.
     */
    public boolean isNpa() {
        return npa;
    }

    public String getOs() {
        return os == null ? "" : os;
    }

    public float getScreenDensity() {
        return screenDensity;
    }

    /**
     * Returned in whatever unit the setter received; no scaling by screenDensity happens here.
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Only the stored orientation has a getter; screenRealTimeOrientation can be set but is read
     * back only from the field.
     */
    public int getScreenOrientation() {
        return screenOrientation;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

}
