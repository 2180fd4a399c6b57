/*
 * Tests the helpers around a Material TextInputLayout: the start icon and prefix container, the
 * accessibility delegate, the text watcher that updates the counter and minimum height, and two
 * saved-state classes that must survive a Parcel round trip. Each test builds a fresh layout
 * through field, which puts a TextInputEditText inside a set-up activity. The test then drives the
 * helper directly and inspects either the layout's own views or the AccessibilityNodeInfo that the
 * delegate fills.
 */
package lib;

import android.os.Bundle;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.view.AbsSavedState;

import com.google.android.material.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.savedstate.ExtendableSavedState;
import app.textinput.InputTextWatcher;
import app.textinput.StartIconContainer;
import app.textinput.TextInputAccessibilityDelegate;
import app.textinput.TextInputSavedState;
import compat.CompatWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TextInputTest extends LibBase {
    /**
     * The edit text is created from the layout's context and added as its child, so
     * layout.getEditText() returns it.
     */
    static TextInputLayout field(String text) {
        TextInputLayout layout = new TextInputLayout(activity());
        EditText edit = new TextInputEditText(layout.getContext());
        edit.setText(text);
        layout.addView(edit);
        return layout;
    }

    /**
     * Writes the state, rewinds the Parcel to position 0 so the read starts at the first written
     * byte, then rebuilds the object through the given creator; without the rewind the creator
     * would start reading after the data.
     */
    static <T extends android.os.Parcelable> T roundTrip(android.os.Parcelable state, android.os.Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        state.writeToParcel(p, 0);
        p.setDataPosition(0);
        return creator.createFromParcel(p);
    }

    // LB-01
    @Test
    public void startIconAndPrefixShowAndHide() {
        TextInputLayout layout = field("");
        // Builds attributes carrying a "$" prefix and a start icon drawable, resolved against the
        // TextInputLayout styleable and its default style, so the container reads them as it would
        // from XML.
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(layout.getContext(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.prefixText, "$").addAttribute(R.attr.startIconDrawable, "@drawable/mtrl_ic_error").build(),
                R.styleable.TextInputLayout, R.attr.textInputStyle, R.style.Widget_Design_TextInputLayout);
        StartIconContainer start = new StartIconContainer(layout, new CompatWrapper(a));
        assertEquals(View.VISIBLE, start.startIconView.getVisibility());
        assertEquals("$", start.prefixTextView.getText().toString());
        assertEquals(View.VISIBLE, start.prefixTextView.getVisibility());
        // Removing the drawable hides the icon, yet the container stays visible because the prefix
        // still shows; after prefixHidden is set and visibility recomputed, nothing is left to
        // show and the container becomes GONE.
        start.setStartIconDrawable(null);
        assertEquals(View.GONE, start.startIconView.getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());
        start.prefixHidden = true;
        start.updateVisibility();
        assertEquals(View.GONE, start.getVisibility());
    }

    // LB-02
    @Test
    public void accessibilityInfoOfTextField() {
        // With text present, the node carries the text itself and keeps the hint separate, so
        // isShowingHintText stays false.
        TextInputLayout layout = field("abc");
        layout.setHint("Path");
        layout.setCounterMaxLength(3);
        layout.setError("bad");
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        new TextInputAccessibilityDelegate(layout).onInitializeAccessibilityNodeInfo(layout.getEditText(), AccessibilityNodeInfoCompat.wrap(info));
        assertEquals("abc", info.getText().toString());
        assertEquals("Path", info.getHintText().toString());
        assertFalse(info.isShowingHintText());
        assertEquals(3, info.getMaxTextLength());
        assertEquals("bad", info.getError().toString());
        // Once the text is cleared, the hint becomes the node's text and isShowingHintText turns
        // true.
        layout.getEditText().setText("");
        new TextInputAccessibilityDelegate(layout).onInitializeAccessibilityNodeInfo(layout.getEditText(), AccessibilityNodeInfoCompat.wrap(info));
        assertEquals("Path", info.getText().toString());
        assertTrue(info.isShowingHintText());
        assertEquals(-1, info.getMaxTextLength());
    }

    // LB-02
    @Test
    public void accessibilityFallsBackToPlaceholderAndOverflow() {
        TextInputLayout layout = field("");
        // With empty text and no hint set, the placeholder is what becomes the node's text.
        layout.setPlaceholderText("/sdcard");
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        new TextInputAccessibilityDelegate(layout).onInitializeAccessibilityNodeInfo(layout.getEditText(), AccessibilityNodeInfoCompat.wrap(info));
        assertEquals("/sdcard", info.getText().toString());
        // Three characters against a limit of 2 overflow the counter; with no error set, the
        // node's error is expected to be the counter view's content description.
        layout.setCounterEnabled(true);
        layout.setCounterMaxLength(2);
        layout.getEditText().setText("abc");
        new TextInputAccessibilityDelegate(layout).onInitializeAccessibilityNodeInfo(layout.getEditText(), AccessibilityNodeInfoCompat.wrap(info));
        assertEquals(layout.findViewById(R.id.textinput_counter).getContentDescription(), info.getError());
    }

    // LB-03
    @Test
    public void textWatcherUpdatesCounterAndMinHeight() {
        TextInputLayout layout = field("");
        layout.setCounterEnabled(true);
        layout.setCounterMaxLength(5);
        EditText edit = layout.getEditText();
        // Raising the minimum height and planting a stale line count of 3 means afterTextChanged
        // has to set the count to the real line count and bring the minimum height back to its
        // original value.
        int min = edit.getMinimumHeight();
        InputTextWatcher watcher = new InputTextWatcher(layout, edit);
        edit.setMinimumHeight(min + 50);
        watcher.lastLineCount = 3;
        watcher.afterTextChanged(new SpannableStringBuilder("abcdefg"));
        // The counter shows length over limit, here 7/5, even when the text is over the limit.
        assertEquals("7/5", ((TextView) layout.findViewById(R.id.textinput_counter)).getText().toString());
        assertEquals(edit.getLineCount(), watcher.lastLineCount);
        assertEquals(min, edit.getMinimumHeight());
    }

    // LB-04
    @Test
    public void textFieldStateSurvivesParcel() {
        // EMPTY_STATE as the superstate means no parent view state goes into the Parcel.
        TextInputSavedState state = new TextInputSavedState(AbsSavedState.EMPTY_STATE);
        state.error = "bad";
        state.errorShown = true;
        TextInputSavedState back = roundTrip(state, TextInputSavedState.CREATOR);
        assertEquals("bad", back.error.toString());
        assertTrue(back.errorShown);
    }

    // LB-05
    @Test
    public void extendableStateSurvivesParcel() {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle b = new Bundle();
        b.putInt("x", 4);
        state.states.put("fab", b);
        ExtendableSavedState back = roundTrip(state, ExtendableSavedState.CREATOR);
        // The one entry under "fab" must come back as a Bundle still holding x = 4.
        assertEquals(1, back.states.size);
        assertEquals(4, ((Bundle) back.states.get("fab")).getInt("x"));
    }
}
