/*
 * Lets the user pick a school and then a class through OnlineChooseActivity, and on save downloads
 * that class's students from the server and inserts them into the local database. The save is
 * refused when any stored user already has the chosen class id. onActivityResult fills the shared
 * selection fields (mSchoolId, mSchoolName, mClassId, mClassName), which the save button, the
 * download callback and the Excel path all read. A second path reads an .xls workbook on a
 * background thread, fetches the same class from the server, and inserts only the Excel rows with
 * no server match. A school must be chosen before a class, and both names before saving.
 */
package com.welnoto.imagecollector.module.home.newaddclass;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.ExcelDataModel;
import com.welnoto.imagecollector.model.ExcelTopDataModel;
import com.welnoto.imagecollector.model.ExportClassUserModel;
import com.welnoto.imagecollector.model.ImagesModel;
import com.welnoto.imagecollector.model.ImportDataModel;
import com.welnoto.imagecollector.model.ImportDataSubModel;
import com.welnoto.imagecollector.model.ResultModel02;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.HomeActivity;
import com.welnoto.imagecollector.module.home.importdata.addclass.onlinechoose.OnlineChooseActivity;
import com.welnoto.imagecollector.net.AppService;
import com.welnoto.imagecollector.net.JsonCallback;
import com.welnoto.imagecollector.util.ToastyUtil;
import com.welnoto.imagecollector.view.TitleView;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jxl.Sheet;
import jxl.Workbook;

public class NewAddClassActivity extends ActivityBase {

    @BindView(R.id.title_view)
    TitleView mTitle;
    @BindView(R.id.tv_school_name)
    TextView mChooseSchoolName;
    @BindView(R.id.tv_class_name)
    TextView mChooseClassName;

    /**
     * Path of the .xls workbook that save() hands to ExcelDataLoader; getData opens it with a
     * FileInputStream.
     */
    private String filePath;
    private String mSchoolName;
    private String mClassName;
    /**
     * Id returned by the class picker; it drives the duplicate check, the server request and the
     * class id stamped on each inserted row.
     */
    private String mClassId;
    /**
     * Replaced by a new instance on every getData call, which also returns it.
     */
    private ExcelTopDataModel excelTopDataModel;
    /**
     * Scratch row shared by both download callbacks; each loop pass assigns a new instance before
     * filling it.
     */
    private UserInfoModel userInfoModel;
    /**
     * Rows collected before a single bulk insert; the save2DB callback and ExcelDataLoader both
     * append to this same list and never clear it.
     */
    private List<UserInfoModel> userInfoModelList = new ArrayList<>();
    /**
     * 0 means no school is picked yet: the class picker refuses to open while it is 0, and save2DB
     * sets the school id on rows only when it is non-zero.
     */
    private int mSchoolId;

    /**
     * No retry listener is supplied to the base class.
     */
    @Override
    protected ActivityBase.RequesetAgainListener getRequestListener() {
        return null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_new_add_class;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initTitle();

    }

