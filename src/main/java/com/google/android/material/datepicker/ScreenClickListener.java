package com.google.android.material.datepicker;

import android.app.Activity;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.gallavik.archiver.R;

import app.archive.ArchiveFileUtils;
import app.browser.FileViewHolder;
import transport.sqlite.SqliteEventStoreCallback;

/**
 * One click listener for several screens; mode picks the job and what target holds. Mode 1: the
 * "more" button of a file manager row (target: its app.browser.FileViewHolder) opens the row's
 * popup menu; modes 5 and 6: the image and text viewers' navigation buttons close the screen. Any
 * other mode does nothing.
 */
public final class ScreenClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ScreenClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 1: {
                FileViewHolder holder = (FileViewHolder) this.target;
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                popup.inflate(R.menu.menu_file_manager_item);
                Menu menu = popup.getMenu();
                // Only archives can be extracted, and a folder is neither shared nor opened with
                // another app.
                if (holder.file.isDirectory() || !ArchiveFileUtils.isArchive(holder.file.getName())) {
                    menu.findItem(R.id.extractBHere).setVisible(false);
                    menu.findItem(R.id.extractHere).setVisible(false);
                    menu.findItem(R.id.extractToOwnFolder).setVisible(false);
                }
                if (holder.file.isDirectory()) {
                    menu.findItem(R.id.shareItem).setVisible(false);
                    menu.findItem(R.id.openWith2).setVisible(false);
                }
                // The button's tag is the row's file; the item clicks go to mode 5.
                popup.setOnMenuItemClickListener(new SqliteEventStoreCallback(holder.activity, view, holder.file, 5));
                popup.show();
                return;
            }
            case 5:
            case 6:
                // The image viewer (5) and text viewer (6) navigation buttons: target is the
                // screen, which closes.
                ((Activity) this.target).finish();
                return;
            default:
                return;
        }
    }
}
