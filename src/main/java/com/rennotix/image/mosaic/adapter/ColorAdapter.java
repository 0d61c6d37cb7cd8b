package com.rennotix.image.mosaic.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rennotix.image.mosaic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour choices of the text and graffiti tools: a swatch per colour, the selected one
 * marked.
 */
public class ColorAdapter extends SelectableAdapter<Integer, BaseViewHolder> {

    public ColorAdapter() {
        super(R.layout.item_pic_edit_color);
    }

    /** Puts the palette in the list; the first colour starts selected. */
    public void initData() {
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.BLACK);
        colors.add(Color.WHITE);
        colors.add(Color.parseColor("#F44336"));
        colors.add(Color.parseColor("#FF9800"));
        colors.add(Color.parseColor("#FFEB3B"));
        colors.add(Color.parseColor("#4CAF50"));
        colors.add(Color.parseColor("#00BCD4"));
        colors.add(Color.parseColor("#2196F3"));
        colors.add(Color.parseColor("#9C27B0"));
        colors.add(Color.parseColor("#E91E63"));
        colors.add(Color.parseColor("#9E9E9E"));
        setList(colors);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        holder.setBackgroundColor(R.id.v_color, item);
        holder.setVisible(R.id.iv_check, getItemPosition(item) == getSelectedPosition());
    }
}
