/*
 * Receives activity results and operation results for FileManagerActivity, with mode choosing the
 * branch. As an ActivityResultCallback, modes 4, 5 and 6 pass the OriginPath extra and the picked
 * Uri to FileUtils.moveFiles, copyFiles or extractArchive. Any other mode writes the picked folder
 * into the name field of the open dialog. As an OperationListener, mode 0 inserts a newly created
 * file into the sorted listing and scrolls to it, and any other mode reopens the current
 * directory. Mode 6 chains into a mode 1 instance, so the listing is reloaded once extraction
 * reports back.
 */
package app.browser;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.internal.measurement.PathStrings;
import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.R;

import app.archive.FileUtils;
import app.archive.OperationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public final class FileManagerDispatcher implements OperationListener, ActivityResultCallback {
    public final int mode;
    public final FileManagerActivity activity;

    public FileManagerDispatcher(FileManagerActivity fileManagerActivity, int mode) {
        this.mode = mode;
        this.activity = fileManagerActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        FileManagerActivity fileManagerActivity = this.activity;
        ActivityResult result = (ActivityResult) obj;
        switch (this.mode) {
            case 4: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                // -1 is Activity.RESULT_OK; a cancelled picker, or a result without a data Uri,
                // does nothing.
                if (result.getResultCode() == -1) {
                    Intent intent = result.getData();
                    if (intent != null && intent.getData() != null) {
                        String originPath = PathStrings.decode(intent.getStringExtra("OriginPath"));
                        if (originPath != null) {
                            String sourcePath = originPath.replace("file://", "");
                            // Position defaults to -1 when the extra is missing, and is passed
                            // with the activity to the result listener.
                            int position = intent.getIntExtra("Position", -1);
                            String targetPath = PathStrings.stripFileScheme(PathStrings.decode(intent.getData().toString()));
                            FileUtils.moveFiles(fileManagerActivity.binding.rootLayout, sourcePath, targetPath, new k2.MoveResultListener(position, 1, fileManagerActivity));
                        }
                    }
                }
                return;
            }
            case 5: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                if (result.getResultCode() == -1) {
                    Intent intent = result.getData();
                    if (intent != null && intent.getData() != null) {
                        String originPath = PathStrings.decode(intent.getStringExtra("OriginPath"));
                        if (originPath != null) {
                            String sourcePath = originPath.replace("file://", "");
                            String targetPath = PathStrings.stripFileScheme(PathStrings.decode(intent.getData().toString()));
                            FileUtils.copyFiles(fileManagerActivity.binding.rootLayout, sourcePath, targetPath, new androidx.fragment.app.ResultMenuListener(fileManagerActivity, 6, targetPath));
                        }
                    }
                }
                return;
            }
            case 6: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                if (result.getResultCode() == -1) {
                    Intent intent = result.getData();
                    if (intent != null && intent.getData() != null) {
                        String originPath = PathStrings.decode(intent.getStringExtra("OriginPath"));
                        // Unlike modes 4 and 5, this branch also skips an empty origin path.
                        if (originPath != null && !originPath.isEmpty()) {
                            String sourcePath = originPath.replace("file://", "");
                            String targetPath = PathStrings.stripFileScheme(PathStrings.decode(intent.getData().toString()));
                            // Mode 1 lands in onResult's default branch, which reopens the current
                            // directory.
                            FileUtils.extractArchive(fileManagerActivity.binding.rootLayout, sourcePath, targetPath, new FileManagerDispatcher(fileManagerActivity, 1));
                        }
                    }
                }
                return;
            }
            default: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                if (result.getResultCode() == -1) {
                    Intent intent = result.getData();
                    if (intent != null && intent.getData() != null) {
                        // The picked folder replaces the directory part of the dialog's name
                        // field, and the file name already typed is kept.
                        EditText editText = (EditText) fileManagerActivity.dialog.findViewById(R.id.name);
                        if (editText != null) {
                            String path = PathStrings.stripFileScheme(PathStrings.decode(intent.getData().toString()));
                            // The external storage root is cut from the path. With root "/sdcard"
                            // and a pick of "/sdcard/Docs", the field holding "old/a.zip" becomes
                            // "/Docs/a.zip".
                            String relativePath = path != null ? path.replace(Environment.getExternalStorageDirectory().toString(), "") : null;
                            File file = new File(editText.getText().toString());
                            editText.setText(relativePath + File.separator + file.getName());
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onResult(String path, int resultCode) {
        FileManagerActivity fileManagerActivity = this.activity;
        switch (this.mode) {
            case 0: {
                // A failed creation leaves the listing unchanged.
                if (resultCode != 0) {
                    int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                    return;
                }
                ArrayList arrayList = fileManagerActivity.files;
                // size starts at the list length, so a file that sorts after every entry is
                // appended. For [a, c, e] by name, inserting d stops at e and gives size 2.
                int size = arrayList.size();
                File file = new File(path);
                Comparator sortComparator = FileUtils.getSortComparator(fileManagerActivity);
                // Insertion index: first entry that sorts after the new file
                for (int index = 0; index < arrayList.size(); index++) {
                    if (sortComparator.compare(file, (File) arrayList.get(index)) < 0) {
                        size = index;
                        break;
                    }
                }
                // 4 is View.INVISIBLE; the empty placeholder goes away because the list is about
                // to gain an entry.
                if (fileManagerActivity.binding.emptyView.getVisibility() == 0) {
                    fileManagerActivity.binding.emptyView.setVisibility(4);
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) fileManagerActivity.binding.recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    // Scroll only when the insertion point is outside the completely visible range
                    boolean visible = false;
                    if (size >= linearLayoutManager.findFirstCompletelyVisibleItemPosition()) {
                        visible = size <= linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    }
                    if (!visible) {
                        // The scroll tries to centre the new row. With rows 10 to 19 visible,
                        // halfPage is 4, and inserting at 30 scrolls to 26. A negative target
                        // clamps to 0, and one running past the end clamps to the last row.
                        int halfPage = (linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition()) / 2;
                        int target = size - halfPage;
                        if (target < 0) {
                            fileManagerActivity.binding.recyclerView.scrollToPosition(0);
                        } else if (halfPage + size > arrayList.size()) {
                            fileManagerActivity.binding.recyclerView.scrollToPosition(arrayList.size() - 1);
                        } else {
                            fileManagerActivity.binding.recyclerView.scrollToPosition(target);
                        }
                    }
                }
                if (size > arrayList.size()) {
                    arrayList.add(file);
                } else {
                    arrayList.add(size, file);
                }
                // The adapter is told the inserted position. The posted runnable then acts on that
                // row 100 ms later, after the RecyclerView has had a pass to lay it out.
                fileManagerActivity.fileAdapter.notifyItemInserted(size);
                fileManagerActivity.binding.recyclerView.postDelayed(new E.ScrollToRowRunnable(size, 2, fileManagerActivity), 100L);
                return;
            }
            default:
                // Any other result, success or failure, reopens the current directory.
                fileManagerActivity.openDirectory(fileManagerActivity.currentDir);
                return;
        }
    }
}
