/*
 * Tracks one activity instance by reference and by hash code; its own start and destroy callbacks
 * set the flags. A pause that comes after destruction with no start in between calls queueStop.
 * queueStop posts the stop at most once and then clears the token. currentlyRecreatingToken is
 * assigned from outside before the relaunch.
 */
package app.task;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Watches the activity being recreated below API 28. When the old instance is destroyed without
 * having been stopped, its stop is queued on the activity thread at its next pause.
 */
public final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object currentlyRecreatingToken;
    private Activity activity;
    /**
     * Kept apart from activity, which is set to null on destroy; queueStop compares the paused
     * activity's hash code with it.
     */
    private final int recreatingHashCode;
    private boolean started;
    private boolean destroyed;
    private boolean stopQueued;

    public RecreateCallbacks(Activity activity) {
        this.activity = activity;
        this.recreatingHashCode = activity.hashCode();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (this.activity == activity) {
            started = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Every activity's pause reaches here, and queueStop filters by token and hash code;
        // stopQueued is set only after a successful post, so a failed lookup lets a later pause
        // try again.
        if (destroyed && !stopQueued && !started && queueStop(activity)) {
            stopQueued = true;
            currentlyRecreatingToken = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) {
            // From here on, these callbacks hold no reference to the destroyed instance.
            this.activity = null;
            destroyed = true;
        }
    }

    private boolean queueStop(Activity activity) {
        try {
            Object token = RecreateHelper.tokenField.get(activity);
            // A different token or hash code means this pause belongs to another activity or
            // another relaunch, so nothing is posted.
            if (token != currentlyRecreatingToken || activity.hashCode() != recreatingHashCode) {
                return false;
            }
            Object mainThread = RecreateHelper.mainThreadField.get(activity);
            // Posting at the front runs the stop ahead of the messages already queued on the main
            // thread.
            RecreateHelper.mainHandler.postAtFrontOfQueue(() -> {
                try {
                    // The variant with a reason string is tried first; the two-argument signature
                    // is the fallback when that one was not found.
                    if (RecreateHelper.performStopActivityMethod != null) {
                        RecreateHelper.performStopActivityMethod.invoke(mainThread, token, false, "AppCompat recreation");
                    } else {
                        RecreateHelper.performStopMethod.invoke(mainThread, token, false);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown; other runtime exceptions are dropped without a log, and other
                    // throwables are logged.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable t) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                }
            });
            return true;
        } catch (Throwable t) {
            Log.e("ActivityRecreator", "Exception while fetching field values", t);
            return false;
        }
    }
}
