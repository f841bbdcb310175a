/*
 * Renders one row per class on the shooting-count list. For each class's representative user, it
 * looks up every stored user of that class and counts those with at least one photo field set and
 * those with a card number. Each count is shown as "done/total", green when complete and red
 * otherwise, next to the last shooting time kept in shared preferences under the class id. Tapping
 * the detail area opens DetailedInfoActivity for the class. Tapping delete calls
 * DBmanager.deleteUser with the row's class id and removes the row.
 */
package com.welnoto.imagecollector.module.home.count;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.base.adapter.ListenerWithPosition;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.importdata.detail.DetailedInfoActivity;
import com.welnoto.imagecollector.util.SharedPreferencesHelper;

import java.util.List;

public class CountShootAdapter extends CommonRecyclerAdapter<UserInfoModel> implements ListenerWithPosition.OnClickWithPositionListener<CommonRecyclerHolder> {

    private static final String TAG = "CountShootAdapter";

    private Context mContext;
    private String mUploadUrl;
    public CountShootAdapter(Context context) {
        // The list starts as null; the fragment supplies rows later through setData.
        super(context, null, R.layout.layout_shoot_count_item);
        mContext = context;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, final UserInfoModel userInfoModel) {
        if (userInfoModel == null) {
            return;
        }

        // School and class names are joined with no separator. The label is blank if either name
        // is empty.
        if (!TextUtils.isEmpty(userInfoModel.getSchoolName()) && !TextUtils.isEmpty(userInfoModel.getClassName())) {
            holder.setTextViewText(R.id.tv_name,  userInfoModel.getSchoolName() + userInfoModel.getClassName());
        } else {
            holder.setTextViewText(R.id.tv_name, "");
        }
        //查询拍照数
        List<UserInfoModel> infos = DBmanager.selectUser(userInfoModel.getClassId());
        // Counts are written only when the class has at least one stored user; otherwise tv_num
        // and tv_card_status show the layout's red "0/0".
        if (infos.size() > 0) {
            // A user counts as photographed if any one of the nine image fields below is
            // non-empty. For example, with three users where only one has getPhotoLeft set, the
            // label reads "1/3" in red.
            int photoNum = 0;
            int cardNum = 0;
            for (int j = 0; j < infos.size(); j++) {
                if (!TextUtils.isEmpty(infos.get(j).getImage13()) ||
                        !TextUtils.isEmpty(infos.get(j).getImage1()) ||
                        !TextUtils.isEmpty(infos.get(j).getImage5())  ||
                        !TextUtils.isEmpty(infos.get(j).getImage3()) ||
                        !TextUtils.isEmpty(infos.get(j).getImage0()) ||
                        !TextUtils.isEmpty(infos.get(j).getPhotoFont()) ||
                        !TextUtils.isEmpty(infos.get(j).getPhotoDown()) ||
                        !TextUtils.isEmpty(infos.get(j).getPhotoLeft()) ||
                        !TextUtils.isEmpty(infos.get(j).getPhotoRight())
                        ) {
                    photoNum++;
                }
                // Card numbers are counted separately from photos, so cardNum can exceed photoNum.
                if (!TextUtils.isEmpty(infos.get(j).getCardnum())) {
                    cardNum++;
                }
            }


            holder.setTextViewText(R.id.tv_num, photoNum + "/" + infos.size());
            // Green only when every stored user of the class counts; "0/3" and "2/3" are both red.
            if (photoNum == infos.size()) {
                ((TextView)holder.getView(R.id.tv_num)).setTextColor(Color.parseColor("#30CD92"));
            } else {
                ((TextView)holder.getView(R.id.tv_num)).setTextColor(Color.parseColor("#FF584C"));
            }

            holder.setTextViewText(R.id.tv_card_status, cardNum + "/" + infos.size());
            if (cardNum == infos.size()) {
                ((TextView)holder.getView(R.id.tv_card_status)).setTextColor(Color.parseColor("#30CD92"));
            } else {
                ((TextView)holder.getView(R.id.tv_card_status)).setTextColor(Color.parseColor("#FF584C"));
            }
        } else {
            holder.setTextViewText(R.id.tv_num, "0/0");
            ((TextView)holder.getView(R.id.tv_num)).setTextColor(Color.parseColor("#FF584C"));
            holder.setTextViewText(R.id.tv_card_status, "0/0");
            ((TextView)holder.getView(R.id.tv_card_status)).setTextColor(Color.parseColor("#FF584C"));
        }

        //查询最近拍摄时间
        String ts = (String) SharedPreferencesHelper.getInstance().getSharedPreference(userInfoModel.getClassId(), "");

        // The "" default leaves the time blank for a class with no stored timestamp.
        holder.setTextViewText(R.id.tv_time, ts);
        // The listener is set again on every bind, so it captures the model of the row now shown
        // in this holder.
        holder.getView(R.id.ll_detailed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailedInfoActivity.class);
                intent.putExtra("CLASS_ID", userInfoModel.getClassId());
                intent.putExtra("SCHOOL_ID", userInfoModel.getSchoolId());
                intent.putExtra("PAGE_CODE", 1);
                intent.putExtra("SCHOOL_NAME", userInfoModel.getSchoolName());
                intent.putExtra("CLASS_NAME", userInfoModel.getClassName());
                mContext.startActivity(intent);
            }
        });
        // Delete taps are routed to onClick below, together with the position the listener
        // supplies.
        holder.setOnClickListener(this, R.id.ll_delete);

    }

    @Override
    public void onClick(View view, int position, CommonRecyclerHolder holder) {
        switch (view.getId()) {
            case R.id.ll_delete:
                Log.d(TAG, "size:" + mData.size() + ",getAdapterPosition position:" + holder.getAdapterPosition()
                    + ",position:" +position);
                // Logs the supplied position next to getAdapterPosition; removal uses the supplied
                // one.
                onItemDissmiss(position);
                break;
        }
    }

    @Override
    public void onItemDissmiss(int position) {
        // Negative or out-of-range positions, and an empty or null list, leave everything
        // unchanged.
        if (position < 0) {
            return;
        }

        try {
            if (mData == null || mData.size() == 0 || position >= mData.size()) {
                return;
            }
            // The database delete runs before the in-memory removal, keyed by the class id of the
            // row being removed.
            DBmanager.deleteUser(mData.get(position).getClassId());
            mData.remove(position);
            notifyItemRemoved(position);
            // After the removal animation is requested, all rows are bound again, which refreshes
            // the positions their listeners hold.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
