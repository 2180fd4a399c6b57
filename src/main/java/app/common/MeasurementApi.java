/*
 * Declares the measurement calls the app can make: begin and end sessions, generate event ids,
 * read app instance and app ids, read and set user and conditional user properties, read the
 * current screen name, and log events. origin names the caller.
 */
package app.common;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * The analytics calls the app can make: sessions, ids, user properties and events.
 */
public interface MeasurementApi {
    void beginSession(String name);

    void endSession(String name);

    long generateEventId();

    String getAppInstanceId();

    List getConditionalUserProperties(String origin, String prefix);

    String getCachedAppInstanceId();

    String getCurrentScreenName();

    String getGmpAppId();

    int getMaxUserProperties(String origin);

    Map getUserProperties(String origin, String prefix, boolean includeInternal);

    void logEvent(String origin, String name, Bundle params);

    void setConditionalUserProperty(Bundle property);

    void setUserProperty(String origin, String name, Bundle params);
}
