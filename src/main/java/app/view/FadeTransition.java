package app.view;

import androidx.transition.Fade;

/**
 * Fades views in (mode 1) or out (mode 2) as they appear or disappear.
 */
public class FadeTransition extends ViewTransition {

    public FadeTransition(int mode) {
        super(new Fade(mode));
    }
}
