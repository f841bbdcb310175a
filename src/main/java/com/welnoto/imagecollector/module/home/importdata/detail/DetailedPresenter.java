/*
 * Loads one class's students from the database, counts those with any photo and those with a card
 * number, and passes the ordered list with both counts to the view. During the count, each student
 * with no photo at all gets a status update in the database. Three sorts follow, and
 * Collections.sort is stable. The final order therefore groups by status descending, then by
 * modifyStatus descending, then by the first letter of the name.
 */
package com.welnoto.imagecollector.module.home.importdata.detail;

import android.text.TextUtils;
import android.util.Log;

import com.nanchen.wavesidebar.FirstLetterUtil;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.UserInfoModel;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DetailedPresenter implements DetailedContract.Presenter {
    private DetailedContract.View mView;

    public DetailedPresenter(DetailedContract.View view) {
        mView = view;
    }

    @Override
    public void getClassInfos(String classId) {
        // An empty class id, like an empty or null result below, returns without calling the view.
        if (TextUtils.isEmpty(classId))
            return;
        //获取该班级下的学生
        List<UserInfoModel> users = DBmanager.selectUser(classId);
        if (users != null && users.size() > 0) {
            int num = 0;
            int cardNum = 0;
            for (int i = 0; i < users.size(); i++) {
                // A student with any of the nine photo fields counts once, however many are set.
                if(!TextUtils.isEmpty(users.get(i).getImage13())||!TextUtils.isEmpty(users.get(i).getImage1())||!TextUtils.isEmpty(users.get(i).getImage5())||!TextUtils.isEmpty(users.get(i).getImage3())||!TextUtils.isEmpty(users.get(i).getImage0())||!TextUtils.isEmpty(users.get(i).getPhotoFont())||!TextUtils.isEmpty(users.get(i).getPhotoDown())||!TextUtils.isEmpty(users.get(i).getPhotoLeft())
                        ||!TextUtils.isEmpty(users.get(i).getPhotoRight())) {
                    num++;
                }
                if(!TextUtils.isEmpty(users.get(i).getCardnum())){
                    cardNum++;
                }
                // This is the exact opposite of the test above, so each student either adds to num
                // or gets its status updated.
                if (TextUtils.isEmpty(users.get(i).getImage13())
                        && TextUtils.isEmpty(users.get(i).getImage1()) && TextUtils.isEmpty(users.get(i).getImage5())
                        && TextUtils.isEmpty(users.get(i).getImage3()) && TextUtils.isEmpty(users.get(i).getImage0())
                        && TextUtils.isEmpty(users.get(i).getPhotoFont()) && TextUtils.isEmpty(users.get(i).getPhotoDown())
                        && TextUtils.isEmpty(users.get(i).getPhotoLeft()) && TextUtils.isEmpty(users.get(i).getPhotoRight())) {
                    Log.d("testc", "未完成的:" + users.get(i).getStudentName());

                    DBmanager.updateUserStatus(users.get(i).getId());//更新未完成学生的状态
                }
            }
            Collections.sort(users, new Comparator<UserInfoModel>() {//按首字母顺序排列
                @Override
                public int compare(UserInfoModel o1, UserInfoModel o2) {
                    // Students whose names share a first letter keep the order the database
                    // returned.
                    String firstLetter1 = FirstLetterUtil.getFirstLetter(o1.getStudentName());
                    String firstLetter2 = FirstLetterUtil.getFirstLetter(o2.getStudentName());
                    return firstLetter1.compareToIgnoreCase(firstLetter2);
                }
            });
            int length = users.size();
            for (int i = 0; i < length; i++) {//赋值序号
                // Numbers follow the alphabetical order before the two status sorts, so a student
                // keeps its number wherever it ends up.
                users.get(i).viewNumber = i + 1;
            }
            Collections.sort(users, new Comparator<UserInfoModel>() {
                @Override
                public int compare(UserInfoModel o1, UserInfoModel o2) {
                    // Higher modifyStatus comes first, so 1 sorts before 0; equal values keep
                    // their alphabetical order.
                    if(o1.getModifyStatus()>o2.getModifyStatus()){
                        return -1;
                    }else if(o1.getModifyStatus()==o2.getModifyStatus()){
                        return 0;
                    }else {
                        return 1;
                    }
                }
            }); //按修改状态排序
            Collections.sort(users, new Comparator<UserInfoModel>() {//按状态排序
                @Override
                public int compare(UserInfoModel o1, UserInfoModel o2) {
                    // Higher status comes first; as the last sort, it decides the top-level
                    // grouping.
                    if (o1.getStatus()>o2.getStatus()){
                        return -1;
                    }else if(o1.getStatus()==o2.getStatus()){
                        return 0;
                    }else {
                        return 1;
                    }
                }
            });
            mView.showClassInfos(users, num,cardNum);//num：已有照片的人数
        }
    }

    /**
     * Encodes str with the platform's default charset and reads those bytes back as ISO-8859-1,
     * one char per byte; a null str throws NullPointerException.
     */
    private static String toUTF_8(String str) {
        String result = null;
        try {
            result = new String(str.getBytes(), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return result;
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
