/*
 * Connects a PreviewDialog to its layout. Five ImageView fields are found by id and assigned into
 * the dialog. The save and close buttons are assigned to fields and also get click listeners that
 * forward to the dialog's onClick. Both button views are kept here so that unbind can remove their
 * listeners. unbind clears every bound field and may run only once.
 */
package com.welnoto.imagecollector.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;

public class PreviewDialog_ViewBinding implements Unbinder {
  private PreviewDialog target;

  private View view7f080084;

  private View view7f08006d;

  @UiThread
  public PreviewDialog_ViewBinding(PreviewDialog target) {
    // Uses the dialog window's decor view as the search root, so the dialog's content must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewDialog_ViewBinding(final PreviewDialog target, View source) {
    this.target = target;

    View view;
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'mPreview'", ImageView.class);
    target.mPositive = Utils.findRequiredViewAsType(source, R.id.iv_positive, "field 'mPositive'", ImageView.class);
    target.mTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'mTop'", ImageView.class);
    target.mLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mLeft'", ImageView.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mSave' and method 'onClick'");
    // The button is found once and then cast, so the same view serves as the mSave field and as
    // the click source; castView fails if the view is not a Button.
    target.mSave = Utils.castView(view, R.id.btn_save, "field 'mSave'", Button.class);
    view7f080084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.btn_close, "field 'mClose'", Button.class);
    view7f08006d = view;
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
    PreviewDialog target = this.target;
    // Because target is cleared first, a second call to unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreview = null;
    target.mPositive = null;
    target.mTop = null;
    target.mLeft = null;
    target.mRight = null;
    target.mSave = null;
    target.mClose = null;

    view7f080084.setOnClickListener(null);
    view7f080084 = null;
    view7f08006d.setOnClickListener(null);
    view7f08006d = null;
  }
}
