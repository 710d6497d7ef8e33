/*
 * A vertical list that loads changelog rows from text given as an attribute or, without that text,
 * from a raw resource. The constructor reads the layout and source attributes, builds a
 * ChangelogReader and an empty ChangelogAdapter, attaches the adapter and starts
 * ChangelogLoadTask. The task reads in the background and hands the parsed rows back to the main
 * thread, where they are appended. Errors show either as a toast from the constructor or, inside
 * the task, as a null result that leaves the list empty.
 */
package com.talribex.instaclip.ui.view.changelogviewer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.R;

import app.main.core.Styleable;
import app.main.core.ui.widget.changelog.model.ChangelogAdapter;
import app.main.core.ui.widget.changelog.model.ChangelogData;
import app.main.core.ui.widget.changelog.model.ChangelogRow;
import app.main.core.ui.widget.changelog.parser.ChangelogReader;
import app.util.AppUtils;

import java.util.LinkedList;

public class ChangeLogRecyclerView extends RecyclerView {

    public int itemLayoutRes = R.layout.item_changelog_row;
    public int headerLayoutRes = R.layout.item_changelog_row_header;
    public int changelogRes = R.raw.changelog;
    public String changelogText = null;

    public ChangelogAdapter adapter;

    public ChangeLogRecyclerView(Context context, AttributeSet attrs) {
        // attrs contains the raw values for the XML attributes
        // that were specified in the layout, which don't include attributes set by styles or themes,
        // and which may have unresolved references.
        // Call obtainStyledAttributes() to get the final values for each attribute.
        super(context, attrs, 0);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, Styleable.ChangeLogListView, 0, 0);

        try {
            // Each attribute falls back to the field's default when it is absent; a missing string
            // leaves changelogText null, which selects the raw resource below.
            itemLayoutRes = a.getResourceId(3, itemLayoutRes);
            headerLayoutRes = a.getResourceId(2, headerLayoutRes);
            changelogRes = a.getResourceId(0, changelogRes);
            changelogText = a.getString(1);
        } finally {
            // for TypedArray objects, this is required
            a.recycle();
        }

        try {
            ChangelogReader reader;

            if (changelogText != null) {
                reader = new ChangelogReader(getContext(), changelogText);
            } else {
                // use local raw file as default
                reader = new ChangelogReader(getContext(), changelogRes);
            }

            LinkedList<ChangelogRow> rows = new LinkedList<>();

            adapter = new ChangelogAdapter(getContext(), rows);
            adapter.rowLayoutRes = itemLayoutRes;
            adapter.headerLayoutRes = headerLayoutRes;

            // a changelog given as text needs an internet connection
            if (changelogText != null && changelogText != null
                    && !AppUtils.isInternetAvailable(getContext())) {
                // Reached when text is the source and there is no connection: the toast takes the
                // place of loading, and the empty adapter is still attached below.
                Toast.makeText(getContext(), R.string.changelog_internal_error_internet_connection,
                        Toast.LENGTH_LONG).show();
            } else {
                new ChangelogLoadTask(adapter, reader).execute();
            }

            setAdapter(adapter);
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.changelog_internal_error_parsing,
                    Toast.LENGTH_LONG).show();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(linearLayoutManager);

    }

    /**
     * As an inner class, each task holds a reference to this view while it runs.
     */
    public class ChangelogLoadTask extends AsyncTask<Void, Integer, ChangelogData> {

        public ChangelogAdapter adapter;
        public ChangelogReader reader;

        public ChangelogLoadTask(ChangelogAdapter adapter, ChangelogReader reader) {
            this.adapter = adapter;
            this.reader = reader;
        }

        @Override
        public ChangelogData doInBackground(Void... voids) {
            // A null reader, or any exception while reading, becomes a null result, which
            // onPostExecute ignores without telling the user.
            try {
                if (reader != null) {
                    return reader.read();
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(ChangelogData data) {

            // This runs on the main thread, where the adapter's rows are appended.
            if (data != null) {
                ChangelogAdapter target = adapter;
                LinkedList<ChangelogRow> items = data.items;
                // New rows go after the existing ones; 5 existing and 3 new rows pass 5 and 3 to
                // the notify call.
                int size = target.rows.size();
                target.rows.addAll(items);
                int end = items.size() + size;
                target.notifyItemRangeInserted(size, items.size());
            }
        }
    }

}
