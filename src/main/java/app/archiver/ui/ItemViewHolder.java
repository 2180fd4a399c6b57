/*
 * Holds the views of one archive-list row and wires its listeners. The action button gets
 * ItemClickListener code 0, and the card gets ItemClickListener code 1 for clicks and
 * ItemLongClickListener code 1 for long clicks. Each listener reaches the activity through this
 * holder.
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
import com.gallavik.archiver.activity.ArchiveViewerActivity;

import app.browser.ItemLongClickListener;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
  public final ArchiveViewerActivity activity;
  public final ImageView iconView;
  public final ImageView typeIconView;
  public final TextView nameView;
  public final TextView sizeView;
  public final Button actionButton;
  public final MaterialCardView card;
  public final CheckBox checkBox;

  public ItemViewHolder(ArchiveViewerActivity a, View v, boolean b) {
    super(v);
    activity = a;
    iconView = v.findViewById(R.id.iconview_archivemachine);
    typeIconView = v.findViewById(R.id.iconview_type);
    nameView = v.findViewById(R.id.nametext_archivemachine);
    sizeView = v.findViewById(R.id.infotext_archivemachine);
    actionButton = v.findViewById(R.id.buttonview_archivemachine);
    actionButton.setOnClickListener(new ItemClickListener(this, 0));
    card = v.findViewById(R.id.card);
    // When b is true, the card reuses the background drawable of the search results list instead
    // of its own.
    if (b) {
      card.setBackground(a.binding.searchRecyclerView.getBackground());
    }
    card.setOnClickListener(new ItemClickListener(this, 1));
    card.setOnLongClickListener(new ItemLongClickListener(this, 1));
    checkBox = v.findViewById(R.id.select_r);
  }
}
