/*
 * Calls View.setLeftTopRightBottom while it is available. The first NoSuchMethodError clears the
 * shared static flag, and after that every call on any instance does nothing.
 */
package app.view;

import android.view.View;

import app.common.ViewUtilsBase;

public class ViewUtilsApi22 extends ViewUtilsBase {
    public static boolean sLeftTopRightBottomAvailable = true;

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        if (sLeftTopRightBottomAvailable) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                sLeftTopRightBottomAvailable = false;
            }
        }
    }

    public ViewUtilsApi22(int i) {
        super(i);
    }
}
