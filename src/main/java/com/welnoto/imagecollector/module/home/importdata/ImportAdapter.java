/*
 * Binds each stored user model to a row of the class list, showing school plus class name and a
 * status marker, and opens the detail screen for that class when the row's content area is tapped.
 * The base adapter supplies the row layout and holds the data that the screen sets on it.
 */
package com.welnoto.imagecollector.module.home.importdata;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.base.adapter.ListenerWithPosition;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.importdata.detail.DetailedInfoActivity;

public class ImportAdapter extends CommonRecyclerAdapter<UserInfoModel> implements ListenerWithPosition.OnClickWithPositionListener{
    private Context mContext;

    public ImportAdapter(final Context context){
        // Starts with no data; the screen supplies rows later through setData.
        super(context, null, R.layout.layout_import_item);
        mContext = context;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, final UserInfoModel userInfoModel) {
        // A null model leaves the row views as they were last bound.
        if (userInfoModel != null){
            holder.setTextViewText(R.id.tv_name, userInfoModel.getSchoolName() + userInfoModel.getClassName());
            TextView tv = holder.getView(R.id.tv_status);
            // Only status 1 shows the status view; a recycled row of another status hides it.
            if (userInfoModel.getStatus() == 1){
                tv.setVisibility(View.VISIBLE);
            }else{
                tv.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so a recycled row opens the class it now
            // shows, passed as CLASS_ID.
            holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DetailedInfoActivity.class);
                    intent.putExtra("CLASS_ID", userInfoModel.getClassId());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onClick(View v, int position, Object data) {
        switch (v.getId()){
            case R.id.rl_content:

                break;
        }
    }
}
