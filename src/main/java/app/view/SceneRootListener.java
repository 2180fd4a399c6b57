/*
 * Plays a delayed transition on a scene root at its next pre-draw. The root leaves
 * TransitionManager.sceneRoots, and the transition joins the root's list of running transitions
 * until it ends. It then captures end values, resumes the transitions that were running before,
 * and plays. If the root detaches first, the running transitions are resumed and the start values
 * are cleared instead.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import androidx.collection.ArrayMap;

/**
 * Waits for the next draw of a scene root after beginDelayedTransition, then captures the end
 * values and plays the transition. Detaching the root first drops the transition.
 */
public class SceneRootListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
    public ViewTransition transition;
    public ViewGroup sceneRoot;

    /**
     * Both listeners are removed together, so whichever callback fires first ends the wait.
     */
    private void removeListeners() {
        sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);
    }

    @Override
    public boolean onPreDraw() {
        removeListeners();
        // Returning true lets the draw go ahead. A root no longer in sceneRoots, such as one
        // handled by a detach, plays nothing.
        if (!TransitionManager.sceneRoots.remove(sceneRoot)) {
            return true;
        }
        ArrayMap runningTransitions = TransitionManager.getRunningTransitions();
        ArrayList<ViewTransition> current = (ArrayList<ViewTransition>) runningTransitions.get(sceneRoot);
        ArrayList<ViewTransition> previous = null;
        if (current == null) {
            current = new ArrayList<>();
            runningTransitions.put(sceneRoot, current);
        } else if (current.size() > 0) {
            previous = new ArrayList<>(current);
        }
        current.add(transition);
        ArrayList<ViewTransition> running = current;
        // On end, the transition leaves the root's list and drops this listener, so the list holds
        // only running transitions.
        transition.addListener(new TransitionCallbacks() {
            @Override
            public void onTransitionEnd(ViewTransition ended) {
                running.remove(ended);
                ended.removeListener(this);
            }
        });
        // false records the end values, which playTransition turns into animators.
        transition.captureValues(sceneRoot, false);
        if (previous != null) {
            for (ViewTransition runningTransition : previous) {
                runningTransition.resume(sceneRoot);
            }
        }
        transition.playTransition(sceneRoot);
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        removeListeners();
        TransitionManager.sceneRoots.remove(sceneRoot);
        ArrayList<ViewTransition> running = (ArrayList<ViewTransition>) TransitionManager.getRunningTransitions().get(sceneRoot);
        if (running != null) {
            for (ViewTransition runningTransition : running) {
                runningTransition.resume(sceneRoot);
            }
        }
        // true clears the start values, since this transition will not play.
        transition.clearValues(true);
    }
}
