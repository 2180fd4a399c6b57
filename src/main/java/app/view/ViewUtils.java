/*
 * Chooses a ViewUtilsBase implementation by SDK level once, when the class loads, and forwards the
 * static helpers to it. SDK 29 and up gets ViewUtilsApi29, 23 to 28 gets ViewUtilsApi23, 22 gets
 * ViewUtilsApi22, and anything older gets the base class. Each is constructed with 21.
 */
package app.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import app.common.ViewUtilsBase;
import app.property.ViewProperty;

public abstract class ViewUtils {
    public static final ViewProperty TRANSLATION_ALPHA;
    public static ViewUtilsBase impl;

    static {
        ViewUtilsBase base;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 29) {
            base = new ViewUtilsApi29(21);
        } else if (sdk >= 23) {
            base = new ViewUtilsApi23(21);
        } else if (sdk >= 22) {
            base = new ViewUtilsApi22(21);
        } else {
            base = new ViewUtilsBase(21);
        }
        impl = base;
        TRANSLATION_ALPHA = new ViewProperty(Float.class, "translationAlpha", 13);
        new ViewProperty(Rect.class, "clipBounds", 14);
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        impl.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    public static void setTransitionAlpha(View view, int i) {
        impl.setTransitionAlpha(view, i);
    }
}