    /**
     * Sets up the title bar: the left button finishes the screen, and the right button saves the
     * chosen class.
     */
    private void initTitle() {
        mTitle.setTitle("添加班级名单");
        mTitle.setLeftButtonAsFinish(this);
        mTitle.setRightButtonTextColor(Color.parseColor("#FFFFFF"));
        mTitle.setRightButtonText("保存");
        mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存到数据库
                if (TextUtils.isEmpty(mSchoolName)){
                    ToastyUtil.showError("请选择学校！");
                    return;
                }
                if (TextUtils.isEmpty(mClassName)) {
                    ToastyUtil.showError("请选择班级！");
                    return;
                }
                //判断班级是否重复
                List<UserInfoModel> allUser = DBmanager.selectAllUsers();
                List<String>  classID = new ArrayList<>();
                if (allUser.size()>0){
                    // The set drops repeated ids, so each stored class is compared once, however
                    // many students it has.
                    Set<String> cid = new HashSet<>();
                    for (int i = 0; i < allUser.size(); i++) {
                        cid.add(allUser.get(i).getClassId());
                    }
                    if (cid.size()>0){
                        Iterator iterator=cid.iterator();
                        while(iterator.hasNext()){
                            classID.add((String) iterator.next());
                        }

                        if (classID.size()>0){
                            for (int i = 0; i < classID.size(); i++) {
                                Log.d("testc","cccid:"+classID.get(i));
                                if (mClassId.equalsIgnoreCase(classID.get(i))){
                                    ToastyUtil.showError("存在相同的班级不能成功导入！");
                                    return;
                                }
                            }
                        }

                    }
                }

                // save2DB only starts the request. The result (code 1, REFRESH=true) is set and
                // the screen finishes once the rows are inserted.
                save2DB();
            }
        });
    }

    /***
     * 直接从网络下载数据并保存
     */
    private void save2DB(){

        // Only a response with errno 0 is used. A null list ends the callback without writing
        // anything. Each server student becomes one UserInfoModel, and all of them are inserted in
        // one call; then the screen closes with its result.
        AppService.getInstance().exportClassUsers(mClassId, new JsonCallback<ResultModel02>(ResultModel02.class) {
            @Override
            public void onSuccess(Response<ResultModel02> response) {
                // Any non-zero errno leaves the screen open with nothing written.
                if (response.body().errno == 0) {
                    List<ExportClassUserModel> exportClassUserModels = response.body().list;
                    if (exportClassUserModels == null) return;
                    for (int i = 0; i < response.body().list.size(); i++) {
                        // A fresh model for each student, so no field carries over from the
                        // previous one.
                        userInfoModel = new UserInfoModel();
                        /***
                         * 设置学生基本信息
                         * 姓名
                         */
                        userInfoModel.setStudentName(exportClassUserModels.get(i).username);
                        //性别
                        userInfoModel.setGender(exportClassUserModels.get(i).sex);
                        //设定5个角度的图片

                        List<ImagesModel> imagesModels = exportClassUserModels.get(i).images;
                        // Images are sorted into slots by angle (13, 1, 3, 5 or 0); other angles
                        // are ignored. A later image with the same angle overwrites an earlier
                        // one.
                        if (imagesModels != null && imagesModels.size() > 0) {
                            for (int k = 0; k < imagesModels.size(); k++) {
                                if (imagesModels.get(k).angle == 13) {
                                    userInfoModel.setImage13(imagesModels.get(k).image);
                                } else if (imagesModels.get(k).angle == 1) {
                                    userInfoModel.setImage1(imagesModels.get(k).image);
                                } else if (imagesModels.get(k).angle == 3) {
                                    userInfoModel.setImage3(imagesModels.get(k).image);
                                } else if (imagesModels.get(k).angle == 5) {
                                    userInfoModel.setImage5(imagesModels.get(k).image);
                                } else if (imagesModels.get(k).angle == 0) {
                                    userInfoModel.setImage0(imagesModels.get(k).image);
                                }
                            }
                        }
                        if (mSchoolId!=0){
                            userInfoModel.setSchoolId(mSchoolId);
                        }
                        //短信提醒
                        userInfoModel.setSms(exportClassUserModels.get(i).sms);
                        //学号
                        userInfoModel.setCardnum(exportClassUserModels.get(i).cardnum);
                        //编号id
                        userInfoModel.setStuID(exportClassUserModels.get(i).uid);
                        //设置照片上传状态
                        userInfoModel.setFlag(1);
                        //设置联系方式
                        if (exportClassUserModels.get(i).parents != null && exportClassUserModels.get(i).parents.size() > 0 && exportClassUserModels.get(i).parents.get(0)!= null) {
                            for (int k = 0; k < exportClassUserModels.get(i).parents.size(); k++) {
                                if (exportClassUserModels.get(i).parents.get(k)!=null){
                                    if (k == 0) {
                                        //第一个联系人电话
                                        userInfoModel.setPhoneNum1(exportClassUserModels.get(i).parents.get(k).mobile);
                                        //监护人
                                        userInfoModel.setFirstContacts(exportClassUserModels.get(i).parents.get(k).name);
                                    } else if (k == 1) {
                                        //第二个联系人电话
                                        userInfoModel.setPhoneNum2(exportClassUserModels.get(i).parents.get(k).mobile);
                                        //监护人
                                        userInfoModel.setSecondContacts(exportClassUserModels.get(i).parents.get(k).name);
                                    } else if (k == 2) {
                                        //第三个联系人电话
                                        userInfoModel.setPhoneNum3(exportClassUserModels.get(i).parents.get(k).mobile);
                                    } else if (k == 3) {
                                        //第四个联系人电话
                                        userInfoModel.setPhoneNum4(exportClassUserModels.get(i).parents.get(k).mobile);
                                    }
                                }

                            }

                        }

                        // Selection fields are copied only when non-empty, so an empty one leaves
                        // the model's own value untouched.
                        if (!TextUtils.isEmpty(mClassName)) {
                            userInfoModel.setClassName(mClassName);
                        }
                        if (!TextUtils.isEmpty(mClassId)) {
                            userInfoModel.setClassId(mClassId);
                        }
                        if (!TextUtils.isEmpty(mSchoolName)) {
                            userInfoModel.setSchoolName(mSchoolName);
                        }
                        userInfoModelList.add(userInfoModel);
                    }
                    // An empty server list still reaches the result and finish below, with nothing
                    // inserted.
                    if (userInfoModelList.size() > 0) {
                        DBmanager.insertUsers(userInfoModelList);

                    }
                    Intent intent = new Intent(NewAddClassActivity.this, HomeActivity.class);
                    intent.putExtra("REFRESH", true);
                    setResult(1, intent);
                    NewAddClassActivity.this.finish();
                }

            }
        });




    }

    /**
     * Parses the workbook off the main thread; the merge with server data then runs in
     * onPostExecute on the main thread.
     */
    private void save() {
        new ExcelDataLoader().execute(filePath);
    }

    /**
     * doInBackground returns getData's result for the single path argument. onPostExecute fetches
     * the server list for mClassId and inserts only the Excel rows that are not already on the
     * server.
     */
    private class ExcelDataLoader extends AsyncTask<String, Void, ExcelTopDataModel> {

        @Override
        protected ExcelTopDataModel doInBackground(String... strings) {
            return getData(strings[0]);
        }

        @Override
        protected void onPostExecute(final ExcelTopDataModel excelTopData) {
            super.onPostExecute(excelTopData);
            AppService.getInstance().exportClassUsers(mClassId, new JsonCallback<ResultModel02>(ResultModel02.class) {
                @Override
                public void onSuccess(Response<ResultModel02> response) {

                    // Nothing is merged or inserted if the server list is null or empty, or if no
                    // workbook result arrived.
                    if (response.body().list == null) {
                        return;
                    }
                    List<ExportClassUserModel> exportClassUserModel = response.body().list;
                    if (exportClassUserModel == null || exportClassUserModel.size() <= 0) {
                        return;
                    }
                    if (excelTopData == null) {
                        return;
                    }
                    //判断excel是否和服务器上的数据相同。
                    ImportDataSubModel importDataSubModel = new ImportDataSubModel();
                    List<ImportDataModel> importDataModelArrayList = new ArrayList<>();
                    List<ImportDataSubModel> submodelList = new ArrayList<ImportDataSubModel>();
                    for (int j = 0; j < excelTopData.getmData().size(); j++) {
                        ImportDataModel importDataModel = new ImportDataModel();
                        importDataModel.name = excelTopData.getmData().get(j).getStudentName();
                        importDataModel.sex = excelTopData.getmData().get(j).getSex();
                        importDataModel.firstContacts = excelTopData.getmData().get(j).getFirstContacts();
                        importDataModel.phoneNum = excelTopData.getmData().get(j).getPhoneNum();
                        importDataModel.secondContacts = excelTopData.getmData().get(j).getSecondContacts();
                        importDataModel.secondPhoneNum = excelTopData.getmData().get(j).getSecondPhoneNum();
                        importDataModel.receivePhoneNum = excelTopData.getmData().get(j).getReceivePhoneNum();
                        importDataModelArrayList.add(importDataModel);
                    }
                    importDataSubModel.mData = importDataModelArrayList;
                    importDataSubModel.className = excelTopData.getClassName();
                    submodelList.add(importDataSubModel);

                    //和线上的数据进行匹配
                    if (excelTopData.getmData().size() > 0 && exportClassUserModel.size() > 0) {
                        for (int k = 0; k < excelTopData.getmData().size(); k++) {
                            // A null model after the inner loop marks a match; a non-null one is
                            // filled and kept.
                            userInfoModel = new UserInfoModel();
                            for (int j = 0; j < exportClassUserModel.size(); j++) {
                                if (excelTopData.getmData().get(k).getStudentName().equals(exportClassUserModel.get(j).username) && exportClassUserModel.get(j).parents != null && exportClassUserModel.get(j).parents.size() > 0 && exportClassUserModel.get(j).parents.get(0) != null) {
                                    if (excelTopData.getmData().get(k).getPhoneNum().equals(exportClassUserModel.get(j).parents.get(0).mobile)) {
                                        //设置为null ，不把此数据添加进数据库
                                        Log.d("testc", "发现相同数据");
                                        userInfoModel = null;
                                    }
                                }
                            }
                            // Only the name, sex, two phones and two contact names come from the
                            // sheet; the receive-phone column is not copied. Class and school name
                            // are set even when empty, unlike in save2DB.
                            if (userInfoModel != null) {
                                userInfoModel.setStudentName(excelTopData.getmData().get(k).getStudentName());
                                userInfoModel.setGender(excelTopData.getmData().get(k).getSex());
                                userInfoModel.setPhoneNum1(excelTopData.getmData().get(k).getPhoneNum());
                                userInfoModel.setPhoneNum2(excelTopData.getmData().get(k).getSecondPhoneNum());
                                userInfoModel.setFirstContacts(excelTopData.getmData().get(k).getFirstContacts());
                                userInfoModel.setSecondContacts(excelTopData.getmData().get(k).getSecondContacts());
                                userInfoModel.setClassName(mClassName);
                                userInfoModel.setSchoolName(mSchoolName);
                                if (!TextUtils.isEmpty(mClassId)) {
                                    userInfoModel.setClassId(mClassId);
                                }
                                userInfoModelList.add(userInfoModel);
                            }

                        }

                        // Inserts the shared list in one call; unlike save2DB, this path neither
                        // sets a result nor finishes the screen.
                        if (userInfoModelList != null && userInfoModelList.size() > 0) {
                            DBmanager.insertUsers(userInfoModelList);
                        }
                    }

                }
            });
        }
    }

    /***
     * 获取excel表格数据并且转化为工具类的数据
     */

    private ExcelTopDataModel getData(String path) {
        // Reads only sheet 0. jxl's getCell takes (column, row), so the school name is cell A1,
        // the class name is A2, and row index 2 is never read. Students start at row index 3 in
        // columns 0 to 6: name, sex, first contact, phone, second contact, second phone and
        // receive phone. For example, a sheet with 10 rows yields 7 students from row indexes 3 to
        // 9.
        List<ExcelDataModel> excelDataModelList = new ArrayList<ExcelDataModel>();

        excelTopDataModel = new ExcelTopDataModel();
        Workbook book = null;
        try {
            book = Workbook.getWorkbook(new FileInputStream(path));
            Sheet sheet = book.getSheet(0);
            int sheets = book.getNumberOfSheets();
            int row = sheet.getRows();
            int column = sheet.getColumns();
            excelTopDataModel.setSchoolName(sheet.getCell(0, 0).getContents());
            excelTopDataModel.setClassName(sheet.getCell(0, 1).getContents());
            for (int i = 3; i < row; i++) {
                ExcelDataModel dataModel = new ExcelDataModel();
                dataModel.setStudentName(sheet.getCell(0, i).getContents());
                dataModel.setSex(sheet.getCell(1, i).getContents());
                dataModel.setFirstContacts(sheet.getCell(2, i).getContents());
                dataModel.setPhoneNum(sheet.getCell(3, i).getContents());
                dataModel.setSecondContacts(sheet.getCell(4, i).getContents());
                dataModel.setSecondPhoneNum(sheet.getCell(5, i).getContents());
                dataModel.setReceivePhoneNum(sheet.getCell(6, i).getContents());
                excelDataModelList.add(dataModel);
            }

            excelTopDataModel.setmData(excelDataModelList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return excelTopDataModel;
    }

    @OnClick({R.id.rl_choose_school, R.id.rl_choose_class})
    public void onClick(View view) {
        // The school row opens the picker in school mode with request 1. The class row opens it in
        // class mode with request 2 and the school id, but only after a school has been picked.
        // The request codes select the branch in onActivityResult.
        switch (view.getId()) {
            case R.id.rl_choose_school:

                //在线选择学校或者班级
                Intent intent = new Intent(this, OnlineChooseActivity.class);
                intent.putExtra("SCHOOL_OR_CLASS", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_choose_class:

                if (mSchoolId == 0||TextUtils.isEmpty(mSchoolName)) {
                    //提示要先选择学校
                    ToastyUtil.showError("请先选择学校！");
                    return;
                }

                Intent intent2 = new Intent(this, OnlineChooseActivity.class);
                intent2.putExtra("SCHOOL_OR_CLASS", 2);
                intent2.putExtra("SCHOOL_ID", mSchoolId);
                startActivityForResult(intent2, 2);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without returning data leaves the selection unchanged; resultCode is not
        // checked.
        if (data == null) {
            return;
        }

        if (requestCode == 1) {
            // Picking another school drops the class chosen for the previous one.
            if (mSchoolId != data.getIntExtra("SCHOOL_ID", 0)) {
                mClassId = null;
                mClassName = null;
                mChooseClassName.setText("请选择 >");
            }
            // A missing SCHOOL_ID extra reads as 0, which makes the class picker refuse to open
            // again.
            mSchoolId = data.getIntExtra("SCHOOL_ID", 0);
            mSchoolName = data.getStringExtra("SCHOOL_NAME");
            Log.d("testc", "name:" + mSchoolName);
            mChooseSchoolName.setText(mSchoolName);
        } else if (requestCode == 2) {
            // Fields read later by the save button's checks and by the download callbacks.
            mClassId = data.getStringExtra("CLASS_ID");
            mClassName = data.getStringExtra("CLASS_NAME");
            Log.d("testc", "name:" + mSchoolName);
            mChooseClassName.setText(mClassName);
        }
    }
}
