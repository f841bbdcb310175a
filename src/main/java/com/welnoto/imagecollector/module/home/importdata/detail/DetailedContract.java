package com.welnoto.imagecollector.module.home.importdata.detail;

import com.welnoto.imagecollector.base.BasePresenter;
import com.welnoto.imagecollector.base.BaseView;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.count.CountShootContract;

import java.util.List;

public interface DetailedContract {
    interface Presenter extends BasePresenter {
        void getClassInfos(String classId);
    }
    /**
     * The view is typed on CountShootContract.Presenter, not on this contract's Presenter.
     */
    interface View extends BaseView<CountShootContract.Presenter> {
        /**
         * Receives the users of one class with the number of them that have photos and card numbers.
         */
        void showClassInfos(List<UserInfoModel> userList, int shootCount, int cardCount);
        void loadError();
    }
}
