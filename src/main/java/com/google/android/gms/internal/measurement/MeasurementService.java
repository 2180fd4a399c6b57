package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/**
 * The analytics measurement service that MeasurementClient hands its tasks to. Getters answer
 * through a ReplyReceiver, with the value under "r" (getUserProperties sends the properties as the
 * bundle itself).
 */
public interface MeasurementService {
    void beginSession(String name);

    void endSession(String name);

    void generateEventId(ReplyReceiver receiver);

    void getAppInstanceId(ReplyReceiver receiver);

    void getCachedAppInstanceId(ReplyReceiver receiver);

    void getCurrentScreenName(ReplyReceiver receiver);

    void getGmpAppId(ReplyReceiver receiver);

    void getConditionalUserProperties(String origin, String prefix, ReplyReceiver receiver);

    void getMaxUserProperties(String origin, ReplyReceiver receiver);

    void getUserProperties(String origin, String prefix, boolean includeInternal, ReplyReceiver receiver);

    void logEvent(String origin, String name, Bundle params);

    void setConditionalUserProperty(Bundle property);

    void setUserProperty(String origin, String name, Bundle params);
}
