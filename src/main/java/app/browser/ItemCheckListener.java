/*
 * Keeps a selection map in step with a row's checkbox on two list screens. Mode 0 serves
 * FileManagerActivity and keys each selected File by its absolute path. Any other mode serves
 * ArchiveViewerActivity and keys each ArcItem by getFilePath(). In both, the row's card mirrors
 * the checked state, and the toolbar is refreshed on every change. The activity is reached by
 * casting the adapter to BrowserAdapter, so the adapter passed in must be one.
 */
package app.browser;

import android.widget.CompoundButton;

import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.data.ArcItem;

import java.io.File;
import java.util.HashMap;

import app.archiver.ui.ItemViewHolder;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final RecyclerView.Adapter source;
    public final Object item;
    public final RecyclerView.ViewHolder holder;

    public ItemCheckListener(RecyclerView.Adapter adapter, Object item, RecyclerView.ViewHolder viewHolder, int mode) {
        this.mode = mode;
        this.source = adapter;
        this.item = item;
        this.holder = viewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.mode) {
            case 0:
                FileManagerActivity context = (FileManagerActivity) ((BrowserAdapter) this.source).activity;
                File file = (File) this.item;
                HashMap selected = context.selectedFiles;
                if (checked) {
                    // Keying by path means checking the same file twice overwrites rather than
                    // duplicates, and unchecking removes by the same key.
                    selected.put(file.getAbsolutePath(), file);
                } else {
                    selected.remove(file.getAbsolutePath());
                }
                ((FileViewHolder) this.holder).card.setChecked(checked);
                // When the selection becomes empty, both the listing and search adapters rebind
                // every row, not just this one.
                if (selected.isEmpty()) {
                    context.fileAdapter.notifyDataSetChanged();
                    context.searchAdapter.notifyDataSetChanged();
                }
                context.updateToolbar();
                return;
            default:
                ArchiveViewerActivity context2 = (ArchiveViewerActivity) ((BrowserAdapter) this.source).activity;
                ArcItem arcItem = (ArcItem) this.item;
                HashMap selectedItems = context2.selectedItems;
                if (checked) {
                    selectedItems.put(arcItem.getFilePath(), arcItem);
                } else {
                    selectedItems.remove(arcItem.getFilePath());
                }
                ((ItemViewHolder) this.holder).card.setChecked(checked);
                // The archive screen follows the same rule with its item and search adapters.
                if (selectedItems.isEmpty()) {
                    context2.itemAdapter.notifyDataSetChanged();
                    context2.searchAdapter.notifyDataSetChanged();
                }
                context2.updateToolbar();
                return;
        }
    }
}
