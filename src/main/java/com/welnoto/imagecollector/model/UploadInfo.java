/*
 * Bundles the state of one photo upload: the user list, the current user, the progress bar, the
 * progress and top-status TextViews, the recycler holder, the total and photoCompleted counts, and
 * the isUploading flag.
 */
package com.welnoto.imagecollector.model;

import android.widget.TextView;

import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.view.ButtonCircleProgressBar;

import java.util.List;

public class UploadInfo {
    //上传图像信息
    public List<UserInfoModel> userInfoModels;
    public UserInfoModel userInfoModel;
    public ButtonCircleProgressBar bar;
    public TextView progressTv;
    public int total;
    public int photoCompleted;      //已经完成的照片数量
    public CommonRecyclerHolder holder;
    public TextView topStatus;
    public boolean isUploading;

    /**
     * Assigns each argument to its matching field as given, and because lists and views are stored
     * by reference, the caller's later changes show through.
     */
    public UploadInfo(List<UserInfoModel> userInfoModels, UserInfoModel userInfoModel,
                      ButtonCircleProgressBar bar, TextView progressTv, int total, int photoCompleted,
                      CommonRecyclerHolder holder, TextView topStatus, boolean isUploading) {
        this.userInfoModels = userInfoModels;
        this.userInfoModel = userInfoModel;
        this.bar = bar;
        this.progressTv = progressTv;
        this.total = total;
        this.photoCompleted = photoCompleted;
        this.holder = holder;
        this.topStatus = topStatus;
        this.isUploading = isUploading;
    }
}
