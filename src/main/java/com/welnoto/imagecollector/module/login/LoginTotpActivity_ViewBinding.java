/*
 * Connects LoginTotpActivity's fields and click handler to its inflated views, in the Butter Knife
 * pattern. The constructor finds the code and path views and the two clickable views, and routes
 * both clicks to target.onClick. unbind reverses every step.
 */
package com.welnoto.imagecollector.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;

public class LoginTotpActivity_ViewBinding implements Unbinder {
  private LoginTotpActivity target;

  private View btnLoginView;
  private View chooseCerView;

  @UiThread
  public LoginTotpActivity_ViewBinding(LoginTotpActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be inflated when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginTotpActivity_ViewBinding(final LoginTotpActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type, and names the field in the
    // message.
    target.mTotp = Utils.findRequiredViewAsType(source, R.id.edit_totp, "field 'mTotp'", EditText.class);
    target.mPath = Utils.findRequiredViewAsType(source, R.id.edit_path, "field 'mPath'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    btnLoginView = view;
    // Both listeners are anonymous classes that capture target. That is why unbind removes them
    // again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_cer, "method 'onClick'");
    chooseCerView = view;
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
    LoginTotpActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotp = null;
    target.mPath = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    chooseCerView.setOnClickListener(null);
    chooseCerView = null;
  }
}
