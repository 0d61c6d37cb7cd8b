/*
 * Binds each colour to a swatch and shows the ring only on the row at selectedPosition.
 * setSelectedPosition moves the ring and rebinds both the old and the new row.
 */
package com.rennotix.image.mosaic.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rennotix.image.mosaic.R;

import java.util.List;

/**
 * The frame colours of the long-image screens: a swatch per colour, the selected one ringed.
 */
public class FrameColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Starts on the first colour. getSelectedColor reads the list at this index.
     */
    private int selectedPosition = 0;

    public FrameColorAdapter(List<Integer> colors) {
        super(R.layout.item_frame_color, colors);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer color) {
        holder.setBackgroundColor(R.id.view_frame_color, color);
        holder.setVisible(R.id.view_frame_color_selected, holder.getLayoutPosition() == selectedPosition);
    }

    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Both rows are refreshed even when the position is unchanged. No header offset is added,
        // unlike in SelectableAdapter.
        notifyItemChanged(oldPosition);
        notifyItemChanged(position);
    }

    public int getSelectedColor() {
        return getItem(selectedPosition);
    }
}
