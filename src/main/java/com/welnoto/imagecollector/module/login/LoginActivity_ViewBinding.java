/*
 * Wires LoginActivity to its layout: each bound field is looked up by id and cast, and each of the
 * five clickable views gets a listener that forwards to target.onClick. The clickable views are
 * kept in fields only so that unbind can detach their listeners later. unbind may run once; after
 * it, the activity's view fields are null and the views no longer refer to the activity.
 */
package com.welnoto.imagecollector.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View certificateView;
  private View switchView;
  private View totpView;
  private View loginView;
  private View chooseCerView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field in its message, when
    // the id is absent or the view has another type.
    target.mCertificate = Utils.findRequiredViewAsType(source, R.id.edit_certificate, "field 'mCertificate'", EditText.class);
    target.mPath = Utils.findRequiredViewAsType(source, R.id.edit_path, "field 'mPath'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_switch, "field 'mSwitch' and method 'onClick'");
    target.mSwitch = Utils.castView(view, R.id.btn_switch, "field 'mSwitch'", Button.class);
    switchView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable runnable runs on the
    // main thread. The flag is shared by all such listeners, so a fast second tap on any bound
    // button is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutCertificate = Utils.findRequiredViewAsType(source, R.id.ll_certificate, "field 'mLayoutCertificate'", LinearLayout.class);
    target.mLayoutTotp = Utils.findRequiredViewAsType(source, R.id.ll_totp, "field 'mLayoutTotp'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_get_totp, "field 'mTotp' and method 'onClick'");
    target.mTotp = Utils.castView(view, R.id.btn_get_totp, "field 'mTotp'", Button.class);
    totpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUser = Utils.findRequiredViewAsType(source, R.id.edit_user_name, "field 'mUser'", EditText.class);
    target.mPass = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'mPass'", EditText.class);
    target.mCertificateCode = Utils.findRequiredViewAsType(source, R.id.edit_password_secret, "field 'mCertificateCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mIcon'", ImageView.class);
    // btn_certificate and tv_choose_cer get only click handling; the activity has no field for
    // either view.
    view = Utils.findRequiredView(source, R.id.btn_certificate, "method 'onClick'");
    certificateView = view;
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
    LoginActivity target = this.target;
    // target is nulled on the first call, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCertificate = null;
    target.mPath = null;
    target.mSwitch = null;
    target.mLayoutCertificate = null;
    target.mLayoutTotp = null;
    target.mTotp = null;
    target.mUser = null;
    target.mPass = null;
    target.mCertificateCode = null;
    target.mBtnLogin = null;
    target.mTitle = null;
    target.mIcon = null;

    // Removing the listeners ends each view's reference to target through the anonymous listener
    // classes.
    switchView.setOnClickListener(null);
    switchView = null;
    totpView.setOnClickListener(null);
    totpView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    certificateView.setOnClickListener(null);
    certificateView = null;
    chooseCerView.setOnClickListener(null);
    chooseCerView = null;
  }
}
