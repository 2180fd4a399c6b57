package com.google.android.gms.internal.measurement;

import com.google.android.datatransport.runtime.logging.Logging;

import app.internal.Internals;

/**
 * Logging of the event store through the transport runtime's log.
 */
public final class X1_2 {

    private X1_2() {
    }

    /** The log tag the transport runtime uses for tag. */
    public static String h(String tag) {
        return (String) Internals.call(Logging.class, "getTag", tag);
    }

    /** Logs message, formatted with arg, at debug level. */
    public static void c(String tag, String message, int arg) {
        Logging.d(tag, message, arg);
    }
}
