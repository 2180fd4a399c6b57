package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.savedstate.ExtendableSavedState;
import app.textinput.TextInputSavedState;

/**
 * Creator of the saved states, picked by kind: 9 an ExtendableSavedState, 10 a TextInputSavedState.
 * Without a class loader the states read their parent state with none.
 */
public class ParcelableCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createFromParcel(parcel, null);
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        if (kind == 9) {
            return new ExtendableSavedState(parcel, classLoader);
        }
        return new TextInputSavedState(parcel, classLoader);
    }

    @Override
    public Object[] newArray(int size) {
        if (kind == 9) {
            return new ExtendableSavedState[size];
        }
        return new TextInputSavedState[size];
    }
}
