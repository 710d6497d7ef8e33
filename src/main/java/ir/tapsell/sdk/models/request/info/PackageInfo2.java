/*
 * Describes one installed package by name, version code, status and two long values, fit and lut,
 * serialized under short JSON keys such as pName.
 */
package ir.tapsell.sdk.models.request.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PackageInfo2 implements Serializable {

    @SerializedName("pName")
    public String packageName;

    @SerializedName("pVersion")
    public int versionCode;

    @SerializedName("status")
    public int status;

    @SerializedName("fit")
    public long fit;

    @SerializedName("lut")
    public long lut;


    public PackageInfo2(String packageName, int versionCode, int status, long fit, long lut) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.status = status;
        this.fit = fit;
        this.lut = lut;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * status is the only field with a setter; the other values are fixed by the constructor unless
     * assigned directly.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
