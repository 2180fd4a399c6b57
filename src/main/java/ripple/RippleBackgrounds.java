package ripple;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.material.ripple.RippleUtils;

/**
 * Oval ripple backgrounds for icon buttons.
 */
public final class RippleBackgrounds {

    private RippleBackgrounds() {
    }

    /** An oval ripple inset by the given number of pixels. */
    public static Drawable create(Context context, int padding) {
        return RippleUtils.createOvalRippleLollipop(context, padding);
    }
}
