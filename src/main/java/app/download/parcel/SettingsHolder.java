/*
 * Adjusts fields of a shared ExtendedInfo state from mode and level values.
 */
package app.download.parcel;

public class SettingsHolder {
    public ExtendedInfo state = new ExtendedInfo();
    public boolean enabledFlag = false;
    public boolean visibleFlag = false;

    public SettingsHolder(ExtendedInfo state) {
        this.state = state;
    }

    public SettingsHolder() {
    }

    /**
     * Stores mode cast to a byte in width, e.g. 300 becomes 44; archived is true only when mode is
     * 85.
     */
    public void setMode(int mode) {
        this.state.width = (byte) mode;
        this.state.archived = mode == 85;
    }

    /**
     * Levels above 2 are stored directly; otherwise code is 2 if publisher is set, else 1 if genre
     * is set, else 0.
     */
    public void setLevel(int level) {
        if (level > 2) {
            this.state.code = (byte) level;
        } else {
            this.state.code = this.state.publisher == null ? this.state.genre != null ? (byte) 1 : (byte) 0 : (byte) 2;
        }
    }
}
