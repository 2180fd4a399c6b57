package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Receives one reply Bundle from the measurement service; await() waits for it.
 */
public final class ReplyReceiver {
    private final CountDownLatch received = new CountDownLatch(1);
    private volatile Bundle reply;

    public final void send(Bundle bundle) {
        reply = bundle;
        received.countDown();
    }

    /** The reply, or null when none came within timeoutMs. */
    public final Bundle await(long timeoutMs) {
        try {
            received.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return reply;
    }

    /** The value under "r" as type, or null when the bundle, the value or its type is missing. */
    public static Object value(Bundle bundle, Class type) {
        if (bundle == null) {
            return null;
        }
        Object value = bundle.get("r");
        if (value != null && !type.isInstance(value)) {
            Log.w("AM", "Unexpected object type. Expected, Received: " + type.getCanonicalName() + ", " + value.getClass().getCanonicalName());
            return null;
        }
        return value;
    }
}
