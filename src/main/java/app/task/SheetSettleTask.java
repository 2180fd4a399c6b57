package app.task;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Keeps a side sheet settling toward targetState, one step per animation frame (each step is
 * DispatchRunnable kind 12). pending tells that a step is posted.
 */
public final class SheetSettleTask {
    public final SideSheetBehavior behavior;
    public final View sheet;
    public int targetState;
    public boolean pending;

    public SheetSettleTask(SideSheetBehavior behavior, View sheet) {
        this.behavior = behavior;
        this.sheet = sheet;
    }

    public void continueSettling(int state) {
        targetState = state;
        if (!pending) {
            sheet.postOnAnimation(new DispatchRunnable(12, this));
            pending = true;
        }
    }
}
