/*
 * Payload pairing a free-form data string with device info; both start null and are filled only
 * through the two setters or direct field access.
 */
package ir.tapsell.sdk.models.request;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.sdk.models.request.info.DeviceInfo;

import java.io.Serializable;

public class UserDataPayload implements Serializable {
    @SerializedName("data")
    public String data;

    @SerializedName("userExtraInfo")
    public DeviceInfo userExtraInfo;

    public void setUserExtraInfo(DeviceInfo userExtraInfo) {
        this.userExtraInfo = userExtraInfo;
    }

    public void setData(String data) {
        this.data = data;
    }
}
