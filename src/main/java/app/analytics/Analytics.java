package app.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

/**
 * A stand-in for the app's analytics service, which is not rebuilt here: logEvent only writes the
 * event to the log.
 */
public final class Analytics {
    /** The registered trackers; none in this stand-in. */
    public static final ArrayList trackers = new ArrayList();

    private Analytics() {
    }

    public static void logEvent(Context context, String name, Map<String, String> params) {
        Log.i("Analytics", name + " " + params);
    }
}
