/*
 * Fills a club list row holder's title, photo and map fields from the row's root view and nulls
 * them again on unbind. Each view is looked up by id and cast to the field's type.
 */
package com.solvebex.youcheck.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvebex.youcheck.R;

public class ClubListAdapter$ViewHolderClass_ViewBinding implements Unbinder {
  private ClubListAdapter.ViewHolderClass target;

  @UiThread
  public ClubListAdapter$ViewHolderClass_ViewBinding(ClubListAdapter.ViewHolderClass target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong type, makes the lookup throw with a message naming the
    // field.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.club_item_title_tv, "field 'titleTv'", TextView.class);
    target.photoIv = Utils.findRequiredViewAsType(source, R.id.club_item_photo_iv, "field 'photoIv'", ImageView.class);
    target.mapTv = Utils.findRequiredViewAsType(source, R.id.club_item_map_tv, "field 'mapTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubListAdapter.ViewHolderClass target = this.target;
    // unbind may run only once; the cleared target marks a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.photoIv = null;
    target.mapTv = null;
  }
}
