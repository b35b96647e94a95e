/*
 * Wires MainActivity's views to its fields and its two tap handlers, and undoes that wiring on
 * unbind. The constructor looks up each view by id under the given root, casts it to the field's
 * type and assigns it. For the back image and the accept button it also installs a debouncing
 * listener that forwards to onClickBack or onClick. unbind may be called only once, after
 * construction, and it clears both the activity's fields and those listeners.
 */
package com.solvebex.youcheck.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvebex.youcheck.R;
import com.solvebex.youcheck.util.CustomWebView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept only so unbind can detach the back image's listener after the activity's field has been
   * cleared.
   */
  private View backView;

  private View tacAcceptBtnView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, lookups run from the window's decor view, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.main_back_iv, "field 'back' and method 'onClickBack'");
    target.back = Utils.castView(view, R.id.main_back_iv, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    target.containerFl = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'containerFl'", FrameLayout.class);
    target.mainRl = Utils.findRequiredViewAsType(source, R.id.main_rl, "field 'mainRl'", RelativeLayout.class);
    target.termsAndConditionsMainRl = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_main_rl, "field 'termsAndConditionsMainRl'", RelativeLayout.class);
    target.tacWebView = Utils.findRequiredViewAsType(source, R.id.tac_webview, "field 'tacWebView'", CustomWebView.class);
    view = Utils.findRequiredView(source, R.id.tac_btn, "field 'tacAcceptBtn' and method 'onClick'");
    target.tacAcceptBtn = Utils.castView(view, R.id.tac_btn, "field 'tacAcceptBtn'", Button.class);
    tacAcceptBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.containerFl = null;
    target.mainRl = null;
    target.termsAndConditionsMainRl = null;
    target.tacWebView = null;
    target.tacAcceptBtn = null;

    // Detaching the listeners drops the references they hold to the activity.
    backView.setOnClickListener(null);
    backView = null;
    tacAcceptBtnView.setOnClickListener(null);
    tacAcceptBtnView = null;
  }
}
