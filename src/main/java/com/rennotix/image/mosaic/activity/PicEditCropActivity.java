/*
 * Lets the user crop a picture whose file path arrives in the launching intent, then saves the
 * crop and returns its new path as the activity result. initViews checks the path and closes the
 * screen on a bad one. Otherwise it builds the top bar, queues the image load for after layout,
 * and fills a six-column grid of crop modes whose selection switches the crop view between free
 * and fixed aspect ratio. Saving crops and writes the file on a background thread, then posts the
 * result and finish back to the UI thread. All view lookups go through findCachedView, which
 * shares one id-to-view map across these methods.
 */
package com.rennotix.image.mosaic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.ViewIds;
import com.rennotix.image.mosaic.base.BaseActivity;
import com.rennotix.image.mosaic.adapter.SelectableAdapter;
import com.rennotix.image.mosaic.entity.CropMode;
import com.rennotix.image.mosaic.util.BitmapUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.crop.CropImageView;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.util.HashMap;

public final class PicEditCropActivity extends BaseActivity {
	/**
	 * Grid adapter over the crop modes from CropMode.Companion.load(), using the single-selection
	 * tracking of SelectableAdapter.
	 */
	private static final class CropModeAdapter
			extends SelectableAdapter<CropMode,BaseViewHolder> {
		public CropModeAdapter() {
			super(R.layout.item_pic_edit_crop,CropMode.Companion.load());
		}
		
		@Override
		protected void convert(BaseViewHolder holder,CropMode item) {
			// The selected row shows getIconSel() and every other row shows getIcon(), so
			// selection can be seen without any extra state.
			holder.setImageResource(R.id.iv_item,
					getItemPosition(item) == getSelectedPosition() ? item.getIconSel() : item.getIcon());
		}
	}

	public static final class Companion {
		private Companion() {
		}

		/**
		 * Stores the path under "Picture", the same key initViews reads and the result intent
		 * reuses for the saved file.
		 */
		public final Intent createIntent(Context context,String picture) {
			Intent intent = new Intent(context,PicEditCropActivity.class);
			intent.putExtra("Picture",picture);
			return intent;
		}

	}

