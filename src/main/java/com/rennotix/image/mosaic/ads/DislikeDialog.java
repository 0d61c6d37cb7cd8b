/*
 * Custom dislike dialog for banner ads. The constructor flattens the nested filter words of a
 * DislikeInfo into one list. On creation the dialog fills the lv_dislike_custom list view of the
 * dialog_dislike layout with one centered text row per word. Tapping a row dismisses the dialog
 * and then hands the chosen FilterWord to the registered OnFilterSelectedListener.
 */
package com.rennotix.image.mosaic.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.rennotix.image.mosaic.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
    /**
     * dislikeInfo must not be null, since its filter words are read right away.
     */
    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        filterWords = flattenFilterWords(this.dislikeInfo.getFilterWords());
    }

    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;

    /**
     * Recursively replaces each word that has second options with the leaves of those options. For
     * example, [A, B(C, D)] becomes [A, C, D]. A null list gives an empty result.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> fws) {
        List<FilterWord> result = new ArrayList<>();
        if(fws != null){
            for (FilterWord fw: fws) {
                if (fw.hasSecondOptions()) {
                    result.addAll(flattenFilterWords(fw.getOptions()));
                } else {
                    result.add(fw);
                }
            }
        }
        return result;
    }

    /**
     * Optional; when no listener is set, a tap only dismisses the dialog.
     */
    private OnFilterSelectedListener clickListener;

    public void setOnFilterSelectedListener(OnFilterSelectedListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnFilterSelectedListener {
        public void onFilterSelected(FilterWord filterWord);
    }

    /**
     * Marker type with no methods; setDislikeCallback accepts one but does not store it.
     */
    public interface DislikeDialogListener {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_dislike;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Null leaves the dialog's window layout to the base class.
        return null;
    }

    public void setDislikeCallback(DislikeDialogListener dislikeCallback) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterWordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the callback, and it closes even when no listener is
                // set.
                DislikeDialog.this.dismiss();
                if (DislikeDialog.this.clickListener != null) {
                    FilterWord filterWord = null;
                    // filterWord stays null if the adapter is missing or the item cannot be read
                    // as a FilterWord, so the listener must accept null.
                    try {
                        if (parent != null && parent.getAdapter() != null) {
                            filterWord = (FilterWord) parent.getAdapter().getItem(position);
                        }
                    } catch (Throwable ignored) {
                    }
                    DislikeDialog.this.clickListener.onFilterSelected(
                            filterWord
                    );
                }
            }
        });
    }

     class FilterWordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count and items come from the flattened list built in the constructor.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FilterWord f = (FilterWord) getItem(position);
            // A new TextView is built on every call and convertView is not reused; f is expected
            // to be non-null here.
            TextView tv = new TextView(getContext());
                tv.setPadding(40, 40, 40, 40);
                tv.setTextColor(Color.BLACK);
                tv.setGravity(Gravity.CENTER);
                tv.setText(f.getName());
            return tv;
        }
    }
}
