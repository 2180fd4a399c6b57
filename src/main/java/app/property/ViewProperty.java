/*
 * Dispatches get and set on kind: 13 goes through the shared ViewUtils.impl, so its API-level
 * variant applies, and every other kind reads or writes the view's clip bounds.
 */
package app.property;

import android.graphics.Rect;
import android.util.Property;
import android.view.View;

import app.view.ViewUtils;

/**
 * Animatable view properties, picked by kind: 13 the transition alpha (a Float), 14 the clip
 * bounds (a Rect).
 */
public final class ViewProperty extends Property<View, Object> {
    public final int kind;

    public ViewProperty(Class type, String name, int kind) {
        super(type, name);
        this.kind = kind;
    }

    @Override
    public Object get(View view) {
        if (kind == 13) {
            return ViewUtils.impl.getTransitionAlpha(view);
        }
        return view.getClipBounds();
    }

    @Override
    public void set(View view, Object value) {
        if (kind == 13) {
            // Unboxing throws NullPointerException when value is null.
            ViewUtils.impl.setTransitionAlpha(view, (Float) value);
        } else {
            view.setClipBounds((Rect) value);
        }
    }
}
