/*
 * A Runnable that hands a finished BitmapDrawable to a ThumbnailListener. ThumbnailTask builds one
 * and posts it to the target view, so the listener is called on that view's thread.
 */
package app.archive;

import android.graphics.drawable.BitmapDrawable;

import app.browser.ThumbnailListener;

public final class ThumbnailDelivery implements Runnable {
    public final int mode;
    public final ThumbnailListener listener;
    public final BitmapDrawable drawable;

    public ThumbnailDelivery(ThumbnailListener listener, BitmapDrawable drawable, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        // Every case, including default, makes the same onThumbnailLoaded call, so run behaves
        // alike for any mode value; ThumbnailTask passes 0 to 3.
        switch(mode) {
            case 0:
                this.listener.onThumbnailLoaded(this.drawable);
                break;
            case 1:
                this.listener.onThumbnailLoaded(this.drawable);
                break;
            case 2:
                this.listener.onThumbnailLoaded(this.drawable);
                break;
            default:
                this.listener.onThumbnailLoaded(this.drawable);
                break;
        }
    }
}
