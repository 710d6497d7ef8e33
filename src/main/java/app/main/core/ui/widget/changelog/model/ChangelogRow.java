package app.main.core.ui.widget.changelog.model;

/**
 * One row of the changelog list: a version header (name and date) or one change text of that
 * version.
 */
public class ChangelogRow {
    public boolean header;
    public String versionName;
    public String changeDate;
    public String changeText;
    public boolean bulletedList = true;
}
