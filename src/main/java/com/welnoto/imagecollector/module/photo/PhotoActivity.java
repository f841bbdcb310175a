/*
 * Captures and previews face photos for a list of students, one student at a time, as either a
 * single front shot or a sequence of front, downward, left and right shots. The starting intent
 * supplies the student list, an index into it, a mode code (1 previews, 2 shoots) and whereCode,
 * and init reads them before any view is filled. A tap on the shutter asks the camera for a
 * picture, and mCallback writes the returned JPEG bytes to app storage on a background
 * HandlerThread and compresses them. It then switches back to the UI thread to fill the matching
 * thumbnail and move to the next direction. Saving writes the captured file paths to the database
 * under the student's id and moves on to the next student.
 */
package com.welnoto.imagecollector.module.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.cameraview.CameraView;
import com.nanchen.compresshelper.CompressHelper;
import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.constant.Constant;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.util.SharedPreferencesHelper;
import com.welnoto.imagecollector.util.TimeUtil;
import com.welnoto.imagecollector.util.ToastyUtil;
import com.welnoto.imagecollector.view.IconTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

import lib.kingja.switchbutton.SwitchMultiButton;

/**
 * The capture task on the background thread reads mCurrent and userInfoModel when it runs, not
 * when the shutter is tapped, so the direction and student current at that moment decide the file
 * name and the slot.
 */
public class PhotoActivity extends ActivityBase {

    private static final String TAG = "PhotoActivity";

    @BindView(R.id.photo)
    CameraView mPhoto;
    @BindView(R.id.img_people_face)
    ImageView mPeopleFace;

    @BindView(R.id.tv_dire)
    TextView mDire;
    @BindView(R.id.ll_save_parent)
    LinearLayout mSaveParent;
    @BindView(R.id.tv_time)
    TextView mTime;
    @BindView(R.id.ll_left)
    LinearLayout mLeft;
    @BindView(R.id.ll_right)
    LinearLayout mRight;

    @BindView(R.id.ll_save)
    LinearLayout mSave;
    @BindView(R.id.ll_reshoot)
    LinearLayout mReshoot;
    @BindView(R.id.photo_preview)
    ImageView mPhotoPreview;

    @BindView(R.id.rl_shoot)
    RelativeLayout mShoot;
    @BindView(R.id.rl_camera)
    RelativeLayout mRlCamera;
    @BindView(R.id.switch_btn)
    SwitchMultiButton mSwitchBtn;

    @BindView(R.id.zoom_in)
    IconTextView mZoomIn;
    @BindView(R.id.zoom_out)
    IconTextView mZoomOut;


