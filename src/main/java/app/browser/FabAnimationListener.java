/*
 * Shows and hides the action button menu of FileManagerActivity around its animations. Mode 0
 * serves the opening animation started by the main button. It makes the overlay and the three mini
 * buttons visible as the animation starts, and sets fabMenuOpen once it ends. Any other mode acts
 * only at the end: it hides the overlay and mini buttons and clears fabMenuOpen, so the buttons
 * stay on screen while they animate.
 */
package app.browser;

import android.animation.Animator;

import com.gallavik.archiver.FileManagerActivity;

public final class FabAnimationListener implements Animator.AnimatorListener {
    public final int mode;
    public final FileManagerActivity activity;

    public FabAnimationListener(FileManagerActivity fileManagerActivity, int mode) {
        this.mode = mode;
        this.activity = fileManagerActivity;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (this.mode) {
            case 0:
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int currentMode = this.mode;
        FileManagerActivity context = this.activity;
        switch (currentMode) {
            case 0:
                // fabMenuOpen turns true only after the opening animation finishes, so a tap on
                // the main button during it still sees the menu as closed.
                context.fabMenuOpen = true;
                return;
            default:
                // 8 is View.GONE and 4 is View.INVISIBLE, so the overlay leaves the layout while
                // the mini buttons keep their space.
                context.binding.fabOverlay.setVisibility(8);
                context.binding.firstFab.setVisibility(4);
                context.binding.secondFab.setVisibility(4);
                context.binding.thirdFab.setVisibility(4);
                context.fabMenuOpen = false;
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (this.mode) {
            case 0:
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                FileManagerActivity context = this.activity;
                // 0 is View.VISIBLE; the views must be shown before the slide and fade-in play, or
                // the animation would run on hidden views.
                context.binding.fabOverlay.setVisibility(0);
                context.binding.firstFab.setVisibility(0);
                context.binding.secondFab.setVisibility(0);
                context.binding.thirdFab.setVisibility(0);
                return;
            default:
                return;
        }
    }

    private final void onFadeStart(Animator animator) {
    }

    private final void onFadeEnd(Animator animator) {
    }

    private final void onSlideStart(Animator animator) {
    }

    private final void onSlideEnd(Animator animator) {
    }

    private final void onScaleEnd(Animator animator) {
    }
}
