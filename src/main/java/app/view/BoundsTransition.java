package app.view;

import androidx.transition.ChangeBounds;

/**
 * Animates the position and size changes of views.
 */
public class BoundsTransition extends ViewTransition {

    public BoundsTransition() {
        super(new ChangeBounds());
    }
}
