/*
 * Binds the views of an inflated full-profile form to the fields of a FullProfileSetupFragment and
 * later releases them. The constructor looks up each view in source by resource id, checks it
 * against the widget type the field expects, and stores it on the target; the submit button also
 * gets a click listener that calls the fragment's onClickFullProfileBtn. unbind undoes this by
 * clearing every field and the listener, and it works only once for each constructed binding. Both
 * entry points are marked for the UI thread, and unbind relies on the constructor having
 * completed.
 */
package com.solvebex.youcheck.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvebex.youcheck.R;

public class FullProfileSetupFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind, which sets it to null and uses that null to detect a
   * second call.
   */
  private FullProfileSetupFragment target;

  /**
   * Kept separately from target.fullProfileBtn because unbind nulls the fragment field but still
   * needs the view to remove its click listener.
   */
  private View viewFullProfileBtn;

  /**
   * Each lookup throws if the id is absent from source or the view has another type, and the
   * quoted description is used in that error message. A failure therefore stops binding partway,
   * leaving the later fields unset.
   */
  @UiThread
  public FullProfileSetupFragment_ViewBinding(final FullProfileSetupFragment target,
      View source) {
    this.target = target;

    // Used only for the button, whose single lookup serves both the field and the click handler.
    View view;
    target.errorsTv = Utils.findRequiredViewAsType(source, R.id.full_profile_errors_tv, "field 'errorsTv'", TextView.class);
    // The description names both the field and the method because a missing button breaks both of
    // them.
    view = Utils.findRequiredView(source, R.id.full_profile_btn, "field 'fullProfileBtn' and method 'onClickFullProfileBtn'");
    // castView only checks and casts the view that was already found, so the button is looked up
    // once.
    target.fullProfileBtn = Utils.castView(view, R.id.full_profile_btn, "field 'fullProfileBtn'", Button.class);
    viewFullProfileBtn = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Uses the final constructor parameter, not this.target, so the listener keeps a direct
        // reference to the fragment until unbind removes it.
        target.onClickFullProfileBtn();
      }
    });
    // Each profile field has a matching group of views: an Info text view, a Tv text view, an Ll
    // layout and an Fl input, bound one group after another.
    target.firstNameInfoTv = Utils.findRequiredViewAsType(source, R.id.full_profile_first_name_info, "field 'firstNameInfoTv'", TextView.class);
    target.lastNameInfoTv = Utils.findRequiredViewAsType(source, R.id.full_profile_last_name_info, "field 'lastNameInfoTv'", TextView.class);
    target.townInfoTv = Utils.findRequiredViewAsType(source, R.id.full_profile_town_info, "field 'townInfoTv'", TextView.class);
    target.countryInfoTv = Utils.findRequiredViewAsType(source, R.id.full_profile_country_info, "field 'countryInfoTv'", TextView.class);
    target.addressInfoTv = Utils.findRequiredViewAsType(source, R.id.full_profile_address_info, "field 'addressInfoTv'", TextView.class);
    target.countyInfoTv = Utils.findRequiredViewAsType(source, R.id.full_profile_county_info, "field 'countyInfoTv'", TextView.class);
    target.postCodeInfoTv = Utils.findRequiredViewAsType(source, R.id.full_profile_post_code_info, "field 'postCodeInfoTv'", TextView.class);
    target.genderInfoTv = Utils.findRequiredViewAsType(source, R.id.full_profile_gender_info, "field 'genderInfoTv'", TextView.class);
    target.phoneNrInfoTv = Utils.findRequiredViewAsType(source, R.id.full_profile_phone_number_info, "field 'phoneNrInfoTv'", TextView.class);
    target.birthDateInfoTv = Utils.findRequiredViewAsType(source, R.id.full_profile_birth_date_info, "field 'birthDateInfoTv'", TextView.class);
    target.firstNameTv = Utils.findRequiredViewAsType(source, R.id.full_profile_first_name_tv, "field 'firstNameTv'", TextView.class);
    target.lastNameTv = Utils.findRequiredViewAsType(source, R.id.full_profile_last_name_tv, "field 'lastNameTv'", TextView.class);
    target.townTv = Utils.findRequiredViewAsType(source, R.id.full_profile_town_tv, "field 'townTv'", TextView.class);
    target.countryTv = Utils.findRequiredViewAsType(source, R.id.full_profile_country_tv, "field 'countryTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.full_profile_address_tv, "field 'addressTv'", TextView.class);
    target.countyTv = Utils.findRequiredViewAsType(source, R.id.full_profile_county_tv, "field 'countyTv'", TextView.class);
    target.postCodeTv = Utils.findRequiredViewAsType(source, R.id.full_profile_post_code_tv, "field 'postCodeTv'", TextView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.full_profile_gender_tv, "field 'genderTv'", TextView.class);
    target.phoneNrTv = Utils.findRequiredViewAsType(source, R.id.full_profile_phone_nr_tv, "field 'phoneNrTv'", TextView.class);
    target.birthDateTv = Utils.findRequiredViewAsType(source, R.id.full_profile_birth_date_tv, "field 'birthDateTv'", TextView.class);
    target.firstNameLl = Utils.findRequiredViewAsType(source, R.id.full_profile_first_name_ll, "field 'firstNameLl'", LinearLayout.class);
    target.lastNameLl = Utils.findRequiredViewAsType(source, R.id.full_profile_last_name_ll, "field 'lastNameLl'", LinearLayout.class);
    target.townLl = Utils.findRequiredViewAsType(source, R.id.full_profile_town_ll, "field 'townLl'", LinearLayout.class);
    target.countryLl = Utils.findRequiredViewAsType(source, R.id.full_profile_country_ll, "field 'countryLl'", LinearLayout.class);
    target.addressLl = Utils.findRequiredViewAsType(source, R.id.full_profile_address_ll, "field 'addressLl'", LinearLayout.class);
    target.countyLl = Utils.findRequiredViewAsType(source, R.id.full_profile_county_ll, "field 'countyLl'", LinearLayout.class);
    target.postCodeLl = Utils.findRequiredViewAsType(source, R.id.full_profile_post_code_ll, "field 'postCodeLl'", LinearLayout.class);
    target.genderLl = Utils.findRequiredViewAsType(source, R.id.full_profile_gender_ll, "field 'genderLl'", LinearLayout.class);
    target.phoneNrLl = Utils.findRequiredViewAsType(source, R.id.full_profile_phone_nr_ll, "field 'phoneNrLl'", LinearLayout.class);
    target.birthDateLl = Utils.findRequiredViewAsType(source, R.id.full_profile_birth_date_ll, "field 'birthDateLl'", LinearLayout.class);
    target.firstNameFl = Utils.findRequiredViewAsType(source, R.id.full_profile_first_name_fl, "field 'firstNameFl'", EditText.class);
    target.lastNameFl = Utils.findRequiredViewAsType(source, R.id.full_profile_last_name_fl, "field 'lastNameFl'", EditText.class);
    target.townFl = Utils.findRequiredViewAsType(source, R.id.full_profile_town_fl, "field 'townFl'", EditText.class);
    target.countryFl = Utils.findRequiredViewAsType(source, R.id.full_profile_country_fl, "field 'countryFl'", EditText.class);
    target.addressFl = Utils.findRequiredViewAsType(source, R.id.full_profile_address_fl, "field 'addressFl'", EditText.class);
    target.countyFl = Utils.findRequiredViewAsType(source, R.id.full_profile_county_fl, "field 'countyFl'", EditText.class);
    target.postCodeFl = Utils.findRequiredViewAsType(source, R.id.full_profile_post_code_fl, "field 'postCodeFl'", EditText.class);
    // Gender is entered through a Spinner rather than an EditText, although it still has Info, Tv
    // and Ll views.
    target.genderSpinner = Utils.findRequiredViewAsType(source, R.id.full_profile_gender_spinner, "field 'genderSpinner'", Spinner.class);
    target.phoneNrFl = Utils.findRequiredViewAsType(source, R.id.full_profile_phone_nr_fl, "field 'phoneNrFl'", EditText.class);
    // Ethnicity has only a spinner, an error text and a label, and no Info, Ll or input view.
    target.ethnicitySpinner = Utils.findRequiredViewAsType(source, R.id.full_profile_ethnicity_spinner, "field 'ethnicitySpinner'", Spinner.class);
    target.ethnicityErrorTv = Utils.findRequiredViewAsType(source, R.id.full_profile_ethnicity_error_tv, "field 'ethnicityErrorTv'", TextView.class);
    target.ethnicityTv = Utils.findRequiredViewAsType(source, R.id.full_profile_ethnicity_tv, "field 'ethnicityTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullProfileSetupFragment target = this.target;
    // A second unbind, or an unbind after a failed constructor, fails here rather than silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the binding counts as spent even if a later step throws.
    this.target = null;

    target.errorsTv = null;
    target.fullProfileBtn = null;
    target.firstNameInfoTv = null;
    target.lastNameInfoTv = null;
    target.townInfoTv = null;
    target.countryInfoTv = null;
    target.addressInfoTv = null;
    target.countyInfoTv = null;
    target.postCodeInfoTv = null;
    target.genderInfoTv = null;
    target.phoneNrInfoTv = null;
    target.birthDateInfoTv = null;
    target.firstNameTv = null;
    target.lastNameTv = null;
    target.townTv = null;
    target.countryTv = null;
    target.addressTv = null;
    target.countyTv = null;
    target.postCodeTv = null;
    target.genderTv = null;
    target.phoneNrTv = null;
    target.birthDateTv = null;
    target.firstNameLl = null;
    target.lastNameLl = null;
    target.townLl = null;
    target.countryLl = null;
    target.addressLl = null;
    target.countyLl = null;
    target.postCodeLl = null;
    target.genderLl = null;
    target.phoneNrLl = null;
    target.birthDateLl = null;
    target.firstNameFl = null;
    target.lastNameFl = null;
    target.townFl = null;
    target.countryFl = null;
    target.addressFl = null;
    target.countyFl = null;
    target.postCodeFl = null;
    target.genderSpinner = null;
    target.phoneNrFl = null;
    target.ethnicitySpinner = null;
    target.ethnicityErrorTv = null;
    target.ethnicityTv = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the button
    // no longer keeps it reachable.
    viewFullProfileBtn.setOnClickListener(null);
    viewFullProfileBtn = null;
  }
}
