/*
 * Pairs the import screen's presenter, which fetches class entries, with the view that receives
 * them as a list of sub-models.
 */
package com.welnoto.imagecollector.module.home.importdata;

import com.welnoto.imagecollector.base.BasePresenter;
import com.welnoto.imagecollector.base.BaseView;
import com.welnoto.imagecollector.model.ImportDataSubModel;

import java.util.List;

public interface ImportDataContract {

    interface Presenter extends BasePresenter{
        void getData();
    }

    interface View extends BaseView<Presenter>{
        void showDataInfo(List<ImportDataSubModel> subModelList);
    }
}
