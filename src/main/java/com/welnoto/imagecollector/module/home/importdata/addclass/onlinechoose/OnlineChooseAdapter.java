/*
 * Binds each non-empty string to a row's tv_name text and registers the adapter itself as click
 * listener on that row's rl_choose view.
 */
package com.welnoto.imagecollector.module.home.importdata.addclass.onlinechoose;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.base.adapter.ListenerWithPosition;

public class OnlineChooseAdapter extends CommonRecyclerAdapter<String> implements ListenerWithPosition.OnClickWithPositionListener {
    public OnlineChooseAdapter(Context context) {
        // Starts with a null item list, using layout_online_choose_item for every row.
        super(context, null, R.layout.layout_online_choose_item);
    }

    @Override
    public void convert(CommonRecyclerHolder holder, String entity) {
        // Empty strings leave the row without text or listener.
        if(TextUtils.isEmpty(entity)) return;
        holder.setTextViewText(R.id.tv_name,entity);
        holder.setOnClickListener(this,R.id.rl_choose);
    }

    @Override
    public void onClick(View v, int position, Object entity) {
        // A click on rl_choose matches the only case, which takes no action.
        switch (v.getId()){
            case R.id.rl_choose:
                break;
        }
    }
}
