/*
 * One location fix serialized under the shown JSON keys; fields are public with no accessors, and
 * numeric fields default to zero if unset.
 */
package ir.tapsell.sdk.models.request.info;

import com.google.gson.annotations.SerializedName;

public class LocationInfo {

    @SerializedName("provider")
    public String provider;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("altitude")
    public double altitude;

    @SerializedName("accuracy")
    public float accuracy;

    @SerializedName("scanTime")
    public double scanTime;

}
