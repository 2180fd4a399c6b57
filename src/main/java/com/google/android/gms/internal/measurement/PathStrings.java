package com.google.android.gms.internal.measurement;

import android.net.Uri;

/**
 * The app's path-string helpers for 7zz command lines and picked or opened uris.
 */
public final class PathStrings {

    private PathStrings() {
    }

    /** Quotes one argument of a 7zz command line. */
    public static String quote(String s) {
        return "\"" + s + "\"";
    }

    /** Tells a non-null, non-empty string. */
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** Decodes a file uri string, or a path, into the plain path it names; null stays null. */
    public static String decode(String s) {
        return s == null ? null : stripFileScheme(Uri.decode(s));
    }

    /** Drops a file scheme, leaving the absolute path. */
    public static String stripFileScheme(String s) {
        return s != null && s.startsWith("file://") ? s.substring("file://".length()) : s;
    }
}
