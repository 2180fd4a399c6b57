/*
 * Builds a small thumbnail for one file and reports it to a ThumbnailListener through view.post.
 * Mode 0 handles images, mode 1 videos, and any other mode reads an APK's icon. Images and videos
 * first look for a MediaStore row whose data path equals the file's absolute path and use the
 * stored thumbnail; otherwise they decode the file directly. A result goes out as a
 * ThumbnailDelivery or, for icons, a SuccessNotifier. A failure posts DispatchRunnable(25,
 * listener). The view supplies the Context and the thread for delivery, so it must be non-null in
 * every mode.
 */
package app.archive;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.Video;
import android.widget.ImageView;

import app.browser.ThumbnailListener;
import app.task.SuccessNotifier;
import app.task.DispatchRunnable;

import java.io.File;

public final class ThumbnailTask implements Runnable {
    public final int mode;
    public final ImageView view;
    public final File file;
    public final ThumbnailListener listener;


    /**
     * Target edge in pixels for choosing the sample size; the final resize below uses a literal
     * 64.
     */
    private static final int DESIRED_SIZE = 64; // pixels

    public ThumbnailTask(ImageView view, File file, ThumbnailListener listener, int mode) {
        this.mode = mode;
        this.view = view;
        this.file = file;
        this.listener = listener;
    }

    /**
     * Fixes mode at 2, which falls to the default branch and loads an APK icon; note the file
     * comes first here, unlike the other constructor.
     */
    public ThumbnailTask(File file, ImageView view, ThumbnailListener listener) {
        this.mode = 2;
        this.file = file;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        Context context;
        BitmapDrawable result;

        // mode 0: image, mode 1: video, otherwise: APK icon
        switch (this.mode) {
            case 0:
                context = view.getContext();
                Bitmap b = null;
                {
                    final int IMAGES_THUMBNAIL_TYPE = 3;
                    String[] PROJECTION = new String[]{
                            MediaStore.MediaColumns._ID,
                            MediaStore.MediaColumns.DATA
                    };
                    // The match is exact on the stored path, so a file not indexed under this
                    // absolute path finds no row and falls through to direct decoding.
                    String SELECTION = MediaStore.MediaColumns.DATA + "=?";
                    Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                            PROJECTION,
                            SELECTION,
                            new String[]{file.getAbsolutePath()},
                            null
                    );
                    if (cursor != null) {
                        // The cursor is closed on both branches before the thumbnail call; a null
                        // cursor also leads to the fallback.
                        if (cursor.moveToFirst()) {
                            long dbId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                            cursor.close();
                            b = Thumbnails.getThumbnail(context.getContentResolver(), dbId, IMAGES_THUMBNAIL_TYPE, null);
                        } else {
                            cursor.close();
                        }
                    }
                }
                if (b != null) {
                    result = new BitmapDrawable(b);
                    // Mode 0 marks a thumbnail taken from MediaStore, and 1 below marks one
                    // decoded from the file.
                    view.post(new ThumbnailDelivery(listener, result, 0));
                } else {
                    String path = file.getAbsolutePath();
                    BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
                    // This first pass reads only the dimensions, without allocating pixels; for an
                    // unreadable file the sizes are not positive, so scale stays 1 and the second
                    // decode returns null.
                    sizeOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, sizeOptions);
                    final int width = sizeOptions.outWidth;
                    final int height = sizeOptions.outHeight;
                    // Largest power-of-two sample size that keeps both halves at least DESIRED_SIZE
                    int scale = 1;
                    // Example: 1000x800 gives halves 500 and 400; the loop passes at scales 1, 2
                    // and 4, whose halves 125 and 100 are still at least 64. It stops at 8, where
                    // 500/8 = 62, so the image decodes at 125x100.
                    if (height > DESIRED_SIZE || width > DESIRED_SIZE) {
                        final int halfHeight = height / 2;
                        final int halfWidth = width / 2;
                        while ((halfHeight / scale) >= DESIRED_SIZE
                                && (halfWidth / scale) >= DESIRED_SIZE) {
                            scale *= 2;
                        }
                    }
                    sizeOptions.inSampleSize = scale;
                    sizeOptions.inJustDecodeBounds = false;
                    b = BitmapFactory.decodeFile(path, sizeOptions);
                    if (b != null) {
                        // The sampled bitmap is then forced to exactly 64x64, so the aspect ratio
                        // is not kept.
                        b = Bitmap.createScaledBitmap(b, 64, 64, true);
                    }
                    if (b == null) {
                        view.post(new DispatchRunnable(25, listener));
                    } else {
                        result = new BitmapDrawable(b);
                        view.post(new ThumbnailDelivery(listener, result, 1));
                    }
                }
                break;
            case 1:
                context = view.getContext();
                Bitmap thumb = null;
                {
                    final int VIDEO_THUMBNAIL_TYPE = 3;
                    String[] projection = new String[]{
                            MediaStore.MediaColumns._ID,
                            MediaStore.MediaColumns.DATA
                    };
                    String selection = MediaStore.MediaColumns.DATA + "=?";
                    Cursor metaData = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            new String[]{file.getAbsolutePath()},
                            null
                    );
                    // Same lookup-and-close pattern as the image branch, against the video
                    // collection.
                    if (metaData != null) {
                        if (metaData.moveToFirst()) {
                            long vidID = metaData.getLong(metaData.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                            metaData.close();
                            thumb = Video.Thumbnails.getThumbnail(context.getContentResolver(), vidID, VIDEO_THUMBNAIL_TYPE, null);
                        } else {
                            metaData.close();
                        }
                    }
                }
                if (thumb != null) {
                    result = new BitmapDrawable(thumb);
                    view.post(new ThumbnailDelivery(listener, result, 2));
                } else {
                    // API 29 and later ask for MINI_KIND, earlier versions for MICRO_KIND.
                    if (Build.VERSION.SDK_INT >= 29) {
                        thumb = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                                MediaStore.Video.Thumbnails.MINI_KIND);
                    } else {
                        thumb = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                                MediaStore.Video.Thumbnails.MICRO_KIND);
                    }
                    if (thumb == null) {
                        view.post(new DispatchRunnable(25, listener));
                    } else {
                        result = new BitmapDrawable(thumb);
                        view.post(new ThumbnailDelivery(listener, result, 3));
                    }
                }
                break;
            default: {
                PackageManager pm = this.view.getContext().getPackageManager();
                Drawable appIcon = null;
                // Parses the APK file itself without installing it; a file that cannot be parsed
                // gives null and ends in the failure post.
                final PackageInfo pi = pm.getPackageArchiveInfo(this.file.getAbsolutePath(), 0);
                if (pi != null && pi.applicationInfo != null) {
                    // Both source paths are pointed at the APK so loadIcon can read the icon from
                    // the uninstalled file's resources.
                    pi.applicationInfo.sourceDir = this.file.getAbsolutePath();
                    pi.applicationInfo.publicSourceDir = this.file.getAbsolutePath();
                    appIcon = pi.applicationInfo.loadIcon(pm);
                }
                if (appIcon == null) {
                    this.view.post(new DispatchRunnable(25, this.listener));
                } else {
                    // The icon is a plain Drawable, not a BitmapDrawable, so it goes through
                    // SuccessNotifier rather than ThumbnailDelivery.
                    this.view.post(new SuccessNotifier(this.listener, 10, appIcon));
                }
            }
            break;
        }

    }
}
