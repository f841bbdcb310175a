/*
 * Binds each SpinerInfoModel to a row of layout_spiner_item by writing its role into tv_spiner.
 * The base adapter is built with null data.
 */
package com.welnoto.imagecollector.module.login;

import android.content.Context;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.model.SpinerInfoModel;

public class SpinerAdapter extends CommonRecyclerAdapter<SpinerInfoModel> {
    public SpinerAdapter(Context context) {
        super(context, null, R.layout.layout_spiner_item);
    }

    @Override
    public void convert(CommonRecyclerHolder holder, SpinerInfoModel item) {
        // For a null item the text is not set, so a recycled holder keeps its previous text.
        if (item != null) {
            holder.setTextViewText(R.id.tv_spiner, item.role);
        }
    }


}
