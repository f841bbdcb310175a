/*
 * Binds each UserInfoModel to a grid cell showing the student's name and a photo that Glide loads
 * with memory and disk caching turned off. Image13 is requested first and PhotoFont second, both
 * into the same ImageView. When neither is set, the cell is cleared to the placeholder image. No
 * data is held here: the cells come from the items passed to convert.
 */
package com.welnoto.imagecollector.module.home.preview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.app.App;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter02;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.model.UserInfoModel;

public class PreviewAdapter extends CommonRecyclerAdapter02<UserInfoModel> {
    private Context mContext;

    public PreviewAdapter(Context context) {
        // Starts with no data; the activity fills it through addData after attaching it.
        super(context, null, R.layout.layout_preview_item);
        this.mContext = context;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, UserInfoModel userInfoModel) {
        if (userInfoModel != null) {
            ImageView img_avatar = holder.getView(R.id.img_avatar);
            if (!TextUtils.isEmpty(userInfoModel.getImage13())) {
                Glide.with(App.getAppContext())
                        .load(userInfoModel.getImage13() + "big").skipMemoryCache(true)
                        .placeholder(App.getAppContext().getResources().getDrawable(R.mipmap.no_photo_bg))
                        .error(App.getAppContext().getResources().getDrawable(R.mipmap.no_photo_bg))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(img_avatar);

            }

            if (!TextUtils.isEmpty(userInfoModel.getPhotoFont())) {
                // Glide's into() replaces any earlier request on the same view, so when both
                // fields are set the PhotoFont image is the one that stays.
                Glide.with(App.getAppContext())
                        .load(userInfoModel.getPhotoFont()).skipMemoryCache(true)
                        .placeholder(App.getAppContext().getResources().getDrawable(R.mipmap.no_photo_bg))
                        .error(App.getAppContext().getResources().getDrawable(R.mipmap.no_photo_bg))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(img_avatar);

            }

            // A cell reused for a student without either image drops the earlier student's photo.
            if (TextUtils.isEmpty(userInfoModel.getImage13()) && TextUtils.isEmpty(userInfoModel.getPhotoFont())) {
                Glide.clear(img_avatar);
                img_avatar.setImageResource(R.mipmap.no_photo_bg);
            }
            holder.setTextViewText(R.id.tv_name, userInfoModel.getStudentName());
        }
    }
}
