/*
 * Binds AddClassActivity's views for ButterKnife. The constructor looks up the title view and
 * three text views into the activity's fields, and it routes clicks on the file, school and class
 * rows to the activity's onClick. unbind undoes this by nulling those fields and removing the
 * listeners. It may be called only once.
 */
package com.welnoto.imagecollector.module.home.importdata.addclass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.view.TitleView;

public class AddClassActivity_ViewBinding implements Unbinder {
  private AddClassActivity target;

  /**
   * The row views are kept so that unbind can remove their listeners.
   */
  private View rlChooseFileView;

  private View rlChooseSchoolView;

  private View rlChooseClassView;

  @UiThread
  public AddClassActivity_ViewBinding(AddClassActivity target) {
    // With no root given, views are searched in the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddClassActivity_ViewBinding(final AddClassActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when an id is missing from the layout, so each of these ids
    // must exist in the activity's layout.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitle'", TitleView.class);
    target.mPath = Utils.findRequiredViewAsType(source, R.id.tv_choose_file_name, "field 'mPath'", TextView.class);
    target.mChooseSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'mChooseSchoolName'", TextView.class);
    target.mChooseClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'mChooseClassName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_choose_file, "method 'onClick'");
    rlChooseFileView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap does not start the
    // same picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_choose_school, "method 'onClick'");
    rlChooseSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_choose_class, "method 'onClick'");
    rlChooseClassView = view;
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
    AddClassActivity target = this.target;
    // The first call clears target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mPath = null;
    target.mChooseSchoolName = null;
    target.mChooseClassName = null;

    rlChooseFileView.setOnClickListener(null);
    rlChooseFileView = null;
    rlChooseSchoolView.setOnClickListener(null);
    rlChooseSchoolView = null;
    rlChooseClassView.setOnClickListener(null);
    rlChooseClassView = null;
  }
}
