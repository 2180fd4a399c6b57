/*
 * Gives the closed-form state of a damped spring with unit mass. step turns a start position, a
 * speed and an elapsed time into a new MotionState. It picks the overdamped, critically damped or
 * underdamped solution by dampingRatio.
 */
package app.animation;

import app.motion.MotionState;

/**
 * A damped spring pulling toward finalPosition. A motion is at rest once its speed is under
 * velocityThreshold and its distance to finalPosition under valueThreshold.
 */
public final class SpringForceModel {
    public double finalPosition;
    public double stiffness = 1500.0;
    public double dampingRatio = 0.5;
    public double valueThreshold = 0.75;
    /**
     * 0.75 * 62.5 = 46.875 units per second.
     */
    public double velocityThreshold = 0.75 * 62.5;

    public SpringForceModel(double finalPosition) {
        this.finalPosition = finalPosition;
    }

    /** Position and speed after elapsedMs, starting at position with speed. */
    public MotionState step(double position, double speed, long elapsedMs) {
        // With unit mass the natural frequency is sqrt(stiffness): the default 1500 gives about
        // 38.73 rad/s.
        double naturalFreq = Math.sqrt(stiffness);
        // Milliseconds become seconds, the unit of the frequencies.
        double t = elapsedMs / 1000.0;
        double displacement = position - finalPosition;
        double newDisplacement;
        double newSpeed;
        // Overdamped: there are two real decay rates, and coeffA and coeffB are fitted so the
        // displacement and speed at t=0 match the inputs.
        if (dampingRatio > 1) {
            double root = naturalFreq * Math.sqrt(dampingRatio * dampingRatio - 1);
            double gammaPlus = -dampingRatio * naturalFreq + root;
            double gammaMinus = -dampingRatio * naturalFreq - root;
            double coeffB = (gammaMinus * displacement - speed) / (gammaMinus - gammaPlus);
            double coeffA = displacement - coeffB;
            newDisplacement = coeffA * Math.exp(gammaMinus * t) + coeffB * Math.exp(gammaPlus * t);
            newSpeed = coeffA * gammaMinus * Math.exp(gammaMinus * t) + coeffB * gammaPlus * Math.exp(gammaPlus * t);
        } else if (dampingRatio == 1) {
            // Critically damped: x(t) = (x0 + (v0 + w*x0)*t)*e^(-w*t), where w is the natural
            // frequency.
            double coeffB = speed + naturalFreq * displacement;
            double decay = Math.exp(-naturalFreq * t);
            newDisplacement = (displacement + coeffB * t) * decay;
            newSpeed = (displacement + coeffB * t) * decay * -naturalFreq + coeffB * decay;
        } else {
            // Underdamped, as with the default 0.5: 38.73 * sqrt(0.75) gives about 33.54 rad/s of
            // oscillation, decaying at 0.5 * 38.73, about 19.36 per second.
            double dampedFreq = naturalFreq * Math.sqrt(1 - dampingRatio * dampingRatio);
            double sinCoeff = (dampingRatio * naturalFreq * displacement + speed) / dampedFreq;
            double decay = Math.exp(-dampingRatio * naturalFreq * t);
            double cos = Math.cos(dampedFreq * t);
            double sin = Math.sin(dampedFreq * t);
            newDisplacement = decay * (displacement * cos + sinCoeff * sin);
            newSpeed = newDisplacement * -naturalFreq * dampingRatio + decay * (-dampedFreq * displacement * sin + dampedFreq * sinCoeff * cos);
        }
        MotionState state = new MotionState();
        // The solution is in displacement from finalPosition, so it is shifted back before it is
        // narrowed to float.
        state.position = (float) (newDisplacement + finalPosition);
        state.speed = (float) newSpeed;
        return state;
    }
}
