/*
 * Turns each MeasurementApi call into a task object for a single MeasurementClient. Setters,
 * session calls and logEvent return as soon as the task is queued. Getters block in await() with a
 * bound chosen per method, then take a typed value out of the returned Bundle with
 * ReplyReceiver.value(). When nothing usable comes back, each getter either returns what value()
 * gave, which may be null, or substitutes a fixed fallback.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.ReplyReceiver;
import com.google.android.gms.internal.measurement.ConditionalPropertyTask;
import com.google.android.gms.internal.measurement.TwoStringTask;
import com.google.android.gms.internal.measurement.MaxUserPropertiesTask;
import com.google.android.gms.internal.measurement.SessionTask;
import com.google.android.gms.internal.measurement.ValueTask;
import com.google.android.gms.internal.measurement.UserPropertiesTask;
import com.google.android.gms.internal.measurement.MeasurementClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.common.MeasurementApi;

/**
 * Every call hands a task to service.enqueue(). Getters read the reply from a fresh ReplyReceiver
 * through await(), each with its own number.
 */
public final class MeasurementProxy implements MeasurementApi {
    /**
     * Every task constructor gets this same instance as well as being queued on it.
     */
    public final MeasurementClient service;

    public MeasurementProxy(MeasurementClient service) {
        this.service = service;
    }

    /**
     * Only the trailing 0 here and 1 in endSession tell the two SessionTasks apart, and neither
     * call waits for a reply.
     */
    @Override
    public final void beginSession(String name) {
        MeasurementClient measurement = this.service;
        measurement.enqueue(new SessionTask(measurement, name, 0));
    }

    @Override
    public final void endSession(String name) {
        MeasurementClient measurement = this.service;
        measurement.enqueue(new SessionTask(measurement, name, 1));
    }

    @Override
    public final long generateEventId() {
        // Waits up to 500 for a Long and otherwise builds an id locally, so a value is always
        // returned.
        long longValue;
        MeasurementClient measurement = this.service;
        ReplyReceiver result = new ReplyReceiver();
        measurement.enqueue(new ValueTask(measurement, result, 2));
        Long l = (Long) ReplyReceiver.value(result.await(500), Long.class);
        if (l == null) {
            // Fallback id: random seeded from the clocks plus a running counter
            long nanoTime = System.nanoTime();
            // Example: with localEventIds at 4 the counter becomes 5 and 5 is added to the random
            // long, wrapping on overflow as long arithmetic does; two fallbacks drawn from the
            // same seed still differ by their counters.
            longValue = new Random(nanoTime ^ System.currentTimeMillis()).nextLong() + ++measurement.localEventIds;
        } else {
            longValue = l.longValue();
        }
        return longValue;
    }

    @Override
    public final String getAppInstanceId() {
        MeasurementClient measurement = this.service;
        ReplyReceiver result = new ReplyReceiver();
        measurement.enqueue(new ValueTask(measurement, result, 1));
        // Uses a bound of 50, far shorter than the other getters, and returns null when no String
        // is read.
        return (String) ReplyReceiver.value(result.await(50), String.class);
    }

    @Override
    public final List getConditionalUserProperties(String origin, String prefix) {
        MeasurementClient measurement = this.service;
        ReplyReceiver result = new ReplyReceiver();
        measurement.enqueue(new TwoStringTask(measurement, origin, prefix, result, 1));
        List list = (List) ReplyReceiver.value(result.await(5000), List.class);
        // Callers get an empty list rather than null when no list arrives within 5000.
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public final String getCachedAppInstanceId() {
        MeasurementClient measurement = this.service;
        ReplyReceiver result = new ReplyReceiver();
        // Differs from getAppInstanceId only in the task variant and in its bound of 500.
        measurement.enqueue(new ValueTask(measurement, result, 4));
        return (String) ReplyReceiver.value(result.await(500), String.class);
    }

    @Override
    public final String getCurrentScreenName() {
        MeasurementClient measurement = this.service;
        ReplyReceiver result = new ReplyReceiver();
        measurement.enqueue(new ValueTask(measurement, result, 0));
        return (String) ReplyReceiver.value(result.await(500), String.class);
    }

    @Override
    public final String getGmpAppId() {
        MeasurementClient measurement = this.service;
        ReplyReceiver result = new ReplyReceiver();
        measurement.enqueue(new ValueTask(measurement, result, 3));
        return (String) ReplyReceiver.value(result.await(500), String.class);
    }

    @Override
    public final int getMaxUserProperties(String origin) {
        MeasurementClient measurement = this.service;
        ReplyReceiver result = new ReplyReceiver();
        measurement.enqueue(new MaxUserPropertiesTask(measurement, origin, result, 1));
        Integer num = (Integer) ReplyReceiver.value(result.await(10000), Integer.class);
        // Falls back to 25 when no Integer arrives within 10000, the longest wait in this class.
        return num == null ? 25 : num.intValue();
    }

    @Override
    public final Map getUserProperties(String origin, String prefix, boolean includeInternal) {
        MeasurementClient measurement = this.service;
        ReplyReceiver result = new ReplyReceiver();
        measurement.enqueue(new UserPropertiesTask(measurement, origin, prefix, includeInternal, result));
        Bundle bundle = result.await(5000);
        // Missing and empty replies share one immutable empty map, so callers must not modify the
        // result.
        if (bundle == null || bundle.size() == 0) {
            return Collections.emptyMap();
        }
        Map hashMap = new HashMap(bundle.size());
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Values of any other type are dropped: a reply {a: 7L, b: true} yields {a: 7}.
            if ((value instanceof Double) || (value instanceof Long) || (value instanceof String)) {
                hashMap.put(key, value);
            }
        }
        return hashMap;
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        MeasurementClient measurement = this.service;
        // Uses the same task type as the conditional-property query, but with the params Bundle
        // where the receiver goes, so nothing is awaited.
        measurement.enqueue(new TwoStringTask(measurement, origin, name, params, 0));
    }

    @Override
    public final void setConditionalUserProperty(Bundle property) {
        MeasurementClient measurement = this.service;
        measurement.enqueue(new ConditionalPropertyTask(measurement, property, 0));
    }

    @Override
    public final void setUserProperty(String origin, String name, Bundle params) {
        MeasurementClient measurement = this.service;
        // Reuses UserPropertiesTask with a Bundle and true in place of prefix, flag and receiver.
        measurement.enqueue(new UserPropertiesTask(measurement, origin, name, params, true));
    }
}
