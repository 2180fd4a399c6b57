package androidx.emoji2.text;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import app.fonts.FontResult;

/**
 * Loads the emoji font that a font request names (DispatchRunnable kind 8 does the load). v is the
 * callback waiting for the metadata, guarded by r; o the context.
 */
public final class o_2 {
    public final Object r = new Object();
    public final Context o;
    public final FontRequest request;
    public EmojiCompat.MetadataRepoLoaderCallback v;

    public o_2(Context context, FontRequest request) {
        this.o = context;
        this.request = request;
    }

    /** The first font the provider returns for the request; throws when the fetch fails. */
    public FontResult d() throws PackageManager.NameNotFoundException {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(o, null, request);
        if (result.getStatusCode() != 0) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return new FontResult(fonts[0]);
    }

    /** Ends the load: the callback is dropped. */
    public void b() {
        synchronized (r) {
            v = null;
        }
    }
}
