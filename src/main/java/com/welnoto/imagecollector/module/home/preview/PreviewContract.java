/*
 * Declares the roles for the preview screen. A presenter loads data for a class id and performs
 * the upload, and a view receives a list of UserInfoModel to show.
 */
package com.welnoto.imagecollector.module.home.preview;

import com.welnoto.imagecollector.base.BasePresenter;
import com.welnoto.imagecollector.base.BaseView;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.importdata.ImportDataContract;

import java.util.List;

public class PreviewContract {

    interface Presenter extends BasePresenter {
        //获取数据信息
        void getData(String classId);

        //上传个人信息数据
        void upload();
    }

    interface View extends BaseView<ImportDataContract.Presenter> {
        void showDataInfo(List<UserInfoModel> models);
    }
}
