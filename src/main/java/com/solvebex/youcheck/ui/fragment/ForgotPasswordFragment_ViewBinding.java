/*
 * Looks up the forgot-password screen's views by id in a source view and stores them in the
 * fragment's fields. It also routes clicks on the submit button, the complete button and the back
 * image to the fragment's handlers. unbind reverses both steps. The constructor must run first,
 * and unbind works once; a second call throws because target has already been cleared.
 */
package com.solvebex.youcheck.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvebex.youcheck.R;
import com.iangclifton.android.floatlabel.FloatLabel;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so a null value means the bindings are already
   * gone.
   */
  private ForgotPasswordFragment target;

  /**
   * Held apart from the fragment's field so unbind can still reach the view to detach its listener
   * after that field is nulled; the same goes for the next two fields.
   */
  private View submitBtnView;

  private View completeBtnView;

  private View backIvView;

  @UiThread
  public ForgotPasswordFragment_ViewBinding(final ForgotPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.submitLl = Utils.findRequiredViewAsType(source, R.id.forg_pass_submit_ll, "field 'submitLl'", LinearLayout.class);
    target.submitEmailEt = Utils.findRequiredViewAsType(source, R.id.forg_pass_submit_email_et, "field 'submitEmailEt'", FloatLabel.class);
    // The quoted text names both the field and the handler, so the error raised for a missing view
    // says which binding failed.
    view = Utils.findRequiredView(source, R.id.forg_pass_submit_btn, "field 'submitBtn' and method 'onClickSubmit'");
    target.submitBtn = Utils.castView(view, R.id.forg_pass_submit_btn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not run
    // onClickSubmit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSubmit();
      }
    });
    target.submitEmailSentTv = Utils.findRequiredViewAsType(source, R.id.forg_pass_email_sent_tv, "field 'submitEmailSentTv'", TextView.class);
    target.completeLl = Utils.findRequiredViewAsType(source, R.id.forg_pass_complete_ll, "field 'completeLl'", LinearLayout.class);
    target.completePassEt = Utils.findRequiredViewAsType(source, R.id.forg_pass_complete_pass1_et, "field 'completePassEt'", FloatLabel.class);
    target.completeConfPassEt = Utils.findRequiredViewAsType(source, R.id.forg_pass_complete_pass2_et, "field 'completeConfPassEt'", FloatLabel.class);
    view = Utils.findRequiredView(source, R.id.forg_pass_complete_btn, "field 'completeBtn' and method 'onClickComplete'");
    target.completeBtn = Utils.castView(view, R.id.forg_pass_complete_btn, "field 'completeBtn'", Button.class);
    completeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickComplete();
      }
    });
    target.completePasswordResetedTv = Utils.findRequiredViewAsType(source, R.id.forg_pass_pass_reseted_tv, "field 'completePasswordResetedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.forg_pass_back_iv, "field 'backIv' and method 'onClickBack'");
    target.backIv = Utils.castView(view, R.id.forg_pass_back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    target.logoIv = Utils.findRequiredViewAsType(source, R.id.forg_pass_logo_iv, "field 'logoIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field before any other work makes repeat calls fail at
    // the check instead of clearing fields twice.
    ForgotPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitLl = null;
    target.submitEmailEt = null;
    target.submitBtn = null;
    target.submitEmailSentTv = null;
    target.completeLl = null;
    target.completePassEt = null;
    target.completeConfPassEt = null;
    target.completeBtn = null;
    target.completePasswordResetedTv = null;
    target.backIv = null;
    target.logoIv = null;

    // Removing each listener drops the anonymous class's reference to the fragment, so the
    // fragment does not stay reachable through views that outlive it.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    completeBtnView.setOnClickListener(null);
    completeBtnView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
