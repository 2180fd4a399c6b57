/*
 * Holds one finished event in final fields, taken from a LoggedEventBuilder, which is the only
 * input the constructor accepts.
 */
package event;

import java.util.Map;

/**
 * One event to upload: its transport name, times, payload, optional codes and ids, and its
 * metadata. Built by LoggedEventBuilder.
 */
public final class LoggedEvent {
    public final String transportName;
    public final long eventMillis;
    public final long uptimeMillis;
    public final EncodedBytes payload;
    public final Integer code;
    public final Integer productId;
    public final String pseudonymousId;
    public final byte[] experimentIdsClear;
    public final byte[] experimentIdsEncrypted;
    public final Map<String, String> metadata;

    public LoggedEvent(LoggedEventBuilder builder) {
        this.transportName = builder.transportName;
        // eventMillis and uptimeMillis unbox the builder's Long fields, so a builder with either
        // left null throws NullPointerException here; LoggedEventBuilder.build checks both first.
        this.eventMillis = builder.eventMillis;
        this.uptimeMillis = builder.uptimeMillis;
        this.payload = builder.payload;
        this.code = builder.code;
        this.productId = builder.productId;
        this.pseudonymousId = builder.pseudonymousId;
        // The byte arrays and the metadata map are shared with the builder, not copied, so later
        // changes to them show through the event.
        this.experimentIdsClear = builder.experimentIdsClear;
        this.experimentIdsEncrypted = builder.experimentIdsEncrypted;
        this.metadata = builder.metadata;
    }
}
