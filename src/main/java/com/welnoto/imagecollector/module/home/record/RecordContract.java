/*
 * Contract for the upload-record screen. The presenter fetches class info for a campus, with an
 * all-schools switch, and fetches the record info. The view receives class ids or a student list,
 * or is told an error occurred.
 */
package com.welnoto.imagecollector.module.home.record;

import com.welnoto.imagecollector.base.BasePresenter;
import com.welnoto.imagecollector.base.BaseView;
import com.welnoto.imagecollector.model.UserInfoModel;

import java.util.List;

public interface RecordContract {

    interface Presenter extends BasePresenter {

        void getConditionClassInfos(int requestId, String campusId, boolean isSelectAllSchools);

        void getRecordInfo();//获取上传记录的信息

    }

    interface View extends BaseView<Presenter> {

        void showRecoredInfos(List<String> classIds);

        void showRecoredInfo(List<UserInfoModel> list);
        void error();

    }
}
