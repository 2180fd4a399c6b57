package app.thumbnail;

/**
 * Holds one handle that may be replaced or cleared later, such as a Choreographer or a registered
 * listener.
 */
public final class ThumbnailListener {
    public Object handle;

    public ThumbnailListener(Object handle) {
        this.handle = handle;
    }
}
