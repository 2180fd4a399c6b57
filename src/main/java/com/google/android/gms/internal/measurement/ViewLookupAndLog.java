package com.google.android.gms.internal.measurement;

import android.view.View;

import androidx.viewbinding.ViewBindings;

import com.google.android.datatransport.runtime.logging.Logging;

import app.internal.Internals;

/**
 * The view lookup of the app's inlined view bindings, and the event store's logging through the
 * transport runtime's log.
 */
public final class ViewLookupAndLog {

    private ViewLookupAndLog() {
    }

    /** Finds the view with this id among root's descendants, or null. */
    public static <T extends View> T findView(View root, int id) {
        return ViewBindings.findChildViewById(root, id);
    }

    /** The log tag the transport runtime uses for tag. */
    public static String logTag(String tag) {
        return (String) Internals.call(Logging.class, "getTag", tag);
    }

    /** Logs message, formatted with arg, at debug level. */
    public static void debug(String tag, String message, int arg) {
        Logging.d(tag, message, arg);
    }
}
