package app.view;

import android.view.View;

/**
 * View utilities from API 29, where bounds and transition alpha have public setters.
 */
public class ViewUtilsApi29 extends ViewUtilsApi23 {

    public ViewUtilsApi29(int i) {
        super(i);
    }

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }
}
