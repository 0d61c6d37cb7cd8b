package com.rennotix.image.mosaic.page;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.rennotix.image.mosaic.base.AppState;

import java.util.ArrayList;

/**
 * A page of the jigsaw screen: a fragment over the picture list passed under "Picture" that
 * sets AppState.isSplicingMode when it is shown.
 */
public abstract class Page extends Fragment {

    protected ArrayList<String> mPictureList = new ArrayList<>();

    /** Whether this page shows the pictures spliced. */
    protected abstract boolean isSplicing();

    /** Puts the picture list into the page's arguments. */
    protected static <T extends Page> T withPictures(T page, ArrayList<String> pictureList) {
        Bundle args = new Bundle();
        args.putStringArrayList("Picture", pictureList);
        page.setArguments(args);
        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getStringArrayList("Picture") != null) {
            mPictureList = getArguments().getStringArrayList("Picture");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager resumes only the page on screen.
        AppState.isSplicingMode = isSplicing();
    }
}
