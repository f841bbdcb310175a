/*
 * Binds UserInfoModel records into rows with the student's name, phone, a photo status icon, a
 * preview label and a card status icon. Rows with photos route taps on ll_preview to the
 * YunDetailItemListener with the row's position, and rows without photos clear that listener. Each
 * branch sets text and colours for both icons and the label, so a recycled row never keeps the
 * previous record's look.
 */
package com.welnoto.imagecollector.module.home.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter02;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.base.adapter.ListenerWithPosition;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.view.IconTextView;

public class YunDetailAdapter extends CommonRecyclerAdapter02<UserInfoModel> {
    private final String TAG = "YunDetailAdapter";
    private Context mContext;
    private YunDetailItemListener mListener;

    public YunDetailAdapter(Context context, YunDetailItemListener listener) {
        // Starts with null data; the activity adds the sorted list afterwards.
        super(context, null, R.layout.layout_yun_detail_item);
        this.mContext = context;
        // May be null, and clicks are then ignored.
        this.mListener = listener;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, final UserInfoModel userInfoModel) {
        // Null records are skipped entirely, with no text, icon or listener set.
        if (userInfoModel != null) {
            holder.setTextViewText(R.id.tv_name, userInfoModel.getStudentName());
            holder.setTextViewText(R.id.tv_phone_num, userInfoModel.getPhoneNum1());

            // A row counts as photographed when any one of these nine image fields is non-empty.
            // Only then is preview styled and clickable; otherwise the row gets the layout's ✗ and
            // 无照片 back, with no preview listener.
            if (!TextUtils.isEmpty(userInfoModel.getImage13()) || !TextUtils.isEmpty(userInfoModel.getImage1()) ||
                    !TextUtils.isEmpty(userInfoModel.getImage5()) || !TextUtils.isEmpty(userInfoModel.getImage3()) ||
                    !TextUtils.isEmpty(userInfoModel.getImage0())
                    || !TextUtils.isEmpty(userInfoModel.getPhotoFont()) || !TextUtils.isEmpty(userInfoModel.getPhotoDown()) ||
                    !TextUtils.isEmpty(userInfoModel.getPhotoLeft()) || !TextUtils.isEmpty(userInfoModel.getPhotoRight())) {
                IconTextView textView = holder.getView(R.id.iv_photo_status);
                textView.setTextColor(Color.parseColor("#30CD92"));
                textView.setText(mContext.getResources().getText(R.string.icon_preview_ok_status));
                holder.setTextColor(Color.parseColor("#2F98E9"), R.id.tv_preview);
                holder.setTextViewText(R.id.tv_preview, "预览");
                holder.setOnClickListener(new ListenerWithPosition.OnClickWithPositionListener() {
                    @Override
                    public void onClick(View v, int position, Object O) {
                        if (v.getId() == R.id.ll_preview) {
                            if (mListener != null) {
                                // position is whatever the holder reports for this row; the
                                // activity uses it as an index into its own list.
                                mListener.preview(userInfoModel,position);
                            }
                        }
                    }
                },R.id.ll_preview );
            } else {
                IconTextView textView = holder.getView(R.id.iv_photo_status);
                textView.setTextColor(Color.parseColor("#FF584C"));
                textView.setText("✗");
                holder.setTextColor(Color.parseColor("#999999"), R.id.tv_preview);
                holder.setTextViewText(R.id.tv_preview, "无照片");
                // Clearing the listener matters because rows are recycled: a row last bound to a
                // photographed student would otherwise keep opening that preview.
                holder.getView(R.id.ll_preview).setOnClickListener(null);
            }

            // The card icon shows ✓ when a card number is present and ✗ otherwise, independently of
            // the photo state.
            if (!TextUtils.isEmpty(userInfoModel.getCardnum())) {
                IconTextView textView = holder.getView(R.id.iv_card_status);
                // setText takes the resource id directly here, while the photo branch reads the
                // text through getResources first; both show the same string.
                textView.setText(R.string.icon_preview_ok_status);
                textView.setTextColor(Color.parseColor("#30CD92"));
            } else {
                IconTextView textView = holder.getView(R.id.iv_card_status);
                textView.setText("✗");
                textView.setTextColor(Color.parseColor("#FF584C"));
            }
        }
    }

    /**
     * Implemented by the hosting activity; index is the adapter position of the tapped row.
     */
    interface YunDetailItemListener {
        void preview(UserInfoModel userInfoModel,int index);
    }


}
