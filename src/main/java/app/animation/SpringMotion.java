package app.animation;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

import java.util.ArrayList;

/**
 * A spring animation of one float property of target. value and velocity are its current state;
 * pendingPosition (Float.MAX_VALUE when none) is a new final position taken at the next frame, and
 * endRequested makes the next frame jump to the final position.
 */
public final class SpringMotion {
    public final Object target;
    public final FloatPropertyCompat property;
    public final SpringForceModel force;
    public final ArrayList endListeners = new ArrayList();
    public float value;
    public float velocity;
    public float pendingPosition = Float.MAX_VALUE;
    public long lastFrameTime;
    public boolean endRequested;
    public boolean running;
    public boolean startValueSet;

    public SpringMotion(Object target, FloatPropertyCompat property, SpringForceModel force) {
        this.target = target;
        this.property = property;
        this.force = force;
    }

    public static FrameScheduler getScheduler() {
        return FrameScheduler.getInstance();
    }

    /** Starts the spring from the property's current value, unless running already. */
    public void start() {
        if (running) {
            return;
        }
        if (!startValueSet) {
            value = property.getValue(target);
        }
        running = true;
        getScheduler().addMotion(this, 0);
    }

    public void applyValue(float newValue) {
        property.setValue(target, newValue);
    }
}
