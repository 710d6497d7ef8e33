package app.download.storage;

import app.download.model.ChunkRange;
import app.download.model.DownloadTask;

import java.io.File;
import java.util.List;

// This class holds a DownloadTask and the number of bytes downloaded for it so far.

public class TaskSize {
    public DownloadTask task;     // The download task this size info is linked to
    public long totalSize;        // Number of bytes downloaded so far

    public TaskSize(DownloadTask t, List<ChunkRange> queue) {
        task = t;
        // With no chunk list, totalSize stays 0 even for a status-4 task.
        if (queue == null) return; // No chunk list
        if (t.status != 4) { // Count size from the chunk files
            for (ChunkRange curItem : queue)
                totalSize += new File(
                        t.saveAs + String.valueOf(curItem.progress)
                ).length(); // Adds up the size of each chunk file
        } else {
            totalSize = t.size; // Status 4: total size is the task's size
        }
    }
}
