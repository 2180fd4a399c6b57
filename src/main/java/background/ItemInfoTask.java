package background;

import android.widget.TextView;

import com.gallavik.archiver.data.ArcItem;

import app.archive.ArcItemCounter;
import transport.sqlite.SqliteEventStoreCallback;

/**
 * Counts an archive entry's folders, files, size and packed size off the UI thread for its
 * properties dialog; the counts go to SqliteEventStoreCallback mode 7, which writes them into the
 * three TextViews. Mode 2 is the only mode.
 */
public final class ItemInfoTask implements Runnable {
    public final ArcItem item;
    public final TextView countView;
    public final TextView sizeView;
    public final TextView packedView;
    public final int mode;

    public ItemInfoTask(ArcItem item, TextView countView, TextView sizeView, TextView packedView, int mode) {
        this.item = item;
        this.countView = countView;
        this.sizeView = sizeView;
        this.packedView = packedView;
        this.mode = mode;
    }

    @Override
    public final void run() {
        new ArcItemCounter(item).countItems(item,
                new SqliteEventStoreCallback(countView, sizeView, packedView, 7));
    }
}
