package app.animation;

import android.animation.ValueAnimator;

/**
 * Keeps the scheduler's duration scale equal to the system animator duration scale (API 33).
 */
public final class ScaleChangeListener implements ValueAnimator.DurationScaleChangeListener {
    public final FrameScheduler scheduler;

    public ScaleChangeListener(FrameScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onChanged(float scale) {
        scheduler.durationScale = scale;
    }
}
