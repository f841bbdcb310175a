/*
 * Binds the activity's list and title views. The constructor looks up each id under the source
 * view and stores it in the activity's field, and unbind clears those fields once.
 */
package com.welnoto.imagecollector.module.home.count.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.view.TitleView;

public class ShootDetailedActivity_ViewBinding implements Unbinder {
  private ShootDetailedActivity target;

  @UiThread
  public ShootDetailedActivity_ViewBinding(ShootDetailedActivity target) {
    // With no source given, lookups start from the window's decor view, so the content layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShootDetailedActivity_ViewBinding(ShootDetailedActivity target, View source) {
    this.target = target;

    target.mRecy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRecy'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitle'", TitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShootDetailedActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecy = null;
    target.mTitle = null;
  }
}
