/*
 * Handles taps on a row of the file picker, reading the row's File from the tapped view's tag.
 * Mode 0, used for the row's more button, builds a popup menu from menu_picker_item, hides the
 * add, copy, cut, paste and info items, also hides open-with for directories, and sends item
 * clicks to a ResultMenuListener built with the activity and the view. Any other mode, used for
 * the card, toggles the file's selection while a selection exists; otherwise it navigates into a
 * directory or opens the file through ArchiveFileUtils.
 */
package app.archiver.ui;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.FilePickerActivity;

import java.io.File;

import app.archive.ArchiveFileUtils;

public final class FileItemClickListener implements View.OnClickListener {
    public final FileViewHolder holder;
    public final int mode;

    public FileItemClickListener(FileViewHolder viewHolder, int mode) {
        this.mode = mode;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        FileViewHolder viewHolder = this.holder;
        int mode = this.mode;
        switch (mode) {
            case 0:
                int defaultPosition = FilePickerActivity.DEFAULT_POSITION;
                FilePickerActivity filePickerActivity = viewHolder.activity;
                final PopupMenu popupMenu = new PopupMenu(filePickerActivity, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_picker_item, popupMenu.getMenu());
                final Menu popupMenuX = popupMenu.getMenu();
                popupMenuX.findItem(R.id.action_add).setVisible(false);
                popupMenuX.findItem(R.id.action_copy).setVisible(false);
                popupMenuX.findItem(R.id.action_cut).setVisible(false);
                popupMenuX.findItem(R.id.action_paste).setVisible(false);
                popupMenuX.findItem(R.id.action_info).setVisible(false);
                // The tag must hold a File, or the cast throws. Only directories lose open-with,
                // so plain files keep that entry.
                if (((File) view.getTag()).isDirectory()) {
                    popupMenuX.findItem(R.id.action_open_with).setVisible(false);
                }
                com.bumptech.glide.PopupMenuIcons.showIcons(view, popupMenu);
                // The tapped button is handed to the menu listener, so the listener can reach the
                // same File through its tag.
                popupMenu.setOnMenuItemClickListener(new androidx.fragment.app.ResultMenuListener(filePickerActivity, 8, view));
                popupMenu.show();
                break;
            default:
                File file = (File) view.getTag();
                FilePickerActivity picker = viewHolder.activity;
                // Once any file is selected, a tap only adds or removes this file from the
                // selection and never opens or navigates.
                if (!picker.selectedFiles.isEmpty()) {
                    FilePickerActivity.toggleSelection(picker, file);
                    return;
                } else {
                    // With nothing selected, a directory opens in the picker itself and anything
                    // else goes to openFile.
                    if (file.isDirectory()) {
                        picker.navigateTo(file);
                        return;
                    } else {
                        ArchiveFileUtils.openFile(view, file);
                        return;
                    }
                }
        }
    }
}
