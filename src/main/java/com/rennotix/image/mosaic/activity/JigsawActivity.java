/*
 * Hosts two ways of combining a list of image paths passed under the "Picture" extra, and switches
 * between them with a radio group over a pager that cannot be swiped. Both fragments receive the
 * same list. Page 0 is the jigsaw fragment and page 1 the splicing fragment, matching the order
 * given to the adapter. The top-bar save button only calls showAdThenRun. The save itself lives in
 * performAction, which asks whichever fragment's radio button is checked to save.
 */
package com.rennotix.image.mosaic.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.ViewIds;
import com.rennotix.image.mosaic.adapter.PagerAdapter;
import com.rennotix.image.mosaic.base.AppState;
import com.rennotix.image.mosaic.base.BaseActivity;
import com.rennotix.image.mosaic.fragment.JigsawFragment;
import com.rennotix.image.mosaic.fragment.SplicingFragment;
import com.rennotix.image.mosaic.page.Page;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class JigsawActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    /**
     * Paths of the pictures to combine; initViews makes this non-null, and an empty list closes
     * the screen.
     */
    private ArrayList<String> mPictureList;

    private JigsawFragment mJigsawFragment;

    private SplicingFragment mSplicingFragment;

    /**
     * Id-to-view map that findCachedView creates on first use.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jigsaw;
    }

    @Override
    protected void initViews() {
        mPictureList = getIntent().getStringArrayListExtra("Picture");
        if (mPictureList == null) {
            mPictureList = new ArrayList<>();
        }

        // With nothing to combine, the activity closes before any view or fragment is set up, so
        // the fragment fields stay null.
        if (mPictureList.isEmpty()) {
            finish();
            return;
        }

        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
        topBar.setTitle("拼图");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        ImageButton saveBtn = topBar.addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image);
        saveBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The branch comes from AppState.isSplicingMode, but both branches end in the same
        // showAdThenRun(true, true) call.
        saveBtn.setOnClickListener(v -> {
            if (AppState.isSplicingMode) {
                doSaveSplicing();
            } else {
                doSaveJigsaw();
            }
        });

        mJigsawFragment = JigsawFragment.Companion.newInstance(mPictureList);
        mSplicingFragment = SplicingFragment.Companion.newInstance(mPictureList);
        QMUIViewPager qvp = (QMUIViewPager) findCachedView(ViewIds.qvpJigsaw);
        qvp.setAdapter(new PagerAdapter(getSupportFragmentManager(),
                CollectionsKt.arrayListOf(new Page[]{mJigsawFragment, mSplicingFragment})));
        // Swiping is off, so the radio group below is the only way to change pages.
        qvp.setSwipeable(false);

        ((RadioGroup) findCachedView(ViewIds.rg)).setOnCheckedChangeListener((radioGroup, rbId) -> {
            // Radio ids map to pager indexes in adapter order, and false switches without the
            // scroll animation; any other id is ignored.
            switch (rbId) {
                case R.id.rb_jigsaw:
                    qvp.setCurrentItem(0, false);
                    break;
                case R.id.rb_splicing:
                    qvp.setCurrentItem(1, false);
                    break;
            }
        });

        loadAd((FrameLayout) findCachedView(ViewIds.container));
    }

    @Override
    protected void performAction() {
        super.performAction();
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).post(() -> {
            RadioButton rbSplicing = (RadioButton) findCachedView(ViewIds.rbSplicing);
            if (rbSplicing.isChecked()) {
                mSplicingFragment.saveSplicing();
            } else {
                mJigsawFragment.saveJigsaw();
            }
        });
    }

    /**
     * Looks up a view by id, caching the result for later calls.
     */
    public View findCachedView(int id) {
        // Null results are stored too, but get returns null for them as well, so they are looked
        // up again on the next call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    private void doSaveJigsaw() {
        showAdThenRun(true, true);
    }

    private void doSaveSplicing() {
        showAdThenRun(true, true);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, ArrayList<String> picture) {
            // A null context starts nothing; the list travels under the "Picture" key that
            // initViews reads.
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, JigsawActivity.class, new Pair[]{
                        TuplesKt.to("Picture", picture)
                });
            }
        }
    }

}
