/*
 * Binds EditAcitivity's view fields to the views of its layout and later releases them. The
 * constructor looks up each id under a source view and casts the view to the field's type, and
 * unbind clears the same fields. Binding has to run before the activity reads these fields, for
 * example in initTitle and initInfo.
 */
package com.welnoto.imagecollector.module.home.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.view.TitleView;

public class EditAcitivity_ViewBinding implements Unbinder {
  private EditAcitivity target;

  @UiThread
  public EditAcitivity_ViewBinding(EditAcitivity target) {
    // Without an explicit source, the views are looked up under the decor view of the activity's
    // window, which holds its whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAcitivity_ViewBinding(EditAcitivity target, View source) {
    this.target = target;

    // Every lookup is required: findRequiredViewAsType throws when the id is absent, and its
    // message names the field.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitle'", TitleView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mName'", EditText.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'mRadioGroup'", RadioGroup.class);
    target.mRbMale = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'mRbMale'", RadioButton.class);
    target.mRbFemale = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'mRbFemale'", RadioButton.class);
    target.mPhone01 = Utils.findRequiredViewAsType(source, R.id.et_phone_01, "field 'mPhone01'", EditText.class);
    target.mPhone02 = Utils.findRequiredViewAsType(source, R.id.et_phone_02, "field 'mPhone02'", EditText.class);
    target.mPhone03 = Utils.findRequiredViewAsType(source, R.id.et_phone_03, "field 'mPhone03'", EditText.class);
    target.mPhone04 = Utils.findRequiredViewAsType(source, R.id.et_phone_04, "field 'mPhone04'", EditText.class);
    target.mCardNum = Utils.findRequiredViewAsType(source, R.id.et_card_num, "field 'mCardNum'", EditText.class);
    target.mCardNumTv = Utils.findRequiredViewAsType(source, R.id.tv_card_num, "field 'mCardNumTv'", TextView.class);
    target.mPhoneStatus = Utils.findRequiredViewAsType(source, R.id.tv_phone_status, "field 'mPhoneStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAcitivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once unbound, any use of these fields meets null.
    target.mTitle = null;
    target.mName = null;
    target.mRadioGroup = null;
    target.mRbMale = null;
    target.mRbFemale = null;
    target.mPhone01 = null;
    target.mPhone02 = null;
    target.mPhone03 = null;
    target.mPhone04 = null;
    target.mCardNum = null;
    target.mCardNumTv = null;
    target.mPhoneStatus = null;
  }
}
