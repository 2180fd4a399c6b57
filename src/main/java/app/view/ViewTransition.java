package app.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import java.util.HashMap;
import java.util.Map;

import app.internal.Internals;

/**
 * A transition of the androidx library, seen through the members the copies call: cloning, pausing,
 * capturing values, running animators and listeners that receive this wrapper.
 */
public class ViewTransition implements Cloneable {
    public Transition real;
    private final Map<TransitionCallbacks, Transition.TransitionListener> listeners = new HashMap<>();

    public ViewTransition(Transition real) {
        this.real = real;
    }

    @Override
    public ViewTransition clone() {
        return new ViewTransition(real.clone());
    }

    public void pause(View sceneRoot) {
        real.pause(sceneRoot);
    }

    public void resume(View sceneRoot) {
        real.resume(sceneRoot);
    }

    /** Records the start (start true) or end values of every target under sceneRoot. */
    public void captureValues(ViewGroup sceneRoot, boolean start) {
        Internals.call(real, "captureValues", sceneRoot, start);
    }

    public void clearValues(boolean start) {
        Internals.call(real, "clearValues", start);
    }

    /** Creates the animators from the captured values and starts them. */
    public void playTransition(ViewGroup sceneRoot) {
        Internals.call(real, "playTransition", sceneRoot);
    }

    public void runAnimators() {
        Internals.call(real, "runAnimators");
    }

    public void start() {
        Internals.call(real, "start");
    }

    public void end() {
        Internals.call(real, "end");
    }

    public ViewTransition addListener(TransitionCallbacks callbacks) {
        Transition.TransitionListener listener = new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                callbacks.onTransitionStart(ViewTransition.this);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                callbacks.onTransitionEnd(ViewTransition.this);
            }
        };
        listeners.put(callbacks, listener);
        real.addListener(listener);
        return this;
    }

    public ViewTransition removeListener(TransitionCallbacks callbacks) {
        Transition.TransitionListener listener = listeners.remove(callbacks);
        if (listener != null) {
            real.removeListener(listener);
        }
        return this;
    }
}
