package app.trace;

import android.os.Build;

/**
 * Tracing support: the API level that decides which trace calls exist.
 */
public final class TraceSupport {
    public static final int sdkLevel = Build.VERSION.SDK_INT;

    private TraceSupport() {
    }
}
