/*
 * Stores the clicked list position in a shared AtomicInteger so code on another thread can read
 * the latest choice with get(). Both kind values do the same; kind is only kept from construction.
 */
package app.archive;

import android.view.View;
import android.widget.AdapterView;

import java.util.concurrent.atomic.AtomicInteger;

public final class SelectionClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final AtomicInteger selection;

    public SelectionClickListener(AtomicInteger selection, int kind) {
        this.kind = kind;
        this.selection = selection;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            case 0:
                selection.set(position);
                return;
            default:
                selection.set(position);
                return;
        }
    }
}
