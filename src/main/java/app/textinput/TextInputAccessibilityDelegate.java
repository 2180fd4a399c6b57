/*
 * Fills the accessibility node for a TextInputLayout's field after the platform delegate has set
 * it up. It builds the spoken text from the entered text, hint and placeholder, and sets the hint
 * text and the showing-hint state natively from API 26 and by folding the hint into the text below
 * that. It also orders traversal after the prefix or the start icon, reports the max length and
 * the error, and labels the error view. The end icon's delegate then adds its own node info and
 * event data. The layout's internal fields and methods are reached by name through Internals.
 */
package app.textinput;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.textfield.TextInputLayout;

import accessibility.AccessibilityDelegateBase;
import nodeinfo.NodeInfoWrapper;
import traversal.TraversalCompat;

import app.internal.Internals;

public final class TextInputAccessibilityDelegate extends AccessibilityDelegateBase {
    public final TextInputLayout inputLayout;

    public TextInputAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.inputLayout = textInputLayout;
    }

    @Override
    public final void onInitializeNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        AccessibilityNodeInfo info = nodeInfo.info;
        this.platformDelegate.onInitializeAccessibilityNodeInfo(view, info);
        TextInputLayout textInputLayout = this.inputLayout;
        EditText editText = textInputLayout.getEditText();
        CharSequence text = editText != null ? editText.getText() : null;
        CharSequence hint = textInputLayout.getHint();
        CharSequence error = textInputLayout.getError();
        CharSequence placeholderText = textInputLayout.getPlaceholderText();
        int counterMaxLength = textInputLayout.getCounterMaxLength();
        CharSequence counterOverflowDescription = (CharSequence) Internals.call(textInputLayout, "getCounterOverflowDescription");
        boolean isEmpty = TextUtils.isEmpty(text);
        boolean hintEmpty = TextUtils.isEmpty(hint);
        // While the hint is expanded, the placeholder is not added to the spoken text.
        boolean skipPlaceholder = (Boolean) Internals.get(textInputLayout, "hintExpanded");
        boolean errorEmpty = TextUtils.isEmpty(error);
        // An error is reported when there is error text or a counter overflow description.
        boolean showError = !errorEmpty || !TextUtils.isEmpty(counterOverflowDescription);
        String hintText = !hintEmpty ? hint.toString() : "";
        Object startIconContainer = Internals.get(textInputLayout, "startLayout");
        TextView prefixView = textInputLayout.getPrefixTextView();
        // A visible prefix is labelled by this node and read before it; otherwise the start icon
        // is read before it. Both traversal orders are set only on API 22 and up.
        if (prefixView.getVisibility() == 0) {
            info.setLabelFor(prefixView);
            if (Build.VERSION.SDK_INT >= 22) {
                TraversalCompat.setTraversalAfter(prefixView, info);
            }
        } else if (Build.VERSION.SDK_INT >= 22) {
            TraversalCompat.setTraversalAfter((View) Internals.get(startIconContainer, "startIconView"), info);
        }
        // The entered text wins. Failing that, the hint is spoken, e.g. hint "Name" and
        // placeholder "Ann" with the hint collapsed give "Name, Ann". Failing both, the
        // placeholder alone is used.
        if (!isEmpty) {
            nodeInfo.setText(text);
        } else if (!TextUtils.isEmpty(hintText)) {
            nodeInfo.setText(hintText);
            if (!skipPlaceholder && placeholderText != null) {
                nodeInfo.setText(hintText + ", " + placeholderText);
            }
        } else if (placeholderText != null) {
            nodeInfo.setText(placeholderText);
        }
        if (!TextUtils.isEmpty(hintText)) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 26) {
                if (sdkInt >= 26) {
                    info.setHintText(hintText);
                } else {
                    info.getExtras().putCharSequence("androidx.view.accessibility.AccessibilityNodeInfoCompat.HINT_TEXT_KEY", hintText);
                }
            } else {
                // Below API 26 the hint is folded into the text, e.g. "abc, Name", or just "Name"
                // when the field is empty.
                nodeInfo.setText(!isEmpty ? text + ", " + hintText : hintText);
            }
            if (sdkInt >= 26) {
                // The hint counts as showing only while the field is empty.
                info.setShowingHintText(isEmpty);
            } else {
                nodeInfo.setFlag(4, isEmpty);
            }
        }
        // The max length is reported only when the text is exactly at the counter limit; with a
        // limit of 10, 10 characters give 10 and 9 give -1.
        if (text == null || text.length() != counterMaxLength) {
            counterMaxLength = -1;
        }
        info.setMaxTextLength(counterMaxLength);
        if (showError) {
            // With no error text, the counter overflow description becomes the error.
            if (errorEmpty) {
                error = counterOverflowDescription;
            }
            info.setError(error);
        }
        TextView errorView = (TextView) Internals.get(Internals.get(textInputLayout, "indicatorViewController"), "errorView");
        if (errorView != null) {
            info.setLabelFor(errorView);
        }
        // The end icon delegate receives a compat wrapper of the same node, so its changes land on
        // this info.
        Internals.call(Internals.call(Internals.get(textInputLayout, "endLayout"), "getEndIconDelegate"), "onInitializeAccessibilityNodeInfo", view, AccessibilityNodeInfoCompat.wrap(info));
    }

    @Override
    public final void onPopulateEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onPopulateEvent(view, accessibilityEvent);
        // Events go to the base class first and then to the end icon delegate, in the same way as
        // node info.
        Internals.call(Internals.call(Internals.get(this.inputLayout, "endLayout"), "getEndIconDelegate"), "onPopulateAccessibilityEvent", view, accessibilityEvent);
    }
}
