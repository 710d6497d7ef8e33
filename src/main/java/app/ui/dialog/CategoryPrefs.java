/*
 * Saves a row of category checkboxes. Each boolean is written under a key built from a fixed id
 * table, the selected ids are joined into a comma-separated list stored in a second preferences
 * file, and that list is returned.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;

public final class CategoryPrefs {


    public static final String saveCategories(Context context, SharedPreferences preferences, boolean commitNow, boolean[] selected) {
        SharedPreferences.Editor edit = preferences.edit();
        // selected[i] is matched to categoryIds[i] by index, so selected must have no more entries
        // than this table.
        byte[] categoryIds = {1, 2, 24, 8, 85, 25, 26, 9, 7, 4, 22, 3, 5};
        int i = 0;
        boolean hasUnselected = false;
        String selectedIds = null;
        // For selected = {true, false, true} the keys use ids 1, 2 and 24, hasUnselected becomes
        // true, and selectedIds grows from "1" to "1,24".
        for (int length = selected.length; i < length; length = length) {
            edit.putBoolean(new StringBuilder().append("cat_").append(categoryIds[i]).toString(), selected[i]);
            if (!selected[i]) {
                hasUnselected = true;
            } else if (selectedIds == null) {
                selectedIds = new StringBuilder().append("").append(categoryIds[i]).toString();
            } else {
                selectedIds = new StringBuilder().append(selectedIds).append(",").append(categoryIds[i]).toString();
            }
            i++;
        }
        // null when every category is selected
        String str = hasUnselected ? selectedIds : null;


        SharedPreferences.Editor edit2 = context.getSharedPreferences("Main", Context.MODE_PRIVATE).edit();
        edit2.putString("cs", str);
        // commitNow writes synchronously, so the value is stored when the method returns;
        // otherwise apply writes in the background. The first editor is always applied.
        if (commitNow) {
            edit2.commit();
        } else {
            edit2.apply();

        }
        edit.apply();
        // The returned list is non-null even when every category is selected, although the stored
        // value is then null. With none selected, or an empty array, both are null.
        return selectedIds;
    }
}
