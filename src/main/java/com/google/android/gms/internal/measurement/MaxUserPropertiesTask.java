/*
 * Asks the service, on MeasurementClient's single queue thread, for the maximum number of user
 * properties of one origin.
 */
package com.google.android.gms.internal.measurement;

/**
 * Measurement task asking for the maximum number of user properties of an origin.
 */
public final class MaxUserPropertiesTask implements Runnable {
    public final MeasurementClient measurement;
    public final String origin;
    public final ReplyReceiver receiver;
    public final int kind;

    public MaxUserPropertiesTask(MeasurementClient measurement, String origin, ReplyReceiver receiver, int kind) {
        this.measurement = measurement;
        this.origin = origin;
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Returns without a value. The caller reads the answer through receiver.await, which gives
        // null when no reply arrives within its timeout.
        measurement.service.getMaxUserProperties(origin, receiver);
    }
}
