package com.google.android.gms.internal.measurement;

/**
 * Measurement task asking for the maximum number of user properties of an origin.
 */
public final class a0_2 implements Runnable {
    public final l0_2 measurement;
    public final String origin;
    public final G_2 receiver;
    public final int kind;

    public a0_2(l0_2 measurement, String origin, G_2 receiver, int kind) {
        this.measurement = measurement;
        this.origin = origin;
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public final void run() {
        measurement.service.getMaxUserProperties(origin, receiver);
    }
}
