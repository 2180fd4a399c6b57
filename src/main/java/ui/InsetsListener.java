package ui;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import viewer.ImageViewerBinding;

/**
 * The app's one window-insets listener: each screen keeps its bars clear of the system bars. Modes
 * 0 and 1 pad an app bar at the top of the screen (file picker, settings); 19 pads the image
 * viewer's toolbar (target: its binding) and leaves the photo the whole screen; any other mode pads
 * the screen's root on every side.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final int mode;
    public final Object target;

    public InsetsListener(int mode) {
        this(mode, null);
    }

    public InsetsListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        switch (this.mode) {
            case 0:
            case 1:
                view.setPadding(bars.left, bars.top, bars.right, 0);
                break;
            case 19:
                ((ImageViewerBinding) this.target).toolbar.setPadding(bars.left, bars.top, bars.right, 0);
                break;
            default:
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                break;
        }
        return insets;
    }
}
