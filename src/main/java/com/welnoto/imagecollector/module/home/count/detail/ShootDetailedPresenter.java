/*
 * Supplies the shooting-detail view with student records. getStudentsInfos builds four
 * StudentsInfoModel objects in memory and passes them to the view on the calling thread, so the
 * view has them before the call returns. subscribe and unSubscribe do nothing.
 */
package com.welnoto.imagecollector.module.home.count.detail;

import com.welnoto.imagecollector.model.StudentsInfoModel;

import java.util.ArrayList;
import java.util.List;

public class ShootDetailedPresenter implements ShootDetailedContract.Presenter {

    private ShootDetailedContract.View mView;

    public ShootDetailedPresenter(ShootDetailedContract.View view) {
        // The view is held for the presenter's lifetime and used without a null check, so it must
        // be non-null.
        this.mView = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    @Override
    public void getStudentsInfos() {
        //TODO： 获取学生拍摄详情列表
        StudentsInfoModel studentsInfoModel = new StudentsInfoModel();
        studentsInfoModel.name = "测试甲";
        studentsInfoModel.cardNum = "120102110789";
        studentsInfoModel.sex = "女";
        studentsInfoModel.phoenNum = "10000000000";


        StudentsInfoModel studentsInfoModel1 = new StudentsInfoModel();
        studentsInfoModel1.name = "测试乙";
        studentsInfoModel1.cardNum = "120102110789";
        studentsInfoModel1.sex = "男";
        studentsInfoModel1.phoenNum = "10000000000";

        StudentsInfoModel studentsInfoModel2 = new StudentsInfoModel();
        studentsInfoModel2.name = "测试丙";
        studentsInfoModel2.cardNum = "120102110789";
        studentsInfoModel2.sex = "女";
        studentsInfoModel2.phoenNum = "10000000000";

        StudentsInfoModel studentsInfoModel3 = new StudentsInfoModel();
        studentsInfoModel3.name = "测试丁";
        studentsInfoModel3.cardNum = "120102110789";
        studentsInfoModel3.sex = "男";
        studentsInfoModel3.phoenNum = "10000000000";
        // The records are added in this order and handed to the view as one list in a single call.
        List<StudentsInfoModel> models = new ArrayList<>();
        models.add(studentsInfoModel);
        models.add(studentsInfoModel1);
        models.add(studentsInfoModel2);
        models.add(studentsInfoModel3);
        mView.showStudentsInfos(models);
    }
}
