/*
 * Builds the upload list for the view from DBmanager rows. It collects the distinct class ids of
 * the matching user rows, then takes the first row DBmanager.selectUser returns for each id as
 * that class's entry. upLoadList matches rows with selectUser2Flag(2), and getConditionClassInfos
 * matches them with selectUser2School(2, schoolId). With no matching rows the view gets null.
 */
package com.welnoto.imagecollector.module.home.uploadlist;

import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.UserInfoModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UploadListPresenter implements UploadListContract.Presenter {

    private UploadListContract.View mView;

    public UploadListPresenter(UploadListContract.View view) {
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void upLoadList() {
        List<UserInfoModel> data = DBmanager.selectUser2Flag(2);
        if (data.size() > 0) {
            // A HashSet drops repeated class ids, e.g. rows with classes A, A, B yield two ids;
            // the set's iteration order, not the row order, decides the order of the list.
            Set<String> classId = new HashSet<>();
            for (int i = 0; i < data.size(); i++) {
                classId.add(data.get(i).getClassId());
            }
            if (classId.size() > 0) {
                Iterator<String> it = classId.iterator();
                List<String> ids = new ArrayList<>();
                while (it.hasNext()) {
                    ids.add(it.next());
                }
                if (ids.size() > 0) {
                    List<UserInfoModel> uploadList = new ArrayList<>();
                    for (int i = 0; i < ids.size(); i++) {
                        uploadList.add(DBmanager.selectUser(ids.get(i)).get(0));
                        // showProgress runs after each added class with the same growing list, so
                        // three ids call the view with sizes 1, 2 and 3.
                        mView.showProgress(uploadList);
                    }
                }
            }

        } else {
            mView.showProgress(null);
        }
    }

    @Override
    public void getConditionClassInfos(int schoolId) {
        // Same steps as upLoadList, limited to rows of the given school.
        List<UserInfoModel> data = DBmanager.selectUser2School(2, schoolId);
        if (data.size() > 0) {
            Set<String> classId = new HashSet<>();
            for (int i = 0; i < data.size(); i++) {
                classId.add(data.get(i).getClassId());
            }
            if (classId.size() > 0) {
                Iterator<String> it = classId.iterator();
                List<String> ids = new ArrayList<>();
                while (it.hasNext()) {
                    ids.add(it.next());
                }
                if (ids.size() > 0) {
                    List<UserInfoModel> uploadList = new ArrayList<>();
                    for (int i = 0; i < ids.size(); i++) {
                        uploadList.add(DBmanager.selectUser(ids.get(i)).get(0));
                        mView.showProgress(uploadList);
                    }
                }
            }

        } else {
            mView.showProgress(null);
        }
    }
}
