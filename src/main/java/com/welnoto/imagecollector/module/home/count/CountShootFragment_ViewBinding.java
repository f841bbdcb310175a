/*
 * Binds the fragment's refresh layout and recycler view from its root view, failing if either is
 * missing or of the wrong type, and clears both fields on unbind.
 */
package com.welnoto.imagecollector.module.home.count;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.view.SlideRecyclerView;

public class CountShootFragment_ViewBinding implements Unbinder {
  private CountShootFragment target;

  @UiThread
  public CountShootFragment_ViewBinding(CountShootFragment target, View source) {
    this.target = target;

    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_shoot_count, "field 'mRecycler'", SlideRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountShootFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the check above and throw.
    this.target = null;

    target.mRefresh = null;
    target.mRecycler = null;
  }
}
