/*
 * Reaches Material's package-private text field icon helper by reflection: each method looks the
 * helper class up by name and passes its arguments to Internals.call with the helper method's
 * name. The class is looked up anew on every call, and no state is kept between calls.
 */
package icons;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import app.internal.Internals;

/**
 * The text field's icon helpers, which Material keeps to its own package: clickability, tint,
 * drawable state and scale type of an icon button.
 */
public final class IconUtils {

    private IconUtils() {
    }

    private static Class<?> helper() {
        try {
            return Class.forName("com.google.android.material.textfield.IconHelper");
        } catch (ClassNotFoundException e) {
            // A missing helper class becomes an unchecked IllegalStateException, so callers need
            // not handle a checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static void setIconClickable(CheckableImageButton icon, View.OnLongClickListener onLongClickListener) {
        Internals.call(helper(), "setIconClickable", icon, onLongClickListener);
    }

    public static void applyIconTint(TextInputLayout layout, CheckableImageButton icon, ColorStateList tint, PorterDuff.Mode mode) {
        Internals.call(helper(), "applyIconTint", layout, icon, tint, mode);
    }

    /**
     * The helper method called is refreshIconDrawableState, not the name of this method.
     */
    public static void refreshIconState(TextInputLayout layout, CheckableImageButton icon, ColorStateList tint) {
        Internals.call(helper(), "refreshIconDrawableState", layout, icon, tint);
    }

    /**
     * A result that is not a ScaleType fails the cast with ClassCastException.
     */
    public static ImageView.ScaleType toScaleType(int value) {
        return (ImageView.ScaleType) Internals.call(helper(), "convertScaleType", value);
    }
}
