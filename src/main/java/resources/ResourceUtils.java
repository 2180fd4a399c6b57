package resources;

import android.content.Context;
import android.content.res.ColorStateList;

import com.google.android.material.resources.MaterialResources;

import compat.CompatWrapper;

/**
 * Resource look-ups of the text field: the large-font test and a colour state list attribute.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** True from a font scale of 1.3 up. */
    public static boolean isLargeFontScale(Context context) {
        return MaterialResources.isFontScaleAtLeast1_3(context);
    }

    public static ColorStateList getColorStateList(Context context, CompatWrapper attributes, int index) {
        return MaterialResources.getColorStateList(context, attributes.array, index);
    }
}
