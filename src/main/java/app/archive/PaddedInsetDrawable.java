/*
 * Wraps a drawable with left and right insets only and reports a width of twice extraPadding plus
 * its height: extraPadding 4 and height 24 give 32.
 */
package app.archive;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public final class PaddedInsetDrawable extends InsetDrawable {
    public final int extraPadding;

    public PaddedInsetDrawable(Drawable drawable, int insetLeft, int insetRight, int extraPadding) {
        super(drawable, insetLeft, 0, insetRight, 0);
        this.extraPadding = extraPadding;
    }

    @Override
    public final int getIntrinsicWidth() {
        return (this.extraPadding * 2) + getIntrinsicHeight();
    }
}
