/*
 * Binds CheckProviderFragment's loader, wait text, failure text and three clickable views from an
 * inflated layout. Clicks on the Instagram text, the retry button and the logout button go to the
 * fragment's handlers. The constructor fills the fragment fields and attaches the listeners, and
 * unbind reverses both; unbind may run only once per binding.
 */
package com.solvebex.youcheck.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvebex.youcheck.R;

public class CheckProviderFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the binding as cleared.
   */
  private CheckProviderFragment target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after the
   * fragment fields are set to null.
   */
  private View instagramButtonView;
  private View retryView;
  private View logoutView;

  @UiThread
  public CheckProviderFragment_ViewBinding(final CheckProviderFragment target, View source) {
    this.target = target;

    // A view missing from the layout fails here with an exception whose message names the field
    // given in the string argument.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.check_provider_loader, "field 'progressBar'", ProgressBar.class);
    target.waitTv = Utils.findRequiredViewAsType(source, R.id.check_provider_wait_text, "field 'waitTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.check_provider_instagram_button_tv, "field 'instagramButtonTv' and method 'onClickInstgramButton'");
    target.instagramButtonTv = Utils.castView(view, R.id.check_provider_instagram_button_tv, "field 'instagramButtonTv'", TextView.class);
    instagramButtonView = view;
    // The debouncing listener drops further clicks that arrive before it re-enables itself, so a
    // rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInstgramButton();
      }
    });
    target.failedTv = Utils.findRequiredViewAsType(source, R.id.check_provider_failed_text, "field 'failedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.check_provider_retry_btn, "field 'retry' and method 'onClickRetry'");
    target.retry = Utils.castView(view, R.id.check_provider_retry_btn, "field 'retry'", Button.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRetry();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_provider_logout_btn, "field 'logout' and method 'onClickLogout'");
    target.logout = Utils.castView(view, R.id.check_provider_logout_btn, "field 'logout'", Button.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckProviderFragment target = this.target;
    // A second unbind fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.waitTv = null;
    target.instagramButtonTv = null;
    target.failedTv = null;
    target.retry = null;
    target.logout = null;

    // Detaching the listeners drops the views' references to the anonymous classes, which hold the
    // fragment.
    instagramButtonView.setOnClickListener(null);
    instagramButtonView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
