/*
 * Serializable record of a zone's new state and ad type, written to JSON under newState and
 * zoneType. The constructor sets both fields, and there are no setters.
 */
package ir.tapsell.sdk.models.request;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.sdk.models.AdType;
import ir.tapsell.sdk.models.ZoneState;

import java.io.Serializable;
import java.util.UUID;

public class ZoneStateChange implements Serializable {

    @SerializedName("newState")
    public ZoneState newState;

    @SerializedName("zoneType")
    public AdType zoneType;

    public ZoneStateChange(UUID uuid, ZoneState newState, AdType zoneType) {
        this.newState = newState;
        this.zoneType = zoneType;
    }


}
