/*
 * Serves clicks of the archive viewer's floating action buttons and navigation buttons, with the
 * branch chosen by mode. The add and new-folder buttons call animateFabMenu first, then launch
 * FilePickerActivity in add mode or show the new-folder dialog. The main FAB either toggles the
 * mini FAB menu or, when entries are selected or the archive cannot be changed in place, launches
 * the picker to choose an extraction folder. Modes 4 and above clear a non-empty selection before
 * their own back action, so one tap removes the selection first.
 */
package app.archiver.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.archive.ArchiveFileUtils;
import com.gallavik.archiver.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.activity.FilePickerActivity;

import java.util.HashMap;

public final class ArchiveViewerClickListener implements View.OnClickListener {
    public final int mode;
    public final ArchiveViewerActivity activity;

    public ArchiveViewerClickListener(ArchiveViewerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        ArchiveViewerActivity activity = this.activity;
        switch (mode) {
            case 0:
                int defaultFlags = ArchiveViewerActivity.DEFAULT_FLAGS;
                activity.animateFabMenu();
                Intent intent = new Intent(activity, FilePickerActivity.class);
                intent.putExtra("FolderMode", false);
                intent.putExtra("AddMode", true);
                // The picker gets the archive's extension, lower-cased and with its dot:
                // /x/backup.zip.001 becomes /x/backup.zip and then .zip; with no dot anywhere it
                // is empty. lastIndexOf scans the whole path, so a dot only in a folder name
                // yields the rest of the path.
                String mimeType = activity.archive.archivePath.replace(".001", "");
                int dot = mimeType.lastIndexOf(".");
                if ((dot >= 0)) {
                    mimeType = mimeType.substring(dot);
                }
                else {
                    mimeType = "";
                }
                intent.putExtra("MimeType", mimeType.toLowerCase());
                intent.putExtra("BtnLabel", activity.getString(R.string.add_btn_label));
                activity.pickDirectoryLauncher.launch(intent);
                break;
            case 1:
                int defaultFlags2 = ArchiveViewerActivity.DEFAULT_FLAGS;
                activity.animateFabMenu();
                activity.showNewFolderDialog(activity);
                break;
            case 2:
                if ((activity.selectedItems.isEmpty() && !activity.archivePath.startsWith("content://")) && !ArchiveFileUtils.isNotInPrimaryArchives(activity.archivePath)) {
                    // An open menu is closed by animateFabMenu; a closed one is opened by the
                    // animation built below.
                    if (activity.fabMenuOpen) {
                        activity.animateFabMenu();
                    }
                    else {
                        // Rotates the main FAB to 45 degrees and slides both mini FABs from their
                        // stored offsets to 0 while fading from 0.2 to full alpha, all together
                        // over 300 ms.
                        ObjectAnimator animation3 = ObjectAnimator.ofFloat(activity.binding.mainFab, "rotation", new float[] { 0.0f, 45.0f });
                        ObjectAnimator animation4 = ObjectAnimator.ofFloat(activity.binding.miniFab1, "translationY", new float[] { activity.firstMiniFabOffset, 0.0f });
                        ObjectAnimator animation5 = ObjectAnimator.ofFloat(activity.binding.miniFab2, "translationY", new float[] { activity.secondMiniFabOffset, 0.0f });
                        ObjectAnimator animation6 = ObjectAnimator.ofFloat(activity.binding.miniFab1, "alpha", new float[] { 0.2f, 1.0f });
                        ObjectAnimator animation7 = ObjectAnimator.ofFloat(activity.binding.miniFab2, "alpha", new float[] { 0.2f, 1.0f });
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(new Animator[] { animation3, animation4, animation5, animation6, animation7 });
                        set.setInterpolator(new AccelerateDecelerateInterpolator());
                        set.addListener(new FabAnimatorListener(activity, 0));
                        set.setDuration(300L);
                        set.start();
                    }
                }
                else {
                    // Extraction asks for a folder, so FolderMode is true and AddMode false, and
                    // no MimeType extra is sent.
                    Intent intent2 = new Intent(activity, FilePickerActivity.class);
                    intent2.putExtra("FolderMode", true);
                    intent2.putExtra("AddMode", false);
                    intent2.putExtra("BtnLabel", activity.getString(R.string.extract_btn_label));
                    activity.pickDocumentLauncher.launch(intent2);
                }
                break;
            case 3:
                int defaultFlags5 = ArchiveViewerActivity.DEFAULT_FLAGS;
                activity.animateFabMenu();
                break;
            case 4:
                // In search, a non-empty selection is cleared and both adapters refreshed; with
                // nothing selected, the results are emptied and the search view hidden.
                HashMap v = activity.selectedItems;
                if (!v.isEmpty()) {
                    v.clear();
                    activity.itemAdapter.notifyDataSetChanged();
                    activity.searchAdapter.notifyDataSetChanged();
                    activity.updateToolbar();
                }
                else {
                    activity.searchResults.clear();
                    activity.searchAdapter.notifyDataSetChanged();
                    activity.binding.searchView.hide();
                }
                break;
            default:
                // Any mode above 4 lands here: a non-empty selection is cleared first, and only a
                // tap with nothing selected finishes the activity.
                HashMap selected = activity.selectedItems;
                if (!selected.isEmpty()) {
                    selected.clear();
                    activity.itemAdapter.notifyDataSetChanged();
                    activity.searchAdapter.notifyDataSetChanged();
                    activity.updateToolbar();
                }
                else {
                    activity.finish();
                }
                break;
        }
    }
}
