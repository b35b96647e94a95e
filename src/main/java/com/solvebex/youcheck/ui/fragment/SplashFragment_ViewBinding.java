/*
 * ButterKnife binding: the constructor finds the splash image by id and stores it on the fragment,
 * and unbind nulls both that field and the target, so a second call throws.
 */
package com.solvebex.youcheck.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvebex.youcheck.R;

/**
 * Binds SplashFragment's one view.
 */
public class SplashFragment_ViewBinding implements Unbinder {
  private SplashFragment target;

  @UiThread
  public SplashFragment_ViewBinding(SplashFragment target, View source) {
    this.target = target;

    // Throws if no ImageView with this id is in the source view.
    target.nextIv = Utils.findRequiredViewAsType(source, R.id.splash_next_iv, "field 'nextIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextIv = null;
  }
}
