/*
 * Shows a six-column grid of category tiles. onViewCreated wires a GridLayoutManager to a new
 * CategoryAdapter and takes the adapter's span lookup, then waits for the list's global layout
 * before filling it. The filling step appends a fixed, ordered set of CategoryItem entries
 * straight into the adapter's items list and refreshes it once. One tile is added only when
 * App.instance.adsGranted is true. The adapter and list are kept in public fields.
 */
package app.coroutine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.download.parcel.CategoryItem;
import app.feed.adapter.CategoryAdapter;
import app.util.LayoutUtil;
import com.talribex.instaclip.App;
import com.talribex.instaclip.R;

public final class CategoryFragment extends Fragment {
    public CategoryAdapter catAdapter;
    public RecyclerView catList;

    public CategoryFragment() {
        // Asks the framework to keep this instance across configuration changes, so the fields
        // survive; onViewCreated still builds a new adapter each time the view is made.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cat, container, false);

    }

    // Fills the category grid once the list has been laid out.
    private final class CategoryInitializer extends Lambda<Unit> implements Function1<Unit, Unit> {
        /**
         * Arity 1 matches the single Unit argument of invoke.
         */
        CategoryInitializer() {
            super(1);
        }

        @Override
        public Unit invoke(Unit it) {
            // Writes straight into the adapter's own list, so the adapter hears of no single add;
            // the notifyDataSetChanged at the end covers all of them. Tiles show in the order they
            // are added here.
            ArrayList<CategoryItem> data = catAdapter.items;
            data.add(new CategoryItem(-1, 3, 6, 0, 0, 0));
            data.add(new CategoryItem(88, 0, 2, R.string.cat_comment, R.drawable.ic_tab_comment,
                    R.color.color_9));
            data.add(new CategoryItem(11, 0, 2, R.string.cat_popular, R.drawable.ic_tab_heart,
                    R.color.color_9));
            data.add(new CategoryItem(10, 0, 2, R.string.cat_new, R.drawable.ic_tab_fire, R.color.color_9));
            // The flag is read when the grid is filled; if it is false the celebrity tile is
            // skipped and every later entry moves up one slot.
            if (App.instance.adsGranted)
                data.add(new CategoryItem(95, 0, 6, R.string.cat_celebrity, R.drawable.ic_tab_person,
                        R.color.color_5));
            data.add(new CategoryItem(78, 0, 2, R.string.cat_download_list,
                    R.drawable.ic_cat_tab_download_list,
                    R.color.grey_neutral));
            data.add(new CategoryItem(86, 0, 2, R.string.cat_downloaded, R.drawable.ic_cat_tab_download,
                    R.color.grey_neutral));
            data.add(new CategoryItem(84, 0, 2, R.string.cat_bookmarked, R.drawable.ic_cat_tab_bookmark,
                    R.color.grey_neutral));
            data.add(new CategoryItem(-1, 2, 6, 0, 0, 0));

            data.add(new CategoryItem(1, 1, 6, R.string.cat_funny, R.drawable.ic_cat_fun,
                    R.color.cat_color_2));
            data.add(new CategoryItem(2, 1, 6, R.string.cat_irani, R.drawable.ic_cat_dub,
                    R.color.cat_color_1));
            data.add(new CategoryItem(85, 1, 6, R.string.cat_gif, R.drawable.ic_cat_gif,
                    R.color.cat_color_18));
            data.add(new CategoryItem(8, 1, 6, R.string.cat_love, R.drawable.ic_cat_love,
                    R.color.cat_color_8));
            data.add(new CategoryItem(24, 1, 6, R.string.cat_photo_text, R.drawable.ic_paper,
                    R.color.cat_color_14));
            data.add(new CategoryItem(7, 1, 6, R.string.cat_beauty, R.drawable.ic_cat_beauty,
                    R.color.cat_color_7));
            data.add(new CategoryItem(26, 1, 6, R.string.cat_animal, R.drawable.ic_cat_pet,
                    R.color.cat_color_16));
            data.add(new CategoryItem(25, 1, 6, R.string.cat_fact, R.drawable.ic_cat_info,
                    R.color.cat_color_15));
            data.add(new CategoryItem(9, 1, 6, R.string.cat_art, R.drawable.ic_cat_art, R.color.cat_color_3));
            data.add(new CategoryItem(3, 1, 6, R.string.cat_tech, R.drawable.ic_cat_tech, R.color.cat_color_5));
            data.add(new CategoryItem(5, 1, 6, R.string.cat_sport, R.drawable.ic_cat_sport,
                    R.color.cat_color_6));
            data.add(new CategoryItem(22, 1, 6, R.string.cat_cook, R.drawable.ic_cat_cook, R.color.cat_color_9));
            data.add(new CategoryItem(4, 1, 6, R.string.cat_other, R.drawable.ic_cat_other,
                    R.color.cat_color_11));

            // Needed because items was changed in place; without it the grid would not show the
            // new entries until something else rebinds it.
            catAdapter.notifyDataSetChanged();
            return Unit.INSTANCE;
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        catList = root.findViewById(R.id.feed_cat);
        // Six spans per row; how many spans each item takes is left to the adapter's spanLookup,
        // set below.
        GridLayoutManager mgr = new GridLayoutManager(getContext(), 6);
        catList.setLayoutManager(mgr);
        // The adapter is created before its spanLookup is read, and starts with whatever items its
        // constructor gives it; the tiles come later from CategoryInitializer.
        catAdapter = new CategoryAdapter(CategoryFragment.this);
        catList.setAdapter(catAdapter);
        mgr.setSpanSizeLookup(catAdapter.spanLookup);

        // Defers filling until catList has been laid out; the initializer then reads catAdapter,
        // which must already be set by this point.
        LayoutUtil.onceOnGlobalLayout(catList, new CategoryInitializer());
    }

}
