/*
 * Saved view state that carries, besides its parent's state, a ListMap of named Bundles.
 * writeToParcel writes the entry count, then all keys as a string array, then all bundles as a
 * typed array, each in index order. The parcel constructor reads them back in that same order and
 * rebuilds the map. A change to either side must be mirrored in the other, or restored state will
 * be misread.
 */
package app.savedstate;

import parcel.ParcelableCreator;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import q.ListMap;

public final class ExtendableSavedState extends AbsSavedState {
    public final ListMap states;

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new ParcelableCreator(9);

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        this.states = new ListMap(0);
    }

    @Override
    public final String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        ListMap map = this.states;
        int size = map.size;
        parcel.writeInt(size);
        // Keys and values go into parallel arrays, so index i in each still belongs to the same
        // entry.
        String[] keys = new String[size];
        Bundle[] bundles = new Bundle[size];
        for (int index = 0; index < size; index++) {
            keys[index] = (String) map.keyAt(index);
            bundles[index] = (Bundle) map.valueAt(index);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(bundles, 0);
    }

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int size = parcel.readInt();
        String[] keys = new String[size];
        // The arrays are allocated from the count read first, because readStringArray and
        // readTypedArray fill an existing array whose length must match what was written.
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[size];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        // The map is sized to the entry count read, then refilled in the written order.
        this.states = new ListMap(size);
        for (int index = 0; index < size; index++) {
            this.states.put(keys[index], bundles[index]);
        }
    }
}
