package androidx.fragment.app;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.activity.FilePickerActivity;
import com.gallavik.archiver.data.ArcItem;

/**
 * The toolbar menus of several screens; mode picks the screen and screen holds it. Mode 2: the
 * archive viewer's search bar and selection toolbar: select every entry of the folder shown, or
 * extract the selection (the whole archive when nothing is selected) to a folder picked as the main
 * button does. Mode 3: the text viewer's menu, which saves the edited text. Any other mode adds
 * nothing.
 */
public final class ScreenMenuProvider implements MenuProvider {
    public final int mode;
    public final Object screen;

    public ScreenMenuProvider(int mode, Object screen) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        switch (this.mode) {
            case 2:
                menuInflater.inflate(R.menu.menu_archive_viewer, menu);
                return;
            case 3:
                menuInflater.inflate(R.menu.menu_text_viewer, menu);
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        switch (this.mode) {
            case 2: {
                ArchiveViewerActivity activity = (ArchiveViewerActivity) this.screen;
                if (menuItem.getItemId() == R.id.viewer_select_all) {
                    for (ArcItem item : activity.items) {
                        activity.selectedItems.put(item.getFilePath(), item);
                    }
                    activity.itemAdapter.notifyDataSetChanged();
                    activity.searchAdapter.notifyDataSetChanged();
                    activity.updateToolbar();
                    return true;
                }
                if (menuItem.getItemId() == R.id.viewer_extract) {
                    Intent intent = new Intent(activity, FilePickerActivity.class);
                    intent.putExtra("FolderMode", true);
                    intent.putExtra("AddMode", false);
                    intent.putExtra("BtnLabel", activity.getString(R.string.extract_btn_label));
                    activity.pickDocumentLauncher.launch(intent);
                    return true;
                }
                return false;
            }
            case 3:
                // The text viewer's save runs off the UI thread (DispatchRunnable 23, target this).
                if (menuItem.getItemId() == R.id.text_save) {
                    new Thread(new app.task.DispatchRunnable(23, this)).start();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
