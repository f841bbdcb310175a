/*
 * Binds NewAddClassActivity's views in the ButterKnife generated-binding style. The constructor
 * looks up the title bar and both name labels and assigns them to the activity's fields. It also
 * attaches debouncing click listeners to the school and class rows, and these forward to the
 * activity's onClick. unbind undoes all of this, clearing the fields and listeners, and fails if
 * it is called a second time.
 */
package com.welnoto.imagecollector.module.home.newaddclass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.view.TitleView;

public class NewAddClassActivity_ViewBinding implements Unbinder {
  private NewAddClassActivity target;

  private View rlChooseSchoolView;
  private View rlChooseClassView;

  @UiThread
  public NewAddClassActivity_ViewBinding(NewAddClassActivity target) {
    // Uses the activity's decor view as the root that all ids are looked up under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewAddClassActivity_ViewBinding(final NewAddClassActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView methods throw when an id is absent; the quoted text names the field or
    // method in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitle'", TitleView.class);
    target.mChooseSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'mChooseSchoolName'", TextView.class);
    target.mChooseClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'mChooseClassName'", TextView.class);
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
    NewAddClassActivity target = this.target;
    // target is nulled here, so a second call hits the check above and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mChooseSchoolName = null;
    target.mChooseClassName = null;

    // Removing the listeners drops the references from the row views back to the activity.
    rlChooseSchoolView.setOnClickListener(null);
    rlChooseSchoolView = null;
    rlChooseClassView.setOnClickListener(null);
    rlChooseClassView = null;
  }
}
