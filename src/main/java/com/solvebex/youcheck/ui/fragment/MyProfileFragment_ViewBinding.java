/*
 * Connects a MyProfileFragment layout's views to the fragment's fields and click methods, and
 * undoes that on unbind. The constructor looks up each required id in the source view with the
 * field's type, and for the four buttons also keeps the view and attaches a
 * DebouncingOnClickListener that calls the matching fragment method. unbind nulls every bound
 * fragment field and removes the four listeners; a second call throws IllegalStateException.
 */
package com.solvebex.youcheck.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvebex.youcheck.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyProfileFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind is detected.
   */
  private MyProfileFragment target;

  /**
   * Button views are kept here because unbind nulls the fragment's fields but must still remove
   * these listeners.
   */
  private View fullProfileBtnView;

  private View clubsBtnView;

  private View historyBtnView;

  private View alphanumericCodeBtnView;

  @UiThread
  public MyProfileFragment_ViewBinding(final MyProfileFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has another type, the lookup throws and the description
    // string names the field in the message.
    target.image = Utils.findRequiredViewAsType(source, R.id.my_profile_image, "field 'image'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.my_profile_name_tv, "field 'name'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.my_profile_ll, "field 'linearLayout'", LinearLayout.class);
    target.qrCodeIv = Utils.findRequiredViewAsType(source, R.id.my_profile_qrcode_iv, "field 'qrCodeIv'", ImageView.class);
    // One view serves both a field and a click method, so it is found once, then cast, and the
    // description names both.
    view = Utils.findRequiredView(source, R.id.my_profile_full_profile_btn, "field 'fullProfileBtn' and method 'onClickFullProfile'");
    target.fullProfileBtn = Utils.castView(view, R.id.my_profile_full_profile_btn, "field 'fullProfileBtn'", Button.class);
    fullProfileBtnView = view;
    // ButterKnife's debouncing listener drops a click that arrives before its re-enable runs, so a
    // double tap triggers one navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFullProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_profile_clubs_btn, "field 'clubsBtn' and method 'onClickClubs'");
    target.clubsBtn = Utils.castView(view, R.id.my_profile_clubs_btn, "field 'clubsBtn'", Button.class);
    clubsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClubs();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_profile_history_btn, "field 'historyBtn' and method 'onClickHistory'");
    target.historyBtn = Utils.castView(view, R.id.my_profile_history_btn, "field 'historyBtn'", Button.class);
    historyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHistory();
      }
    });
    // The field name string must match the fragment's field aplhanumericCodeBtn as spelled there.
    view = Utils.findRequiredView(source, R.id.my_profile_alpha_code_btn, "field 'aplhanumericCodeBtn' and method 'onClickAlphanumericBtn'");
    target.aplhanumericCodeBtn = Utils.castView(view, R.id.my_profile_alpha_code_btn, "field 'aplhanumericCodeBtn'", Button.class);
    alphanumericCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlphanumericBtn();
      }
    });
    target.pinTv1 = Utils.findRequiredViewAsType(source, R.id.my_profile_pin_1, "field 'pinTv1'", TextView.class);
    target.pinTv2 = Utils.findRequiredViewAsType(source, R.id.my_profile_pin_2, "field 'pinTv2'", TextView.class);
    target.pinTv3 = Utils.findRequiredViewAsType(source, R.id.my_profile_pin_3, "field 'pinTv3'", TextView.class);
    target.pinTv4 = Utils.findRequiredViewAsType(source, R.id.my_profile_pin_4, "field 'pinTv4'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.my_profile_qrcode_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileFragment target = this.target;
    // Checked before anything is cleared, so a second call fails without touching the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.linearLayout = null;
    target.qrCodeIv = null;
    target.fullProfileBtn = null;
    target.clubsBtn = null;
    target.historyBtn = null;
    target.aplhanumericCodeBtn = null;
    target.pinTv1 = null;
    target.pinTv2 = null;
    target.pinTv3 = null;
    target.pinTv4 = null;
    target.progressBar = null;

    // Clearing the listeners stops a click on a kept view from calling into the fragment after
    // unbinding.
    fullProfileBtnView.setOnClickListener(null);
    fullProfileBtnView = null;
    clubsBtnView.setOnClickListener(null);
    clubsBtnView = null;
    historyBtnView.setOnClickListener(null);
    historyBtnView = null;
    alphanumericCodeBtnView.setOnClickListener(null);
    alphanumericCodeBtnView = null;
  }
}
