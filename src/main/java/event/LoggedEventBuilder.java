/*
 * Gathers an event's fields by plain assignment and turns them into a LoggedEvent, checking the
 * required ones only when build is called.
 */
package event;

import java.util.Map;

/**
 * Collects the parts of a LoggedEvent. transportName, eventMillis, uptimeMillis, payload and
 * metadata are required; the rest may stay null.
 */
public final class LoggedEventBuilder {
    public String transportName;
    public Long eventMillis;
    public Long uptimeMillis;
    public EncodedBytes payload;
    public Integer code;
    public Integer productId;
    public String pseudonymousId;
    public byte[] experimentIdsClear;
    public byte[] experimentIdsEncrypted;
    public Map<String, String> metadata;

    /**
     * Gathers the name of every missing required field before throwing, so one exception reports
     * them all; with payload and metadata unset, for example, the message is "Missing required
     * properties: encodedPayload autoMetadata".
     */
    public LoggedEvent build() {
        String missing = "";
        if (transportName == null) {
            missing += " transportName";
        }
        if (payload == null) {
            missing += " encodedPayload";
        }
        if (eventMillis == null) {
            missing += " eventMillis";
        }
        if (uptimeMillis == null) {
            missing += " uptimeMillis";
        }
        if (metadata == null) {
            missing += " autoMetadata";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        // code, productId, pseudonymousId and both experiment id arrays pass through as null when
        // unset.
        return new LoggedEvent(this);
    }
}
