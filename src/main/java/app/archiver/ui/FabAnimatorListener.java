/*
 * Listens to the animation of the floating action button menu; operationCode 0 marks the opening
 * animation and any other code the closing one. Opening makes the main button and both mini
 * buttons visible before the animation runs and sets fabMenuOpen when it ends. Closing hides them
 * only at the end, so they stay on screen while they animate out.
 */
package app.archiver.ui;

import android.animation.Animator;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gallavik.archiver.activity.ArchiveViewerActivity;

public final class FabAnimatorListener implements Animator.AnimatorListener {
  public final int operationCode;
  public final ArchiveViewerActivity activity;

  public FabAnimatorListener(ArchiveViewerActivity a, int code) {
    operationCode = code;
    activity = a;
  }

  @Override
  public final void onAnimationStart(Animator animation) {
    switch (operationCode) {
      case 0:
        activity.binding.actionButton.setVisibility(View.VISIBLE);
        activity.binding.miniFab1.setVisibility(View.VISIBLE);
        activity.binding.miniFab2.setVisibility(View.VISIBLE);
        break;

      default:
        break;
    }
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    switch (operationCode) {
      case 0:
        // fabMenuOpen changes only when the animation ends. Android calls onAnimationEnd after a
        // cancel too, so a cancelled animation still updates it.
        activity.fabMenuOpen = true;
        break;

      default:
        activity.fabMenuOpen = false;
        // The main button becomes GONE and gives up its layout space, while the mini buttons
        // become INVISIBLE and keep theirs.
        activity.binding.actionButton.setVisibility(View.GONE);
        activity.binding.miniFab1.setVisibility(View.INVISIBLE);
        activity.binding.miniFab2.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public final void onAnimationCancel(Animator animation) {
    int code = this.operationCode;
  }

  @Override
  public final void onAnimationRepeat(Animator animation) {
    int code = this.operationCode;
  }

  private void onPreStart(Animator animation) {}

  private void onPreEnd(Animator animation) {}

  private void onPreCancel(Animator animation) {}

  private void onPreRepeat(Animator animation) {}

  private void onPostAnimation(Animator animation) {}
}
