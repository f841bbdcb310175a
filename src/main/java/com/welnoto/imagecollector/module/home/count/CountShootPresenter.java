/*
 * Builds the class rows for the count screen from the local database. It gathers the distinct
 * class ids of the users returned by the query, either over all users or for one school. For each
 * id, it takes the first stored user of that class as the row's representative. The view receives
 * the same growing list after each class is added, or null when the query finds nothing. Row order
 * follows HashSet iteration, so it is not sorted.
 */
package com.welnoto.imagecollector.module.home.count;

import android.text.TextUtils;

import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.UserInfoModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CountShootPresenter implements CountShootContract.Presenter {

    private CountShootContract.View mView;
    public CountShootPresenter(CountShootContract.View view) {
        mView = view;
    }
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void getClassInfos() {
        List<UserInfoModel> models = DBmanager.selectUser2Flag(1);
        if (models.size() > 0) {
            // The set removes repeated ids; users in classes A, A and B give two rows, A and B.
            Set<String> classIdSet = new HashSet<>();
            for (int i = 0; i < models.size(); i++) {
                classIdSet.add(models.get(i).getClassId());
            }
            if (classIdSet.size() > 0) {
                Iterator<String> iter = classIdSet.iterator();
                List<String> classIds = new ArrayList<>();
                while (iter.hasNext()) {
                    classIds.add(iter.next());
                }
                if (classIds.size() > 0) {
                    List<UserInfoModel> userInfos = new ArrayList<>();
                    for (int j = 0; j < classIds.size(); j++) {
                        // Empty class ids are skipped here, a check that getConditionClassInfos
                        // does not make.
                        if (!TextUtils.isEmpty(classIds.get(j))) {
                            List<UserInfoModel> classUsers = DBmanager.selectUser(classIds.get(j));
                            // The adapter recounts every user of the class, so any member can
                            // stand for it.
                            userInfos.add(classUsers.get(0));
                            // The same list instance is passed each time, so the view sees sizes
                            // 1, 2, … up to the class count.
                            mView.showClassInfos(userInfos);
                        }

                    }
                    // Only empty class ids: the view shows zero classes.
                    if (userInfos.size() == 0) {
                        mView.showClassInfos(null);
                    }
                }
            }

        } else {
            mView.showClassInfos(null);
        }
    }

    @Override
    public void getConditionClassInfos(int schoolId) {
        //根据学校ID筛选
        List<UserInfoModel> models = DBmanager.selectUser2School(1, schoolId);
        if (models.size() > 0) {
            Set<String> classIdSet = new HashSet<>();
            for (int i = 0; i < models.size(); i++) {
                classIdSet.add(models.get(i).getClassId());
            }
            if (classIdSet.size() > 0) {
                Iterator<String> iter = classIdSet.iterator();
                List<String> classIds = new ArrayList<>();
                while (iter.hasNext()) {
                    classIds.add(iter.next());
                }
                if (classIds.size() > 0) {
                    List<UserInfoModel> userInfos = new ArrayList<>();
                    for (int j = 0; j < classIds.size(); j++) {
                        // Here every id is used as is, empty ones included.
                        List<UserInfoModel> classUsers = DBmanager.selectUser(classIds.get(j));
                        userInfos.add(classUsers.get(0));
                        mView.showClassInfos(userInfos);
                    }
                }
            }

        } else {
            // The view treats null as zero classes.
            mView.showClassInfos(null);
        }
    }
}
