/*
 * Handles clicks on a row of the archive list. ItemViewHolder uses code 0 for the row's action
 * button and code 1 for the card. The button opens a popup menu of actions for the item taken from
 * the view's tag. A card click toggles the selection, opens a folder or shows the item menu.
 */
package app.archiver.ui;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.data.ArcItem;

import app.archive.ArchiveFileUtils;
import transport.sqlite.SqliteEventStoreCallback;

public final class ItemClickListener implements View.OnClickListener {
  public final int operationCode;
  public final ItemViewHolder holder;

  public ItemClickListener(ItemViewHolder a, int code) {
    operationCode = code;
    holder = a;
  }

  @Override
  public void onClick(View v) {
    ItemViewHolder h = holder;
    int o = operationCode;
    h.getClass();
    switch (o) {
      case 0:
        int position = ArchiveViewerActivity.DEFAULT_FLAGS;
        ArchiveViewerActivity activity = h.activity;
        PopupMenu menu = new PopupMenu(activity, v);
        menu.inflate(R.menu.menu_file_archive_machine);
        ArcItem item = (ArcItem) v.getTag();
        if (activity.archivePath.startsWith("content://")) {
          menu.getMenu().findItem(R.id.menu_share_files).setVisible(false);
          menu.getMenu().findItem(R.id.menu_save_files).setVisible(false);
        }
        if (ArchiveFileUtils.isNotInPrimaryArchives(activity.archivePath)) {
          menu.getMenu().findItem(R.id.menu_share_files).setVisible(false);
          menu.getMenu().findItem(R.id.menu_save_files).setVisible(false);
        }
        // Folders do not get the deploy action.
        if (item.isDir) {
          menu.getMenu().findItem(R.id.menu_deploy_files).setVisible(false);
        }
        com.bumptech.glide.PopupMenuIcons.showIcons(v, menu);
        menu.setOnMenuItemClickListener(new SqliteEventStoreCallback(activity, item, v, 6));
        menu.show();
        return;

      default:
        ArcItem item2 = (ArcItem) v.getTag();
        ArchiveViewerActivity viewer = h.activity;
        // While any item is selected, a tap changes the selection instead of opening anything.
        if (!viewer.selectedItems.isEmpty()) {
          ArchiveViewerActivity.toggleSelection(viewer, item2);
        } else if (item2.isDir) {
          // An open search view is hidden before the folder is opened.
          if (viewer.binding.searchView.isShowing()) {
            viewer.binding.searchView.hide();
          }
          ArchiveViewerActivity.openFolder(viewer, item2, 0);
        } else {
          viewer.showItemMenu(v, item2, false);
        }
    }
  }
}
