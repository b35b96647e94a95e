/*
 * Wires RegisterFragment's fields to views found by id in the inflated layout and forwards
 * register-button clicks to onClickRegisterBtn. Every lookup is required, so a missing id or a
 * view of the wrong type fails during construction. unbind reverses the wiring by nulling each
 * bound field and detaching the click listener.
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

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  /**
   * Kept so unbind can remove the click listener after the target's registerBtn field has already
   * been nulled.
   */
  private View registerBtnView;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    target.username = Utils.findRequiredViewAsType(source, R.id.register_username, "field 'username'", FloatLabel.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.register_email, "field 'email'", FloatLabel.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.register_password, "field 'password'", FloatLabel.class);
    target.passwordConf = Utils.findRequiredViewAsType(source, R.id.register_password_conf, "field 'passwordConf'", FloatLabel.class);
    target.errorsTv = Utils.findRequiredViewAsType(source, R.id.register_errors_tv, "field 'errorsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.register_btn, "field 'registerBtn' and method 'onClickRegisterBtn'");
    target.registerBtn = Utils.castView(view, R.id.register_btn, "field 'registerBtn'", Button.class);
    registerBtnView = view;
    // Clicks pass through ButterKnife's DebouncingOnClickListener rather than a plain listener,
    // which filters repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegisterBtn();
      }
    });
    target.loadingLl = Utils.findRequiredViewAsType(source, R.id.register_loading_ll, "field 'loadingLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.email = null;
    target.password = null;
    target.passwordConf = null;
    target.errorsTv = null;
    target.registerBtn = null;
    target.loadingLl = null;

    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
  }
}
