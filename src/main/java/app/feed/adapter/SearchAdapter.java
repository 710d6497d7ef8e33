/*
 * Shows search suggestions, search results and status rows in one list. Each NamedRange's index is
 * its view type: -4 is a suggestion, -3 an empty state, -2 a reload button, -1 a progress view
 * built on FeedViews.createAdView, and 0 a result. For results, start is the result type and
 * chooses both the icon and where a tap leads. label holds the text, and end holds a value used
 * for type 0. Reload and suggestion taps send the work back to the hosting SearchFragment through
 * scheduleSearch.
 */
package app.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.UserActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.coroutine.BasePostActivity;
import app.coroutine.SearchFragment;
import app.data.ads.Navigator;
import app.download.parcel.NamedRange;
import app.feed.card.ProgressViewHolder;
import app.glide.ViewIds;
import app.ui.feed.FeedViews;

public final class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SearchAdapter(SearchFragment host) {
        this.host = host;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // The index is passed on as the view type, and onCreateViewHolder handles only -4 through
        // 0.
        return this.items.get(i).index;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder zVar, int i) {
        if (zVar instanceof SearchItemHolder) {
            SearchItemHolder searchItemHolder = (SearchItemHolder) zVar;
            // Each bind stores the range on the holder, so its click handler reads the current
            // item without a position lookup.
            NamedRange namedRange = this.items.get(i);
            searchItemHolder.item = namedRange;
            searchItemHolder.label.setText(namedRange.label);
            int i2 = namedRange.start;
            // Result types 0 to 3 map to tag, page, people and hashtag icons. Any other type keeps
            // the icon left from the last bind.
            if (i2 == 0) {
                searchItemHolder.icon.setImageResource(R.drawable.ic_search_tag);
            } else if (i2 == 1) {
                searchItemHolder.icon.setImageResource(R.drawable.ic_search_page);
            } else if (i2 == 2) {
                searchItemHolder.icon.setImageResource(R.drawable.ic_search_people);
            } else if (i2 == 3) {
                searchItemHolder.icon.setImageResource(R.drawable.ic_search_hashtag);
            }
        } else if (zVar instanceof SearchSuggestionHolder) {
            SearchSuggestionHolder searchSuggestionHolder = (SearchSuggestionHolder) zVar;
            searchSuggestionHolder.text.setText(this.items.get(searchSuggestionHolder.getAdapterPosition()).label);
        } else if (!(zVar instanceof ProgressViewHolder)) {
            boolean z = zVar instanceof ReloadHolder;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i != -4) {
            // Types -3 through 0 are handled here. Any other type not equal to -4 returns null.
            return i != -3 ? i != -2 ? i != -1 ? i != 0 ? null : new SearchItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search, viewGroup, false)) : new ProgressViewHolder(FeedViews.createAdView(viewGroup.getContext())) : new ReloadHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_reload, viewGroup, false)) : new ProgressHolder(FeedViews.createEmptyState(viewGroup.getContext(), true));
        }
        return new SearchSuggestionHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_suggestion, viewGroup, false));
    }

    public final void addStateItem(boolean z, boolean z2) {
        // z adds a reload row (-2); otherwise z2 adds an empty state (-3), else a progress row
        // (-1). For example, (false, true) gives -3.
        this.items.add(new NamedRange(z ? -2 : z2 ? -3 : -1));
        // The new row is always at the end, so only that position is notified.
        notifyItemInserted(getItemCount() - 1);
    }

    public final void removeFirstItem() {
        if (this.items.size() > 0) {
            // Removes the row at position 0, whatever its type, and notifies only that position.
            this.items.remove(0);
            notifyItemRemoved(0);
        }
    }

    public final SearchFragment host;
    public ArrayList<NamedRange> items;

    public final class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View view) {
            super(view);
        }
    }

    public final class ReloadHolder extends RecyclerView.ViewHolder {
        public ReloadHolder(View view) {
            super(view);
            view.findViewById(R.id.ib_reload).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    // Asks the host to search again, passing a null query.
                    SearchAdapter.this.host.scheduleSearch(null, true);
                }
            });
        }
    }

    public final class SearchItemHolder extends RecyclerView.ViewHolder {
        public NamedRange item;
        public ImageView icon;
        public TextView label;

        public SearchItemHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.item_search_img);
            this.label = (TextView) view.findViewById(R.id.item_search_txt);
            View findViewById = view.findViewById(R.id.item_search_cv);
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    SearchItemHolder holder = SearchItemHolder.this;
                    // Taps do nothing unless the row sits inside a BasePostActivity.
                    if (!(holder.label.getContext() instanceof BasePostActivity)) {
                        return;
                    }
                    int searchType = holder.item.start;
                    Context context;
                    String title;
                    String query;
                    if (searchType == 0) {
                        context = holder.label.getContext();
                        title = holder.icon.getContext().getString(R.string.pages);
                        // Type 0 opens pages with the numeric end value as the query, and type 1
                        // with the label.
                        query = "" + holder.item.end;
                    } else if (searchType == 1) {
                        context = holder.label.getContext();
                        title = holder.icon.getContext().getString(R.string.pages);
                        query = holder.item.label;
                    } else if (searchType == 2) {
                        Intent intent = new Intent(holder.label.getContext(), UserActivity.class);
                        // Type 2 opens the user screen and passes the label as extra "u".
                        intent.putExtra("u", holder.item.label);
                        holder.label.getContext().startActivity(intent);
                        return;
                    } else if (searchType == 3) {
                        // Type 3 opens a page titled with the label prefixed by "#".
                        Navigator.openPage(holder.label.getContext(), 93, "#" + holder.item.label, 1, holder.item.label);
                        return;
                    } else {
                        return;
                    }
                    // Only types 0 and 1 reach this call; the other types return before it.
                    Navigator.openPage(context, 15, title, 1, query);
                }
            });
        }
    }

    public final class SearchSuggestionHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public SearchSuggestionHolder(View view) {
            super(view);
            this.text = (TextView) view.findViewById(R.id.tvSearchSuggestion);
            this.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    SearchFragment searchFragment = SearchAdapter.this.host;
                    String obj = SearchAdapter.SearchSuggestionHolder.this.text.getText().toString();
                    // The search field's view id comes from ViewIds.
                    int etSearch = ViewIds.etSearch;
                    // Looks the search field up through the fragment's view
                    View searchView = null;
                    // When the fragment has no view, nothing is found.
                    if (searchView == null) {
                        View root = searchFragment.getView();
                        if (root == null) {
                            searchView = null;
                        } else {
                            searchView = root.findViewById(etSearch);
                        }
                    }
                    ((AppCompatEditText) searchView).setText(obj);
                    // Once the field shows the suggestion, the same text is sent to the host to
                    // search.
                    searchFragment.scheduleSearch(obj, true);
                }
            });
        }
    }
}
