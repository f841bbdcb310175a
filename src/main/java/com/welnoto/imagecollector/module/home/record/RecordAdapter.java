/*
 * Binds class ids to rows that summarise that class's students with flag 3: the school and class
 * name, how many have at least one photo, and how many have a card number. Each count is shown as
 * count/total, green when every student counts and red otherwise. Tapping the detail area hands
 * the whole student list to the RecordItemListener. A class with no such students gets
 * showEmptyRow, which RecordAdapter02 also uses.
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

public class RecordAdapter extends CommonRecyclerAdapter<String> {
    private Context mContext;
    /**
     * May be null; the click handler checks it before calling.
     */
    private RecordItemListener mListener;

    public RecordAdapter(Context context, RecordItemListener recordItemListener) {
        super(context, null, R.layout.layout_class_list_item);
        this.mContext = context;
        this.mListener = recordItemListener;
    }


    @Override
    public void convert(CommonRecyclerHolder holder, final String classId) {
        Log.d("testc", "str:" + classId);
        if (!TextUtils.isEmpty(classId)) {
            // Queried on every bind. When the class has no flag-3 students, the row goes back to
            // the layout's empty 0/0 row and opens nothing.
            List<UserInfoModel> userInfoModels = DBmanager.selectUserByFlagAndClassid(3, classId);
            if (userInfoModels != null && userInfoModels.size() > 0) {
                int photoNum = 0;
                int cardNum = 0;
                if (userInfoModels.size() > 0) {
                    for (int i = 0; i < userInfoModels.size(); i++) {
                        // A student counts as photographed when any one of these nine fields is
                        // non-empty. Example: in a class of four where three have a photo and all
                        // four have card numbers, the row shows 3/4 in red and 4/4 in green.
                        if (!TextUtils.isEmpty(userInfoModels.get(i).getImage13()) ||
                                !TextUtils.isEmpty(userInfoModels.get(i).getImage1()) ||
                                !TextUtils.isEmpty(userInfoModels.get(i).getImage5()) ||
                                !TextUtils.isEmpty(userInfoModels.get(i).getImage3()) ||
                                !TextUtils.isEmpty(userInfoModels.get(i).getImage0()) ||
                                !TextUtils.isEmpty(userInfoModels.get(i).getPhotoFont()) ||
                                !TextUtils.isEmpty(userInfoModels.get(i).getPhotoDown()) ||
                                !TextUtils.isEmpty(userInfoModels.get(i).getPhotoLeft()) ||
                                !TextUtils.isEmpty(userInfoModels.get(i).getPhotoRight())) {
                            photoNum++;//照片
                        }
                        if (!TextUtils.isEmpty(userInfoModels.get(i).getCardnum()))
                            cardNum++; //卡
                    }


                }
                // School and class names are taken from the first student. Without a school name
                // the class name is shown alone.
                if (!TextUtils.isEmpty(userInfoModels.get(0).getSchoolName())) {
                    holder.setTextViewText(R.id.tv_name, userInfoModels.get(0).getSchoolName() + userInfoModels.get(0).getClassName());

                } else {
                    holder.setTextViewText(R.id.tv_name, userInfoModels.get(0).getClassName());
                }

                holder.setTextViewText(R.id.tv_num, photoNum + "/" + userInfoModels.size());
                // Green only when every student counts; any shortfall turns the count red.
                if (photoNum == userInfoModels.size()) {
                    ((TextView) holder.getView(R.id.tv_num)).setTextColor(Color.parseColor("#30CD92"));
                } else {
                    ((TextView) holder.getView(R.id.tv_num)).setTextColor(Color.parseColor("#FF584C"));
                }
                holder.setTextViewText(R.id.tv_card_status, cardNum + "/" + userInfoModels.size());
                if (cardNum == userInfoModels.size()) {
                    ((TextView) holder.getView(R.id.tv_card_status)).setTextColor(Color.parseColor("#30CD92"));
                } else {
                    ((TextView) holder.getView(R.id.tv_card_status)).setTextColor(Color.parseColor("#FF584C"));
                }
                //TODO 需要给时间
                holder.setTextViewText(R.id.tv_time, "2018年3月12日");
                // Set on each bind so a reused row opens this class's list, the same list counted
                // above.
                holder.getView(R.id.ll_detailed).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("testc", "str:" + classId + "pos:" + holder.getAdapterPosition());
                        if (mListener != null) {
                            mListener.click(userInfoModels);
                        }

                    }
                });
            } else {
                showEmptyRow(holder);
            }
        }
    }


    /**
     * Package-private; callers in this package pass it to the constructor.
     */
    interface RecordItemListener {
        void click(List<UserInfoModel> userInfoModels);
    }

    /**
     * The layout's empty row: no name or time, red 0/0 counts, and no click.
     */
    static void showEmptyRow(CommonRecyclerHolder holder) {
        holder.setTextViewText(R.id.tv_name, "");
        holder.setTextViewText(R.id.tv_num, "0/0");
        holder.setTextViewText(R.id.tv_card_status, "0/0");
        // One call turns both count views red.
        holder.setTextColor(Color.parseColor("#FF584C"), R.id.tv_num, R.id.tv_card_status);
        holder.setTextViewText(R.id.tv_time, "");
        // Clearing the listener stops a reused row from opening the class it showed before.
        holder.getView(R.id.ll_detailed).setOnClickListener(null);
    }
}
