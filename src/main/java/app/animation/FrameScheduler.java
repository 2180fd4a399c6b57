package app.animation;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

import androidx.collection.SimpleArrayMap;
import app.frame.FrameLink;
import app.task.DispatchRunnable;
import app.thumbnail.ThumbnailListener;

/**
 * Advances the running spring motions of one thread, one step per display frame (its frame task is
 * DispatchRunnable kind 4). callbacks holds the motions, with null slots while a frame is in
 * progress; delayedStarts the uptime at which a delayed motion may begin.
 */
public final class FrameScheduler {
    private static final ThreadLocal<FrameScheduler> INSTANCE = new ThreadLocal<>();

    public final FrameLink frameLink = new FrameLink(this);
    public final ArrayList<SpringMotion> callbacks = new ArrayList<>();
    public final SimpleArrayMap delayedStarts = new SimpleArrayMap();
    public final ThumbnailListener choreographerHolder = new ThumbnailListener(Choreographer.getInstance());
    public final ThumbnailListener scaleListenerHolder = new ThumbnailListener(null);
    public final Runnable frameTask = new DispatchRunnable(4, this);
    public boolean listDirty;
    public float durationScale = 1.0f;

    /** The scheduler of the calling thread, which must have a Looper. */
    public static FrameScheduler getInstance() {
        FrameScheduler scheduler = INSTANCE.get();
        if (scheduler == null) {
            scheduler = new FrameScheduler();
            INSTANCE.set(scheduler);
        }
        return scheduler;
    }

    /** Steps motion from the next frame on, or from delayMs later. */
    public void addMotion(SpringMotion motion, long delayMs) {
        if (callbacks.isEmpty()) {
            ((Choreographer) choreographerHolder.handle).postFrameCallback(new FrameTick(frameTask));
            if (Build.VERSION.SDK_INT >= 33) {
                ScaleChangeListener listener = new ScaleChangeListener(this);
                durationScale = ValueAnimator.getDurationScale();
                ValueAnimator.registerDurationScaleChangeListener(listener);
                scaleListenerHolder.handle = listener;
            }
        }
        if (!callbacks.contains(motion)) {
            callbacks.add(motion);
        }
        if (delayMs > 0) {
            delayedStarts.put(motion, SystemClock.uptimeMillis() + delayMs);
        }
    }
}
