package com.google.android.gms.internal.measurement;

/**
 * Measurement task asking for one value into receiver: kind 0 the current screen name, 1 the app
 * instance id, 2 a new event id, 3 the GMP app id, 4 the cached app instance id.
 */
public final class ValueTask implements Runnable {
    public final MeasurementClient measurement;
    public final ReplyReceiver receiver;
    public final int kind;

    public ValueTask(MeasurementClient measurement, ReplyReceiver receiver, int kind) {
        this.measurement = measurement;
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MeasurementService service = measurement.service;
        switch (kind) {
            case 0:
                service.getCurrentScreenName(receiver);
                return;
            case 1:
                service.getAppInstanceId(receiver);
                return;
            case 2:
                service.generateEventId(receiver);
                return;
            case 3:
                service.getGmpAppId(receiver);
                return;
            default:
                service.getCachedAppInstanceId(receiver);
        }
    }
}
