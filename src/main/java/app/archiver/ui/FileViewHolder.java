/*
 * Holds the views of one file row and attaches its listeners once, at construction. The more
 * button gets a FileItemClickListener in mode 0, and the card gets one in mode 1 for taps and an
 * ItemLongClickListener in mode 2 for long presses. The listeners reach the picker through this
 * holder's activity field. The File for each row travels in the clicked view's tag.
 */
package app.archiver.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.FilePickerActivity;

import app.browser.ItemLongClickListener;

public final class FileViewHolder extends RecyclerView.ViewHolder {
    public final CheckBox checkBox;
    public final MaterialCardView card;
    public final ImageView icon;
    public final TextView titleText;
    public final TextView detailsText;
    public final Button menuButton;
    /**
     * Every listener built here reads this field to reach the picker's selection, navigation and
     * menus.
     */
    public final FilePickerActivity activity;

    public FileViewHolder(FilePickerActivity filePickerActivity, View view) {
        super(view);
        this.activity = filePickerActivity;
        this.icon = (ImageView) view.findViewById(R.id.fileIcon);
        this.titleText = (TextView) view.findViewById(R.id.fileName);
        this.detailsText = (TextView) view.findViewById(R.id.fileDetails);
        this.menuButton = (Button) view.findViewById(R.id.imageView_more);
        // Listeners are set once per holder, not per bind, so anything that differs between rows
        // has to come from the clicked view's tag.
        this.menuButton.setOnClickListener(new FileItemClickListener(this, 0));
        this.card = (MaterialCardView) view.findViewById(R.id.file_card);
        this.card.setOnClickListener(new FileItemClickListener(this, 1));
        this.card.setOnLongClickListener(new ItemLongClickListener(this, 2));
        // The checkbox gets no listener here.
        this.checkBox = (CheckBox) view.findViewById(R.id.file_checkbox);
    }
}
