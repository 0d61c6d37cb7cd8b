/*
 * Lists collage templates, each bound into its item's PuzzleView. setData replaces the layouts,
 * shares one bitmap list across all items, and rebinds everything. A tap on an item reports that
 * item's layout and its getTheme() value to the registered listener, if one is set.
 */
package com.rennotix.image.mosaic.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennotix.image.mosaic.R;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage templates: each item draws its layout's outline (or the given pictures in it);
 * a tap hands the layout and its theme to the listener.
 */
public class PuzzleTemplateAdapter extends RecyclerView.Adapter<PuzzleTemplateAdapter.TemplateHolder> {
    private final List<PuzzleLayout> layouts = new ArrayList<>();
    /**
     * One list shared by every item, held by reference.
     */
    private List<Bitmap> bitmaps;
    private OnTemplateSelectListener onTemplateSelectListener;

    public interface OnTemplateSelectListener {
        void onTemplateSelect(PuzzleLayout layout, int themeId);
    }

    /** Shows these layouts; bitmaps, when not null, are drawn in each layout's areas. */
    public void setData(List<PuzzleLayout> layouts, List<Bitmap> bitmaps) {
        this.layouts.clear();
        // The layouts are copied into the adapter's own list, so later changes to the caller's
        // list don't show until setData runs again.
        this.layouts.addAll(layouts);
        this.bitmaps = bitmaps;
        // Every item is rebound, because both the layouts and the bitmaps may have changed.
        notifyDataSetChanged();
    }

    public void setOnTemplateSelectListener(OnTemplateSelectListener listener) {
        onTemplateSelectListener = listener;
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TemplateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle_template, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
        PuzzleLayout layout = layouts.get(position);
        holder.puzzleView.setPuzzleLayout(layout);
        holder.puzzleView.addPieces(bitmaps);
        // The listener field is read at click time, so a listener set after binding still gets the
        // tap. A recycled holder reports the layout from its latest bind.
        holder.itemView.setOnClickListener(v -> {
            if (onTemplateSelectListener != null) {
                onTemplateSelectListener.onTemplateSelect(layout, layout.getTheme());
            }
        });
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }

    /**
     * Holds the item's PuzzleView, found once per inflated item rather than on every bind.
     */
    static class TemplateHolder extends RecyclerView.ViewHolder {
        final PuzzleView puzzleView;

        TemplateHolder(View itemView) {
            super(itemView);
            puzzleView = itemView.findViewById(R.id.puzzle_template_view);
        }
    }
}
