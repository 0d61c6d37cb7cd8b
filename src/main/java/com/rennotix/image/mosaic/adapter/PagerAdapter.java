/*
 * Backs a pager with a fixed list of Page fragments, returning the same fragment instance for each
 * position.
 */
package com.rennotix.image.mosaic.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rennotix.image.mosaic.page.Page;

import java.util.List;

/**
 * Shows the given pages in order; only the page on screen is resumed.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private final List<Page> mPages;

    public PagerAdapter(FragmentManager fragmentManager, List<Page> pages) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, off-screen pages stop at STARTED and only
        // the shown page reaches RESUMED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The caller's list is kept rather than copied, so later changes to it appear here.
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }
}
