package app.keys;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes a session's custom keys as one JSON object into rootDir/sessionId/keys, or internal-keys
 * for the internal ones. A failed write leaves no file behind.
 */
public final class KeyWriter {
    public final File rootDir;

    public KeyWriter(File rootDir) {
        this.rootDir = rootDir;
    }

    public void writeKeys(String sessionId, Map<String, String> keys, boolean internal) {
        File file = new File(new File(rootDir, sessionId), internal ? "internal-keys" : "keys");
        try {
            file.getParentFile().mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                writer.write(new JSONObject(keys).toString());
            }
        } catch (Exception e) {
            Log.w("FirebaseCrashlytics", "Error serializing key/value metadata.", e);
            file.delete();
        }
    }
}
