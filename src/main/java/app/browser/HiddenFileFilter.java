/*
 * Accepts files for a listing, dropping names that start with a dot unless showHidden is set, so
 * ".config" passes only when it is true.
 */
package app.browser;

import java.io.File;
import java.io.FileFilter;

public final class HiddenFileFilter implements FileFilter {
    public final boolean showHidden;

    public HiddenFileFilter(boolean showHidden) {
        this.showHidden = showHidden;
    }

    @Override
    public final boolean accept(File file) {
        return !file.getName().startsWith(".") || this.showHidden;
    }
}
