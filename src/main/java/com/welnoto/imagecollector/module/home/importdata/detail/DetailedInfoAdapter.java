/*
 * Binds one student per row of a RecyclerView: name, gender, a phone number, a not-synced mark, a
 * shoot or preview button, card and photo status marks and a display number. convert does all row
 * work on a reused holder, so each branch that changes a view's look needs the opposite branch to
 * set that look back. The shoot or preview button starts PhotoActivity with the base class's mData
 * list and the row's position. The edit area reports the student to the DetailedCallback given at
 * construction. A swipe dismissal deletes the student from the database and from mData.
 */
package com.welnoto.imagecollector.module.home.importdata.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.photo.PhotoActivity;
import com.welnoto.imagecollector.view.IconTextView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class DetailedInfoAdapter extends CommonRecyclerAdapter<UserInfoModel> {
    private static final String TAG = "DetailedInfoAdapter";
    private Context mContext;
    private DetailedCallback mCallback;
    /**
     * Set only through setUsers; the row bindings and click handlers read the inherited mData
     * instead.
     */
    private List<UserInfoModel> mUsers;
    /**
     * Created on first use by getBackgroundHandler and reused afterwards.
     */
    private Handler mBackgroundHandler;

    public DetailedInfoAdapter(Context context, DetailedCallback callback) {
        // Hands the base class no initial list and the row layout used for every item.
        super(context,null,R.layout.layout_list_detailed_item);
        mContext = context;
        mCallback = callback;
    }

    public void setUsers(List<UserInfoModel> users) {
        mUsers = users;
    }

    @Override
    public void convert(final CommonRecyclerHolder holder, final UserInfoModel userInfoModel) {
        // A null model leaves the recycled row showing whatever it last held.
        if(userInfoModel!=null){
            holder.setTextViewText(R.id.tv_name, userInfoModel.getStudentName());
            holder.setTextViewText(R.id.tv_sex, userInfoModel.getGender());
            // Shows the sms value as the number and falls back to phoneNum1 only when sms is
            // empty.
            if(!TextUtils.isEmpty(userInfoModel.getSms())){
                holder.setTextViewText(R.id.tv_phone_num, userInfoModel.getSms());
            }else {
                holder.setTextViewText(R.id.tv_phone_num, userInfoModel.getPhoneNum1());
            }
            // modifyStatus 0 hides the not-synced icon and 1 shows it; any other value leaves the
            // icon as the reused view last had it.
            if(userInfoModel.getModifyStatus()==0){
                holder.getView(R.id.iv_no_sync).setVisibility(View.GONE);
            }else if(userInfoModel.getModifyStatus()==1){
                holder.getView(R.id.iv_no_sync).setVisibility(View.VISIBLE);
            }
            // When all nine photo fields are empty, a front photo saved on the device can still
            // count. Its file name is built from the student, school and class ids.
            if(TextUtils.isEmpty(userInfoModel.getImage13())&&TextUtils.isEmpty(userInfoModel.getImage1())
                    &&TextUtils.isEmpty(userInfoModel.getImage5())&&TextUtils.isEmpty(userInfoModel.getImage3())
                    &&TextUtils.isEmpty(userInfoModel.getImage0())&&TextUtils.isEmpty(userInfoModel.getPhotoFont())
                    &&TextUtils.isEmpty(userInfoModel.getPhotoDown())&&TextUtils.isEmpty(userInfoModel.getPhotoLeft())
                    &&TextUtils.isEmpty(userInfoModel.getPhotoRight())){
                // For stuID 7, schoolId 3 and classId 12 the name is 13_7_3_12_picture.jpg in the
                // app's external Pictures folder.
                File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "13_" + userInfoModel.getStuID() + "_" + userInfoModel.getSchoolId() + "_" + userInfoModel.getClassId() + "_picture.jpg");
                if(file.exists()){
                    Log.e(TAG, "文件存在，ulr:"+ file.getAbsolutePath());
                    // Adopts the file as the front photo and marks the student modified in memory
                    // only; nothing here saves it. This runs before the photo count below, so the
                    // row then shows the photo OK mark.
                    userInfoModel.setPhotoFont(file.getAbsolutePath());
                    userInfoModel.setModifyStatus(1);
                    IconTextView preview = holder.getView(R.id.iv_shoot_or_preview);
                    TextView tvPreview = holder.getView(R.id.tv_shoot_or_preview);
                    preview.setTextColor(Color.parseColor("#999999"));
                    tvPreview.setTextColor(Color.parseColor("#808080"));
                    preview.setText(mContext.getResources().getText(R.string.icon_pre_view));
                    tvPreview.setText("预览");
                    holder.getView(R.id.ll_shoot).setBackgroundColor(Color.parseColor("#1A2F98E9"));
                    holder.getView(R.id.ll_shoot).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PhotoActivity.class);
                            // Code 1 goes with the preview label, and code 2, below, with the
                            // shoot label.
                            intent.putExtra("code", 1);
                            // The list and position are sent only when mData has items. The cast
                            // needs the list's runtime type to be Serializable, or it throws
                            // ClassCastException.
                            if (mData != null && mData.size() > 0) {
                                intent.putExtra("users", (Serializable) mData);
                                intent.putExtra("position", holder.position);
                            }
                            mContext.startActivity(intent);
                        }
                    });
                }else {
                    // A recycled row may still show preview; this row shoots.
                    IconTextView shoot = holder.getView(R.id.iv_shoot_or_preview);
                    TextView tvShoot = holder.getView(R.id.tv_shoot_or_preview);
                    shoot.setTextColor(Color.parseColor("#FFFFFF"));
                    tvShoot.setTextColor(Color.parseColor("#FFFFFF"));
                    shoot.setText("●");
                    tvShoot.setText("拍摄");
                    holder.getView(R.id.ll_shoot).setBackgroundColor(Color.parseColor("#CCFF584C"));
                    holder.getView(R.id.ll_shoot).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PhotoActivity.class);
                            intent.putExtra("code", 2);
                            if (mData != null && mData.size() > 0) {
                                intent.putExtra("users", (Serializable) mData);
                                intent.putExtra("position", holder.position);
                            }
                            mContext.startActivity(intent);
                        }
                    });
                }
            }else {
                // Any filled photo field gives the preview look and code 1, the same as a found
                // local file.
                IconTextView preview = holder.getView(R.id.iv_shoot_or_preview);
                TextView tvPreview = holder.getView(R.id.tv_shoot_or_preview);
                preview.setTextColor(Color.parseColor("#999999"));
                tvPreview.setTextColor(Color.parseColor("#808080"));
                preview.setText(mContext.getResources().getText(R.string.icon_pre_view));
                tvPreview.setText("预览");
                holder.getView(R.id.ll_shoot).setBackgroundColor(Color.parseColor("#1A2F98E9"));
                holder.getView(R.id.ll_shoot).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PhotoActivity.class);
                        intent.putExtra("code", 1);
                        if (mData != null && mData.size() > 0) {
                            intent.putExtra("users", (Serializable) mData);
                            intent.putExtra("position", holder.position);
                        }
                        mContext.startActivity(intent);
                    }
                });
            }

            // A non-empty card number shows the OK mark. Rows without one get the layout's missing
            // mark and colours back, as a recycled view may show another student's.
            if(!TextUtils.isEmpty(userInfoModel.getCardnum())){
                // Greys the edit area and shows the green OK mark; the else branch restores the
                // blue edit colours that a reused row may have lost.
                IconTextView edit = holder.getView(R.id.iv_edit);
                TextView tvEdit = holder.getView(R.id.tv_edit);
                IconTextView status = holder.getView(R.id.tv_card_status);
                status.setText(R.string.icon_preview_ok_status);
                status.setTextColor(Color.parseColor("#30CD92"));
                edit.setTextColor(Color.parseColor("#999999"));
                tvEdit.setTextColor(Color.parseColor("#808080"));
            }else {
                IconTextView status = holder.getView(R.id.tv_card_status);
                status.setText("✗");
                status.setTextColor(Color.parseColor("#FF584C"));
                ((TextView) holder.getView(R.id.iv_edit)).setTextColor(Color.parseColor("#2F98E9"));
                ((TextView) holder.getView(R.id.tv_edit)).setTextColor(Color.parseColor("#2F98E9"));
            }
            // Counts filled photo slots, from 0 to 4. Front is image13, photoFont or image0, then
            // down, left and right. For example, image13 plus photoLeft gives 2. Only whether the
            // count exceeds zero is used: the OK mark, or the layout's missing mark.
            int num = 0;
            if(!TextUtils.isEmpty(userInfoModel.getImage13())||!TextUtils.isEmpty(userInfoModel.getPhotoFont())||!TextUtils.isEmpty(userInfoModel.getImage0())){
                num++;
            }
            if(!TextUtils.isEmpty(userInfoModel.getImage3())||!TextUtils.isEmpty(userInfoModel.getPhotoDown())){
                num++;
            }
            if(!TextUtils.isEmpty(userInfoModel.getImage1())||!TextUtils.isEmpty(userInfoModel.getPhotoLeft())){
                num++;
            }
            if(!TextUtils.isEmpty(userInfoModel.getImage5())||!TextUtils.isEmpty(userInfoModel.getPhotoRight())){
                num++;
            }
            if (num > 0) {
                IconTextView status = holder.getView(R.id.tv_photo_status);
                status.setText(R.string.icon_preview_ok_status);
                status.setTextColor(Color.parseColor("#30CD92"));
            }else {
                IconTextView status = holder.getView(R.id.tv_photo_status);
                status.setText("✗");
                status.setTextColor(Color.parseColor("#FF584C"));
            }
            // viewNumber is the 1-based alphabetical rank that DetailedPresenter assigns before
            // its status sorts, so it can differ from this row's place in the list.
            holder.setTextViewText(R.id.tv_number, userInfoModel.viewNumber + "");
            holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        // Type 1 marks an edit request. The position is read at click time, so it
                        // follows moves and removals made since binding.
                        mCallback.callback(userInfoModel, 1, holder.getAdapterPosition());
                    }
                }
            });

        }

    }

    /**
     * Adapter position p holds mData item p - 1, so position 0 has no student and is ignored. Both
     * branches do the same thing: for position 3, the student at index 2 is deleted by id from the
     * database, removed from mData, and position 3 is reported removed.
     */
    @Override
    public void onItemDissmiss(int position) {
        if (position == 0) {
            return;
        }
        if (position == 1) {
            DBmanager.deleteUser(mData.get(position - 1).getId());
            mData.remove(position - 1);
            notifyItemRemoved(position );
        } else {
            DBmanager.deleteUser(mData.get(position - 1).getId());
            mData.remove(position - 1);
            notifyItemRemoved(position);
        }
    }

    /**
     * Starts one thread named background on the first call and returns a Handler on its looper;
     * later calls reuse that Handler and thread.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread backgroundThread = new HandlerThread(
                    "background");
            backgroundThread.start();
            mBackgroundHandler = new Handler(backgroundThread.getLooper());
        }
        return mBackgroundHandler;
    }


    /**
     * Receives the tapped student, an action type and the row's adapter position; this adapter
     * sends only type 1, from the edit area.
     */
    interface DetailedCallback {
        void callback(UserInfoModel info, int type, int position);
    }
}
