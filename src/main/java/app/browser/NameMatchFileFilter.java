package app.browser;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Case-insensitive substring test on the file name. toLowerCase here follows the default locale.
 */
public final class NameMatchFileFilter implements FileFilter {
    public final String query;

    public NameMatchFileFilter(String query) {
        this.query = query;
    }

    @Override
    public final boolean accept(File file) {
        // The query is matched literally, not as a regular expression
        return file.getName().toLowerCase().matches(".*" + Pattern.quote(this.query.toLowerCase()) + ".*");
    }
}