    @BindView(R.id.tv_stu_name)
    TextView mName;
    @BindView(R.id.tv_next_name)
    TextView mNext;
    @BindView(R.id.ll_next)
    LinearLayout mLayoutNext;
    @BindView(R.id.ll_photo_13)
    LinearLayout linearLayout13;
    @BindView(R.id.ll_photo_3)
    LinearLayout linearLayout3;
    @BindView(R.id.ll_photo_1)
    LinearLayout linearLayout1;
    @BindView(R.id.ll_photo_5)
    LinearLayout linearLayout5;
    @BindView(R.id.img_13)
    ImageView img13;
    @BindView(R.id.img_3)
    ImageView img3;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.img_5)
    ImageView img5;

    @BindView(R.id.tv_tips_next)
    TextView mTipsNext;
    @BindView(R.id.tv_class)
    TextView mTvClass;

    /**
     * Direction codes used throughout are 13 for front, 3 for downward, 1 for left and 5 for
     * right, matching the labels that handleSelectedStatus puts in mDire. The value -1 means no
     * direction has been set yet and makes onPictureTaken reject the image. initShoot sets it to
     * 13.
     */
    private int mCurrent = -1;//当前的方向
    /**
     * Index of the current student in mUsers. handleNextStudent increments it on every call, so
     * repeated taps at the end of the list push it one or more past the last index.
     */
    private int position;//当前的位置之

    /**
     * Read from the intent extra "code". The reshoot button switches it to 2 at runtime, and
     * handleSelectedStatus branches on it for every direction.
     */
    private int code;//1是预览，2是进入拍照
    /**
     * Read from the intent extra "whereCode". Only the value 0 shows the reshoot button, both in
     * initPreview and in handleAfterShoot.
     */
    private int whereCode = 0;//从哪里进入，0时显示重拍按钮
    private List<UserInfoModel> mUsers;
    private UserInfoModel userInfoModel;//当前学生

    /**
     * Follows the switch tab and Constant.currentModle. It is read only when the front shot
     * arrives: 0 ends the sequence after the front photo, and 1 continues to the downward shot.
     */
    private int mPosition = 1;//是拍几张，0则是默认1张，1是4张
    /**
     * Zoom moves in steps of 0.2 between 0 and 1.0. It starts at 0.4 and is applied again each
     * time the camera opens.
     */
    private double mZoom = 0.4;//放大
    /**
     * Local paths of the photos taken in this session for the current student, one per direction,
     * where null means no photo yet. They are cleared when moving to the next student, and only
     * the non-empty ones are written on save.
     */
    private String photoFont,photoDown,photoLeft,photoRight;
    private long mUserId;
    /**
     * Set by the background task before it writes, and read on the UI thread after the write and
     * compression have finished.
     */
    private File mLastFile;


    /**
     * Time in milliseconds of the last accepted shutter tap. Taps within 1000 ms of it are
     * ignored.
     */
    private Long mLastTime = 0l;//防止重复点击


    /**
     * Registered on the camera view in initPhoto. onPictureTaken is where a captured image enters
     * the save and display path.
     */
    private CameraView.Callback mCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d(TAG, "onCameraOpened");
            // Focus settings and the stored zoom are applied on every open, so a zoom chosen
            // before a pause survives the stop and start in onPause and onResume.
            mPhoto.setAutoFocus(true);
            mPhoto.setFocusable(true);
            mPhoto.setZoomIn(mZoom);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            Log.d("testc", "onImage");
            // mCurrent stays -1 until initShoot runs, so a picture delivered before shooting mode
            // is set up has no target slot and is dropped with an error toast.
            if (mCurrent == -1){
                ToastyUtil.showError("内部出错了！");
                return;
            }
            // File writing, compression and bitmap decoding run on the background looper. Tasks
            // posted to one HandlerThread run one after another, so two quick captures are
            // processed in order and never at the same time.
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The file name is built from the school, class and student ids, so a record
                    // missing any of them makes the task return without writing a file and without
                    // telling the user.
                    if (userInfoModel.getSchoolId() == 0)
                        return;
                    if (TextUtils.isEmpty(userInfoModel.getClassId()))
                        return;
                    if (userInfoModel.getStuID() == 0)
                        return;
                    //根据当前情况来摆放照片路位置
                    //防止重复名字
                    mLastFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            "" + mCurrent + "" + "_" + "" + userInfoModel.getStuID() + "_" + userInfoModel.getSchoolId() + "_" + userInfoModel.getClassId() + "_picture.jpg");
                    // The name built above joins direction, student id, school id and class id
                    // with underscores. For example, direction 13, student 42, school 7 and class
                    // "A1" give 13_42_7_A1_picture.jpg, so shooting the same direction again for
                    // the same student overwrites the same file.
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(mLastFile);
                        // The inner finally closes the stream even when the write fails. The
                        // IOException still reaches the outer catch, which skips the thumbnail
                        // update.
                        try {
                            os.write(data);
                        } finally {
                            os.close();
                        }
                        if (mLastFile != null) {
                            Log.d("testd", "path:" + mLastFile.getAbsolutePath());
                            int[] location = new int[2];
                            mPhoto.getLocationOnScreen(location);
                            int width = mPhoto.getWidth();
                            int height = mPhoto.getHeight();
                            Log.d(TAG, "position cropX:" + location[0] + ",position cropY:" + location[1]);
                            // CompressHelper writes a compressed copy to a separate file. Copying
                            // it back over mLastFile keeps the predictable name while storing the
                            // compressed data, and the bitmap below is decoded from the replaced
                            // file.
                            File newFile = CompressHelper.getDefault(PhotoActivity.this).compressToFile(mLastFile);
                            copyFileUsingFileChannels(newFile,mLastFile);
                            final Bitmap bitmap = BitmapFactory.decodeFile(mLastFile.getAbsolutePath());
                            // Views may only be changed on the UI thread, so the thumbnail update
                            // and the step to the next direction are posted back there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // In four-photo mode each shot moves the direction on in the
                                    // order front, downward, left, right. The early returns mean
                                    // handleAfterShoot runs only after the right shot, while in
                                    // one-photo mode the front shot goes straight to it. For
                                    // example, with mPosition 1 and mCurrent 3, the shot is stored
                                    // in photoDown, direction 1 is selected, and the screen waits
                                    // for the next tap.
                                    if (mCurrent == 13) {//如果是正脸， 还需要判断是否需要课拍照
                                        if (mPosition == 0) {//只拍正脸一张
                                            photoFont = mLastFile.getAbsolutePath();
                                            img13.setImageBitmap(bitmap);
                                            setPhotoOkStatus(true);
                                        } else {
                                            photoFont = mLastFile.getAbsolutePath();
                                            img13.setImageBitmap(bitmap);
                                            handleStatus();
                                            handleSelectedStatus(3);
                                            return;
                                        }
                                    } else if (mCurrent == 3) {
                                        photoDown = mLastFile.getAbsolutePath();
                                        img3.setImageBitmap(bitmap);
                                        handleStatus();
                                        handleSelectedStatus(1);
                                        return;
                                    } else if (mCurrent == 1) {
                                        photoLeft = mLastFile.getAbsolutePath();
                                        img1.setImageBitmap(bitmap);
                                        handleStatus();
                                        handleSelectedStatus(5);
                                        return;
                                    } else if (mCurrent == 5) {
                                        photoRight = mLastFile.getAbsolutePath();
                                        img5.setImageBitmap(bitmap);
                                        handleStatus();
                                    }
                                    handleAfterShoot();
                                }
                            });

                        }
                    } catch (IOException e) {
                        // A failed write, compression or copy ends here with an error toast,
                        // leaving the thumbnails and the selected direction unchanged.
                        e.printStackTrace();
                        ToastyUtil.showError("照片保存失败！");
                    }
                }
            });
        }
    };
    @Override
    protected int getLayoutID() {
        return R.layout.activity_photo;
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }

    /**
     * The mode switch is set from the static Constant.currentModle, so the mode last chosen on
     * this screen is applied again the next time it opens. The camera callback and zoom buttons
     * are registered last, by initPhoto.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        mSwitchBtn.setText("1张","4张");
        if (Constant.currentModle == 0){//0标示是一张
            mPosition = 0;
            mSwitchBtn.setSelectedTab(0);
            handleOneImg();
        }else if (Constant.currentModle == 1){
            mPosition = 1;
            mSwitchBtn.setSelectedTab(1);
            handleFourImg();
        }
        mSwitchBtn.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Switching tabs also writes Constant.currentModle and only hides or shows the
                // three extra thumbnail slots. The direction already selected stays selected.
                mPosition = position;
                Constant.currentModle = position;
                Log.d("testc", "positio:" + position +",text:" + tabText);
                if (position == 0){
                    handleOneImg();
                }else if (position == 1){
                    handleFourImg();
                }
            }
        });
        handIntent();
        initView();
        initPhoto();
    }

    /**
     * Fills the name, class and next-student labels, then branches on code. Code 1 lays out the
     * read-only preview and loads stored images into the thumbnails, and code 2 enters shooting
     * mode at the front direction. handleNextStudent calls it again for each new student.
     */
    private void initView() {
        mName.setText(userInfoModel.getStudentName());
        mTvClass.setText(userInfoModel.getSchoolName() + userInfoModel.getClassName());

        // At the last index there is no next student, so the next label repeats the current name
        // and the next controls are hidden. For example, with 3 students, position 2 hides them,
        // while position 1 shows the name at index 2.
        if (position == mUsers.size() -1) {
            mNext.setText(mUsers.get(position).getStudentName());
            ToastyUtil.showInfo("已经是最后一位！");
            mLayoutNext.setVisibility(View.GONE);
            mTipsNext.setVisibility(View.GONE);
        }else{
            mNext.setText(mUsers.get(position + 1).getStudentName());
        }
        if (code == 1){
            Log.e(TAG, "code:1");
            mShoot.setVisibility(View.GONE);
            mSaveParent.setVisibility(View.VISIBLE);

            mSave.setVisibility(View.GONE);
            // initPreview hides the camera controls before handleSelectedStatus(13) puts the front
            // image in the large preview.
            initPreview();
            handleSelectedStatus(13);
            if (userInfoModel != null) {
                if (!TextUtils.isEmpty(userInfoModel.getImage13())) {
                    Log.e(TAG, "url:"+userInfoModel.getImage13());
                    // Server images are requested with "big" appended to the stored URL. With
                    // memory and disk caching turned off for every load here, a file rewritten
                    // under the same name is read again instead of being served from a cache.
                    Glide.with(this).load(userInfoModel.getImage13() + "big").skipMemoryCache(true)
                            .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(img13);//告诉glide不要使用内存缓存
                }else if (!TextUtils.isEmpty(userInfoModel.getPhotoFont())){
                    Glide.with(this).load(userInfoModel.getPhotoFont())
                            .skipMemoryCache(true)
                            .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(img13);//告诉glide不要使用内存缓存
                }else {
                    // "dd" names no image, so Glide falls back to the no-photo error drawable in
                    // the front thumbnail.
                    Glide.with(this).load("dd")
                            .skipMemoryCache(true)
                            .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                            .error(getResources().getDrawable(R.mipmap.no_photo_bg))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(img13);//告诉glide不要使用内存缓存
                }
                // A later Glide request into the same ImageView replaces an earlier one. So image0
                // overrides the front slot filled above, and each local path loaded below
                // overrides the server image for its slot.
                if (!TextUtils.isEmpty(userInfoModel.getImage0())) {
                    Glide.with(this).load(userInfoModel.getImage0()+"big").skipMemoryCache(true)
                            .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(img13);//告诉glide不要使用内存缓存
                }
                if (!TextUtils.isEmpty(userInfoModel.getImage3())) {
                    Glide.with(this).load(userInfoModel.getImage3()+"big")
                            .skipMemoryCache(true)
                            .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(img3);
                }
                if (!TextUtils.isEmpty(userInfoModel.getImage1())) {
                    Glide.with(this).load(userInfoModel.getImage1() + "big")
                            .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(img1);
                }
                if (!TextUtils.isEmpty(userInfoModel.getImage5())) {
                    Glide.with(this).load(userInfoModel.getImage5() + "big")
                            .skipMemoryCache(true)
                            .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(img5);
                }
                if (!TextUtils.isEmpty(userInfoModel.getPhotoDown())) {
                    Glide.with(this).load(userInfoModel.getPhotoDown())
                            .skipMemoryCache(true)
                            .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(img3);
                }
                if (!TextUtils.isEmpty(userInfoModel.getPhotoLeft())) {
                    Glide.with(this).load(userInfoModel.getPhotoLeft())
                            .skipMemoryCache(true)
                            .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(img1);
                }
                if (!TextUtils.isEmpty(userInfoModel.getPhotoRight())) {
                    Glide.with(this).load(userInfoModel.getPhotoRight())
                            .skipMemoryCache(true)
                            .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(img5);
                }
            }
        }else if (code == 2){
            Log.e(TAG, "code:2");
            initShoot();
        }
    }

    /**
     * Hides the live camera, the side controls, the shutter and the mode switch, leaving only
     * stored images to browse.
     */
    private void initPreview() {
        mPhoto.setVisibility(View.GONE);
        mLeft.setVisibility(View.GONE);
        mRight.setVisibility(View.GONE);
        mShoot.setVisibility(View.GONE);
        mSwitchBtn.setVisibility(View.GONE);
        if (whereCode == 0) {
            mReshoot.setVisibility(View.VISIBLE);
        }else {
            mReshoot.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the layout to the live camera and always restarts the sequence at the front
     * direction. Both the reshoot button and initView with code 2 come here.
     */
    private void initShoot() {
        mPhotoPreview.setVisibility(View.GONE);
        mPhoto.setVisibility(View.VISIBLE);
        mLeft.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.VISIBLE);
        mShoot.setVisibility(View.VISIBLE);
        mZoomIn.setVisibility(View.VISIBLE);
        mZoomOut.setVisibility(View.VISIBLE);
        setPhotoOkStatus(false);
        mReshoot.setVisibility(View.GONE);
        mCurrent = 13;
        handleSelectedStatus(mCurrent);
    }

    /**
     * 展示一张图的样式
     */
    private void handleOneImg() {
        linearLayout3.setVisibility(View.GONE);
        linearLayout1.setVisibility(View.GONE);
        linearLayout5.setVisibility(View.GONE);
    }
    /**
     * 展示四张图的样式
     */
    private void handleFourImg() {
        linearLayout3.setVisibility(View.VISIBLE);
        linearLayout1.setVisibility(View.VISIBLE);
        linearLayout5.setVisibility(View.VISIBLE);

    }

    /**
     * Registers the capture callback and wires the two zoom buttons. Each button greys itself out
     * at its limit and makes the opposite button clickable again.
     */
    private void initPhoto() {
        if (mPhoto != null) {
            mPhoto.addCallback(mCallback);
        }
        mZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoto != null) {
                    // Repeated additions drift: 0.4 becomes about 0.6000000000000001, then
                    // 0.8000000000000002, then 1.0000000000000002. The >= test therefore catches
                    // the third tap, clamps to exactly 1.0 and disables zoom-in.
                    mZoom += 0.2;
                    if (mZoom >= 1.0){
                        mZoom = 1.0;
                        mZoomIn.setClickable(false);
                        mZoomIn.setTextColor(getResources().getColor(R.color.gray));
                    }else {
                        if (!mZoomOut.isClickable()){
                            mZoomOut.setClickable(true);
                            mZoomOut.setTextColor(getResources().getColor(R.color.blue));
                        }
                    }
                    mPhoto.setZoomIn(mZoom);
                }
            }
        });
        mZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhoto != null) {
                    mZoom -= 0.2;
                    // Stepping down from 1.0 five times leaves a residue far below 0.00001 rather
                    // than exactly 0. The tolerance test catches it, snaps the zoom to 0 and
                    // disables zoom-out.
                    if (Math.abs(mZoom) <= 0.00001){
                        mZoom = 0;
                        mZoomOut.setClickable(false);
                        mZoomOut.setTextColor(getResources().getColor(R.color.gray));
                    }else {
                        if (!mZoomIn.isClickable()){
                            mZoomIn.setClickable(true);
                            mZoomIn.setTextColor(getResources().getColor(R.color.blue));
                        }
                    }
                    mPhoto.setZoomIn(mZoom);
                }
            }
        });
    }
    /**
     * Copies every byte of source into dest from offset 0. Opening dest with FileOutputStream
     * empties it first, so no old bytes remain past the copied length.
     */
    private void copyFileUsingFileChannels(File source, File dest)
            throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            inputChannel.close();
            outputChannel.close();
        }
    }

    /**
     * A direction counts when it has either a server image or a path captured in this session. For
     * example, a student with server images for front and left, who has just shot downward and
     * right, passes and gets setPhotoOkStatus(true).
     */
    private void handleStatus() {
        //四个方向都有照片时才算完成
        if (userInfoModel != null) {
            if ((!TextUtils.isEmpty(userInfoModel.getImage13()) || !TextUtils.isEmpty(photoFont)) &&
                    (!TextUtils.isEmpty(userInfoModel.getImage3()) || !TextUtils.isEmpty(photoDown)) &&
                    (!TextUtils.isEmpty(userInfoModel.getImage1()) || !TextUtils.isEmpty(photoLeft)) &&
                    (!TextUtils.isEmpty(userInfoModel.getImage5()) || !TextUtils.isEmpty(photoRight))) {
                setPhotoOkStatus(true);
            }
        }
    }

    /**
     * If code is 0, the list is missing or position is -1, the method returns before userInfoModel
     * is assigned, so it stays null.
     */
    private void handIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            code = intent.getIntExtra("code", 0);
            mUsers = (List<UserInfoModel>) intent.getSerializableExtra("users");
            position = intent.getIntExtra("position", -1);
            whereCode = intent.getIntExtra("whereCode",0);
            if (code == 0|| mUsers == null || position ==-1)
                return;
            userInfoModel = mUsers.get(position);
            if (position >= mUsers.size())
                return;
            if (position +1 > mUsers.size())
                return;
        }
    }

    /**
     * Selects one of the four direction slots and highlights only its thumbnail layout. With code
     * 1 it shows the stored image for that direction in the large preview. With code 2 it makes
     * that direction the target of the next capture and shows mPeopleFace. Any other direction
     * value changes nothing.
     */
    private void handleSelectedStatus(int direction) {
        if (direction == 13) {
            mDire.setText("正");
            if (code == 1) {//1是预览,2是需要进入拍摄界面
                mShoot.setVisibility(View.GONE);
                mSaveParent.setVisibility(View.VISIBLE);

                mSave.setVisibility(View.GONE);
                if (userInfoModel != null) {
                    // Only the front slot shows the no-photo drawable when no photo is stored. The
                    // other directions leave the large preview as it was when they have none.
                    if (TextUtils.isEmpty(userInfoModel.getImage13()) && TextUtils.isEmpty(userInfoModel.getPhotoFont())){
                        Glide.with(this).load("dd")
                                .skipMemoryCache(true)
                                .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                                .error(getResources().getDrawable(R.mipmap.no_photo_bg))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(mPhotoPreview);
                    }else {
                        mPhoto.setVisibility(View.GONE);
                        mLeft.setVisibility(View.GONE);
                        mRight.setVisibility(View.GONE);
                        mPhotoPreview.setVisibility(View.VISIBLE);
                        // A locally stored photo path is tried before the server image.
                        if (!TextUtils.isEmpty(userInfoModel.getPhotoFont())) {
                            Glide.with(this).load(userInfoModel.getPhotoFont())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(mPhotoPreview);
                        }else if (!TextUtils.isEmpty(userInfoModel.getImage13())) {
                            Glide.with(this).load(userInfoModel.getImage13()+"big")
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(mPhotoPreview);
                        }
                    }
                }
            } else if (code == 2) {
                // Setting mCurrent here decides which slot and which file name the next capture
                // uses.
                mCurrent = direction;
                mPeopleFace.setVisibility(View.VISIBLE);
                mSave.setVisibility(View.GONE);
            }
            linearLayout13.setSelected(true);
            linearLayout3.setSelected(false);
            linearLayout1.setSelected(false);
            linearLayout5.setSelected(false);
        } else if (direction == 3) {
            mDire.setText("俯");
            if (code == 1) {//1是预览,2是需要进入拍摄界面
                mShoot.setVisibility(View.GONE);
                mSaveParent.setVisibility(View.VISIBLE);

                mSave.setVisibility(View.GONE);
                if (userInfoModel != null) {
                    if (!TextUtils.isEmpty(userInfoModel.getImage3()) || !TextUtils.isEmpty(userInfoModel.getPhotoDown())) {
                        mPhoto.setVisibility(View.GONE);
                        mLeft.setVisibility(View.GONE);
                        mRight.setVisibility(View.GONE);
                        mPhotoPreview.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(userInfoModel.getPhotoDown())) {
                            Glide.with(this).load(userInfoModel.getPhotoDown())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(mPhotoPreview);
                        }else if (!TextUtils.isEmpty(userInfoModel.getImage3())) {
                            Glide.with(this).load(userInfoModel.getImage3()+"big")
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(mPhotoPreview);
                        }
                    }
                }
            } else if (code == 2) {
                mCurrent = direction;
                mPeopleFace.setVisibility(View.VISIBLE);
                mSave.setVisibility(View.GONE);
            }
            linearLayout3.setSelected(true);
            linearLayout13.setSelected(false);
            linearLayout1.setSelected(false);
            linearLayout5.setSelected(false);
        } else if (direction == 1) {
            mDire.setText("左");
            if (code == 1) {
                mShoot.setVisibility(View.GONE);
                mSaveParent.setVisibility(View.VISIBLE);

                mSave.setVisibility(View.GONE);

                if (userInfoModel != null) {
                    if (!TextUtils.isEmpty(userInfoModel.getImage1()) || !TextUtils.isEmpty(userInfoModel.getPhotoLeft())) {
                        mPhoto.setVisibility(View.GONE);
                        mLeft.setVisibility(View.GONE);
                        mRight.setVisibility(View.GONE);
                        mPhotoPreview.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(userInfoModel.getPhotoLeft())) {
                            Glide.with(this).load(userInfoModel.getPhotoLeft())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(mPhotoPreview);
                        }else if (!TextUtils.isEmpty(userInfoModel.getImage1())) {
                            Glide.with(this).load(userInfoModel.getImage1()+"big")
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(mPhotoPreview);
                        }
                    }
                }
            } else if (code == 2) {
                mCurrent = direction;
                mPeopleFace.setVisibility(View.VISIBLE);
                mSave.setVisibility(View.GONE);
            }
            linearLayout1.setSelected(true);
            linearLayout3.setSelected(false);
            linearLayout13.setSelected(false);
            linearLayout5.setSelected(false);
        } else if (direction == 5) {
            mDire.setText("右");
            if (code == 1) {
                mShoot.setVisibility(View.GONE);
                mSaveParent.setVisibility(View.VISIBLE);

                mSave.setVisibility(View.GONE);
                if (userInfoModel != null) {
                    if (!TextUtils.isEmpty(userInfoModel.getImage5()) || !TextUtils.isEmpty(userInfoModel.getPhotoRight())) {
                        mPhoto.setVisibility(View.GONE);
                        mLeft.setVisibility(View.GONE);
                        mRight.setVisibility(View.GONE);
                        mPhotoPreview.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(userInfoModel.getPhotoRight())) {
                            Glide.with(this).load(userInfoModel.getPhotoRight())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(mPhotoPreview);
                        }else if (!TextUtils.isEmpty(userInfoModel.getImage5())) {
                            Glide.with(this).load(userInfoModel.getImage5()+"big")
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(mPhotoPreview);
                        }
                    }
                }
            } else if (code == 2) {
                mCurrent = direction;
                mPeopleFace.setVisibility(View.VISIBLE);
                mSave.setVisibility(View.GONE);
            }
            linearLayout5.setSelected(true);
            linearLayout1.setSelected(false);
            linearLayout3.setSelected(false);
            linearLayout13.setSelected(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is started on every resume and stopped before super.onPause, so it runs only
        // while the screen is in the foreground.
        mPhoto.start();
    }

    @Override
    protected void onPause() {
        mPhoto.stop();
        super.onPause();
    }

    @Override
    protected boolean isHideVirtualKey() {
        return true;
    }

    @Override
    protected boolean translucentStatusBar() {
        return false;
    }

    /**
     * Thumbnail taps only change the selected direction; what they show or arm depends on the
     * current code.
     */
    @OnClick({R.id.iv_close,R.id.rl_shoot,R.id.ll_photo_13,R.id.ll_photo_3,R.id.ll_photo_1,R.id.ll_photo_5,R.id.tv_next_name,R.id.ll_reshoot})
    public void onclick(View view){
        switch (view.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_photo_13:
                handleSelectedStatus(13);
                break;
            case R.id.ll_photo_3:
                handleSelectedStatus(3);
                break;
            case R.id.ll_photo_1:
                handleSelectedStatus(1);
                break;
            case R.id.ll_photo_5:
                handleSelectedStatus(5);
                break;
            case R.id.rl_shoot:
                // mLastTime changes only when a tap is accepted. For example, taps at 0, 500, 1000
                // and 1500 ms after an accepted one accept only the tap at 1500, because 1000 is
                // not greater than 1000.
                if (System.currentTimeMillis() - mLastTime > 1000){
                    startTakePhoto();
                    mLastTime = System.currentTimeMillis();
                }
                break;
            case R.id.tv_next_name:
                handleNextStudent();
                break;
            case R.id.ll_reshoot:
                // Reshoot leaves this screen in shooting mode, so later thumbnail taps take the
                // code 2 branch of handleSelectedStatus.
                code = 2;
                initShoot();
                break;
        }
    }

    /**
     * Moves to the next student, clears this session's captured paths and rebuilds the views. Past
     * the end it keeps the current student and shows a toast. For example, with 3 students at
     * position 2, position becomes 3, nothing is rebuilt and the toast appears.
     */
    private void handleNextStudent() {
        position++;
        if (mUsers != null && mUsers.size() > 0){
            if (position < mUsers.size()) {
                userInfoModel = mUsers.get(position);
                photoFont = photoDown = photoLeft = photoRight = null;
                initView();
            }
        }
        if (mUsers != null && mUsers.size() > 0 && position >= mUsers.size()){
            ToastyUtil.showInfo("已经是最后一位！");
        }
    }

    /**
     * Replaces the live camera with the large preview and shows the save controls, then installs
     * the save action.
     */
    private void handleAfterShoot() {//拍摄之后，的各种动作
        mShoot.setVisibility(View.GONE);
        mZoomIn.setVisibility(View.GONE);
        mZoomOut.setVisibility(View.GONE);

        mSaveParent.setVisibility(View.VISIBLE);
        mSave.setVisibility(View.VISIBLE);

        mPhotoPreview.setVisibility(View.VISIBLE);
        mPeopleFace.setVisibility(View.GONE);
        mPhoto.setVisibility(View.GONE);
        //使用glide加载预览图片
        if (!TextUtils.isEmpty(photoFont)) {
            Glide.with(this).load(photoFont)
                    .skipMemoryCache(true)
                    .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mPhotoPreview);
        }else{
            Glide.with(this).load("")
                    .skipMemoryCache(true)
                    .placeholder(getResources().getDrawable(R.mipmap.no_photo_bg))
                    .error(getResources().getDrawable(R.mipmap.no_photo_bg))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mPhotoPreview);
            ToastyUtil.showError("出现错误了！");
        }
        if (whereCode == 0) {//拍摄来自与拍摄页面
            mReshoot.setVisibility(View.VISIBLE);
        }
        // Each call installs a new listener in place of the previous one. The listener reads the
        // path fields when clicked, not when installed.
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存的字段字段
                UserInfoModel userInfo = new UserInfoModel();
                //要修改字段 - 只需要一个userInfo即可
                //按id更新照片路径
                if (!TextUtils.isEmpty(photoFont))
                    userInfo.setPhotoFont(photoFont);
                if (!TextUtils.isEmpty(photoDown))
                    userInfo.setPhotoDown(photoDown);
                if (!TextUtils.isEmpty(photoLeft))
                    userInfo.setPhotoLeft(photoLeft);
                if (!TextUtils.isEmpty(photoRight))
                    userInfo.setPhotoRight(photoRight);
                // Only the fields set above are passed, together with the current student's id, so
                // directions without a new photo are not included in the update.
                DBmanager.updateImg(userInfoModel.getId(),userInfo);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ToastyUtil.showInfo("保存成功！");
                // handleNextStudent replaces userInfoModel when another student exists, so the
                // class id used for the timestamp below is the next student's. At the end of the
                // list it stays the current student's.
                handleNextStudent();
                //记录当前班级最后一次保存的时间
                SharedPreferencesHelper.getInstance().put(userInfoModel.getClassId(), TimeUtil.getNowTime("yyyy-MM-dd HH:mm"));

            }
        });

    }

    /**
     * The image arrives later through mCallback.onPictureTaken, not as a return value.
     */
    private void startTakePhoto() {
        if (mPhoto != null) {
            mPhoto.takePicture();
        }
    }

    /**
     * Created on the first capture. All capture tasks share this single background thread.
     */
    private Handler mBackgroundHandler;
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    private void setPhotoOkStatus(boolean b) {
    }

    /**
     * quitSafely lets tasks already due on the background looper finish before it stops, so a
     * capture already being written is not cut off.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null) {
            mBackgroundHandler.getLooper().quitSafely();
        }
    }

}
