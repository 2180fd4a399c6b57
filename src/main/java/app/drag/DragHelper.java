package app.drag;

import androidx.customview.widget.ViewDragHelper;

/**
 * The drag helper of a sheet, as the settle step uses it.
 */
public final class DragHelper {
    public final ViewDragHelper real;

    public DragHelper(ViewDragHelper real) {
        this.real = real;
    }

    /** The helper for a ViewDragHelper, or null for none. */
    public static DragHelper of(Object real) {
        return real == null ? null : new DragHelper((ViewDragHelper) real);
    }

    /** Moves the settling view one step; true while it still has to move. */
    public boolean settle() {
        return real.continueSettling(true);
    }
}
