package com.rennotix.image.mosaic.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * A list adapter with one selected row, the first one at the start. select(position) moves the
 * selection and redraws the old and the new row.
 */
public abstract class SelectableAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    private int selectedPosition = 0;

    public SelectableAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SelectableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** Selects the row; false when it was selected already, so nothing changed. */
    public boolean select(int position) {
        if (position == selectedPosition) {
            return false;
        }
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition + getHeaderLayoutCount());
        notifyItemChanged(position + getHeaderLayoutCount());
        return true;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
