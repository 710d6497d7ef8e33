package app.download.model;

// One chunk of a download task

public class ChunkRange {
    public long start;
    public long end;
    public int progress = 0;
    /**
     * TaskSize appends progress to saveAs to name this chunk's file.
     */
    public boolean done;
    public int index;

    // Creates a ChunkRange with a given index
    public ChunkRange(int index) {
        this.index = index;
    }
}
