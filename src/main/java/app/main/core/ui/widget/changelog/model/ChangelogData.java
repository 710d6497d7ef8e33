package app.main.core.ui.widget.changelog.model;

import java.util.LinkedList;

/**
 * A read changelog: its rows in display order, each version's header before its changes.
 */
public class ChangelogData {
    public final LinkedList<ChangelogRow> items = new LinkedList<>();
    public boolean bulletedList = true;
}
