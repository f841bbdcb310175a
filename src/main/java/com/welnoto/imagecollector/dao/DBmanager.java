/*
 * Static helpers that read and write the user table through the greenDAO UserInfoModelDao, which
 * every method fetches fresh from App.getDaoSession(). The class keeps no state of its own, so all
 * persistence state lives in that session and its database. Most updates read a row, change it in
 * memory and write it back. The row is found either by primary key Id or by StuID plus ClassId,
 * and unique() throws DaoException when more than one row matches. When no row matches, an update
 * does nothing. The field updates differ in how they set the modifyStatus and status markers, so
 * callers must pick the variant whose marker behaviour they need.
 */
package com.welnoto.imagecollector.dao;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.welnoto.imagecollector.UncaughtExceptionHandlerImpl;
import com.welnoto.imagecollector.app.App;
import com.welnoto.imagecollector.greendao.UserInfoModelDao;
import com.welnoto.imagecollector.model.UserInfoModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class DBmanager {

    /**
     * A plain insert, unlike insertOrReplace below, does not overwrite an existing row that has
     * the same key.
     */
    public static void insertUser(UserInfoModel modle) {
        App.getDaoSession().getUserInfoModelDao().insert(modle);
    }

    //插入学生信息列表到数据库
    public static void insertUsers(List<UserInfoModel> list) {
        // insertInTx writes the whole list in one transaction, so the rows go in with a single
        // commit rather than one commit per row.
        App.getDaoSession().getUserInfoModelDao().insertInTx(list);
    }

    //插入或者更新学生信息列表到数据库
    public static void insertOrReplace(List<UserInfoModel> list) {
        // A row whose key already exists is replaced whole with the given object, not merged field
        // by field.
        App.getDaoSession().getUserInfoModelDao().insertOrReplaceInTx(list);
    }

    public static void deleteUser(long id) {
        // The delete runs as SQL directly, so entity objects already loaded in the session stay
        // attached and may still be held by callers after their rows are gone.
        App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    //删除某个班级的数据
    public static void deleteUser(String classsId) {
        App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.ClassId.eq(classsId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteUser(int flag, String classsId) {
        // The two conditions are ANDed, so only rows that have this flag and belong to this class
        // are removed.
        App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Flag.eq(flag), UserInfoModelDao.Properties.ClassId.eq(classsId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    //删除所有班级数据
    public static void deleteUser() {
        // deleteAll empties the whole table, whatever the class or school.
        App.getDaoSession().getUserInfoModelDao().deleteAll();
    }

    //更新某个班级的flag标记状态
    public static void updateUserFlag(String classId, int flag) {
        // Loads every row of the class, sets the flag in memory, then writes all of them back in
        // one transaction. For a class with no rows, the list is empty and nothing changes.
        List<UserInfoModel> listClass = App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.ClassId.eq(classId)).build().list();
        for (int i = 0; i < listClass.size(); i++) {
            listClass.get(i).setFlag(flag);
        }
        App.getDaoSession().getUserInfoModelDao().updateInTx(listClass);
    }

    public static void updateUser(long id, UserInfoModel modle) {

        // Partial update: only non-empty fields of the passed model are copied, and each copied
        // field sets modifyStatus to 1. For example, if only studentName is "A", just the name
        // changes and modifyStatus becomes 1. If every field is empty, the row is written back
        // unchanged.
        UserInfoModel model = App.getDaoSession().getUserInfoModelDao().queryBuilder()
                .where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();
        if (model != null) {
            if (!TextUtils.isEmpty(modle.getStudentName())) {
                model.setStudentName(modle.getStudentName());
                model.setModifyStatus(1);
            }
            if (!TextUtils.isEmpty(modle.getGender())) {
                model.setGender(modle.getGender());
                model.setModifyStatus(1);
            }
            if (!TextUtils.isEmpty(modle.getSms())) {
                model.setSms(modle.getSms());
                model.setModifyStatus(1);
            }

            if (!TextUtils.isEmpty(modle.getPhoneNum1())) {
                model.setPhoneNum1(modle.getPhoneNum1());
                model.setModifyStatus(1);
            }
            if (!TextUtils.isEmpty(modle.getCardnum())) {
                model.setCardnum(modle.getCardnum());
                model.setModifyStatus(1);
            }
            App.getDaoSession().getUserInfoModelDao().update(model);
        }
    }

    /**
     * Clears modifyStatus to 0; an id with no row is ignored.
     */
    public static void updateUserModifyStatus0(long id) {
        UserInfoModel mModel = App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();
        if (mModel != null) {
            mModel.setModifyStatus(0);
            App.getDaoSession().getUserInfoModelDao().update(mModel);
        }
    }

    /**
     * Sets modifyStatus to 1 without touching any other field; an id with no row is ignored.
     */
    public static void updateUserModifyStatus1(long id) {
        UserInfoModel mModel = App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();
        if (mModel != null) {
            mModel.setModifyStatus(1);
            App.getDaoSession().getUserInfoModelDao().update(mModel);
        }
    }

    /**
     * Sets status to 1 and leaves modifyStatus as it was.
     */
    public static void updateUserStatus(long id) {
        UserInfoModel mModel = App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();
        if (mModel != null) {
            mModel.setStatus(1);
            App.getDaoSession().getUserInfoModelDao().update(mModel);
        }
    }


    /**
     * All four photo fields are overwritten, even with null or empty values, and status is set to
     * 1. This differs from updateImg, which skips empty photos and sets status to 0.
     */
    public static void updateUser(long id, String photoLeft, String photoFont, String photoRight, String photoDown) {
        UserInfoModel mModel = App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();
        if (mModel != null) {
            mModel.setPhotoLeft(photoLeft);
            mModel.setPhotoFont(photoFont);
            mModel.setPhotoRight(photoRight);
            mModel.setPhotoDown(photoDown);
            mModel.setStatus(1);
            App.getDaoSession().getUserInfoModelDao().update(mModel);
        }
    }

    /**
     * Only non-empty photos are copied, and any copied photo resets status to 0. modifyStatus
     * becomes 1 even when no photo was given. For example, if only photoLeft is non-empty, the
     * left photo is replaced, status becomes 0 and modifyStatus becomes 1.
     */
    public static void updateImg(long id, UserInfoModel modle) {
        UserInfoModel model = App.getDaoSession().getUserInfoModelDao().queryBuilder()
                .where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();

        if (model != null) {
            if (!TextUtils.isEmpty(modle.getPhotoFont())) {
                model.setPhotoFont(modle.getPhotoFont());
                model.setStatus(0);
            }

            if (!TextUtils.isEmpty(modle.getPhotoDown())) {
                model.setPhotoDown(modle.getPhotoDown());
                model.setStatus(0);
            }
            if (!TextUtils.isEmpty(modle.getPhotoLeft())) {
                model.setPhotoLeft(modle.getPhotoLeft());
                model.setStatus(0);
            }
            if (!TextUtils.isEmpty(modle.getPhotoRight())) {
                model.setPhotoRight(modle.getPhotoRight());
                model.setStatus(0);
            }
            model.setModifyStatus(1);
            App.getDaoSession().getUserInfoModelDao().update(model);
        }
    }

    /**
     * This and the next three single-photo setters write the value as given, null included, and
     * set modifyStatus to 1 while leaving status untouched.
     */
    public static void updateImgFont(long id, String photoFont) {
        UserInfoModel model = App.getDaoSession().getUserInfoModelDao().queryBuilder()
                .where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();

        if (model != null) {
            model.setPhotoFont(photoFont);
            model.setModifyStatus(1);
            App.getDaoSession().getUserInfoModelDao().update(model);
        }
    }

    public static void updateImgDown(long id, String photoDown) {
        UserInfoModel model = App.getDaoSession().getUserInfoModelDao().queryBuilder()
                .where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();

        if (model != null) {
            model.setPhotoDown(photoDown);
            model.setModifyStatus(1);
            App.getDaoSession().getUserInfoModelDao().update(model);
        }
    }

    public static void updateImgLeft(long id, String photoLeft) {
        UserInfoModel model = App.getDaoSession().getUserInfoModelDao().queryBuilder()
                .where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();

        if (model != null) {
            model.setPhotoLeft(photoLeft);
            model.setModifyStatus(1);
            App.getDaoSession().getUserInfoModelDao().update(model);
        }
    }

    public static void updateImgRight(long id, String photoRight) {
        UserInfoModel model = App.getDaoSession().getUserInfoModelDao().queryBuilder()
                .where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();

        if (model != null) {
            model.setPhotoRight(photoRight);
            model.setModifyStatus(1);
            App.getDaoSession().getUserInfoModelDao().update(model);
        }
    }

    //更新UserInfo信息表中Image13位的照片信息；查询结果不唯一时改用记录ID更新
    public static void updateUser2DireImg13(long stuID, long classId, String image13, long id) {
        try {
            // The match is by StuID plus ClassId rather than by primary key, so duplicate rows
            // make unique() throw DaoException, which the catch below handles.
            UserInfoModel model = App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.StuID.eq(stuID), UserInfoModelDao.Properties.ClassId.eq(classId)).build().unique();
            if (model == null) {
                return;
            }
            if (!TextUtils.isEmpty(image13)) {
                model.setImage13(image13);
            }
            App.getDaoSession().getUserInfoModelDao().update(model);
        } catch (Exception e) {
            // Only a DaoException whose message carries greenDAO's duplicate-unique-result text
            // triggers the report and retry. Every other exception is swallowed with no trace.
            if (e instanceof DaoException) {
                if (e.getMessage().contains("Expected unique result, but count was")) {
                    // Before the retry by primary key, the student id is set as the Bugly user id
                    // and the duplicate case is posted to Bugly as a caught exception.
                    CrashReport.setUserId(stuID + "");
                    CrashReport.postCatchedException(new Throwable(e.getMessage() + "; 用户ID：" + stuID + "; 班级ID：" + classId + "; 尝试使用RawID方式更新照片"));
                    updateUser2DireImg13WithRawId(stuID, image13, id);
                }
            }
        }
    }

    /**
     * Fallback for the method above: it matches the row by primary key id instead. If even this
     * finds duplicates, the error goes to UncaughtExceptionHandlerImpl and is not thrown.
     */
    public static void updateUser2DireImg13WithRawId(long stuID, String image13, long id) {
        try {
            UserInfoModel model = App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();
            if (model == null) {
                return;
            }
            if (!TextUtils.isEmpty(image13)) {
                model.setImage13(image13);
            }
            App.getDaoSession().getUserInfoModelDao().update(model);
        } catch (Exception e) {
            if (e instanceof DaoException) {
                if (e.getMessage().contains("Expected unique result, but count was")) {
                    // A stuID of 0 is not sent as the Bugly user id.
                    if (stuID != 0) {
                        CrashReport.setUserId(stuID + "");
                    }
                    UncaughtExceptionHandlerImpl.getInstance().uncaughtExceptionEx(Thread.currentThread(), e, "用户ID：" + stuID);
                }
            }
        }
    }

    //更新UserInfo信息表中Image1位的照片信息
    public static void updateUser2DireImg1(long stuID,long classId, String image1, long id) {
        // Same lookup as updateUser2DireImg13 but with no catch, so duplicate StuID plus ClassId
        // rows propagate DaoException to the caller. An empty image1 leaves the field as it was,
        // but the row is still written.
        UserInfoModel model = App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.StuID.eq(stuID), UserInfoModelDao.Properties.ClassId.eq(classId)).build().unique();
        if (model != null) {
            if (!TextUtils.isEmpty(image1)) {
                model.setImage1(image1);
            }
            App.getDaoSession().getUserInfoModelDao().update(model);
        }
    }

    //更新UserInfo信息表中Image3位的照片信息
    public static void updateUser2DireImg3(long stuID, long classId, String image3, long id) {
        // Same as the Image1 variant: an empty image3 keeps the old value, and duplicate rows
        // throw DaoException to the caller.
        UserInfoModel model = App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.StuID.eq(stuID), UserInfoModelDao.Properties.ClassId.eq(classId)).build().unique();
        if (model != null) {
            if (!TextUtils.isEmpty(image3)) {
                model.setImage3(image3);
            }
            App.getDaoSession().getUserInfoModelDao().update(model);
        }
    }

    //更新UserInfo信息表中Image5位的照片信息
    public static void updateUser2DireImg5(long stuID, long classId, String image5, long id) {
        // Same as the Image1 variant: an empty image5 keeps the old value, and duplicate rows
        // throw DaoException to the caller.
        UserInfoModel model = App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.StuID.eq(stuID), UserInfoModelDao.Properties.ClassId.eq(classId)).build().unique();
        if (model != null) {
            if (!TextUtils.isEmpty(image5)) {
                model.setImage5(image5);
            }
            App.getDaoSession().getUserInfoModelDao().update(model);
        }
    }

    //更新修改后的学生信息（姓名、性别、手机号、卡号）
    public static void updateUser2EditedInfo(long id, String studentName, String gender, String phoneNum1, String cardnum) {
        // Copies non-empty fields like updateUser(long, UserInfoModel), but leaves modifyStatus
        // unchanged.
        UserInfoModel model = App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();
        if (model != null) {
            if (!TextUtils.isEmpty(studentName)) {
                model.setStudentName(studentName);
            }
            if (!TextUtils.isEmpty(gender)) {
                model.setGender(gender);
            }
            if (!TextUtils.isEmpty(phoneNum1)) {
                model.setPhoneNum1(phoneNum1);
            }
            if (!TextUtils.isEmpty(cardnum)) {
                model.setCardnum(cardnum);
            }
            App.getDaoSession().getUserInfoModelDao().update(model);
        }
    }


    public static List<UserInfoModel> selectAllUsers() {
        // Returns every row with no filter; an empty table gives an empty list.
        return App.getDaoSession().getUserInfoModelDao().queryBuilder().list();
    }

    public static UserInfoModel selectUser(long id) {
        // Returns null when no row has this id.
        return App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Id.eq(id)).build().unique();
    }

    //根据某个班级ID去查Userinfo表
    public static List<UserInfoModel> selectUser(String classsId) {
        // ClassId is matched against the string given; a class with no rows yields an empty list.
        return App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.ClassId.eq(classsId)).build().list();
    }

    public static List<UserInfoModel> selectUser2Flag(int flag) {
        return App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Flag.eq(flag)).build().list();
    }

    public static List<UserInfoModel> selectUser2School(int flag, int school) {
        // Both conditions must hold: rows that have this flag and belong to this school.
        return App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Flag.eq(flag), UserInfoModelDao.Properties.SchoolId.eq(school)).build().list();
    }

    public static void deleteUser(int flag, int school) {
        // Deletes by the same flag-and-school condition that selectUser2School reads, without
        // detaching loaded entities.
        App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Flag.eq(flag), UserInfoModelDao.Properties.SchoolId.eq(school)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static List<UserInfoModel> selectUserByFlagAndClassid(int flag, String classsId) {
        // Reads the same flag-and-class set of rows that deleteUser(int, String) removes.
        return App.getDaoSession().getUserInfoModelDao().queryBuilder().where(UserInfoModelDao.Properties.Flag.eq(flag), UserInfoModelDao.Properties.ClassId.eq(classsId)).build().list();
    }

    public static Observable<List<UserInfoModel>> selectAllUsersRx() {
        // The query runs only when someone subscribes, on the subscribing thread, and runs again
        // for each subscription. It emits a single list with no completion signal. An exception
        // from the query reaches the subscriber's onError.
        return Observable.create(new ObservableOnSubscribe<List<UserInfoModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UserInfoModel>> e) throws Exception {
                e.onNext(App.getDaoSession().getUserInfoModelDao().queryBuilder().list());
            }
        });
    }

}
