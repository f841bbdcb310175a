/*
 * Uses the same row layout as RecordAdapter, but each item is a UserInfoModel standing for its
 * class through getClassId. The photo count is stricter. A student counts when Image0 is set, or
 * else when all four of Image13, Image1, Image3 and Image5 are set. Tapping the detail area writes
 * flag 1 for that class and removes the row from mData and from the list on screen.
 */
package com.welnoto.imagecollector.module.home.record;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.UserInfoModel;

import java.util.List;

public class RecordAdapter02 extends CommonRecyclerAdapter<UserInfoModel> {
    private Context mContext;

    public RecordAdapter02(Context context) {
        super(context, null, R.layout.layout_class_list_item);
        this.mContext = context;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, final UserInfoModel userInfoModel) {
        if (userInfoModel != null) {
            // Only the item's classId is used; the counts come from a fresh query for that class's
            // flag-3 students on every bind.
            List<UserInfoModel> list = DBmanager.selectUserByFlagAndClassid(3, userInfoModel.getClassId());
            if (list != null && list.size() > 0) {
                int photoNum = 0;
                int cardnum = 0;
                if (list.size() > 0) {

                    for (int i = 0; i < list.size(); i++) {
                        // Image0 alone is enough. Example: Image0 empty, with Image13, Image1 and
                        // Image3 set but Image5 empty, does not count.
                        if (!TextUtils.isEmpty(list.get(i).getImage0())) {
                            photoNum++;
                        } else {
                            if (!TextUtils.isEmpty(list.get(i).getImage13()) && !TextUtils.isEmpty(list.get(i).getImage1()) &&
                                    !TextUtils.isEmpty(list.get(i).getImage3()) && !TextUtils.isEmpty(list.get(i).getImage5())) {
                                photoNum++;
                            }
                        }


                        if (!TextUtils.isEmpty(list.get(i).getCardnum()))
                            cardnum++;
                    }

                }
                // The name comes from the first student, as in RecordAdapter.
                if (!TextUtils.isEmpty(list.get(0).getSchoolName())) {
                    holder.setTextViewText(R.id.tv_name, list.get(0).getSchoolName() + list.get(0).getClassName());
                } else {
                    holder.setTextViewText(R.id.tv_name, list.get(0).getClassName());
                }

                holder.setTextViewText(R.id.tv_num, photoNum + "/" + list.size());
                if (photoNum == list.size()) {
                    ((TextView) holder.getView(R.id.tv_num)).setTextColor(Color.parseColor("#30CD92"));
                } else {
                    ((TextView) holder.getView(R.id.tv_num)).setTextColor(Color.parseColor("#FF584C"));
                }
                holder.setTextViewText(R.id.tv_card_status, cardnum + "/" + list.size());
                if (cardnum == list.size()) {
                    ((TextView) holder.getView(R.id.tv_card_status)).setTextColor(Color.parseColor("#30CD92"));
                } else {
                    ((TextView) holder.getView(R.id.tv_card_status)).setTextColor(Color.parseColor("#FF584C"));
                }
                //TODO 需要给时间
                holder.setTextViewText(R.id.tv_time, "2018年3月12日");
                // Replaced on each bind. The position is read when the row is tapped rather than
                // at bind time, since earlier removals shift the rows.
                holder.getView(R.id.ll_detailed).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("testc", "classId:" + userInfoModel.getClassId() + "pos:" + holder.getAdapterPosition());
                        int positiones = holder.getAdapterPosition();
                        // This row's mData index: a header, when there is one, sits before the
                        // rows. A row already removed (a second tap while it leaves) has none.
                        int index = positiones - (getItemCount() - mData.size());
                        // Example: 6 items over 5 data rows means one header, so position 3 gives
                        // index 2. NO_POSITION (-1) gives -2 and returns here.
                        if (index < 0) {
                            return;
                        }

                        // Both branches set the class flag to 1, remove this row's mData entry and
                        // announce the removal at the row's own adapter position.
                        if (holder.getAdapterPosition() == 1) {
                            // Flag 1 is written for the class before its row is removed.
                            DBmanager.updateUserFlag(userInfoModel.getClassId(), 1);
                            mData.remove(index);
                            // Announced after mData shrinks, so getItemCount already matches the
                            // notified removal.
                            notifyItemRemoved(positiones);
                        } else {
                            DBmanager.updateUserFlag(userInfoModel.getClassId(), 1);
                            mData.remove(index);
                            notifyItemRemoved(positiones);
                        }
                    }
                });

            } else {
                RecordAdapter.showEmptyRow(holder);
            }
        }
    }
}
