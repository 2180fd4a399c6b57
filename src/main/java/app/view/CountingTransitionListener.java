/*
 * Ties the end of child transitions to a ViewTransitionSet. Kind 0, built with a set, runs that
 * set's animators when the watched transition ends. Kind 1, built with no arguments, needs
 * transitionSet assigned a ViewTransitionSet before any event arrives. It starts the set once on
 * the first child start and ends it when pendingCount reaches zero, so a count of 3 ends the set
 * on the third child end. Each listener removes itself from its transition after one end.
 */
package app.view;

public final class CountingTransitionListener extends TransitionCallbacks {
    public final int kind;
    public ViewTransition transitionSet;

    public CountingTransitionListener() {
        super();
        this.kind = 1;
    }

    public CountingTransitionListener(ViewTransition transitionSet) {
        super();
        this.kind = 0;
        this.transitionSet = transitionSet;
    }

    @Override
    public void onTransitionStart(ViewTransition transition) {
        switch (kind) {
            case 1:
                ViewTransitionSet transitionSet = (ViewTransitionSet) this.transitionSet;
                if (!transitionSet.started) {
                    transitionSet.start();
                    transitionSet.started = true;
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTransitionEnd(ViewTransition transition) {
        switch (kind) {
            case 0:
                this.transitionSet.runAnimators();
                transition.removeListener(this);
                return;
            default:
                ViewTransitionSet transitionSet = (ViewTransitionSet) this.transitionSet;
                transitionSet.pendingCount -= 1;
                if (transitionSet.pendingCount == 0) {
                    transitionSet.started = false;
                    transitionSet.end();
                }
                transition.removeListener(this);
                return;
        }
    }
}
