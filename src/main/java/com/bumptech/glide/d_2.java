package com.bumptech.glide;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.gallavik.archiver.data.ArcItem;

import app.archive.ArchiveFileUtils;

/**
 * Type icons for archive entries, as app.archive.FileUtils.getFileIconRes gives them for files;
 * an entry's MIME type comes from its name's extension.
 */
public final class d_2 {

    private d_2() {
    }

    /** The icon drawable of an archive entry: folder, archive, or by MIME type. */
    public static int s(Context context, ArcItem item) {
        if (item.isDir) {
            return 2131230902;
        }
        String name = item.getFileName();
        if (ArchiveFileUtils.isArchive(name)) {
            return 2131230880;
        }
        String mimeType = name.lastIndexOf('.') < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        if (mimeType == null) {
            return 2131230899;
        }
        String lowerCase = mimeType.toLowerCase();
        if (lowerCase.startsWith("video/")) {
            return 2131230929;
        }
        if (lowerCase.startsWith("audio/")) {
            return 2131230882;
        }
        if (lowerCase.startsWith("image/")) {
            return 2131230906;
        }
        if (lowerCase.startsWith("text/") || lowerCase.equals("application/xml")) {
            return 2131230927;
        }
        if (lowerCase.equals("application/vnd.android.package-archive")) {
            return 2131230878;
        }
        return 2131230899;
    }
}
