/*
 * Mutable job record with three constructors that fill progressively more fields. Every
 * constructor sets state, and fields a constructor does not touch keep Java defaults.
 */
package app.download.parcel;

public class JobInfo {
    public byte state;
    public String name;
    public int retries;
    public String path;
    public String group;
    public boolean paused;
    public String owner;
    public boolean done;
    public int count;
    public int weight;
    public String label;
    public byte code;

    public JobInfo(byte state) {
        this.state = state;
    }

    public JobInfo(String name, String owner, byte state) {
        this.name = name;
        this.owner = owner;
        this.state = state;
    }

    /**
     * code arrives as an int and is narrowed to a byte, so 300 is stored as 44.
     */
    public JobInfo(String name, int retries, String path, String owner, String group, boolean paused,
                   boolean done, int count, int weight, String label, int code, byte state) {
        this.name = name;
        this.retries = retries;
        this.path = path;
        this.group = group;
        this.paused = paused;
        this.owner = owner;
        this.done = done;
        this.count = count;
        this.weight = weight;
        this.label = label;
        this.code = (byte) code;
        this.state = state;
    }
}
