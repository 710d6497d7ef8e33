/*
 * Shows a LinkedList of ChangelogRow in a RecyclerView, using two view types chosen by each row's
 * header flag. onCreateViewHolder inflates the header layout or the row layout for the type.
 * RowHolder looks up all four views in either layout and leaves null any view the layout lacks.
 * onBindViewHolder fills only the fields of the row's kind and skips null views. Both layout
 * fields are public and are read when views are created, so they must be set before the list first
 * shows items.
 */
package app.main.core.ui.widget.changelog.model;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.R;

import java.util.LinkedList;

/**
 * Shows changelog rows: headers with rowHeaderLayoutRes's version and date, changes with
 * rowLayoutRes's text and bullet.
 */
public class ChangelogAdapter extends RecyclerView.Adapter<ChangelogAdapter.RowHolder> {
    private static final int TYPE_ROW = 0;
    private static final int TYPE_HEADER = 1;

    public final Context context;
    /**
     * Kept by reference, not copied, so later changes to this list need the matching notify calls.
     */
    public final LinkedList<ChangelogRow> rows;
    public int rowLayoutRes = R.layout.item_changelog_row;
    public int headerLayoutRes = R.layout.item_changelog_row_header;

    public ChangelogAdapter(Context context, LinkedList<ChangelogRow> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getItemViewType(int position) {
        // LinkedList.get walks from the nearer end of the list, so the cost of each lookup grows
        // with the distance from that end.
        return rows.get(position).header ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? headerLayoutRes : rowLayoutRes;
        return new RowHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ChangelogRow row = rows.get(position);
        if (row.header) {
            if (holder.version != null) {
                // A missing versionName shows as empty text.
                holder.version.setText(row.versionName == null ? "" : row.versionName);
            }
            if (holder.date != null) {
                holder.date.setText(row.changeDate == null ? "" : row.changeDate);
                // A header without a changeDate hides its date view instead of showing it empty.
                holder.date.setVisibility(row.changeDate == null ? View.GONE : View.VISIBLE);
            }
        } else {
            if (holder.text != null) {
                // Change text is parsed as HTML, so inline tags such as <b> are rendered; a null
                // text becomes empty.
                holder.text.setText(Html.fromHtml(row.changeText == null ? "" : row.changeText));
            }
            if (holder.bullet != null) {
                // The bullet is decided per row; ChangelogReader copies each row's flag from the
                // changelog's bulletedList attribute.
                holder.bullet.setVisibility(row.bulletedList ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView version;
        public final TextView date;
        public final TextView text;
        public final TextView bullet;

        public RowHolder(View itemView) {
            super(itemView);
            // findViewById returns null when the inflated layout has no view with that id, which
            // is why the bind code checks each view.
            version = itemView.findViewById(R.id.chg_headerVersion);
            date = itemView.findViewById(R.id.chg_headerDate);
            text = itemView.findViewById(R.id.chg_text);
            bullet = itemView.findViewById(R.id.chg_textbullet);
        }
    }
}
