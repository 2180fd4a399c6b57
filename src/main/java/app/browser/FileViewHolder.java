/*
 * Holds the views of one device-file row, found once when the row is inflated, and wires its
 * click, long-click and action-button listeners a single time, so later binds only change content
 * and tags. The file field and the tags read by the listeners are set by the adapter on each bind.
 */
package app.browser;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavik.archiver.R;
import com.google.android.material.card.MaterialCardView;
import com.gallavik.archiver.FileManagerActivity;

import java.io.File;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class FileViewHolder extends ViewHolder {
    public final Button actionButton;
    public final MaterialCardView card;
    public final CheckBox checkBox;
    /**
     * The only mutable field, reassigned by the adapter on every bind because the holder is
     * recycled across files.
     */
    public File file;
    public final ImageView iconView;
    public final TextView infoView;
    public final TextView nameView;
    public final ImageView thumbnailView;
    public final FileManagerActivity activity;

    public FileViewHolder(FileManagerActivity fileManagerActivity, View view, boolean showRelativePath) {
        super(view);
        this.activity = fileManagerActivity;
        this.iconView = (ImageView) view.findViewById(R.id.iconview_archivemachine);
        this.thumbnailView = (ImageView) view.findViewById(R.id.iconview_type);
        this.nameView = (TextView) view.findViewById(R.id.nametext_archivemachine);
        this.infoView = (TextView) view.findViewById(R.id.infotext_archivemachine);
        Button button = (Button) view.findViewById(R.id.buttonview_archivemachine);
        this.actionButton = button;
        button.setOnClickListener(new com.google.android.material.datepicker.ScreenClickListener(1, this));
        this.card = (MaterialCardView) view.findViewById(R.id.card);
        // Path-listing rows take the activity's content background so the cards blend with the
        // surrounding screen.
        if (showRelativePath) {
            this.card.setBackground(fileManagerActivity.binding.contentLayout.getBackground());
        }
        this.card.setOnClickListener(new FileManagerClickListener(fileManagerActivity, 7));
        // Kind 0 makes a long press toggle selection of the File held in the card's tag.
        this.card.setOnLongClickListener(new ItemLongClickListener(this, 0));
        this.checkBox = (CheckBox) view.findViewById(R.id.select_r);
    }
}
