package app.motion;

/**
 * Where a spring is and how fast it moves after a step.
 */
public final class MotionState {
    public float position;
    public float speed;
}
