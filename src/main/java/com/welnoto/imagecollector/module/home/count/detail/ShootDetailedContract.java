/*
 * Pairs the shooting-detail screen with its presenter: the view receives student lists, and the
 * presenter is asked to load them.
 */
package com.welnoto.imagecollector.module.home.count.detail;

import com.welnoto.imagecollector.base.BasePresenter;
import com.welnoto.imagecollector.base.BaseView;
import com.welnoto.imagecollector.model.StudentsInfoModel;

import java.util.List;

public interface ShootDetailedContract {
    interface View extends BaseView<Presenter> {

        void showStudentsInfos(List<StudentsInfoModel> models);
    }

    interface Presenter extends BasePresenter {
        void getStudentsInfos();
    }
}
