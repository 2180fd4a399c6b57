package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/**
 * Measurement task setting a conditional user property from its Bundle.
 */
public final class Y_2 implements Runnable {
    public final l0_2 measurement;
    public final Bundle property;
    public final int kind;

    public Y_2(l0_2 measurement, Bundle property, int kind) {
        this.measurement = measurement;
        this.property = property;
        this.kind = kind;
    }

    @Override
    public final void run() {
        measurement.service.setConditionalUserProperty(property);
    }
}
