package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/**
 * Measurement task on two strings: kind 0 logs the event (origin, name) with a params Bundle,
 * kind 1 asks for the conditional user properties (origin, prefix) into a receiver.
 */
public final class TwoStringTask implements Runnable {
    public final MeasurementClient measurement;
    public final String first;
    public final String second;
    public final Object extra;
    public final int kind;

    public TwoStringTask(MeasurementClient measurement, String first, String second, Bundle params, int kind) {
        this(measurement, first, second, (Object) params, kind);
    }

    public TwoStringTask(MeasurementClient measurement, String first, String second, ReplyReceiver receiver, int kind) {
        this(measurement, first, second, (Object) receiver, kind);
    }

    private TwoStringTask(MeasurementClient measurement, String first, String second, Object extra, int kind) {
        this.measurement = measurement;
        this.first = first;
        this.second = second;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            measurement.service.logEvent(first, second, (Bundle) extra);
        } else {
            measurement.service.getConditionalUserProperties(first, second, (ReplyReceiver) extra);
        }
    }
}
