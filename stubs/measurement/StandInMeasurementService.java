/*
 * A stand-in for the analytics measurement service behind app.analytics.MeasurementProxy, which
 * cannot be had here. It keeps everything in memory: the sessions begun and ended, the events
 * logged, the user properties and conditional user properties set, and the ids it hands out, and
 * it answers each question through the ReplyReceiver the way the service would.
 */
package measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.ReplyReceiver;
import com.google.android.gms.internal.measurement.MeasurementService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class StandInMeasurementService implements MeasurementService {
    public final String gmpAppId;
    public final String appInstanceId = UUID.randomUUID().toString().replace("-", "");
    public final List<String> openSessions = new ArrayList<>();
    public final List<String> endedSessions = new ArrayList<>();
    public final List<Bundle> events = new ArrayList<>();
    public final Bundle userProperties = new Bundle();
    public final List<Bundle> conditionalUserProperties = new ArrayList<>();
    public String currentScreenName;
    public int maxUserProperties = 25;
    private final AtomicLong nextEventId = new AtomicLong(1);

    public StandInMeasurementService(String gmpAppId) {
        this.gmpAppId = gmpAppId;
    }

    private static void reply(ReplyReceiver receiver, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof String) {
            bundle.putString("r", (String) value);
        } else if (value instanceof Long) {
            bundle.putLong("r", (Long) value);
        } else if (value instanceof Integer) {
            bundle.putInt("r", (Integer) value);
        } else if (value != null) {
            bundle.putParcelableArrayList("r", (ArrayList<Bundle>) value);
        }
        receiver.send(bundle);
    }

    @Override
    public synchronized void beginSession(String name) {
        openSessions.add(name);
    }

    @Override
    public synchronized void endSession(String name) {
        if (openSessions.remove(name)) {
            endedSessions.add(name);
        }
    }

    @Override
    public void generateEventId(ReplyReceiver receiver) {
        reply(receiver, nextEventId.getAndIncrement());
    }

    @Override
    public void getAppInstanceId(ReplyReceiver receiver) {
        reply(receiver, appInstanceId);
    }

    @Override
    public void getCachedAppInstanceId(ReplyReceiver receiver) {
        reply(receiver, appInstanceId);
    }

    @Override
    public synchronized void getCurrentScreenName(ReplyReceiver receiver) {
        reply(receiver, currentScreenName);
    }

    @Override
    public void getGmpAppId(ReplyReceiver receiver) {
        reply(receiver, gmpAppId);
    }

    @Override
    public synchronized void getConditionalUserProperties(String origin, String prefix, ReplyReceiver receiver) {
        ArrayList<Bundle> matching = new ArrayList<>();
        for (Bundle property : conditionalUserProperties) {
            String name = property.getString("name");
            if ((origin == null || origin.equals(property.getString("origin")))
                    && (prefix == null || (name != null && name.startsWith(prefix)))) {
                matching.add(property);
            }
        }
        reply(receiver, matching);
    }

    @Override
    public synchronized void getMaxUserProperties(String origin, ReplyReceiver receiver) {
        reply(receiver, maxUserProperties);
    }

    @Override
    public synchronized void getUserProperties(String origin, String prefix, boolean includeInternal, ReplyReceiver receiver) {
        Bundle matching = new Bundle();
        for (String name : userProperties.keySet()) {
            if ((prefix == null || name.startsWith(prefix)) && (includeInternal || !name.startsWith("_"))) {
                matching.putAll(userProperties.getBundle(name));
            }
        }
        receiver.send(matching);
    }

    @Override
    public synchronized void logEvent(String origin, String name, Bundle params) {
        Bundle event = new Bundle();
        event.putString("origin", origin);
        event.putString("name", name);
        event.putBundle("params", params);
        events.add(event);
    }

    @Override
    public synchronized void setConditionalUserProperty(Bundle property) {
        conditionalUserProperties.add(property);
    }

    /** Keeps params, a Bundle of name -> value, as the properties set under name. */
    @Override
    public synchronized void setUserProperty(String origin, String name, Bundle params) {
        userProperties.putBundle(name, params == null ? new Bundle() : params);
    }
}
