package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.FilePickerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.archive.FileUtils;
import app.archiver.ui.FileViewHolder;

/**
 * The file picker's rows over its fileList (mode 0, the only one): icon, name, "size, date" for a
 * file or the date for a folder; while anything is selected each row shows its checkbox instead of
 * its menu button, and a selected row is checked.
 */
public final class FileAdapter extends RecyclerView.Adapter<FileViewHolder> {
    public final FilePickerActivity activity;
    public final int mode;

    public FileAdapter(FilePickerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final int getItemCount() {
        return this.activity.fileList.size();
    }

    @Override
    public final FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_file, parent, false);
        return new FileViewHolder(this.activity, view);
    }

    @Override
    public final void onBindViewHolder(FileViewHolder holder, int position) {
        File file = (File) this.activity.fileList.get(position);
        // The row's listeners read the file from the tags.
        holder.card.setTag(file);
        holder.menuButton.setTag(file);
        holder.titleText.setText(file.getName());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        if (file.isDirectory()) {
            holder.detailsText.setText(dateFormat.format(file.lastModified()));
        } else {
            holder.detailsText.setText(FileUtils.formatSize(file.length()) + ", " + dateFormat.format(file.lastModified()));
        }
        holder.icon.setImageResource(FileUtils.getFileIconRes(holder.icon.getContext(), file));
        boolean selecting = !this.activity.selectedFiles.isEmpty();
        boolean selected = this.activity.selectedFiles.containsKey(file.getAbsolutePath());
        holder.menuButton.setVisibility(selecting ? View.INVISIBLE : View.VISIBLE);
        holder.checkBox.setVisibility(selecting ? View.VISIBLE : View.INVISIBLE);
        holder.checkBox.setChecked(selected);
        holder.card.setChecked(selected);
    }

    /** Rebinds every row. */
    public final void refreshAll() {
        notifyDataSetChanged();
    }

    /** Rebinds the row at position. */
    public final void refreshItem(int position) {
        notifyItemChanged(position);
    }
}