	public static final Companion Companion = new Companion();
	/**
	 * Created lazily on the first findCachedView call.
	 */
	private HashMap<Integer, View> viewCache;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pic_edit_crop;
	}

	@Override
	protected void initViews() {
		String picturePath = getIntent().getStringExtra("Picture");
		// A missing, empty or nonexistent path finishes the activity, and the else branch skips
		// all view setup for it.
		if(picturePath == null||picturePath.length() == 0) {
			finish();
		}else if(!(new File(picturePath)).exists()) {
			finish();
		}else {
			((QMUITopBarLayout)findCachedView(ViewIds.top_bar))
					.setTitle("裁剪");
			((QMUITopBarLayout)findCachedView(ViewIds.top_bar)).addLeftBackImageButton()
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View it) {
							finish();
						}
					});
			ImageButton saveBtn = ((QMUITopBarLayout)findCachedView(ViewIds.top_bar))
					.addRightImageButton(R.mipmap.ic_save,R.id.top_bar_right_image);
			saveBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View it) {
					saveCroppedImage();
				}
			});
			// Load after layout so the view's size is known.
			((CropImageView)findCachedView(ViewIds.crop_image_view))
					.post(new Runnable() {
						@Override
						public final void run() {
							loadImageIntoView(picturePath);
						}
					});
			final CropModeAdapter cropModeAdapter = new CropModeAdapter();
			// The aspect ratio is reapplied only when select reports a change, so tapping the
			// already-selected mode does nothing.
			cropModeAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?,?> adapter,
									View view,int position) {
					if(cropModeAdapter.select(position)) {
						CropMode mode = cropModeAdapter.getItem(position);
						((CropImageView)findCachedView(ViewIds.crop_image_view))
								.setFixedAspectRatio(mode.getFixAspectRatio());
						// The X and Y ratio values are passed to the crop view only for fixed
						// modes; free modes just clear the fixed flag.
						if(mode.getFixAspectRatio()) {
							((CropImageView)findCachedView(ViewIds.crop_image_view))
									.A(mode.getAspectRatioX(),mode.getAspectRatioY());
						}
					}
				}
			});
			RecyclerView recyclerView = (RecyclerView)findCachedView(ViewIds.recycler_crop);
			recyclerView.setLayoutManager(new GridLayoutManager(mContext, 6));
			recyclerView.setAdapter(cropModeAdapter);
			FrameLayout adContainer = (FrameLayout)findCachedView(ViewIds.ad_container);
			loadAd(adContainer);
		}
	}

	private final void loadImageIntoView(String cachePath) {
		Glide.with(mContext).asBitmap().load(cachePath).into(new CustomTarget<Bitmap>() {
			@Override
			public void onLoadCleared(Drawable pHolder) {
			}

			@Override
			public void onResourceReady(Bitmap resource,Transition<? super Bitmap> transition) {
				// Fit the view to the image's aspect ratio within its current bounds.
				ViewGroup.LayoutParams params = ((CropImageView)findCachedView(ViewIds.crop_image_view))
						.getLayoutParams();
				// Whichever side is relatively longer fills the view. Example: a 4000x3000 image
				// gives r≈1.333; in a 1080x1200 view (ratio 0.9) r is larger, so width=1080 and
				// height=(int)(1080/1.333)=810.
				float r = (float)resource.getWidth()/resource.getHeight();
				if(r>(float)((CropImageView)findCachedView(ViewIds.crop_image_view))
						.getWidth()/((CropImageView)findCachedView(ViewIds.crop_image_view))
						.getHeight()) {
					params.width = ((CropImageView)findCachedView(ViewIds.crop_image_view))
							.getWidth();
					params.height = (int)(((CropImageView)findCachedView(ViewIds.crop_image_view))
							.getWidth()/r);
				}else {
					params.width = (int)(r*((CropImageView)findCachedView(ViewIds.crop_image_view))
							.getHeight());
					params.height = ((CropImageView)findCachedView(ViewIds.crop_image_view))
							.getHeight();
				}

				((CropImageView)findCachedView(ViewIds.crop_image_view))
						.setLayoutParams(params);
				((CropImageView)findCachedView(ViewIds.crop_image_view))
						.setImageBitmap(resource);
			}
		});
	}

	private final void saveCroppedImage() {
		// The loading indicator stays up until the background task's UI runnable calls
		// hideLoading.
		showLoading("");
		final class SaveCropTask implements Function0<Unit> {
			public final void execute() {
				CropImageView cropImageView = (CropImageView)findCachedView(ViewIds.crop_image_view);
				// The crop is taken and written to the app save directory off the UI thread, and
				// the returned path becomes the result.
				final String savedPath = BitmapUtils.saveBitmap(mContext,cropImageView.getCroppedImage()
						,App.getInstance().getSavePath());
				// setResult and finish run on the UI thread only after the file write has
				// returned.
				runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						hideLoading();
						Intent data = new Intent();
						data.putExtra("Picture",savedPath);
						setResult(RESULT_OK,data);
						finish();
					}
				});
			}

			@Override
			public Unit invoke() {
				this.execute();
				return Unit.INSTANCE;
			}
		}

		// Kotlin's thread helper starts a new non-daemon thread at once, with default priority and
		// no name.
		ThreadsKt.thread(true,false,null,null,-1,new SaveCropTask());
	}

	/**
	 * Returns the view for an id, calling findViewById only on a cache miss. A null lookup is
	 * stored as null, so that id is searched again on the next call.
	 */
	public View findCachedView(int id) {
		if(this.viewCache == null) {
			this.viewCache = new HashMap<>();
		}

		View view = this.viewCache.get(id);
		if(view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id,view);
		}

		return view;
	}
}
