/*
 * Pairs the upload-list view and presenter: the presenter loads class rows for all schools or for
 * one school id and passes them to the view's showProgress.
 */
package com.welnoto.imagecollector.module.home.uploadlist;

import com.welnoto.imagecollector.base.BasePresenter;
import com.welnoto.imagecollector.base.BaseView;
import com.welnoto.imagecollector.model.UserInfoModel;

import java.util.List;

public interface UploadListContract {
    interface View extends BaseView<Presenter> {
        void showProgress(List<UserInfoModel> uploadList);

        void loadError();
    }

    interface Presenter extends BasePresenter {
        void upLoadList();

        void getConditionClassInfos(int schoolId);
    }
}
