package app.runner;

import android.app.Application;

import app.task.RecreateCallbacks;

/**
 * The two steps posted around an activity relaunch: kind 1 hands the activity's token to the
 * recreate callbacks (first), kind 2 unregisters those callbacks from the application (first).
 */
public final class SwitchTask implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public SwitchTask(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((RecreateCallbacks) first).currentlyRecreatingToken = second;
        } else {
            ((Application) first).unregisterActivityLifecycleCallbacks((RecreateCallbacks) second);
        }
    }
}
