package app.misc;

import app.keys.KeyWriter;

/**
 * The metadata of one session: its id and where its keys are written.
 */
public final class MetadataHolder {
    public final KeyWriter writer;
    public final String sessionId;

    public MetadataHolder(KeyWriter writer, String sessionId) {
        this.writer = writer;
        this.sessionId = sessionId;
    }
}
