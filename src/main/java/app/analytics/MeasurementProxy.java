package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.G_2;
import com.google.android.gms.internal.measurement.Y_2;
import com.google.android.gms.internal.measurement.Z_2;
import com.google.android.gms.internal.measurement.a0_2;
import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.l0_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.common.MeasurementApi;

/**
 * Every call hands a task to service.b(). Getters read the reply from a fresh G_2 through d(),
 * each with its own number.
 */
public final class MeasurementProxy implements MeasurementApi {
    public final l0_2 service;

    public MeasurementProxy(l0_2 service) {
        this.service = service;
    }

    @Override
    public final void beginSession(String str) {
        l0_2 measurement = this.service;
        measurement.b(new b0_2(measurement, str, 0));
    }

    @Override
    public final void endSession(String str) {
        l0_2 measurement = this.service;
        measurement.b(new b0_2(measurement, str, 1));
    }

    @Override
    public final long generateEventId() {
        long longValue;
        l0_2 measurement = this.service;
        G_2 result = new G_2();
        measurement.b(new e0_2(measurement, result, 2));
        // A null reply falls back to an id made locally.
        Long l = (Long) G_2.e(result.d(500), Long.class);
        if (l == null) {
            // Fallback id: random seeded from the clocks plus a running counter
            long nanoTime = System.nanoTime();
            // Bumping f on each fallback keeps two fallbacks with the same seed from returning the
            // same id.
            longValue = new Random(nanoTime ^ System.currentTimeMillis()).nextLong() + ++measurement.f;
        } else {
            longValue = l.longValue();
        }
        return longValue;
    }

    @Override
    public final String getAppInstanceId() {
        l0_2 measurement = this.service;
        G_2 result = new G_2();
        measurement.b(new e0_2(measurement, result, 1));
        // The string getters have no fallback and return null when no String comes back.
        return (String) G_2.e(result.d(50), String.class);
    }

    @Override
    public final List getConditionalUserProperties(String str, String str2) {
        l0_2 measurement = this.service;
        G_2 result = new G_2();
        measurement.b(new Z_2(measurement, str, str2, result, 1));
        List list = (List) G_2.e(result.d(5000), List.class);
        // Never returns null. An absent list becomes an empty immutable list.
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public final String getCachedAppInstanceId() {
        l0_2 measurement = this.service;
        G_2 result = new G_2();
        measurement.b(new e0_2(measurement, result, 4));
        return (String) G_2.e(result.d(500), String.class);
    }

    @Override
    public final String getCurrentScreenName() {
        l0_2 measurement = this.service;
        G_2 result = new G_2();
        measurement.b(new e0_2(measurement, result, 0));
        return (String) G_2.e(result.d(500), String.class);
    }

    @Override
    public final String getGmpAppId() {
        l0_2 measurement = this.service;
        G_2 result = new G_2();
        measurement.b(new e0_2(measurement, result, 3));
        return (String) G_2.e(result.d(500), String.class);
    }

    @Override
    public final int getMaxUserProperties(String str) {
        l0_2 measurement = this.service;
        G_2 result = new G_2();
        measurement.b(new a0_2(measurement, str, result, 1));
        Integer num = (Integer) G_2.e(result.d(10000), Integer.class);
        // With no reply, 25 is used.
        return num == null ? 25 : num.intValue();
    }

    @Override
    public final Map getUserProperties(String str, String str2, boolean z) {
        l0_2 measurement = this.service;
        G_2 result = new G_2();
        measurement.b(new f0_2(measurement, str, str2, z, result));
        Bundle bundle = result.d(5000);
        // A null or empty bundle gives an empty immutable map.
        if (bundle == null || bundle.size() == 0) {
            return Collections.emptyMap();
        }
        Map hashMap = new HashMap(bundle.size());
        for (String str3 : bundle.keySet()) {
            Object obj = bundle.get(str3);
            // Only Double, Long and String values are copied. Other types and null values are
            // dropped.
            if ((obj instanceof Double) || (obj instanceof Long) || (obj instanceof String)) {
                hashMap.put(str3, obj);
            }
        }
        return hashMap;
    }

    @Override
    public final void logEvent(String str, String str2, Bundle bundle) {
        l0_2 measurement = this.service;
        measurement.b(new Z_2(measurement, str, str2, bundle, 0));
    }

    @Override
    public final void setConditionalUserProperty(Bundle bundle) {
        l0_2 measurement = this.service;
        measurement.b(new Y_2(measurement, bundle, 0));
    }

    @Override
    public final void setUserProperty(String str, String str2, Bundle bundle) {
        l0_2 measurement = this.service;
        measurement.b(new f0_2(measurement, str, str2, bundle, true));
    }
}
