/*
 * Contract between the shooting-count screen and its presenter: the presenter loads class rows for
 * all schools or for one school, and the view shows them or ends loading on error.
 */
package com.welnoto.imagecollector.module.home.count;

import com.welnoto.imagecollector.base.BasePresenter;
import com.welnoto.imagecollector.base.BaseView;
import com.welnoto.imagecollector.model.UserInfoModel;

import java.util.List;

public interface CountShootContract {

    interface Presenter extends BasePresenter {
        void getClassInfos();
        void getConditionClassInfos(int schoolId);

    }

    interface View extends BaseView<Presenter> {
        void showClassInfos(List<UserInfoModel> userInfos);
        void loadError();
    }
}
