package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store: the settings screen writes it, the file manager, the archive
 * viewer and the compress dialog read it.
 */
public class PrefsStore {

    private static PrefsStore instance;

    public final Context context;
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    private PrefsStore(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    public static synchronized PrefsStore get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PrefsStore(app);
        }
        return instance;
    }
}
