/*
 * Shows a list of category entries in a RecyclerView and picks a grid cell, a list row, a search
 * box or a header for each entry from its viewType. The two category layouts are built in code.
 * Both give their title, icon and divider the same three ids, so one holder type can find them in
 * either layout. The items list alone supplies the item count, view type, span size and click
 * data, each read by position. Tapping a category posts a ConfigOptions built from that entry on
 * EventBus.bus, and submitting the search box goes through SearchSubmitAction.
 */
package app.feed.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.coroutine.SearchEditorActionListener;
import app.data.ads.EventBus;
import app.data.ads.FontUtils;
import app.data.ads.ThemeColors;
import app.download.parcel.CategoryItem;
import app.download.parcel.ConfigOptions;
import app.download.parcel.TaggedValue;
import app.glide.ScreenUtils;
import app.ui.feed.SectionFactory;
import app.util2.StatusCodes;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.view.FeedImageView;

import java.util.ArrayList;

public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * No method here adds to or clears this list. Whoever fills it must give each entry a viewType
     * handled in onCreateViewHolder and a spanSize no larger than the grid's span count.
     */
    public final ArrayList<CategoryItem> items = new ArrayList<>();

    /**
     * Attach this to the GridLayoutManager so that each entry's spanSize decides how many columns
     * it fills.
     */
    public final CategorySpanLookup spanLookup;

    public final class CategorySpanLookup extends GridLayoutManager.SpanSizeLookup {
        public CategorySpanLookup() {
        }

        @Override
        public int getSpanSize(int i) {
            // Reads the live list, so a position past its end throws IndexOutOfBoundsException;
            // list changes have to reach the adapter before the grid asks again.
            return CategoryAdapter.this.items.get(i).spanSize;
        }
    }

    /**
     * Holds the views of both category layouts, the grid cell and the list row, found by the ids
     * R.id.textView, R.id.imageView and R.id.view that onCreateViewHolder assigns.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public ImageView iconView;

        public View divider;

        public CategoryViewHolder(ViewGroup viewGroup) {
            super(viewGroup);
            this.titleText = (TextView) viewGroup.findViewById(R.id.textView);
            this.iconView = (ImageView) viewGroup.findViewById(R.id.imageView);
            this.divider = viewGroup.findViewById(R.id.view);
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // getAdapterPosition returns a negative value (NO_POSITION) while the holder
                    // is being removed or is not yet bound, so the tap is dropped instead of
                    // indexing the list with it.
                    int position = CategoryViewHolder.this.getAdapterPosition();
                    if (position < 0) {
                        return;
                    }
                    CategoryItem categoryItem = CategoryAdapter.this.items.get(position);
                    // The cast keeps only the low eight bits of code, so 344 becomes 88, and the
                    // checks below compare this truncated value.
                    byte code = (byte) categoryItem.code;
                    // True only for list rows (viewType 1); grid cells pass false.
                    boolean z3 = categoryItem.viewType == 1;
                    // False for codes 86, 84 and 78, and true for every other code.
                    boolean z2 = !(code == 86 || code == 84 || code == 78);
                    // Codes 88 and 95 get StatusCodes.ALTERNATE_STATUS, and every other code gets
                    // DEFAULT_STATUS.
                    Byte status = code != 88 && code != 95 ? StatusCodes.DEFAULT_STATUS : StatusCodes.ALTERNATE_STATUS;
                    // The title is read from the text view, which onBindViewHolder filled from the
                    // entry's titleRes, so it is the localized label currently on screen.
                    ConfigOptions options = new ConfigOptions(code, status, titleText.getText().toString(), null, z3, z2, null, 64);
                    // Posted with tag 1, so receivers of that tag on EventBus.bus get the
                    // ConfigOptions.
                    EventBus.bus.post(new TaggedValue(1, options));
                }
            });
        }
    }

    /**
     * Used for header rows. onBindViewHolder leaves it untouched, so the header keeps what
     * SectionFactory.createHeader put in it.
     */
    public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View view) {
            super(view);
        }
    }

    public final class SearchViewHolder extends RecyclerView.ViewHolder {
        public SearchViewHolder(View view) {
            super(view);
            // The search layout must contain R.id.etSearch; otherwise the lookup yields null and
            // setting the listener throws.
            AppCompatEditText appCompatEditText = (AppCompatEditText) view.findViewById(R.id.etSearch);
            SearchSubmitAction searchSubmitAction = SearchSubmitAction.INSTANCE;
            // The shared SearchSubmitAction goes to the listener, and its invoke posts the text on
            // EventBus.bus with tag 16.
            appCompatEditText.setOnEditorActionListener(new SearchEditorActionListener(appCompatEditText, searchSubmitAction));
        }
    }

    public CategoryAdapter(Fragment fragment) {
        // The span lookup is an inner instance, so it always reads this adapter's items list.
        this.spanLookup = new CategorySpanLookup();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // This value becomes the viewType argument of onCreateViewHolder: 0 for a grid cell, 1 for
        // a list row, 3 for the search box and any other value for a header.
        return this.items.get(i).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Search and header holders have no per-item data to bind.
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            CategoryItem categoryItem = this.items.get(i);
            // Only grid cells color the title text and tint the icon with the entry color, while
            // list rows keep their default text color and untinted icon. Holders are recycled per
            // view type, so a list-row holder never carries a tint left by a grid cell.
            if (categoryItem.viewType == 0) {
                int color = ContextCompat.getColor(categoryViewHolder.iconView.getContext(), categoryItem.colorRes);
                categoryViewHolder.titleText.setTextColor(color);
                ImageViewCompat.setImageTintList(categoryViewHolder.iconView, ColorStateList.valueOf(color));
            }
            categoryViewHolder.iconView.setImageResource(categoryItem.iconRes);
            TextView textView = categoryViewHolder.titleText;
            textView.setText(textView.getContext().getString(categoryItem.titleRes));
            // The divider takes colorRes in both layouts: the 2dp bar in grid cells and the
            // one-pixel line in list rows.
            categoryViewHolder.divider.setBackgroundResource(categoryItem.colorRes);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        if (i != 0) {
            if (i != 1) {
                if (i != 3) {
                    // Any viewType other than 0, 1 or 3 falls through to this header, titled with
                    // R.string.cat.
                    ViewGroup createHeader = SectionFactory.createHeader(viewGroup.getContext(), R.string.cat, true);
                    holder = new PlaceholderViewHolder(createHeader);
                } else {
                    View searchView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cat_search, viewGroup, false);
                    holder = new SearchViewHolder(searchView);
                }
            } else {
                // List row: title on the left of an icon, with a thin divider below
                Context context = viewGroup.getContext();
                int margin = ScreenUtils.dpToPx(5);
                int smallMargin = ScreenUtils.dpToPx(1);
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setBackgroundResource(ThemeColors.getTransparentButtonBackground());
                // Width is MATCH_PARENT (-1) and height WRAP_CONTENT (-2). The margins are 2dp
                // left, 1dp top, 1dp right and none at the bottom.
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                rowParams.setMargins(smallMargin * 2, smallMargin, smallMargin, 0);
                relativeLayout.setLayoutParams(rowParams);
                ImageView feedImageView = new FeedImageView(context);
                int iconSize = ScreenUtils.dpToPx(32);
                // The id has to be set before the title and divider rules below reference it
                // through getId.
                feedImageView.setId(R.id.imageView);
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                iconParams.setMargins(0, margin, margin, margin);
                // Rules 11 and 10 pin the icon to the parent's right and top edges.
                iconParams.addRule(11);
                iconParams.addRule(10);
                feedImageView.setLayoutParams(iconParams);
                TextView textView = new TextView(context);
                textView.setId(R.id.textView);
                textView.setSingleLine();
                textView.setTypeface(FontUtils.loadFont(context, 0));
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
                textParams.setMargins(0, ScreenUtils.dpToPx(10), margin, 0);
                // Rule 0 puts the title to the left of the icon, and rule 10 keeps it at the top,
                // offset 10dp down.
                textParams.addRule(0, feedImageView.getId());
                textParams.addRule(10);
                textView.setLayoutParams(textParams);
                View view = new View(context);
                view.setId(R.id.view);
                // The height is 1 pixel, not 1dp, so the line stays one pixel thick at every
                // screen density.
                RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(-1, 1);
                // Rule 3 places the divider below the icon.
                dividerParams.addRule(3, feedImageView.getId());
                // The 37dp right margin equals the 32dp icon plus its 5dp right margin, so the
                // line stops where the icon column begins.
                dividerParams.setMargins(margin, smallMargin, ScreenUtils.dpToPx(37), 0);
                view.setLayoutParams(dividerParams);
                relativeLayout.addView(textView);
                relativeLayout.addView(feedImageView);
                relativeLayout.addView(view);
                holder = new CategoryViewHolder(relativeLayout);
            }
        } else {
            // Grid cell: icon above title, with a colored bar at the bottom
            Context context = viewGroup.getContext();
            int iconSize = ScreenUtils.dpToPx(28);
            int padding = ScreenUtils.dpToPx(10);
            int spacing = ScreenUtils.dpToPx(2);
            LinearLayout linearLayout = new LinearLayout(context);
            // Orientation 1 is vertical, and gravity 1 centers the children horizontally.
            linearLayout.setOrientation(1);
            linearLayout.setBackgroundResource(ThemeColors.getTransparentButtonBackground());
            linearLayout.setGravity(1);
            linearLayout.setPadding(padding, padding, padding, padding);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            TextView textView = new TextView(context);
            textView.setId(R.id.textView);
            textView.setSingleLine();
            textView.setTypeface(FontUtils.loadFont(context, 0));
            textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            ImageView appCompatImageView = new AppCompatImageView(context, null);
            appCompatImageView.setId(R.id.imageView);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.setMargins(spacing, spacing, spacing, spacing);
            appCompatImageView.setLayoutParams(iconParams);
            View view2 = new View(context);
            view2.setId(R.id.view);
            view2.setLayoutParams(new LinearLayout.LayoutParams(-1, spacing));
            // Adding the icon first puts it above the title in the vertical layout.
            linearLayout.addView(appCompatImageView);
            linearLayout.addView(textView);
            linearLayout.addView(view2);
            holder = new CategoryViewHolder(linearLayout);
        }
        return holder;
    }
}
