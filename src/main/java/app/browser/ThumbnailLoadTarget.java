package app.browser;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Receives the loaded thumbnail for one file on behalf of one view holder.
 */
public final class ThumbnailLoadTarget extends S0.a_2 {
    public final FileViewHolder owner;
    public final File file;

    public ThumbnailLoadTarget(FileViewHolder fileViewHolder, File file) {
        super();
        this.owner = fileViewHolder;
        this.file = file;
    }

    @Override
    public final void d() {
    }

    @Override
    public final void e(Object obj) {
        Drawable drawable = (Drawable) obj;
        FileViewHolder fileViewHolder = this.owner;
        // Ignore results for a holder that has since been rebound to another file
        if (fileViewHolder.file != null && fileViewHolder.file.equals(this.file)) {
            fileViewHolder.thumbnail.setImageDrawable(drawable);
        }
    }
}
