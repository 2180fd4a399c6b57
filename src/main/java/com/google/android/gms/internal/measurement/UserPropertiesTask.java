package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/**
 * Measurement task on user properties: with a receiver it asks for the properties of (origin,
 * prefix); with a Bundle it sets the property (origin, name) from it.
 */
public final class UserPropertiesTask implements Runnable {
    public final MeasurementClient measurement;
    public final String first;
    public final String second;
    public final boolean flag;
    public final ReplyReceiver receiver;
    public final Bundle params;

    public UserPropertiesTask(MeasurementClient measurement, String origin, String prefix, boolean includeInternal, ReplyReceiver receiver) {
        this.measurement = measurement;
        this.first = origin;
        this.second = prefix;
        this.flag = includeInternal;
        this.receiver = receiver;
        this.params = null;
    }

    public UserPropertiesTask(MeasurementClient measurement, String origin, String name, Bundle params, boolean set) {
        this.measurement = measurement;
        this.first = origin;
        this.second = name;
        this.flag = set;
        this.receiver = null;
        this.params = params;
    }

    @Override
    public final void run() {
        if (receiver != null) {
            measurement.service.getUserProperties(first, second, flag, receiver);
        } else {
            measurement.service.setUserProperty(first, second, params);
        }
    }
}
