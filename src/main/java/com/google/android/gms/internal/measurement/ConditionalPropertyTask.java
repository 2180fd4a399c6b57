/*
 * Wraps a conditional user property Bundle so that MeasurementClient.enqueue can pass it to the
 * service's setConditionalUserProperty on the client's single queue thread, after every task
 * queued before it.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/**
 * Measurement task setting a conditional user property from its Bundle.
 */
public final class ConditionalPropertyTask implements Runnable {
    public final MeasurementClient measurement;
    public final Bundle property;
    public final int kind;

    public ConditionalPropertyTask(MeasurementClient measurement, Bundle property, int kind) {
        this.measurement = measurement;
        this.property = property;
        this.kind = kind;
    }

    @Override
    public final void run() {
        measurement.service.setConditionalUserProperty(property);
    }
}
