/*
 * Holds one file store reference, fixed at construction.
 */
package analytics.answers.session;

public class FileStoreHolder {
    public final b0.a.a.a.p.f.c fileStore;

    public FileStoreHolder(b0.a.a.a.p.f.c fileStore) {
        this.fileStore = fileStore;
    }
}
