/*
 * Binds ClubListFragment's recycler view, back icon and logo icon from an inflated layout, and
 * sends back-icon clicks to onClickBack through a listener that ignores rapid repeat clicks.
 * unbind sets the three fields to null, detaches the listener and throws if it is called a second
 * time.
 */
package com.solvebex.youcheck.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvebex.youcheck.R;

public class ClubListFragment_ViewBinding implements Unbinder {
  private ClubListFragment target;

  private View backView;

  @UiThread
  public ClubListFragment_ViewBinding(final ClubListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.club_list_rv, "field 'recyclerView'", RecyclerView.class);
    View view;
    // The back icon is looked up once and used for both the field and the click listener; backView
    // keeps it so unbind can detach that listener.
    view = Utils.findRequiredView(source, R.id.club_list_back_iv, "field 'backIv' and method 'onClickBack'");
    target.backIv = Utils.castView(view, R.id.club_list_back_iv, "field 'backIv'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    target.logoIv = Utils.findRequiredViewAsType(source, R.id.club_list_logo_iv, "field 'logoIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.backIv = null;
    target.logoIv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
