/*
 * Binds the activity's title and list views, found by id under the source view, into its fields.
 * unbind clears them and may run only once.
 */
package com.welnoto.imagecollector.module.home.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.view.TitleView;

public class YunDetailActivity_ViewBinding implements Unbinder {
  private YunDetailActivity target;

  @UiThread
  public YunDetailActivity_ViewBinding(YunDetailActivity target) {
    // The one-argument form searches from the window's decor view, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YunDetailActivity_ViewBinding(YunDetailActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TitleView.class);
    target.mRecy = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YunDetailActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRecy = null;
  }
}
