package com.google.android.gms.internal.measurement;

/**
 * Process-wide flags of the app.
 */
public final class ProcessFlags {

    /** Set once the native archive library has been asked to load in this process. */
    public static boolean nativeLibraryRequested;

    private ProcessFlags() {
    }
}
