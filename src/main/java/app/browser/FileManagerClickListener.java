/*
 * Handles taps on the file manager screen, with the constructor's mode choosing which control it
 * serves. Modes 0 to 2 close the action button menu and then open the new-file, new-folder or
 * compress dialog for the current directory. Mode 3 is the main action button and mode 4 only
 * closes the menu. Modes 5 and 6 clear any selection first, and otherwise close search or finish
 * the activity. Any other mode treats the view as a list row whose tag is its File. The activity's
 * selectedFiles map decides what several of these taps mean.
 */
package app.browser;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.gallavik.archiver.FileManagerActivity;

import app.analytics.Analytics;
import app.archive.ArchiveFileUtils;
import app.archive.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class FileManagerClickListener implements View.OnClickListener {
    public final int mode;
    public final FileManagerActivity activity;

    public FileManagerClickListener(FileManagerActivity fileActivity, int mode) {
        this.mode = mode;
        this.activity = fileActivity;
    }

    @Override
    public final void onClick(View view) {
        FileManagerActivity context = this.activity;
        switch (this.mode) {
            case 0: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                context.closeFabMenu();
                FileUtils.showNewFileDialog(context.binding.anchorView, context.currentDir, context.handler);
                return;
            }
            case 1: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                context.closeFabMenu();
                FileUtils.showNewFolderDialog(context.binding.anchorView, context.currentDir, context.handler);
                return;
            }
            case 2: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                context.closeFabMenu();
                // The FAB menu only opens while nothing is selected, so this mini FAB compresses
                // the entries of the folder on screen.
                context.showCompressDialog(context, context.currentDir, context.files);
                return;
            }
            case 3: {
                HashMap<String, File> selected = context.selectedFiles;
                // With files selected, the main button compresses the selection instead of
                // toggling the menu.
                if (!selected.isEmpty()) {
                    context.showCompressDialog(context, context.currentDir, selected.values());
                    return;
                }
                // A tap while the menu is open closes it. During the opening animation fabMenuOpen
                // is still false, so a tap then starts the opening again.
                if (context.fabMenuOpen) {
                    context.closeFabMenu();
                    return;
                }
                // The main button turns to 45 degrees while each mini button slides from its
                // stored offset to 0 and fades from 0.2 to full opacity, all over 300 ms.
                // FabAnimationListener in mode 0 shows the views first and marks the menu open at
                // the end.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(context.binding.fab, "rotation", 0.0f, 45.0f);
                ObjectAnimator slideFirst = ObjectAnimator.ofFloat(context.binding.firstFab, "translationY", context.firstFabOffset, 0.0f);
                ObjectAnimator slideSecond = ObjectAnimator.ofFloat(context.binding.secondFab, "translationY", context.secondFabOffset, 0.0f);
                ObjectAnimator slideThird = ObjectAnimator.ofFloat(context.binding.thirdFab, "translationY", context.thirdFabOffset, 0.0f);
                float[] alphaValues = {0.2f, 1.0f};
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(scaleX, slideFirst, slideSecond, slideThird, ObjectAnimator.ofFloat(context.binding.firstFab, "alpha", alphaValues), ObjectAnimator.ofFloat(context.binding.secondFab, "alpha", alphaValues), ObjectAnimator.ofFloat(context.binding.thirdFab, "alpha", alphaValues));
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.addListener(new FabAnimationListener(context, 0));
                animatorSet.setDuration(300L);
                animatorSet.start();
                return;
            }
            case 4: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                context.closeFabMenu();
                return;
            }
            case 5: {
                HashMap<String, File> hashMap = context.selectedFiles;
                // A selection is cleared first, and both adapters rebind because selected rows can
                // show in either list. Only when nothing is selected does the tap empty the search
                // results and hide the search view.
                if (!hashMap.isEmpty()) {
                    hashMap.clear();
                    context.fileAdapter.notifyDataSetChanged();
                    context.searchAdapter.notifyDataSetChanged();
                    context.updateToolbar();
                    return;
                }
                context.searchResults.clear();
                context.searchAdapter.notifyDataSetChanged();
                context.binding.searchView.hide();
                return;
            }
            case 6: {
                HashMap<String, File> selected = context.selectedFiles;
                // The same rule applies here: a selection is cleared before a tap can finish the
                // activity.
                if (!selected.isEmpty()) {
                    selected.clear();
                    context.fileAdapter.notifyDataSetChanged();
                    context.searchAdapter.notifyDataSetChanged();
                    context.updateToolbar();
                    return;
                }
                context.finish();
                return;
            }
            default: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                // Rows carry their File as the view tag.
                File file = (File) view.getTag();
                // While any file is selected, tapping a row toggles its selection rather than
                // opening it.
                if (!context.selectedFiles.isEmpty()) {
                    context.toggleSelection(file);
                    return;
                } else if (file.isDirectory()) {
                    if (context.binding.searchView.isShowing()) {
                        context.binding.searchView.hide();
                    }
                    context.openDirectory(file);
                    return;
                } else {
                    ArchiveFileUtils.openFile(view, file);
                    Context appContext = view.getContext();
                    ArrayList trackers = Analytics.trackers;
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    // The logged type is the name from its first dot on, so "a.tar.gz" gives
                    // ".tar.gz", and a name with no dot logs null.
                    int indexOf = file.getName().indexOf(".");
                    if (indexOf >= 0) {
                        linkedHashMap.put("type", file.getName().substring(indexOf));
                    } else {
                        linkedHashMap.put("type", null);
                    }
                    Analytics.logEvent(appContext, "file_open", linkedHashMap);
                    return;
                }
            }
        }
    }
}
