/*
 * Mutable result holder with success, code, count, option and item lists, and a cached marker.
 */
package app.download.parcel;

import java.util.ArrayList;

public final class AdResponse {
    public boolean success;
    public int code;
    public int count;
    public ArrayList<ExtendedInfo> options;
    public ArrayList<SettingsHolder> items;
    public boolean cached;

}
