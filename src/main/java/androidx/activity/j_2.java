package androidx.activity;

import android.view.View;

import java.util.concurrent.Executor;

import app.task.DispatchRunnable;

/**
 * Runs the fully-drawn report on the view's next animation frame. p holds the runnable until it has
 * run once.
 */
public final class j_2 implements Executor {
    public final View view;
    public Runnable p;

    public j_2(View view) {
        this.view = view;
    }

    @Override
    public void execute(Runnable runnable) {
        this.p = runnable;
        view.postOnAnimation(new DispatchRunnable(6, this));
    }
}
