/*
 * Shows settings rows whose data are icon resource ids. nameOf maps each icon to its label string.
 */
package com.rennotix.image.mosaic.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rennotix.image.mosaic.R;

import java.util.List;

/**
 * The rows of the settings list: one icon each, with its name beside it.
 */
public class SettingAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public SettingAdapter(List<Integer> data) {
        super(R.layout.item_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        // The item is itself the icon resource, so the same int both draws the icon and picks the
        // label.
        holder.setImageResource(R.id.iv_setting_icon, item);
        holder.setText(R.id.tv_setting_name, nameOf(item));
    }

    private static int nameOf(int icon) {
        switch (icon) {
            case R.mipmap.ic_setting_vip_item:
                return R.string.setting_vip;
            case R.mipmap.ic_setting_user:
                return R.string.setting_user;
            case R.mipmap.icon_set_feedback:
                return R.string.setting_feedback;
            case R.mipmap.icon_set_about_us:
                return R.string.setting_about_us;
            case R.mipmap.icon_set_privacy_policy:
                return R.string.setting_privacy_policy;
            // Any icon not listed above, the user-agreement one included, gets the user-agreement
            // name, so a new row icon needs its own case.
            default:
                return R.string.setting_user_agreement;
        }
    }
}
