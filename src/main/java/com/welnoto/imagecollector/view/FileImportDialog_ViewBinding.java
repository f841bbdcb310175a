/*
 * Connects a FileImportDialog to its layout. The constructor finds two NiceSpinner fields and two
 * TextView fields by id and assigns them into the dialog. It then gives three views click
 * listeners that all forward to the dialog's single onClick, which must tell them apart by view
 * id. Those three views are kept in fields so that unbind can detach their listeners. unbind nulls
 * the dialog's fields and the listeners, and it may run only once.
 */
package com.welnoto.imagecollector.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;

import org.angmarch.views.NiceSpinner;

public class FileImportDialog_ViewBinding implements Unbinder {
  private FileImportDialog target;

  private View view7f0801a7;

  private View view7f08006c;

  private View view7f080084;

  @UiThread
  public FileImportDialog_ViewBinding(FileImportDialog target) {
    // Binds against the dialog window's decor view, so the dialog's content must already be set,
    // or the required lookups fail with an exception.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileImportDialog_ViewBinding(final FileImportDialog target, View source) {
    this.target = target;

    View view;
    target.mSchool = Utils.findRequiredViewAsType(source, R.id.spinner_school, "field 'mSchool'", NiceSpinner.class);
    target.mClass = Utils.findRequiredViewAsType(source, R.id.spinner_class, "field 'mClass'", NiceSpinner.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", TextView.class);
    target.mClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'mClassName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_file, "method 'onClick'");
    view7f0801a7 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view7f08006c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view7f080084 = view;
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
    FileImportDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSchool = null;
    target.mClass = null;
    target.mName = null;
    target.mClassName = null;

    view7f0801a7.setOnClickListener(null);
    view7f0801a7 = null;
    view7f08006c.setOnClickListener(null);
    view7f08006c = null;
    view7f080084.setOnClickListener(null);
    view7f080084 = null;
  }
}
