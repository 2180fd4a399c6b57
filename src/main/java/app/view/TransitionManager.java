/*
 * Starts delayed transitions on a FrameLayout scene root. A root that is laid out and not already
 * pending is recorded, the chosen transition is cloned, transitions already running on that root
 * are paused, values are captured, and a SceneRootListener is attached to carry the work on. With
 * no transition given, a shared default set is cloned instead: a fade with argument 2, a bounds
 * transition and a fade with argument 1. Running transitions are looked up in a map kept per
 * thread.
 */
package app.view;

import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import androidx.transition.R;
import androidx.collection.ArrayMap;

public abstract class TransitionManager {
    public static final ViewTransitionSet defaultTransition;
    public static final ThreadLocal runningTransitions;
    /**
     * Roots with a pending transition; beginDelayedTransition ignores a root already in this list.
     */
    public static final ArrayList sceneRoots;

    static {
        ViewTransitionSet transitionSet = new ViewTransitionSet();
        transitionSet.transitions = new ArrayList<>();
        transitionSet.started = false;
        transitionSet.changeFlags = 0;
        transitionSet.playTogether = false;
        transitionSet.addTransition(new FadeTransition(2));
        transitionSet.addTransition(new BoundsTransition());
        transitionSet.addTransition(new FadeTransition(1));
        defaultTransition = transitionSet;
        runningTransitions = new ThreadLocal();
        sceneRoots = new ArrayList();
    }

    public static void beginDelayedTransition(FrameLayout frameLayout, ViewTransition transition) {
        ArrayList roots = sceneRoots;
        // Skips roots already in sceneRoots or not yet laid out, so a second call for a root still
        // in the list does nothing.
        if ((roots.contains(frameLayout) ? false : frameLayout.isLaidOut()) != false) {
            roots.add(frameLayout);
            if (transition == null) {
                transition = defaultTransition;
            }
            // Cloned so this run works on its own copy rather than on defaultTransition or the
            // caller's object.
            transition = transition.clone();
            ArrayList transitions = (ArrayList) getRunningTransitions().get(frameLayout);
            if (transitions != null && transitions.size() > 0) {
                Iterator it = transitions.iterator();
                while (it.hasNext()) {
                    ((ViewTransition) it.next()).pause(frameLayout);
                }
            }
            transition.captureValues(frameLayout, true);
            // A scene root that already carries a current-scene tag is rejected
            if (frameLayout.getTag(R.id.transition_current_scene) != null) {
                throw new ClassCastException();
            }
            frameLayout.setTag(R.id.transition_current_scene, null);
            SceneRootListener listener = new SceneRootListener();
            listener.transition = transition;
            listener.sceneRoot = frameLayout;
            frameLayout.addOnAttachStateChangeListener(listener);
            frameLayout.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    // One map per thread, held weakly so it can be collected
    public static ArrayMap getRunningTransitions() {
        WeakReference weakReference = (WeakReference) runningTransitions.get();
        if (weakReference != null) {
            ArrayMap map = (ArrayMap) weakReference.get();
            if (map != null) {
                return map;
            }
        }
        ArrayMap map = new ArrayMap(0);
        runningTransitions.set(new WeakReference(map));
        return map;
    }
}
