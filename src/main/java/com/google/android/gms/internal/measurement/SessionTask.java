/*
 * Begins or ends a named session on the service. Tasks run in queue order on MeasurementClient's
 * single thread, so an end queued after its begin reaches the service second.
 */
package com.google.android.gms.internal.measurement;

/**
 * Measurement task: kind 0 begins, kind 1 ends the session of the given name.
 */
public final class SessionTask implements Runnable {
    public final MeasurementClient measurement;
    public final String name;
    public final int kind;

    public SessionTask(MeasurementClient measurement, String name, int kind) {
        this.measurement = measurement;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 0, not only 1, ends the session.
        if (kind == 0) {
            measurement.service.beginSession(name);
        } else {
            measurement.service.endSession(name);
        }
    }
}
