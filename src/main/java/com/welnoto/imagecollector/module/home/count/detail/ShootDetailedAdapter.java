/*
 * Binds StudentsInfoModel records into rows showing name, sex, phone and card number. It also acts
 * as the click listener for each row's preview text, which opens a PreviewDialog. At most one
 * dialog is kept in mDialog, and each click replaces the previous one.
 */
package com.welnoto.imagecollector.module.home.count.detail;

import android.content.Context;
import android.view.View;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.base.adapter.ListenerWithPosition;
import com.welnoto.imagecollector.model.StudentsInfoModel;
import com.welnoto.imagecollector.view.PreviewDialog;

import java.util.ArrayList;
import java.util.List;

public class ShootDetailedAdapter extends CommonRecyclerAdapter<StudentsInfoModel> implements ListenerWithPosition.OnClickWithPositionListener {

    private Context mContext;

    private PreviewDialog mDialog;

    public ShootDetailedAdapter(Context context) {
        super(context, null, R.layout.layout_shoot_detailde_item);
        this.mContext = context;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, StudentsInfoModel model) {
        // Null entries are left unbound and get no preview listener.
        if (model != null) {
            holder.setTextViewText(R.id.tv_name, model.name);
            holder.setTextViewText(R.id.tv_sex, model.sex);
            holder.setTextViewText(R.id.tv_phone_num, model.phoenNum);
            holder.setTextViewText(R.id.tv_card_num, model.cardNum);
            holder.setOnClickListener(this, R.id.tv_preview);
        }
    }

    @Override
    public void onClick(View v, int position, Object O) {
        // Only tv_preview clicks open the dialog; position is unused, so every row opens the same
        // preview.
        if (v.getId() == R.id.tv_preview) {
            //预览功能
            showDialog();
        }
    }

    private void showDialog() {
        // An open dialog is dismissed before being replaced, so only one preview from this adapter
        // is on screen at a time.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        List<String> urls = new ArrayList<>();
        urls.add("ddd");
        mDialog = new PreviewDialog(mContext, urls);
        mDialog.show();
    }

}
