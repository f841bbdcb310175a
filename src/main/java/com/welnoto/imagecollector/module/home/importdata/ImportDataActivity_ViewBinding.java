/*
 * Connects the import screen to its layout. The constructor looks up the title bar, add area, list
 * and refresh layout by id, casts each to its field type and fails if one is missing. It also
 * wires the add area's click through a debouncing listener to the screen's onClick. unbind clears
 * those fields and removes the click listener.
 */
package com.welnoto.imagecollector.module.home.importdata;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.view.TitleView;

public class ImportDataActivity_ViewBinding implements Unbinder {
  private ImportDataActivity target;

  private View mAddView;

  @UiThread
  public ImportDataActivity_ViewBinding(ImportDataActivity target) {
    // Given only an activity, the window's decor view is the root searched for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportDataActivity_ViewBinding(final ImportDataActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitle'", TitleView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_add, "field 'mAdd' and method 'onClick'");
    target.mAdd = Utils.castView(view, R.id.ll_add, "field 'mAdd'", LinearLayout.class);
    mAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRecy = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecy'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportDataActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mAdd = null;
    target.mRecy = null;
    target.mRefresh = null;

    mAddView.setOnClickListener(null);
    mAddView = null;
  }
}
