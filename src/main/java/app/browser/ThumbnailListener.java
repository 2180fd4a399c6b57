package app.browser;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Receives a thumbnail made off the UI thread for one file on behalf of one row (kind 17), and
 * shows it only if the row still shows that file.
 */
public final class ThumbnailListener {
    public final FileViewHolder holder;
    public final int kind;
    public final File file;

    public ThumbnailListener(FileViewHolder holder, int kind, File file) {
        this.holder = holder;
        this.kind = kind;
        this.file = file;
    }

    public final void onThumbnailLoaded(Drawable drawable) {
        FileViewHolder holder = this.holder;
        if (holder.file != null && holder.file.equals(this.file)) {
            holder.thumbnailView.setImageDrawable(drawable);
        }
    }
}
