/*
 * Mutable settings holder for a mode, an on/off switch and four strings, each of which stays null
 * until assigned.
 */
package app.download.parcel;

// ConfigData - configuration container
public class ConfigData {

    public byte mode;
    public boolean enabled;
    public String host = null;
    public String user = null;
    public String password = null;
    public String region = null;

}
