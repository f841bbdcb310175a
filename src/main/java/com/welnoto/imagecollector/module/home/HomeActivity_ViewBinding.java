/*
 * Binds HomeActivity's views and click handlers by resource id. The constructor looks up the title
 * bar, tab layout and pager into the activity's fields. It then attaches debouncing listeners that
 * forward btn_photo to onclick and float_btn and fab_settings to onClick. unbind clears the fields
 * and listeners.
 */
package com.welnoto.imagecollector.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.view.TitleView;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * The three clicked views are kept so unbind can remove their listeners.
   */
  private View view2131230768;

  private View view2131230842;

  private View view2131230835;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", TitleView.class);
    target.mNav = Utils.findRequiredViewAsType(source, R.id.tab_nav, "field 'mNav'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_photo, "method 'onclick'");
    view2131230768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.float_btn, "method 'onClick'");
    view2131230842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_settings, "method 'onClick'");
    view2131230835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // Clearing target makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mNav = null;
    target.mViewPager = null;

    view2131230768.setOnClickListener(null);
    view2131230768 = null;
    view2131230842.setOnClickListener(null);
    view2131230842 = null;
    view2131230835.setOnClickListener(null);
    view2131230835 = null;
  }
}
