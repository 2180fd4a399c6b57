/*
 * Checks that MeasurementProxy forwards calls through a MeasurementClient and returns what the
 * service reports. The first test uses a service object that records events and sessions. The
 * second uses a dynamic proxy service that answers each request with an empty Bundle. Against that
 * empty reply the proxy falls back to a locally counted event id that differs per call, a
 * user-property limit of 25, empty collections and a null app id.
 */
package lib;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.ReplyReceiver;
import com.google.android.gms.internal.measurement.MeasurementService;
import com.google.android.gms.internal.measurement.MeasurementClient;

import org.junit.Test;

import java.lang.reflect.Proxy;

import app.analytics.MeasurementProxy;
import measurement.StandInMeasurementService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class MeasurementProxyTest extends LibBase {
    // LB-15
    @Test
    public void measurementProxyThroughStandIn() {
        // The app id passed here is the one getGmpAppId is expected to return.
        StandInMeasurementService service = new StandInMeasurementService("1:app");
        MeasurementProxy proxy = new MeasurementProxy(new MeasurementClient(service));
        proxy.beginSession("s");
        Bundle params = new Bundle();
        params.putLong("n", 3);
        proxy.logEvent("app", "open", params);
        Bundle prop = new Bundle();
        prop.putString("color", "red");
        // "odd" is stored as an int; only the string entry "color" is expected back from
        // getUserProperties.
        prop.putInt("odd", 1);
        proxy.setUserProperty("app", "color", prop);
        assertEquals("1:app", proxy.getGmpAppId());
        assertEquals(service.appInstanceId, proxy.getAppInstanceId());
        // The first event id handed out by this service is expected to be 1.
        assertEquals(1L, proxy.generateEventId());
        assertEquals(25, proxy.getMaxUserProperties("app"));
        assertEquals(java.util.Map.of("color", "red"), proxy.getUserProperties("app", null, false));
        assertTrue(proxy.getConditionalUserProperties("app", "x").isEmpty());
        assertEquals(null, proxy.getCurrentScreenName());
        assertEquals("open", service.events.get(0).getString("name"));
        assertEquals(java.util.List.of("s"), service.openSessions);
    }

    // LB-15
    @Test
    public void silentServiceGivesFallbacks() {
        // Each call on this proxy returns null and sends an empty Bundle to any ReplyReceiver
        // argument, so the client gets a reply holding no data for every request.
        MeasurementService silent = (MeasurementService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MeasurementService.class}, (p, m, args) -> {
                    for (Object o : args) {
                        if (o instanceof ReplyReceiver) {
                            ((ReplyReceiver) o).send(new Bundle());
                        }
                    }
                    return null;
                });
        MeasurementClient client = new MeasurementClient(silent);
        MeasurementProxy proxy = new MeasurementProxy(client);
        // With no id in the reply, the client makes its own; the two calls must differ, and
        // localEventIds is expected to reach 2.
        assertNotEquals(proxy.generateEventId(), proxy.generateEventId());
        assertEquals(2, client.localEventIds);
        assertEquals(25, proxy.getMaxUserProperties("app"));
        assertTrue(proxy.getConditionalUserProperties("app", "x").isEmpty());
        assertTrue(proxy.getUserProperties("app", null, true).isEmpty());
        assertEquals(null, proxy.getGmpAppId());
    }
}
