/*
 * Connects PhotoActivity's views to its fields and to its single onclick handler, in the Butter
 * Knife pattern. The constructor looks up each view by id in the source root. Eight views get a
 * debouncing click listener that calls target.onclick, so onclick must tell them apart by view id.
 * unbind nulls every field and detaches every listener, and it may be called only once.
 */
package com.welnoto.imagecollector.module.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.cameraview.CameraView;
import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.view.IconTextView;

import lib.kingja.switchbutton.SwitchMultiButton;

public class PhotoActivity_ViewBinding implements Unbinder {
  private PhotoActivity target;

  /**
   * Each of these eight views has a listener set in the constructor. They are kept only so unbind
   * can detach those listeners.
   */
  private View reshootView;
  private View shootView;
  private View photo13View;
  private View photo3View;
  private View photo1View;
  private View photo5View;
  private View nextView;
  private View closeView;

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target) {
    // Searches from the window's decor view, so PhotoActivity must have set its content view
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoActivity_ViewBinding(final PhotoActivity target, View source) {
    this.target = target;

    View view;
    // Views that need only a field use findRequiredViewAsType, which throws with the quoted field
    // name if the id is absent or has the wrong type.
    target.mSwitchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'mSwitchBtn'", SwitchMultiButton.class);
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", CameraView.class);
    target.mZoomIn = Utils.findRequiredViewAsType(source, R.id.zoom_in, "field 'mZoomIn'", IconTextView.class);
    target.mZoomOut = Utils.findRequiredViewAsType(source, R.id.zoom_out, "field 'mZoomOut'", IconTextView.class);
    target.mPhotoPreview = Utils.findRequiredViewAsType(source, R.id.photo_preview, "field 'mPhotoPreview'", ImageView.class);
    target.mLeft = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'mLeft'", LinearLayout.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'mRight'", LinearLayout.class);
    // A view that is both a field and a click source is found once, cast into the field, then
    // reused for the listener. The description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_reshoot, "field 'mReshoot' and method 'onclick'");
    target.mReshoot = Utils.castView(view, R.id.ll_reshoot, "field 'mReshoot'", LinearLayout.class);
    reshootView = view;
    // The listener is an anonymous class that holds the final target. As long as the view keeps
    // it, the view holds a reference to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_shoot, "field 'mShoot' and method 'onclick'");
    target.mShoot = Utils.castView(view, R.id.rl_shoot, "field 'mShoot'", RelativeLayout.class);
    shootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // These four views are fields only, with no click handling.
    target.mPeopleFace = Utils.findRequiredViewAsType(source, R.id.img_people_face, "field 'mPeopleFace'", ImageView.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'mSave'", LinearLayout.class);
    target.mSaveParent = Utils.findRequiredViewAsType(source, R.id.ll_save_parent, "field 'mSaveParent'", LinearLayout.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    // The four photo slots, ll_photo_13, ll_photo_3, ll_photo_1 and ll_photo_5, follow one
    // pattern. Each clickable container is bound and given the shared listener, and is followed by
    // its own image view img13, img3, img1 or img5.
    view = Utils.findRequiredView(source, R.id.ll_photo_13, "field 'linearLayout13' and method 'onclick'");
    target.linearLayout13 = Utils.castView(view, R.id.ll_photo_13, "field 'linearLayout13'", LinearLayout.class);
    photo13View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.img13 = Utils.findRequiredViewAsType(source, R.id.img_13, "field 'img13'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_photo_3, "field 'linearLayout3' and method 'onclick'");
    target.linearLayout3 = Utils.castView(view, R.id.ll_photo_3, "field 'linearLayout3'", LinearLayout.class);
    photo3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img_3, "field 'img3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_photo_1, "field 'linearLayout1' and method 'onclick'");
    target.linearLayout1 = Utils.castView(view, R.id.ll_photo_1, "field 'linearLayout1'", LinearLayout.class);
    photo1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img_1, "field 'img1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_photo_5, "field 'linearLayout5' and method 'onclick'");
    target.linearLayout5 = Utils.castView(view, R.id.ll_photo_5, "field 'linearLayout5'", LinearLayout.class);
    photo5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.img5 = Utils.findRequiredViewAsType(source, R.id.img_5, "field 'img5'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_stu_name, "field 'mName'", TextView.class);
    target.mDire = Utils.findRequiredViewAsType(source, R.id.tv_dire, "field 'mDire'", TextView.class);
    // tv_next_name is both a field (mNext) and a click source. Its container ll_next and the tip
    // text are plain fields.
    view = Utils.findRequiredView(source, R.id.tv_next_name, "field 'mNext' and method 'onclick'");
    target.mNext = Utils.castView(view, R.id.tv_next_name, "field 'mNext'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.mLayoutNext = Utils.findRequiredViewAsType(source, R.id.ll_next, "field 'mLayoutNext'", LinearLayout.class);
    target.mTipsNext = Utils.findRequiredViewAsType(source, R.id.tv_tips_next, "field 'mTipsNext'", TextView.class);
    target.mTvClass = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'mTvClass'", TextView.class);
    target.mRlCamera = Utils.findRequiredViewAsType(source, R.id.rl_camera, "field 'mRlCamera'", RelativeLayout.class);
    // iv_close is bound for clicks only, so it is kept in closeView but never assigned to an
    // activity field.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onclick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and this.target is cleared before any other work, so a
    // repeated call hits the exception below.
    PhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every injected field so the activity no longer references views after unbinding. Code
    // in PhotoActivity that runs after unbind will find these fields null.
    target.mSwitchBtn = null;
    target.mPhoto = null;
    target.mZoomIn = null;
    target.mZoomOut = null;
    target.mPhotoPreview = null;
    target.mLeft = null;
    target.mRight = null;
    target.mReshoot = null;
    target.mShoot = null;
    target.mPeopleFace = null;
    target.mSave = null;
    target.mSaveParent = null;
    target.mTime = null;
    target.linearLayout13 = null;
    target.img13 = null;
    target.linearLayout3 = null;
    target.img3 = null;
    target.linearLayout1 = null;
    target.img1 = null;
    target.linearLayout5 = null;
    target.img5 = null;
    target.mName = null;
    target.mDire = null;
    target.mNext = null;
    target.mLayoutNext = null;
    target.mTipsNext = null;
    target.mTvClass = null;
    target.mRlCamera = null;

    // Detaching each listener drops the captured activity reference from the view, then the saved
    // view reference is cleared too.
    reshootView.setOnClickListener(null);
    reshootView = null;
    shootView.setOnClickListener(null);
    shootView = null;
    photo13View.setOnClickListener(null);
    photo13View = null;
    photo3View.setOnClickListener(null);
    photo3View = null;
    photo1View.setOnClickListener(null);
    photo1View = null;
    photo5View.setOnClickListener(null);
    photo5View = null;
    nextView.setOnClickListener(null);
    nextView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
