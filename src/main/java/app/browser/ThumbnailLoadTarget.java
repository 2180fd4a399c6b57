/*
 * Puts a Glide-loaded thumbnail into a file row's image view. View holders are reused, so it keeps
 * the file it was started for and applies the image only if the holder still shows that file.
 * Clearing the load leaves the image untouched.
 */
package app.browser;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public final class ThumbnailLoadTarget extends CustomTarget<Drawable> {
    public final FileViewHolder owner;
    public final File file;

    public ThumbnailLoadTarget(FileViewHolder fileViewHolder, File file) {
        super();
        this.owner = fileViewHolder;
        this.file = file;
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public final void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        FileViewHolder fileViewHolder = this.owner;
        // Ignore results for a holder that has since been rebound to another file
        if (fileViewHolder.file != null && fileViewHolder.file.equals(this.file)) {
            fileViewHolder.thumbnailView.setImageDrawable(drawable);
        }
    }
}
