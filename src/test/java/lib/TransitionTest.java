/*
 * Tests the view transition helpers: TransitionManager's delayed transitions keyed by scene root,
 * listener counting for a transition set, and ViewUtils setters for bounds and transition alpha.
 * beginDelayedTransition puts a root in sceneRoots only when it is attached, and a second call for
 * the same root adds nothing. A pre-draw pass then moves the root from sceneRoots into the running
 * transitions. Detaching the root before that pass drops it, and nothing runs.
 */
package lib;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import app.view.CountingTransitionListener;
import app.view.FadeTransition;
import app.view.TransitionCallbacks;
import app.view.TransitionManager;
import app.view.ViewTransition;
import app.view.ViewTransitionSet;
import app.view.ViewUtils;
import app.view.ViewUtilsApi22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TransitionTest extends LibBase {
    /**
     * Attaches a listener that counts starts in slot 0 and ends in slot 1; the array is returned
     * so the test can read the counts as they change.
     */
    static int[] counts(ViewTransition t) {
        int[] n = new int[2];
        t.addListener(new TransitionCallbacks() {
            @Override
            public void onTransitionStart(ViewTransition x) {
                n[0]++;
            }

            @Override
            public void onTransitionEnd(ViewTransition x) {
                n[1]++;
            }
        });
        return n;
    }

    // LB-06
    @Test
    public void delayedTransitionRuns() {
        AppCompatActivity a = activity();
        FrameLayout root = new FrameLayout(a);
        View child = new View(a);
        root.addView(child, 40, 40);
        a.setContentView(root);
        // Drains the looper so the root is attached before the transition begins; the next test
        // shows that an unattached root is not registered.
        idle();
        TransitionManager.beginDelayedTransition(root, null);
        assertTrue(TransitionManager.sceneRoots.contains(root));
        child.setVisibility(View.INVISIBLE);
        // Dispatching pre-draw by hand starts the pending transition: the root leaves sceneRoots
        // and one transition appears in its running list.
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertFalse(TransitionManager.sceneRoots.contains(root));
        List<?> running = (List<?>) TransitionManager.getRunningTransitions().get(root);
        assertEquals(1, running.size());
        // Advancing the looper by two seconds lets the transition finish and leave the running
        // list, while the child keeps its new visibility.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, running.size());
        assertEquals(View.INVISIBLE, child.getVisibility());
    }

    // LB-06
    @Test
    public void delayedTransitionSkippedOrDropped() {
        AppCompatActivity a = activity();
        FrameLayout root = new FrameLayout(a);
        // A FrameLayout that was never attached to a window is ignored.
        TransitionManager.beginDelayedTransition(new FrameLayout(a), null);
        assertTrue(TransitionManager.sceneRoots.isEmpty());
        a.setContentView(root);
        idle();
        TransitionManager.beginDelayedTransition(root, null);
        // Calling twice for the same root still leaves one entry in sceneRoots.
        TransitionManager.beginDelayedTransition(root, null);
        assertEquals(1, TransitionManager.sceneRoots.size());
        ((android.view.ViewGroup) root.getParent()).removeView(root);
        assertTrue(TransitionManager.sceneRoots.isEmpty());
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(null, TransitionManager.getRunningTransitions().get(root));
    }

    // LB-07
    @Test
    public void transitionSetCountsItsListeners() {
        ViewTransitionSet set = new ViewTransitionSet();
        int[] n = counts(set);
        CountingTransitionListener pending = new CountingTransitionListener();
        pending.transitionSet = set;
        // With two children pending, the second start does not notify again, and the set's end
        // fires only when the second end brings the count to zero; started is false afterwards.
        set.pendingCount = 2;
        ViewTransition child = new FadeTransition(1);
        pending.onTransitionStart(child);
        pending.onTransitionStart(child);
        pending.onTransitionEnd(child);
        assertEquals(1, n[0]);
        assertEquals(0, n[1]);
        pending.onTransitionEnd(child);
        assertEquals(1, n[1]);
        assertFalse(set.started);
        ViewTransition next = new FadeTransition(1);
        int[] m = counts(next);
        // Given a following transition instead of a set, the listener's end makes next report one
        // start and one end.
        new CountingTransitionListener(next).onTransitionEnd(child);
        assertEquals(1, m[0]);
        assertEquals(1, m[1]);
    }

    // LB-08
    @Test
    public void viewUtilsSetBoundsAndAlpha() {
        View v = new View(ctx());
        // Width is right minus left: 30 - 1 = 29.
        ViewUtils.setLeftTopRightBottom(v, 1, 2, 30, 40);
        assertEquals(29, v.getWidth());
        // TRANSLATION_ALPHA reads and writes the view's transition alpha, so both the getter and
        // the property return 0.5.
        ViewUtils.TRANSLATION_ALPHA.set(v, 0.5f);
        assertEquals(0.5f, v.getTransitionAlpha(), 0);
        assertEquals(0.5f, (Float) ViewUtils.TRANSLATION_ALPHA.get(v), 0);
        // The height comes out as bottom minus top, 6 - 0 = 6.
        new ViewUtilsApi22(21).setLeftTopRightBottom(v, 0, 0, 5, 6);
        assertEquals(6, v.getHeight());
    }
}
