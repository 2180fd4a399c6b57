/*
 * Routes the compat accessibility callbacks, which are final here, to overridable hooks. The node
 * goes to onInitializeNodeInfo wrapped in a NodeInfoWrapper, and the event goes to
 * onPopulateEvent. By default the node is filled by a plain platform delegate and the event by the
 * compat superclass.
 */
package accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import nodeinfo.NodeInfoWrapper;

/**
 * An accessibility delegate whose subclasses fill the node through a NodeInfoWrapper. By default
 * both callbacks do what the platform's own delegate does.
 */
public abstract class AccessibilityDelegateBase extends AccessibilityDelegateCompat {
    public final View.AccessibilityDelegate platformDelegate = new View.AccessibilityDelegate();

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // unwrap() yields the platform node, so the wrapper works on the very node the host
        // reports.
        onInitializeNodeInfo(host, new NodeInfoWrapper(info.unwrap()));
    }

    public void onInitializeNodeInfo(View host, NodeInfoWrapper nodeInfo) {
        platformDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo.info);
    }

    @Override
    public final void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        onPopulateEvent(host, event);
    }

    public void onPopulateEvent(View host, AccessibilityEvent event) {
        // The event goes to the compat superclass, not to platformDelegate.
        super.onPopulateAccessibilityEvent(host, event);
    }
}
