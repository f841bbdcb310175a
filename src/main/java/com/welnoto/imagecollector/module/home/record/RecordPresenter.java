/*
 * Loads the class ids of a school for RecordContract.View, using stored users first and falling
 * back to the server. A local hit reports the distinct stored class ids at once. On a miss, the
 * server's class data is parsed into two parallel lists of ids and names, classes already stored
 * are dropped, and the users of each remaining class are exported. Each export stores its users
 * with flag 3 and adds its class id to newList, and the view is shown the growing list after each
 * response. mSchoolId and newList are shared with those callbacks and reset by every
 * getConditionClassInfos call.
 */
package com.welnoto.imagecollector.module.home.record;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.ExportClassUserModel;
import com.welnoto.imagecollector.model.ImagesModel;
import com.welnoto.imagecollector.model.ResultModel02;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.net.AppService;
import com.welnoto.imagecollector.net.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordPresenter implements RecordContract.Presenter {


    private final static String TAG = "RecordPresenter";
    private RecordContract.View mView;
    private Context mContext;
    private int mSchoolId;
    /**
     * Holds the student being built inside an export callback. It is replaced for each student and
     * set to null once a batch is stored.
     */
    private UserInfoModel userInfoModel;

    /**
     * The two lists run in parallel: index i in both describes the same class. Index 0 is the
     * school id, paired with a fixed name.
     */
    private List<String> classDataForGid = new ArrayList<>();
    private List<String> classDataForGname = new ArrayList<>();

    public RecordPresenter(RecordContract.View view, Context context) {
        mView = view;
        mContext = context;
        newList.clear();
        classDataForGid.clear();
        classDataForGname.clear();


    }



    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void getRecordInfo() {
    }


    /**
     * Gathers class ids across the export callbacks of the current load. Each
     * getConditionClassInfos call empties it.
     */
    private final List<String> newList = new ArrayList<>();

    /**
     * With isDel, the school's stored users are deleted first, so the database lookup below finds
     * none and the server is asked again.
     */
    @Override
    public void getConditionClassInfos(int schoolId, String schoolName, boolean isDel) {

        // The server is asked only when no stored row exists for the school. Export requests carry
        // this call's school id and name, so rows keep the school they were fetched for.
        this.mSchoolId = schoolId;

        // Emptied so that ids from an earlier load of any school do not show up in this one.
        newList.clear();


        //删除
        if (isDel) {
            newList.clear();

            //删除数据库相应的学校人
            DBmanager.deleteUser(3, schoolId);

            // The view is reset to zero classes before the reload. The sleep below then blocks the
            // calling thread for one second.
            mView.showRecoredInfos(null);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }

        //优先本地数据库
        if (!getSchoolClasses2DB(schoolId)) {
            //本地无数据时查询服务器
            getSchoolClasses(schoolId, schoolName);
        }


    }

    /**
     * Asks the server for the school's classes and parses them into classDataForGid and
     * classDataForGname. It then starts one exportClassUser request for each class not already
     * stored. Nothing is shown here; the export callbacks update the view.
     */
    private void getSchoolClasses(final int schoolid, final String schoolName) {
        AppService.getInstance().getSchoolClasses(schoolid + "", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {


                try {
                    // Entries an earlier response left when it ended early are dropped first.
                    classDataForGid.clear();
                    classDataForGname.clear();
                    //获取当前学校id
                    classDataForGid.add(schoolid + "");
                    // The school id itself is queued with a fixed name before parsing, so it is
                    // exported like any class unless it is already stored.
                    classDataForGname.add("教师名单");


                    //获得当前学校相应的所有班级
                    String eclassdata = new JSONObject(response.body()).getString("data");

                    // An empty "data" value ends the callback with only the school entry queued.
                    // The next response clears it.
                    if (TextUtils.isEmpty(eclassdata)) {
                        return;
                    }

                    //获得当前学校班级id 和 班级名
                    stringToJsonObject(eclassdata,schoolName);

                    //获取本地数据库
                    List<UserInfoModel> list = DBmanager.selectAllUsers();
                    // selectAllUsers covers every school, so a class stored under any school is
                    // skipped here, not only one stored under this school.
                    if (list.size() > 0) {

                        //去除相同班级
                        Set<String> exitsClassId = new HashSet<>();
                        for (int i = 0; i < list.size(); i++) {
                            exitsClassId.add(list.get(i).getClassId());
                        }


                        //数据库中班级
                        List<String> li = new ArrayList<>();
                        if (exitsClassId.size() > 0) {
                            for (String i : exitsClassId) {
                                li.add(i);
                            }

                            if (li.size() > 0) {

                                //比较相同，去除已存在班级
                                for (int i = 0; i < li.size(); i++) {
                                    Log.d("testc", "cccid:" + li.get(i));
                                    for (int x = 0; x < classDataForGid.size(); x++) {
                                        if ((li.get(i)).equals(classDataForGid.get(x))) {
                                            Log.d("testc", "相同班级:" + classDataForGid.get(x));
                                            // Ids and names are removed at the same index so that
                                            // the two lists stay paired.
                                            classDataForGid.remove(x);
                                            classDataForGname.remove(x);

                                        }

                                    }
                                }


                                //拿剩余的班级id 保存数据库 显示在界面
                                if (classDataForGid.size() > 0) {
                                    for (int i = 0; i < classDataForGid.size(); i++) {
                                        Log.d("testc", "gggid:" + classDataForGid.get(i));

                                        //获取classLists
                                        exportClassUser(classDataForGid.get(i),classDataForGname.get(i), schoolid, schoolName);
                                    }
                                }
                                // Both lists are emptied once the requests have started. Each
                                // exportClassUser call has already captured its own id and name.
                                classDataForGid.clear();
                                classDataForGname.clear();
                            }
                        }

                    } else {
                        // With an empty database, the school entry and every parsed class are
                        // exported. For example, gids 12 and 30 give three requests: the school
                        // id, 12 and 30.
                        if (classDataForGid.size() > 0) {

                            for (int i = 0; i < classDataForGid.size(); i++) {
                                Log.d("testc", "gggid:" + classDataForGid.get(i));

                                //获取classLists
                                exportClassUser(classDataForGid.get(i),classDataForGname.get(i), schoolid, schoolName);
                            }

                        }
                        classDataForGid.clear();
                        classDataForGname.clear();


                    }


                } catch (Exception e) {
                    // A parse or database error ends the callback after the stack trace, and the
                    // view is not told.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取本地数据
     *
     * @param schoolId
     */
    private boolean getSchoolClasses2DB(int schoolId) {

        // Returns true when any flag-3 user is stored for the school and shows that school's
        // distinct class ids. For example, five users across classes 12 and 30 show two ids, in
        // HashSet order.
        List<UserInfoModel> list = DBmanager.selectUser2School(3, schoolId);  //获取本地数据库班级id
        if (list != null && list.size() > 0) {  //存在

            //除去相同班级
            Set<String> classidSet = new HashSet<>();
            for (int i = 0; i < list.size(); i++) {
                classidSet.add(list.get(i).getClassId());
            }

            //数据库中班级
            if (classidSet.size() > 0) {
                List<String> li = new ArrayList<>();
                for (String i : classidSet) {
                    li.add(i);
                }
                if (li.size() > 0) {
                    for (int i = 0; i < li.size(); i++) {
                        Log.d("testc", "getSchoolClasses2DB cccid:" + li.get(i));
                    }
                    Log.d(TAG, "list size:" + li.size());
                    mView.showRecoredInfos(li);
                }

            }


            return true;
        } else { //不存在
            // With no rows, the view gets null, which zeroes the count and closes the dialog
            // before the server is asked.
            mView.showRecoredInfos(null);//当空数据时，隐藏dialog
            return false;
        }
    }






    /**
     * 以classID获取班级学生并存入数据库
     */
    private void exportClassUser(final String classId, final String className, final int schoolId, final String schoolName) throws InterruptedException {
        // Downloads the users of one class, turns each into a flag-3 UserInfoModel tagged with the
        // given class and school, and stores them. It then adds the class id to newList and shows
        // the list again.
        AppService.getInstance().exportClassUsers(classId, new JsonCallback<ResultModel02>(ResultModel02.class) {
            @Override
            public void onSuccess(Response<ResultModel02> response) {
                // A non-zero errno, or a null user list, ends the callback without updating the
                // view.
                if (response.body().errno == 0) {
                    List<ExportClassUserModel> list = response.body().list;

                    if (list != null) {
                        // An empty class goes to the view's error path, which stops the spinner
                        // and closes the dialog.
                        if (list.size() <= 0) {
                            Log.d("testc", "size<0");
                            mView.error();
                            return;
                        }
                        List<UserInfoModel> models = new ArrayList<>();
                        for (int i = 0; i < response.body().list.size(); i++) {
                            userInfoModel = new UserInfoModel();
                            String username = list.get(i).username;
                            String sex = list.get(i).sex;
                            userInfoModel.setStudentName(username);   //名字
                            userInfoModel.setGender(sex);     //性别

                            List<ImagesModel> imagesModels = list.get(i).images;
                            if (imagesModels != null) {

                                if (imagesModels.size() > 0) {

                                    for (int y = 0; y < imagesModels.size(); y++) {
                                        int angle = imagesModels.get(y).angle;
                                        // Image angles 13, 1, 3, 5 and 0 go to their own fields,
                                        // and other angles are ignored. Angle 13 is set only when
                                        // its image is non-empty; the other four are set as given.
                                        if (angle == 13) {
                                            if (!TextUtils.isEmpty(imagesModels.get(y).image)) {
                                                userInfoModel.setImage13(imagesModels.get(y).image);
                                            }
                                        } else if (angle == 1) {
                                            userInfoModel.setImage1(imagesModels.get(y).image);
                                        } else if (angle == 3) {

                                            userInfoModel.setImage3(imagesModels.get(y).image);
                                        } else if (angle == 5) {
                                            userInfoModel.setImage5(imagesModels.get(y).image);
                                        } else if (angle == 0) {
                                            userInfoModel.setImage0(imagesModels.get(y).image);
                                        }

                                    }

                                }
                            }

                            // A school id of 0 is not written, so the model keeps its default.
                            if(schoolId!=0){
                                userInfoModel.setSchoolId(schoolId);
                            }


                            String sms = list.get(i).sms; //短信号
                            userInfoModel.setSms(sms);

                            String cardnum = list.get(i).cardnum;
                            userInfoModel.setCardnum(cardnum);

                            userInfoModel.setStuID(list.get(i).uid);


                            // Flag 3 is the value that every DBmanager lookup and delete in this
                            // package filters on.
                            userInfoModel.setFlag(3);

                            //联系人：第一位不为空时逐个读取
                            if (list.get(i).parents != null && list.get(i).parents.size() > 0
                                    && list.get(i).parents.get(0) != null) {
                                // Entries 1 and 2 give a phone and a name, and entries 3 and 4
                                // only a phone. Entries after the fourth are ignored. A null entry
                                // is skipped but still uses its position.
                                for (int y = 0; y < list.get(i).parents.size(); y++) {
                                    if (list.get(i).parents.get(y) != null) {

                                        if (y == 0) {
                                            userInfoModel.setPhoneNum1(list.get(i).parents.get(y).mobile);
                                            userInfoModel.setFirstContacts(list.get(i).parents.get(y).name);
                                        } else if (y == 1) {
                                            userInfoModel.setPhoneNum2(list.get(i).parents.get(y).mobile);
                                            userInfoModel.setSecondContacts(list.get(i).parents.get(y).name);
                                        } else if (y == 2) {
                                            userInfoModel.setPhoneNum3(list.get(i).parents.get(y).mobile);
                                        } else if (y == 3) {
                                            userInfoModel.setPhoneNum4(list.get(i).parents.get(y).mobile);
                                        }
                                    }
                                }
                            }

                            //班级名称
                            if (!TextUtils.isEmpty(className)) {
                                userInfoModel.setClassName(className);
                            }

                            //班级id
                            if (!TextUtils.isEmpty(classId)) {
                                userInfoModel.setClassId(classId);
                            }
                            //学校名称
                            if (!TextUtils.isEmpty(schoolName)) {
                                userInfoModel.setSchoolName(schoolName);
                            }
                            models.add(userInfoModel);

                        }


                        if (models.size() > 0) {
                            //判断照片都为空
                            for (int i = 0; i < models.size(); i++) {
                                if (TextUtils.isEmpty(models.get(i).getImage13()) &&
                                        (TextUtils.isEmpty(models.get(i).getImage1())) &&
                                        (TextUtils.isEmpty(models.get(i).getImage5())) &&
                                        (TextUtils.isEmpty(models.get(i).getImage3())) &&
                                        (TextUtils.isEmpty(models.get(i).getImage0())) &&
                                        (TextUtils.isEmpty(models.get(i).getPhotoFont())) &&
                                        (TextUtils.isEmpty(models.get(i).getPhotoDown())) &&
                                        (TextUtils.isEmpty(models.get(i).getPhotoLeft())) &&
                                        (TextUtils.isEmpty(models.get(i).getPhotoRight()))
                                        ) {
                                }
                            }

                        }


                        // The whole class is inserted in one insertUsers call before its id is
                        // reported.
                        if (models.size() > 0) {
                            //插入数据库
                            DBmanager.insertUsers(models);

                            //获取当前班级id
                            Set<String> classidSet = new HashSet<>();
                            // Every model of this call gets the same class id, so the set holds
                            // one id when classId is non-empty.
                            for (int i = 0; i < models.size(); i++) {
                                classidSet.add(models.get(i).getClassId());
                            }


                            //数据库中班级
                            if (classidSet.size() > 0) {
                                List<String> li = new ArrayList<>();
                                for (String i : classidSet) {
                                    li.add(i);
                                }
                                // A school picked since this request was sent keeps its own list.
                                if (li.size() > 0 && schoolId == mSchoolId) {
                                    for (int i = 0; i < li.size(); i++) {
                                        Log.d("testc", "classId:" + li.get(i));

                                        newList.add(li.get(i));

                                    }
                                    Log.d(TAG, "classIdList size:" + newList.size());
                                    // The view gets the cumulative list. For example, school 7
                                    // exporting classes 7, 12 and 30 shows [7], then [7, 12], then
                                    // [7, 12, 30], in the order the responses arrive.
                                    mView.showRecoredInfos(newList);
                                }
                            }

                        }
                        // Clears the response list and the batch, and drops the last built
                        // student.
                        list.clear();
                        userInfoModel = null;
                        models.clear();
                    }
                }
            }
        });


    }


    /**
     * 解析班级数据，获取班级id 班级名
     *
     * @param dataByJson
     */
    private HashMap<String, Object> stringToJsonObject(String dataByJson,String schoolName) {

        HashMap<String, Object> map;
        try {

            // A data string that does not parse as a JSON object returns null here, leaving only
            // the school entry queued.
            map = JsonToHashMap(new JSONObject(dataByJson),schoolName);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return map;
    }

    /**
     * Walks the keys of one object and appends every gid and gname value to the parallel lists,
     * recursing into nested objects. The pairing relies on each object giving one gid and one
     * gname. The caller uses only this side effect, not the returned map.
     */
    private HashMap<String, Object> JsonToHashMap(JSONObject json,String schoolName) {
        HashMap<String, Object> data = new HashMap<String, Object>();

        try {

            Iterator<?> itr = json.keys();
            while (itr.hasNext()) {
                String key = ((String) itr.next()).trim();

                if (key.equalsIgnoreCase("gid")) {
                    Log.d("testc", "uid:" + json.get(key));
                    classDataForGid.add(json.get(key)+"");

                }

                if (key.equalsIgnoreCase("gname")) {
                    Log.d("testc", "gname:" + json.get(key));
                    classDataForGname.add(json.get(key)+"");

                }

                // Nested objects are turned back into text and parsed again through
                // stringToJsonObject. Values inside JSON arrays are not visited.
                if (json.get(key) instanceof JSONObject) {
                    data.put(key, json.get(key));

                    stringToJsonObject(json.get(key) + "",schoolName);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void getAllSchools() {
    }

    private void save2DB(String classId, String schoolId, String className) {
    }
}
