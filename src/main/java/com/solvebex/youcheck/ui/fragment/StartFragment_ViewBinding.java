/*
 * Connects the views of the start screen to the fields of a StartFragment and routes their clicks
 * to its handler methods. The constructor looks up four views in the given source view. It casts
 * each one to its field type, stores it on the target, and keeps the view so that unbind can
 * detach its listener later. unbind may run only once; afterwards the target's four view fields
 * are null again.
 */
package com.solvebex.youcheck.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvebex.youcheck.R;

public class StartFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value here means the bindings were already cleared.
   */
  private StartFragment target;

  private View registerClickView;
  private View loginClickView;
  private View forgotPasswordClickView;
  private View clubListClickView;

  @UiThread
  public StartFragment_ViewBinding(final StartFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so all four ids must exist in the inflated view.
    view = Utils.findRequiredView(source, R.id.start_register_btn, "field 'register' and method 'onClickRegister'");
    target.register = Utils.castView(view, R.id.start_register_btn, "field 'register'", Button.class);
    registerClickView = view;
    // The debouncing listener collapses clicks that arrive close together into one call, so a fast
    // double tap does not run onClickRegister twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_login_btn, "field 'login' and method 'onClickLogin'");
    target.login = Utils.castView(view, R.id.start_login_btn, "field 'login'", Button.class);
    loginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_forgot_password, "field 'forgotPassword' and method 'onClickForgotPassword'");
    target.forgotPassword = Utils.castView(view, R.id.start_forgot_password, "field 'forgotPassword'", TextView.class);
    forgotPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_club_list, "field 'clubListTv' and method 'onClickClubList'");
    target.clubListTv = Utils.castView(view, R.id.start_club_list, "field 'clubListTv'", TextView.class);
    clubListClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClubList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartFragment target = this.target;
    // A second unbind throws here, before it can touch listener fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.register = null;
    target.login = null;
    target.forgotPassword = null;
    target.clubListTv = null;

    // Each listener is removed so that the view no longer reaches the fragment through the
    // anonymous listener class.
    registerClickView.setOnClickListener(null);
    registerClickView = null;
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    forgotPasswordClickView.setOnClickListener(null);
    forgotPasswordClickView = null;
    clubListClickView.setOnClickListener(null);
    clubListClickView = null;
  }
}
