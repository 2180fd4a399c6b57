package traversal;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Reading order of accessibility nodes (API 22 and up).
 */
public final class TraversalCompat {

    private TraversalCompat() {
    }

    /** Makes info be read after view. */
    public static void setTraversalAfter(View view, AccessibilityNodeInfo info) {
        info.setTraversalAfter(view);
    }
}
