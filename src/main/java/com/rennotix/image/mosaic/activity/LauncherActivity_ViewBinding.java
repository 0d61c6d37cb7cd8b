/*
 * Looks up the required splash_container view in the given source, casts it to FrameLayout and
 * stores it in the target's mSplashContainer; unbind releases nothing.
 */
package com.rennotix.image.mosaic.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennotix.image.mosaic.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
