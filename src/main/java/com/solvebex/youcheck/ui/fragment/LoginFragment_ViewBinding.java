/*
 * Binds LoginFragment's annotated view fields to views found in the inflated layout and wires the
 * login button and forgot-password text to the fragment's click methods through debouncing
 * listeners. unbind reverses this by nulling the fields and detaching both listeners, and can run
 * once per binding: a second call throws.
 */
package com.solvebex.youcheck.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvebex.youcheck.R;
import com.iangclifton.android.floatlabel.FloatLabel;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View loginBtnView;
  private View forgotPasswordTvView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // Fails when the id is absent or the view has another type; the quoted text names the field in
    // that error.
    target.username = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'username'", FloatLabel.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'password'", FloatLabel.class);
    target.errorsTv = Utils.findRequiredViewAsType(source, R.id.login_errors_tv, "field 'errorsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClickLogin'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    // Kept so unbind can detach the click listener later.
    loginBtnView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    target.loadingLl = Utils.findRequiredViewAsType(source, R.id.login_loading_ll, "field 'loadingLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.login_forgot_password_tv, "field 'forgotPasswordTv' and method 'onClickForgotPassword'");
    target.forgotPasswordTv = Utils.castView(view, R.id.login_forgot_password_tv, "field 'forgotPasswordTv'", TextView.class);
    // Kept for the same listener removal in unbind.
    forgotPasswordTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForgotPassword();
      }
    });
    target.lostAccountTv = Utils.findRequiredViewAsType(source, R.id.login_lost_account_tv, "field 'lostAccountTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call hits the guard above.
    this.target = null;

    target.username = null;
    target.password = null;
    target.errorsTv = null;
    target.loginBtn = null;
    target.loadingLl = null;
    target.forgotPasswordTv = null;
    target.lostAccountTv = null;

    // Listeners are removed so the views no longer hold the fragment through them.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    forgotPasswordTvView.setOnClickListener(null);
    forgotPasswordTvView = null;
  }
}
