package app.textinput;

import android.view.View;

import com.google.android.material.internal.CheckableImageButton;

/**
 * The clear-text end icon of a text field: it fades and scales in when shown and fades out when
 * hidden. An icon already in the asked state jumps there without animating.
 */
public final class ClearIconDelegate {
    public final CheckableImageButton endIconView;

    public ClearIconDelegate(CheckableImageButton endIconView) {
        this.endIconView = endIconView;
    }

    public void animateIcon(boolean show) {
        boolean skipAnimation = (endIconView.getVisibility() == View.VISIBLE) == show;
        endIconView.animate().cancel();
        if (show) {
            endIconView.setVisibility(View.VISIBLE);
            if (skipAnimation) {
                endIconView.setAlpha(1f);
                endIconView.setScaleX(1f);
                endIconView.setScaleY(1f);
                return;
            }
            endIconView.setAlpha(0f);
            endIconView.setScaleX(0.8f);
            endIconView.setScaleY(0.8f);
            endIconView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(150);
        } else if (skipAnimation) {
            endIconView.setAlpha(0f);
            endIconView.setVisibility(View.INVISIBLE);
        } else {
            endIconView.animate().alpha(0f).setDuration(100).withEndAction(() -> endIconView.setVisibility(View.INVISIBLE));
        }
    }
}
