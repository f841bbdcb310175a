/*
 * Holds the view it serves. On getData it builds a fixed list of two class entries with progress
 * strings and hands that list to the view in one call; subscribe and unSubscribe do nothing.
 */
package com.welnoto.imagecollector.module.home.importdata;

import com.welnoto.imagecollector.model.ImportDataModel;
import com.welnoto.imagecollector.model.ImportDataSubModel;

import java.util.ArrayList;
import java.util.List;

public class ImportDataPresenter implements ImportDataContract.Presenter{
    private ImportDataContract.View mView;

    public ImportDataPresenter(ImportDataContract.View view){
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void getData() {
        List<ImportDataSubModel> models = new ArrayList<>();
        ImportDataModel model = new ImportDataModel();
        model.mNo = 21;
        model.name = "曹云金";
        List<ImportDataModel> listModel = new ArrayList<>();
        listModel.add(model);
        ImportDataSubModel subModel = new ImportDataSubModel();
        subModel.className = "2017级1班";
        subModel.progressValue = "20/16";
        subModel.mData = listModel;
        models.add(subModel);
        ImportDataSubModel subModelTwo = new ImportDataSubModel();
        subModelTwo.className = "2017级2班";
        subModelTwo.progressValue = "20/18";
        // Both entries share the same student list object, so a change made through one also shows
        // in the other.
        subModelTwo.mData = listModel;
        models.add(subModelTwo);
        mView.showDataInfo(models);
    }
}
