/*
 * Tracking event payload. Sending type, event type, device info and the eal string are serialized,
 * while the application list and sent flag are transient and stay local to this object.
 */
package ir.tapsell.sdk.models.request;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.sdk.models.request.info.DeviceInfo;
import ir.tapsell.sdk.models.request.info.PackageInfo2;

import java.io.Serializable;
import java.util.List;

public class TrackingEvent implements Serializable {
    @SerializedName("sendingType")
    public int sendingType;

    @SerializedName("userExtraInfo")
    public DeviceInfo userExtraInfo;

    @SerializedName("eal")
    public String eal;

    @SerializedName("eType")
    public int eType;

    /**
     * transient keeps this list out of both Gson JSON and Java serialization, so it is lost when
     * the event is written out and read back.
     */
    public transient List<PackageInfo2> applications;

    /**
     * Also transient, so a deserialized event comes back with sent false.
     */
    public transient boolean sent = false;

    public List<PackageInfo2> getApplications() {
        return applications;
    }

    public void setSendingType(int sendingType) {
        this.sendingType = sendingType;
    }

    public void setUserExtraInfo(DeviceInfo userExtraInfo) {
        this.userExtraInfo = userExtraInfo;
    }

    public void setEal(String eal) {
        this.eal = eal;
    }

    public void setApplications(List<PackageInfo2> applications) {
        this.applications = applications;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public boolean isSent() {
        return sent;
    }
}
