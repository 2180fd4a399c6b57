package androidx.activity;

import android.view.View;

import java.util.concurrent.Executor;

import app.task.DispatchRunnable;

/**
 * Runs the fully-drawn report on the view's next animation frame. runnable holds it until it has run
 * once.
 */
public final class AnimationFrameExecutor implements Executor {
    public final View view;
    public Runnable runnable;

    public AnimationFrameExecutor(View view) {
        this.view = view;
    }

    @Override
    public void execute(Runnable runnable) {
        this.runnable = runnable;
        view.postOnAnimation(new DispatchRunnable(6, this));
    }
}
