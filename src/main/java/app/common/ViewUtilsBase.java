package app.common;

import android.view.View;

/**
 * View bounds and transition alpha for API levels below 22, through the plain public setters.
 * Subclasses use the calls of newer levels.
 */
public class ViewUtilsBase {

    public ViewUtilsBase(int i) {
    }

    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }

    public void setTransitionAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public float getTransitionAlpha(View view) {
        return view.getAlpha();
    }
}
