package views;

import android.graphics.PorterDuff;

import com.google.android.material.internal.ViewUtils;

/**
 * Tint mode attribute values.
 */
public final class TintModes {

    private TintModes() {
    }

    /** The PorterDuff mode an attribute value names, or defaultMode for an unknown value. */
    public static PorterDuff.Mode parse(int value, PorterDuff.Mode defaultMode) {
        return ViewUtils.parseTintMode(value, defaultMode);
    }
}
