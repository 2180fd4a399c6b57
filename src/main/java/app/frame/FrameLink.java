package app.frame;

import app.animation.FrameScheduler;

/**
 * Links frame callbacks back to the scheduler whose animations they advance.
 */
public final class FrameLink {
    public final FrameScheduler scheduler;

    public FrameLink(FrameScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
