package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/**
 * The analytics measurement service that l0_2 hands its tasks to. Getters answer through a G_2
 * receiver, with the value under "r" (getUserProperties sends the properties as the bundle itself).
 */
public interface MeasurementService {
    void beginSession(String name);

    void endSession(String name);

    void generateEventId(G_2 receiver);

    void getAppInstanceId(G_2 receiver);

    void getCachedAppInstanceId(G_2 receiver);

    void getCurrentScreenName(G_2 receiver);

    void getGmpAppId(G_2 receiver);

    void getConditionalUserProperties(String origin, String prefix, G_2 receiver);

    void getMaxUserProperties(String origin, G_2 receiver);

    void getUserProperties(String origin, String prefix, boolean includeInternal, G_2 receiver);

    void logEvent(String origin, String name, Bundle params);

    void setConditionalUserProperty(Bundle property);

    void setUserProperty(String origin, String name, Bundle params);
}
