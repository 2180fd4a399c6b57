/*
 * Holds the image viewer's root layout, photo view and toolbar; InsetsListener mode 19 pads this
 * toolbar to clear the system bars.
 */
package viewer;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import uk.co.senab.photoview.PhotoView;

/** Views of the image viewer layout (0x7f0c001f). */
public final class ImageViewerBinding {
    public final CoordinatorLayout root;
    public final PhotoView photoView;
    public final Toolbar toolbar;

    public ImageViewerBinding(CoordinatorLayout root, PhotoView photoView, Toolbar toolbar) {
        this.root = root;
        this.photoView = photoView;
        this.toolbar = toolbar;
    }
}
