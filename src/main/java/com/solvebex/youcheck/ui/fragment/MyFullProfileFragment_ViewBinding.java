/*
 * Connects the fragment's annotated view fields and click handlers to an inflated layout. The
 * constructor looks up each view by id, fails if a view is missing or has the wrong type, stores
 * it in the fragment and wires the two buttons to onClickBack and onClickLogout. unbind reverses
 * all of this and may run only once per binding.
 */
package com.solvebex.youcheck.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvebex.youcheck.R;

public class MyFullProfileFragment_ViewBinding implements Unbinder {
  private MyFullProfileFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's field has been cleared.
   */
  private View backBtnView;

  private View logoutBtnView;

  @UiThread
  public MyFullProfileFragment_ViewBinding(final MyFullProfileFragment target, View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.my_full_profile_image, "field 'image'", ImageView.class);
    target.firstNameTv = Utils.findRequiredViewAsType(source, R.id.my_full_profile_firstname, "field 'firstNameTv'", TextView.class);
    target.lastNameTv = Utils.findRequiredViewAsType(source, R.id.my_full_profile_lastname, "field 'lastNameTv'", TextView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.my_full_profile_gender, "field 'genderTv'", TextView.class);
    target.birthDateTv = Utils.findRequiredViewAsType(source, R.id.my_full_profile_birth_date, "field 'birthDateTv'", TextView.class);
    target.townTv = Utils.findRequiredViewAsType(source, R.id.my_full_profile_town, "field 'townTv'", TextView.class);
    target.countyTv = Utils.findRequiredViewAsType(source, R.id.my_full_profile_county, "field 'countyTv'", TextView.class);
    target.postCodeTv = Utils.findRequiredViewAsType(source, R.id.my_full_profile_postcode, "field 'postCodeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_full_profile_back_btn, "field 'backBtn' and method 'onClickBack'");
    target.backBtn = Utils.castView(view, R.id.my_full_profile_back_btn, "field 'backBtn'", Button.class);
    backBtnView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a quick double tap calls onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_full_profile_logout_btn, "field 'logoutBtn' and method 'onClickLogout'");
    target.logoutBtn = Utils.castView(view, R.id.my_full_profile_logout_btn, "field 'logoutBtn'", Button.class);
    logoutBtnView = view;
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
    MyFullProfileFragment target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.firstNameTv = null;
    target.lastNameTv = null;
    target.genderTv = null;
    target.birthDateTv = null;
    target.townTv = null;
    target.countyTv = null;
    target.postCodeTv = null;
    target.backBtn = null;
    target.logoutBtn = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, and through
    // them the fragment, reachable.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;
  }
}
