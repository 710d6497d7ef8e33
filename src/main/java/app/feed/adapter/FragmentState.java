/*
 * Keeps a pager's fragments by index, with a parallel tags list, and tracks the current position.
 * Only that position goes into a Parcel. The fragments and tags lists start empty after restore
 * and must be filled again with setFragment.
 */
package app.feed.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FragmentState implements Parcelable {
    /**
     * Parcelable creator that rebuilds a FragmentState from the single byte that writeToParcel
     * stores.
     */
    public static final FragmentStateCreator CREATOR = new FragmentStateCreator(null);
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public final ArrayList<Integer> tags = new ArrayList<>();
    /**
     * Index of the current fragment, kept as a byte because it is written to and read from the
     * parcel as one byte.
     */
    public byte position;

    /**
     * Restores only the position, so both lists are empty after this constructor runs.
     */
    public FragmentState(Parcel parcel, DefaultConstructorMarker marker) {
        this.position = parcel.readByte();
    }

    public FragmentState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Pads the list with nulls so the fragment can be placed at index i
    public final void setFragment(int i, Fragment fragment) {
        if (this.fragments.size() > i) {
            this.fragments.set(i, fragment);
            return;
        }
        for (int size = this.fragments.size(); size < i; size++) {
            this.fragments.add(null);
        }
        // After padding, i equals the list size, so this appends. For example, with size 2 and i
        // 4, nulls go into slots 2 and 3 and the fragment lands at 4.
        this.fragments.add(i, fragment);
    }

    public final Fragment getCurrentFragment() {
        // Throws IndexOutOfBoundsException when no fragment has been set at the current position
        // yet, for example right after restoring from a parcel.
        return this.fragments.get(this.position);
    }

    public final Fragment findFragment(int i) {
        // Returns null for an index past the end, and also for a slot that setFragment padded with
        // null.
        return i < this.fragments.size() ? this.fragments.get(i) : null;
    }

    public final Fragment getFragment(int i) {
        // Unlike findFragment, this has no bounds check and throws for an index past the end.
        return this.fragments.get(i);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte(this.position);
    }

    public static final class FragmentStateCreator implements Parcelable.Creator {
        public FragmentStateCreator(DefaultConstructorMarker marker) {
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new FragmentState(parcel, null);
        }

        @Override
        public Object[] newArray(int i) {
            return new FragmentState[i];
        }
    }
}
