package app.view;

/**
 * Listener of a ViewTransition; every callback does nothing unless overridden.
 */
public abstract class TransitionCallbacks {

    public void onTransitionStart(ViewTransition transition) {
    }

    public void onTransitionEnd(ViewTransition transition) {
    }
}
