package com.bumptech.glide;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.gallavik.archiver.R;
import com.gallavik.archiver.data.ArcItem;

import app.archive.ArchiveFileUtils;

/**
 * Type icons for archive entries, as app.archive.FileUtils.getFileIconRes gives them for files;
 * an entry's MIME type comes from its name's extension.
 */
public final class EntryIcons {

    private EntryIcons() {
    }

    /** The icon drawable of an archive entry: folder, archive, or by MIME type. */
    public static int iconRes(Context context, ArcItem item) {
        if (item.isDir) {
            return R.drawable.ic_folder;
        }
        String name = item.getFileName();
        if (ArchiveFileUtils.isArchive(name)) {
            return R.drawable.ic_archive;
        }
        String mimeType = name.lastIndexOf('.') < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        if (mimeType == null) {
            return R.drawable.ic_file;
        }
        String lowerCase = mimeType.toLowerCase();
        if (lowerCase.startsWith("video/")) {
            return R.drawable.ic_video;
        }
        if (lowerCase.startsWith("audio/")) {
            return R.drawable.ic_audio;
        }
        if (lowerCase.startsWith("image/")) {
            return R.drawable.ic_image;
        }
        if (lowerCase.startsWith("text/") || lowerCase.equals("application/xml")) {
            return R.drawable.ic_text;
        }
        if (lowerCase.equals("application/vnd.android.package-archive")) {
            return R.drawable.ic_apk;
        }
        return R.drawable.ic_file;
    }
}
