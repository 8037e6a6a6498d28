/*
 * Feeds a RecyclerView of gallery backgrounds from a list of WallpaperItem, one inflated
 * wallpaper_item view per row. The selection lives in selectedPosition: a click stores the tapped
 * holder's position and rebinds every row, and onBindViewHolder paints the frame colour only
 * behind the row at that position.
 */
package com.quametor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvaro.g3free.R;

import java.util.List;

/**
 * Shows each WallpaperItem's drawable at the item's height; a tap selects the item and frames it.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.Holder> {
    /**
     * Background painted behind the selected row; every other row gets a transparent one.
     */
    private static final int SELECTED_FRAME = 0xFF2196F3;
    private final Context context;
    private final List<WallpaperItem> items;
    /**
     * -1 matches no position, so nothing is framed until the first tap.
     */
    private int selectedPosition = -1;

    public WallpaperAdapter(Context context, List<WallpaperItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The chosen item's position, -1 until one is chosen.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.wallpaper_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than bind time, because a holder is recycled across
                // positions and its listener is set only once.
                selectedPosition = holder.getAdapterPosition();
                // Rebinds every row so the previously selected one loses its frame as well.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        WallpaperItem item = items.get(position);
        holder.image.setImageResource(item.getDrawableId());
        // Set during binding, before layout, so each row takes its own item's height.
        holder.image.getLayoutParams().height = item.getHeight();
        holder.itemView.setBackgroundColor(position == selectedPosition ? SELECTED_FRAME : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.wallpaper_image);
        }
    }
}
