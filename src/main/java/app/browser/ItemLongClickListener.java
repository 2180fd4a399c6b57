/*
 * Starts or extends selection on a long press for one of three row kinds: 0 for device files, 1
 * for archive entries, and any other value for picker rows. In every kind the item is read from
 * the pressed view's tag, so the adapter must have set that tag before the press.
 */
package app.browser;

import android.view.View;

import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.activity.FilePickerActivity;
import com.gallavik.archiver.data.ArcItem;

import java.io.File;

import app.archiver.ui.ItemViewHolder;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ItemLongClickListener implements View.OnLongClickListener {
    /**
     * Chooses both the holder cast and the element type cast from the tag; a mismatch with the
     * holder's real type throws ClassCastException.
     */
    public final int kind;
    public final ViewHolder holder;

    public ItemLongClickListener(ViewHolder viewHolder, int kind) {
        this.kind = kind;
        this.holder = viewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        ViewHolder viewHolder = this.holder;
        switch (this.kind) {
            case 0:
                FileViewHolder fileViewHolder = (FileViewHolder) viewHolder;
                File file = (File) view.getTag();
                fileViewHolder.activity.toggleSelection(file);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            case 1:
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                ArcItem arcItem = (ArcItem) view.getTag();
                ArchiveViewerActivity.toggleSelection(itemViewHolder.activity, arcItem);
                return true;
            default:
                app.archiver.ui.FileViewHolder pickerViewHolder = (app.archiver.ui.FileViewHolder) viewHolder;
                File pickedFile = (File) view.getTag();
                FilePickerActivity.toggleSelection(pickerViewHolder.activity, pickedFile);
                return true;
        }
    }
}
