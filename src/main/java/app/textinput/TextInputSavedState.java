/*
 * Keeps a TextInputLayout's error text and error-shown flag across state saving, on top of the
 * parent's saved state. writeToParcel writes the parent state, then the error as a CharSequence,
 * then the flag as 1 or 0. The Parcel constructor reads the fields back in that same order, so the
 * two must change together.
 */
package app.textinput;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.customview.view.AbsSavedState;

import parcel.ParcelableCreator;

public final class TextInputSavedState extends AbsSavedState {
    /**
     * Used when unparcelling to rebuild instances of this state.
     */
    public static final Parcelable.Creator<TextInputSavedState> CREATOR = new ParcelableCreator(10);
    public CharSequence error;
    public boolean errorShown;

    /**
     * Starts with a null error and the flag false.
     */
    public TextInputSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public TextInputSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.error = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        // Any stored value other than 1 reads back as false.
        this.errorShown = parcel.readInt() == 1;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TextInputLayout.SavedState{");
        // The identity hash, in hex, tells instances apart in logs.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" error=");
        sb.append(this.error);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        TextUtils.writeToParcel(this.error, parcel, flags);
        parcel.writeInt(this.errorShown ? 1 : 0);
    }
}
