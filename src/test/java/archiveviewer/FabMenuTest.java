/*
 * Checks that the main floating button's menu opens on a click and closes either by a tap on the
 * outside cover (actionButton) or by a second main-button click, waiting on fabMenuOpen after each
 * click so the views are checked once the main looper has run.
 */
package archiveviewer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class FabMenuTest extends ViewerTestBase {
    // AV-21 AV-20
    @Test
    public void fabMenuOpensAndClosesByTappingOutside() throws Exception {
        open(sample());
        activity.binding.mainFab.performClick();
        idleUntil(() -> activity.fabMenuOpen);
        assertEquals(View.VISIBLE, activity.binding.actionButton.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.miniFab1.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.miniFab2.getVisibility());
        // The rotation and alpha are compared with zero tolerance, so they must already hold their
        // final open values, 45 degrees and fully opaque, when fabMenuOpen turns true.
        assertEquals(45f, activity.binding.mainFab.getRotation(), 0f);
        assertEquals(1f, activity.binding.miniFab1.getAlpha(), 0f);
        activity.binding.actionButton.performClick();
        idleUntil(() -> !activity.fabMenuOpen);
        assertEquals(View.GONE, activity.binding.actionButton.getVisibility());
        // Closed, the cover is GONE while the mini buttons stay laid out but INVISIBLE, at
        // rotation 0 and alpha 0.
        assertEquals(View.INVISIBLE, activity.binding.miniFab1.getVisibility());
        assertEquals(0f, activity.binding.mainFab.getRotation(), 0f);
        assertEquals(0f, activity.binding.miniFab1.getAlpha(), 0f);
        // Reopens the menu so that the second way of closing it, a click on the main button
        // itself, can be checked.
        activity.binding.mainFab.performClick();
        idleUntil(() -> activity.fabMenuOpen);
        activity.binding.mainFab.performClick();
        idleUntil(() -> !activity.fabMenuOpen);
        assertEquals(View.INVISIBLE, activity.binding.miniFab2.getVisibility());
    }
}
