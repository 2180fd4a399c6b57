package compat;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.TintTypedArray;

/**
 * Styled attributes read through AppCompat's tint-aware array, with the plain TypedArray it wraps
 * at hand as wrapped.
 */
public final class CompatWrapper {
    public final TintTypedArray array;
    public final Object wrapped;

    public CompatWrapper(TintTypedArray array) {
        this.array = array;
        this.wrapped = array.getWrappedTypeArray();
    }

    public Drawable getDrawable(int index) {
        return array.getDrawable(index);
    }

    public ColorStateList getColorStateList(int index) {
        return array.getColorStateList(index);
    }
}
