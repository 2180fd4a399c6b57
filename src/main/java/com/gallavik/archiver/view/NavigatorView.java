package com.gallavik.archiver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.PathBarListener;

import app.task.DispatchRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The path bar: one horizontal row of the current folder's path segments, scrolled to the last
 * one. A tap on a segment goes to the listener with that segment's position.
 */
public class NavigatorView extends RecyclerView {
    public final LinearLayoutManager layoutManager;
    public final List<String> items = new ArrayList<>();
    public PathBarListener listener;

    public NavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setAdapter(new SegmentAdapter());
    }

    public final void setListener(PathBarListener listener) {
        this.listener = listener;
    }

    /** Shows these segments in place of the old ones; DispatchRunnable's default kind scrolls. */
    public final void setData(String[] segments) {
        items.clear();
        Collections.addAll(items, segments);
        getAdapter().notifyDataSetChanged();
        post(new DispatchRunnable(26, this));
    }

    /** Each segment is a TextView that shows it followed by "/". */
    private final class SegmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                    parent.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position) + "/");
            holder.itemView.setOnClickListener(view -> {
                int tapped = holder.getBindingAdapterPosition();
                if (listener != null && tapped != RecyclerView.NO_POSITION) {
                    listener.onSegmentClick(tapped);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
