/*
 * Feeds a RecyclerView with rows for either files on the device or entries inside an archive,
 * chosen by mode: 0 binds File elements into FileViewHolder, and any other value binds ArcItem
 * elements into ItemViewHolder, both inflated from the item_file_row layout. Each bind fills the
 * name, a second info line, the icon and the selection state. Selection is read from the host
 * activity's selected map, so the host must be a FileManagerActivity in mode 0 and an
 * ArchiveViewerActivity otherwise. For device files, thumbnails come either from the shared
 * ThumbnailExecutor or from a Glide request sized to 96 pixels.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleRegistry;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.gallavik.archiver.R;
import com.google.android.material.card.MaterialCardView;
import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.data.ArcItem;

import com.bumptech.glide.util.Preconditions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.archiver.ui.ItemViewHolder;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.archive.FileUtils;
import app.archive.ThumbnailExecutor;
import app.archive.ThumbnailTask;

public final class BrowserAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * 0 selects device files (File elements, FileViewHolder); every other value selects archive
     * entries (ArcItem elements, ItemViewHolder).
     */
    public final int mode;
    public final AppCompatActivity activity;
    /**
     * Raw list whose element type depends on mode; the constructor keeps the caller's reference,
     * and binds index into it by adapter position.
     */
    public final ArrayList items;
    /**
     * When true, the info line shows the item's parent folder instead of size and date, and in
     * mode 0 the row cards also take the host's content background.
     */
    public final boolean showRelativePath;

    public BrowserAdapter(AppCompatActivity hostActivity, ArrayList items, boolean showRelativePath, int mode) {
        this.mode = mode;
        this.activity = hostActivity;
        this.showRelativePath = showRelativePath;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                ArrayList arrayList = this.items;
                // Only mode 0 treats a null list as empty; other modes call size directly.
                if (arrayList == null) {
                    return 0;
                }
                return arrayList.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        AppCompatActivity hostActivity = this.activity;
        boolean showRelativePath = this.showRelativePath;
        ArrayList items = this.items;
        switch (this.mode) {
            case 0:
                // The cast holds because onCreateViewHolder builds a FileViewHolder for the same
                // mode.
                FileViewHolder fileViewHolder = (FileViewHolder) viewHolder;
                File file = (File) items.get(position);
                // The card and action button carry the file as their tag, which the click and
                // long-click listeners read back instead of looking up the position.
                fileViewHolder.file = file;
                MaterialCardView materialCardView = fileViewHolder.card;
                materialCardView.setTag(file);
                View view = fileViewHolder.actionButton;
                view.setTag(file);
                String name = file.getName();
                TextView nameView = fileViewHolder.nameView;
                nameView.setText(name);
                // Formats epoch milliseconds in the device's default locale; a new formatter is
                // built on each bind.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                TextView infoView = fileViewHolder.infoView;
                // The storage root is cut from the path, then everything from the last occurrence
                // of the name onward, e.g. /storage/emulated/0/Download/a.zip with root
                // /storage/emulated/0 gives /Download/a.zip and then /Download/.
                if (showRelativePath) {
                    String absolutePath = file.getAbsolutePath();
                    String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String relativePath = absolutePath.replace(storagePath, "");
                    infoView.setText(relativePath.substring(0, relativePath.lastIndexOf(file.getName())));
                } else if (file.isDirectory()) {
                    infoView.setText(simpleDateFormat.format(Long.valueOf(file.lastModified())));
                } else {
                    infoView.setText(FileUtils.formatSize(file.length()) + ", " + simpleDateFormat.format(Long.valueOf(file.lastModified())));
                }
                ImageView imageView = fileViewHolder.iconView;
                imageView.setImageResource(FileUtils.getFileIconRes(imageView.getContext(), file));
                ImageView thumbnailView = fileViewHolder.thumbnailView;
                // Clears any thumbnail left from the file this recycled holder showed before.
                thumbnailView.setImageDrawable(null);
                // The flag starts true only for APKs, and it decides between the executor path and
                // the Glide path below.
                boolean endsWith = file.getName().toLowerCase().endsWith(".apk");
                // Before API 24 image and video thumbnails are also generated on the executor
                if (Build.VERSION.SDK_INT < 24) {
                    if (!endsWith) {
                        String mimeType = FileUtils.getMimeType(imageView.getContext(), file);
                        if (mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
                            endsWith = true;
                        } else {
                            endsWith = false;
                        }
                    } else {
                        endsWith = true;
                    }
                }
                if (endsWith) {
                    ThumbnailListener thumbnailListener = new ThumbnailListener(fileViewHolder, 17, file);
                    ExecutorService executor = ThumbnailExecutor.executor;
                    // The task kind follows the MIME type: 0 for images, 1 for videos, and the
                    // file-first constructor for APKs; a null or other type starts no task.
                    String thumbnailType = FileUtils.getMimeType(imageView.getContext(), file);
                    if (thumbnailType != null) {
                        if (thumbnailType.startsWith("image/")) {
                            executor.execute(new ThumbnailTask(imageView, file, thumbnailListener, 0));
                        } else if (thumbnailType.startsWith("video/")) {
                            executor.execute(new ThumbnailTask(imageView, file, thumbnailListener, 1));
                        } else if (thumbnailType.equals("application/vnd.android.package-archive")) {
                            executor.execute(new ThumbnailTask(file, imageView, thumbnailListener));
                        }
                    }
                } else {
                    boolean isMedia;
                    String mediaType;
                    // From API 24 on, images and videos reach here because only APKs took the
                    // executor path; below 24 isMedia is always false, since those types already
                    // went to the executor.
                    if (Build.VERSION.SDK_INT >= 24 && (mediaType = FileUtils.getMimeType(imageView.getContext(), file)) != null
                            && (mediaType.startsWith("image/") || mediaType.startsWith("video/"))) {
                        isMedia = true;
                    } else {
                        isMedia = false;
                    }
                    // Files of length zero are skipped, so Glide is only asked to decode files
                    // with content.
                    if (isMedia && file.length() > 0) {
                        Context context = thumbnailView.getContext();
                        Preconditions.checkNotNull(context,
                                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                        RequestManagerRetriever retriever = Glide.get(context).getRequestManagerRetriever();
                        // Pick a request manager bound to the lifecycle of the view's fragment or activity
                        RequestManager requestManager;
                        // Off the main thread the application-wide manager is used, so the load is
                        // not tied to any screen's lifecycle.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            requestManager = retriever.get(thumbnailView.getContext().getApplicationContext());
                        } else {
                            Preconditions.checkNotNull(thumbnailView.getContext(),
                                    "Unable to obtain a request manager for a view without a Context");
                            // The request follows the lifecycle of the fragment or activity that
                            // shows the view, or the application's when there is none.
                            requestManager = retriever.get(thumbnailView);
                        }
                        // Glide decodes at 96 by 96 pixels into a target that receives both the
                        // holder and the file.
                        requestManager.load(file).override(96, 96).into(new ThumbnailLoadTarget(fileViewHolder, file));
                    }
                }
                // The map is keyed by absolute path; any entry in it switches every row into
                // selection mode, hiding the action button (INVISIBLE, 4, which keeps its space)
                // and showing the checkbox (VISIBLE, 0).
                HashMap selectedFiles = ((FileManagerActivity) hostActivity).selectedFiles;
                boolean isEmpty = selectedFiles.isEmpty();
                CheckBox checkBox = fileViewHolder.checkBox;
                if (!isEmpty) {
                    view.setVisibility(4);
                    checkBox.setVisibility(0);
                } else {
                    view.setVisibility(0);
                    checkBox.setVisibility(4);
                }
                boolean containsKey = selectedFiles.containsKey(file.getAbsolutePath());
                materialCardView.setChecked(containsKey);
                // The listener from an earlier binding of this recycled checkbox is removed first,
                // so the setChecked call below cannot report a change for the wrong file.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(containsKey);
                // The last argument matches the element type: 0 here with a File, 1 in the archive
                // branch with an ArcItem.
                checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, file, fileViewHolder, 0));
                return;
            default:
                // This branch mirrors the file branch, but takes its path, size and time from the
                // ArcItem fields.
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                ArcItem arcItem = (ArcItem) items.get(position);
                itemViewHolder.card.setTag(arcItem);
                View actionView = itemViewHolder.actionButton;
                actionView.setTag(arcItem);
                String fileName = arcItem.getFileName();
                TextView itemNameView = itemViewHolder.nameView;
                itemNameView.setText(fileName);
                TextView sizeView = itemViewHolder.sizeView;
                if (showRelativePath) {
                    // A separator is prefixed so the folder reads like an absolute path, e.g.
                    // docs/a.txt becomes /docs/a.txt and then /docs/.
                    String innerPath = File.separator + arcItem.getInnerPath();
                    sizeView.setText(innerPath.substring(0, innerPath.lastIndexOf(arcItem.getFileName())));
                } else {
                    SimpleDateFormat itemDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    if (arcItem.isDir) {
                        // mTime is multiplied by 1000 before formatting, so it is held in seconds
                        // while the formatter takes milliseconds.
                        sizeView.setText(itemDateFormat.format(Long.valueOf(arcItem.mTime * 1000)));
                    } else {
                        sizeView.setText(FileUtils.formatSize(arcItem.fileSize) + ", " + itemDateFormat.format(Long.valueOf(arcItem.mTime * 1000)));
                    }
                }
                ImageView itemIconView = itemViewHolder.iconView;
                itemIconView.setImageResource(com.bumptech.glide.EntryIcons.iconRes(itemIconView.getContext(), arcItem));
                // The type icon marks encrypted entries; using INVISIBLE rather than removing it
                // keeps rows aligned.
                if (arcItem.isEncrypted) {
                    itemViewHolder.typeIconView.setVisibility(0);
                } else {
                    itemViewHolder.typeIconView.setVisibility(4);
                }
                // Entries are looked up by getFilePath, with the same rule as the file branch: any
                // selection shows the checkboxes.
                HashMap selectedItems = ((ArchiveViewerActivity) hostActivity).selectedItems;
                boolean noSelection = selectedItems.isEmpty();
                CheckBox itemCheckBox = itemViewHolder.checkBox;
                if (noSelection) {
                    actionView.setVisibility(0);
                    itemCheckBox.setVisibility(4);
                } else {
                    actionView.setVisibility(4);
                    itemCheckBox.setVisibility(0);
                }
                boolean isSelected = selectedItems.containsKey(arcItem.getFilePath());
                itemViewHolder.card.setChecked(isSelected);
                itemCheckBox.setOnCheckedChangeListener(null);
                itemCheckBox.setChecked(isSelected);
                itemCheckBox.setOnCheckedChangeListener(new ItemCheckListener(this, arcItem, itemViewHolder, 1));
                return;
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.mode) {
            case 0:
                // attachToRoot is false because RecyclerView attaches the row itself, while
                // passing the parent still applies the layout parameters from the XML.
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_file_row, viewGroup, false);
                // This cast, like the one below, throws ClassCastException if the host activity
                // does not match the mode.
                return new FileViewHolder((FileManagerActivity) this.activity, inflate, this.showRelativePath);
            default:
                return new ItemViewHolder((ArchiveViewerActivity) this.activity, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_file_row, viewGroup, false), this.showRelativePath);
        }
    }
}
