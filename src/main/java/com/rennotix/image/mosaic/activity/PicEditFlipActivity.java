/*
 * Lets the user mirror a picture horizontally, vertically or both, and returns the saved mirrored
 * copy's path as the activity result. The source bitmap is loaded once by Glide into the picture
 * field, which the preview and the save both read. Each check-box change rebuilds the preview from
 * that original on a background thread. Saving rebuilds it again from the current box states and
 * writes it to the app save directory. With neither box checked, saving just closes the screen
 * without setting a result.
 */
package com.rennotix.image.mosaic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.ViewIds;
import com.rennotix.image.mosaic.base.BaseActivity;
import com.rennotix.image.mosaic.util.BitmapUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.util.HashMap;

public final class PicEditFlipActivity extends BaseActivity {
	public static final class Companion {
		private Companion() {
		}

		/**
		 * The path goes under the "Picture" key, which initViews reads and the result intent also
		 * uses.
		 */
		public final Intent createIntent(Context context,String picture) {
			Intent intent = new Intent(context,PicEditFlipActivity.class);
			intent.putExtra("Picture", picture);
			return intent;
		}

	}

	public static final Companion Companion = new Companion();
	private HashMap<Integer, View> viewCache;
	/**
	 * The unflipped source bitmap. It stays null until Glide delivers it and is never replaced by
	 * a flipped copy, so flips never stack.
	 */
	private Bitmap picture;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pic_edit_flip;
	}

	@Override
	protected void initViews() {
		String picturePath = getIntent().getStringExtra("Picture");
		if(picturePath==null||picturePath.length()==0) {
			finish();
		} else if(!(new File(picturePath)).exists()) {
			finish();
		} else {
			((QMUITopBarLayout)findCachedView(ViewIds.top_bar))
					.setTitle("镜像");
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
					saveFlippedImage();
				}
			});
			// Loads asynchronously; the check boxes are usable before the bitmap arrives.
			loadPicture(picturePath);
			((CheckBox)findCachedView(ViewIds.cb_flip_h))
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						// Both boxes call the same applyFlip, which reads both states, so either
						// change gives the combined result.
						@Override
						public final void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							applyFlip();
						}
					});
			((CheckBox)findCachedView(ViewIds.cb_flip_v))
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public final void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							applyFlip();
						}
					});
			FrameLayout adContainer = (FrameLayout)findCachedView(ViewIds.ad_container);
			loadAd(adContainer);
		}
	}

	private final void loadPicture(String cachePath) {
		Glide.with(mContext).asBitmap().load(cachePath).into(new CustomTarget<Bitmap>() {
			@Override
			public void onLoadCleared(Drawable pHolder) {
			}

			@Override
			public void onResourceReady(Bitmap resource,Transition<? super Bitmap> transition) {
				// Keeping the original here lets later flips start from the unmodified image.
				picture=resource;
				((PhotoView)findCachedView(ViewIds.photo_view))
				.setImageBitmap(picture);
			}
		});
	}

	// Shows a preview of the original picture mirrored as the check boxes say.
	private final void applyFlip() {
		// Box changes made before the bitmap loads draw no preview; the next change or the save
		// reads the boxes again.
		if(picture==null) {
			return;
		}
		showLoading("");
		final class FlipTask implements Function0<Unit> {
			public final void execute() {
				Matrix matrix = new Matrix();
				float sx = 1.0f;
				float sy = 1.0f;
				CheckBox flipHorizontal = (CheckBox)findCachedView(ViewIds.cb_flip_h);
				if(flipHorizontal.isChecked()) {
					sx=-1.0f;
				}

				CheckBox flipVertical = (CheckBox)findCachedView(ViewIds.cb_flip_v);
				if(flipVertical.isChecked()) {
					sy=-1.0f;
				}

				// A scale of -1 mirrors along that axis. With both boxes checked, (-1,-1) turns
				// the image upside down, the same as a 180° rotation; with neither, (1,1) gives an
				// unchanged copy.
				matrix.setScale(sx,sy);
				// createBitmap with the matrix draws the mirrored result into a new bitmap of the
				// same width and height, leaving the source unchanged.
				final Bitmap flipped = Bitmap.createBitmap(picture,0,0,picture.getWidth(),picture.getHeight()
						,matrix,false);
				// The preview bitmap is only set on the PhotoView from the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						hideLoading();
						((PhotoView)findCachedView(ViewIds.photo_view))
						.setImageBitmap(flipped);
					}
				});
			}

			@Override
			public Unit invoke() {
				this.execute();
				return Unit.INSTANCE;
			}
		}

		ThreadsKt.thread(true,false,null,null,-1,new FlipTask());
	}

	private final void saveFlippedImage() {
		CheckBox checkBox = (CheckBox)findCachedView(ViewIds.cb_flip_h);
		// If neither box is checked there is nothing to save. Finishing without setResult leaves
		// the caller with the default cancelled result.
		if(!checkBox.isChecked()) {
			checkBox = (CheckBox)findCachedView(ViewIds.cb_flip_v);
			if(!checkBox.isChecked()) {
				finish();
				return;
			}
		}

		// A picture still loading cannot be copied yet, so the tap is ignored; a recycled source
		// cannot be copied, so the screen closes without a result.
		if(picture==null) {
			return;
		} else if(picture.isRecycled()) {
			finish();
		} else {
			showLoading("");
			final class SaveFlipTask implements Function0<Unit> {
				public final void execute() {
					Matrix matrix = new Matrix();
					float sx = 1.0f;
					float sy = 1.0f;
					CheckBox flipHorizontal = (CheckBox)findCachedView(ViewIds.cb_flip_h);
					if(flipHorizontal.isChecked()) {
						sx=-1.0f;
					}

					CheckBox flipVertical = (CheckBox)findCachedView(ViewIds.cb_flip_v);
					if(flipVertical.isChecked()) {
						sy=-1.0f;
					}

					matrix.setScale(sx,sy);
					// The saved image is rebuilt from the original rather than taken from the
					// preview, so it matches the box states at the moment save is tapped.
					Bitmap bitmap = Bitmap.createBitmap(picture,0,0,picture.getWidth(),picture.getHeight()
							,matrix,false);
					// The written file's path is handed to the UI thread, which sets it as the
					// RESULT_OK extra and closes the screen.
					final String savedPath = BitmapUtils.saveBitmap(mContext,bitmap,App.getInstance().getSavePath());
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

			// Starts the save at once on a new non-daemon thread with default priority.
			ThreadsKt.thread(true,false,null,null,-1,new SaveFlipTask());
		}
	}

	/**
	 * Memoizes findViewById per id. A null lookup is stored as null and searched again on the next
	 * call.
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
