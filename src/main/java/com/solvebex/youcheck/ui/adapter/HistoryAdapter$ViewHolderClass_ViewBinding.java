/*
 * Fills a history row holder's photo, title and date fields from the row's root view by id and
 * cast. unbind nulls them again so the holder no longer refers to those views.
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

public class HistoryAdapter$ViewHolderClass_ViewBinding implements Unbinder {
  private HistoryAdapter.ViewHolderClass target;

  @UiThread
  public HistoryAdapter$ViewHolderClass_ViewBinding(HistoryAdapter.ViewHolderClass target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is not of the expected
    // type.
    target.photoIv = Utils.findRequiredViewAsType(source, R.id.history_item_photo_iv, "field 'photoIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.history_item_title_tv, "field 'titleTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.history_item_date_tv, "field 'dateTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.ViewHolderClass target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoIv = null;
    target.titleTv = null;
    target.dateTv = null;
  }
}
