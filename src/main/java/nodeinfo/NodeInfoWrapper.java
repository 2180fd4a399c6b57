package nodeinfo;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.internal.Internals;

/**
 * An accessibility node with the setters of older platforms: flags such as 4 (showing hint
 * text) are kept in the node's extras, as AccessibilityNodeInfoCompat keeps them.
 */
public final class NodeInfoWrapper {
    public final AccessibilityNodeInfo info;

    public NodeInfoWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public void setText(CharSequence text) {
        info.setText(text);
    }

    public void setFlag(int flag, boolean value) {
        Internals.call(AccessibilityNodeInfoCompat.wrap(info), "setBooleanProperty", flag, value);
    }
}
