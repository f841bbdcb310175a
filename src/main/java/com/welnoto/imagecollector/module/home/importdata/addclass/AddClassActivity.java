/*
 * Builds a class roster from a spreadsheet: the user picks a file, a school and then a class
 * through three screens that return results, and the save button reads the sheet on a background
 * task. The parsed rows are then compared with the users the server lists for the chosen class.
 * Only rows with no match are written to the local database, and then the screen returns a refresh
 * flag to its caller. Picker results arrive in onActivityResult and are kept in fields, which save
 * and its callback read later, so all three choices must be made before saving.
 */
package com.welnoto.imagecollector.module.home.importdata.addclass;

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
import com.welnoto.imagecollector.file.FileBrowserActivity;
import com.welnoto.imagecollector.model.ExcelDataModel;
import com.welnoto.imagecollector.model.ExcelTopDataModel;
import com.welnoto.imagecollector.model.ExportClassUserModel;
import com.welnoto.imagecollector.model.ImportDataModel;
import com.welnoto.imagecollector.model.ImportDataSubModel;
import com.welnoto.imagecollector.model.ResultModel02;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.importdata.ImportDataActivity;
import com.welnoto.imagecollector.module.home.importdata.addclass.onlinechoose.OnlineChooseActivity;
import com.welnoto.imagecollector.net.AppService;
import com.welnoto.imagecollector.net.JsonCallback;
import com.welnoto.imagecollector.util.ToastyUtil;
import com.welnoto.imagecollector.view.TitleView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class AddClassActivity extends ActivityBase {
    @BindView(R.id.title_view)
    TitleView mTitle;
    @BindView(R.id.tv_choose_file_name)
    TextView mPath;
    @BindView(R.id.tv_school_name)
    TextView mChooseSchoolName;
    @BindView(R.id.tv_class_name)
    TextView mChooseClassName;
    private String filePath;
    private String mSchoolName;
    private String mClassName;
    /**
     * Stays 0 until a school result arrives; the class picker refuses to open while it is 0.
     */
    private int mSchoolId;
    private String mClassId;
    /**
     * Written by getData on the background thread and handed back to the UI thread as the
     * AsyncTask result.
     */
    private ExcelTopDataModel excelTopDataModel;
    private UserInfoModel userInfoModel;
    /**
     * Collects the unmatched rows that are passed in one batch to DBmanager.insertUsers.
     */
    private List<UserInfoModel> userInfoModelList = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.activity_add_class;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initTitle();
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }

    private void initTitle() {
        mTitle.setTitle("添加班级名单");
        mTitle.setLeftButtonAsFinish(this);
        mTitle.setRightButtonText("保存");
        mTitle.setRightButtonTextColor(Color.parseColor("#FFFFFF"));
        mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order, so only the first missing choice is reported.
                if (TextUtils.isEmpty(filePath)) {
                    ToastyUtil.showError("请导入文件！");
                    return;
                } else if (TextUtils.isEmpty(mSchoolName)) {
                    ToastyUtil.showError("请选择学校！");
                    return;
                } else if (TextUtils.isEmpty(mClassName)) {
                    ToastyUtil.showError("请选择班级！");
                    return;
                }
                // save() only starts a background task and returns at once. The result is set and
                // the screen finishes once the file is parsed and the rows are written.
                save();
            }
        });
    }

    /**
     * 保存到数据库
     */
    private void save() {
        new ExcelDataLoader().execute(filePath);
    }

    /**
     * Reads the first sheet with jxl, where getCell takes the column and then the row. Column 0 of
     * row 0 holds the school name and column 0 of row 1 the class name. Row 2 is skipped, and
     * every row from 3 on is one student, so a sheet of 10 rows gives 7 students (rows 3 to 9).
     * Any exception is printed and swallowed, so the caller still gets a model, but with the
     * student list never set. A sheet of 3 rows or fewer gives an empty list instead.
     */
    private ExcelTopDataModel getData(String filePath) {
        List<ExcelDataModel> excelDataModelList = new ArrayList<>();
        // Replaced on every call, so a second save parses the file afresh instead of adding to the
        // earlier result.
        excelTopDataModel = new ExcelTopDataModel();
        Workbook wb = null;
        FileInputStream in = null;
        Sheet sheet = null;
        int rows = 0;

        try {
            in = new FileInputStream(filePath);
            wb = Workbook.getWorkbook(in);
            sheet = wb.getSheet(0);
            wb.getNumberOfSheets();
            rows = sheet.getRows();
            sheet.getColumns();
            // 获取学校名称
            excelTopDataModel.setSchoolName(sheet.getCell(0, 0).getContents());
            // 获取班级名称
            excelTopDataModel.setClassName(sheet.getCell(0, 1).getContents());
            // 遍历所有的数据
            for (int i = 3; i < rows; i++) {
                // Each student row must have columns 0 to 6. A shorter row throws, and the file is
                // refused.
                ExcelDataModel excelDataModel = new ExcelDataModel();
                // 获取学生姓名
                excelDataModel.setStudentName(sheet.getCell(0, i).getContents());
                // 获取性别
                excelDataModel.setSex(sheet.getCell(1, i).getContents());
                // 获取第一联系人
                excelDataModel.setFirstContacts(sheet.getCell(2, i).getContents());
                // 获取第一联系人电话号码
                excelDataModel.setPhoneNum(sheet.getCell(3, i).getContents());
                // 获取第二联系人
                excelDataModel.setSecondContacts(sheet.getCell(4, i).getContents());
                // 获取第二联系人电话号码
                excelDataModel.setSecondPhoneNum(sheet.getCell(5, i).getContents());
                // 获取被回访人电话
                excelDataModel.setReceivePhoneNum(sheet.getCell(6, i).getContents());
                excelDataModelList.add(excelDataModel);
            }
            excelTopDataModel.setmData(excelDataModelList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (wb != null) {
                wb.close();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return excelTopDataModel;
    }

    /**
     * Each row opens a picker with its own request code: 3 for the file, 1 for the school and 2
     * for the class. onActivityResult uses these codes to tell the results apart.
     */
    @OnClick({R.id.rl_choose_file, R.id.rl_choose_school, R.id.rl_choose_class})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_choose_file:
                Intent intent = new Intent(AddClassActivity.this, FileBrowserActivity.class);
                intent.putExtra("area", true);
                // The same value goes out both as an extra and as the request code.
                intent.putExtra("file_result_code", 3);
                startActivityForResult(intent, 3);
                break;
            case R.id.rl_choose_school:
                Intent intent1 = new Intent(AddClassActivity.this, OnlineChooseActivity.class);
                intent1.putExtra("SCHOOL_OR_CLASS", 1);
                startActivityForResult(intent1, 1);
                break;
            case R.id.rl_choose_class:
                // The class picker is given the school id, so it opens only after a school result
                // has set both the id and the name.
                if (mSchoolId != 0 && !TextUtils.isEmpty(mSchoolName)) {
                    Intent intent2 = new Intent(AddClassActivity.this, OnlineChooseActivity.class);
                    intent2.putExtra("SCHOOL_OR_CLASS", 2);
                    intent2.putExtra("SCHOOL_ID", mSchoolId);
                    startActivityForResult(intent2, 2);
                } else {
                    ToastyUtil.showError("请先选择学校！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored: any return that carries an Intent counts as a choice, and a
        // return without one keeps the earlier values.
        if (data != null) {
            if (requestCode == 3) {
                // The path is stored even when NAME is empty, but the label changes only when both
                // are present, so save may go ahead with a path the screen does not show.
                filePath = data.getStringExtra("PATH");
                String name = data.getStringExtra("NAME");
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(filePath)) {
                    mPath.setText(name);
                }
            } else if (requestCode == 1) {
                // A missing id falls back to 0, which keeps the class picker blocked. Another
                // school drops the class chosen for the previous one.
                if (mSchoolId != data.getIntExtra("SCHOOL_ID", 0)) {
                    mClassId = null;
                    mClassName = null;
                    mChooseClassName.setText("请选择 >");
                }
                mSchoolId = data.getIntExtra("SCHOOL_ID", 0);
                mSchoolName = data.getStringExtra("SCHOOL_NAME");
                mChooseSchoolName.setText(mSchoolName);
            } else if (requestCode == 2) {
                // The id and the name are replaced together; save checks only the name.
                mClassId = data.getStringExtra("CLASS_ID");
                mClassName = data.getStringExtra("CLASS_NAME");
                mChooseClassName.setText(mClassName);

            }
        }
    }

    /**
     * Parses the file off the UI thread. onPostExecute then runs on the UI thread and, when the file
     * was read, starts the request.
     */
    private class ExcelDataLoader extends AsyncTask<String, Void, ExcelTopDataModel> {
        @Override
        protected ExcelTopDataModel doInBackground(String... strings) {
            return getData(strings[0]);
        }

        @Override
        protected void onPostExecute(final ExcelTopDataModel excelTopDataModels) {
            super.onPostExecute(excelTopDataModels);
            // mData stays null when the file could not be read
            if (excelTopDataModels.getmData() == null) {
                ToastyUtil.showError("文件读取失败，请检查文件！");
                return;
            }
            // The server's users for the picked class are fetched only after parsing gave a list.
            // The comparison and the insert run in this callback, and the screen closes only from
            // here.
            AppService.getInstance().exportClassUsers(mClassId, new JsonCallback<ResultModel02>(ResultModel02.class) {
                @Override
                public void onSuccess(Response<ResultModel02> response) {
                    // When the body has no list, nothing is stored and the screen stays open, so
                    // save can be pressed again.
                    if (response.body().list == null) {
                        return;
                    }
                    List<ExportClassUserModel> list = response.body().list;
                    // An empty server list (no users registered yet) keeps every row of the file.
                    if (list != null && excelTopDataModels != null
                            && excelTopDataModels.getmData() != null) {
                        ImportDataSubModel importDataSubModel = new ImportDataSubModel();
                        List<ImportDataModel> importDataModels = new ArrayList<ImportDataModel>();
                        List<ImportDataSubModel> importDataSubModels = new ArrayList<>();
                        for (int m = 0; m < excelTopDataModels.getmData().size(); m++) {
                            ImportDataModel importDataModel = new ImportDataModel();
                            importDataModel.name = excelTopDataModels.getmData().get(m).getStudentName();
                            importDataModel.sex = excelTopDataModels.getmData().get(m).getSex();
                            importDataModel.firstContacts = excelTopDataModels.getmData().get(m).getFirstContacts();
                            importDataModel.phoneNum = excelTopDataModels.getmData().get(m).getPhoneNum();
                            importDataModel.secondContacts = excelTopDataModels.getmData().get(m).getSecondContacts();
                            importDataModel.secondPhoneNum = excelTopDataModels.getmData().get(m).getSecondPhoneNum();
                            importDataModel.receivePhoneNum = excelTopDataModels.getmData().get(m).getReceivePhoneNum();
                            importDataModels.add(importDataModel);
                        }
                        importDataSubModel.mData = importDataModels;
                        importDataSubModel.className = excelTopDataModels.getClassName();
                        importDataSubModels.add(importDataSubModel);
                        // A file with no student rows stops here, before any insert, and the
                        // screen stays open.
                        if (excelTopDataModels == null || excelTopDataModels.getmData().size() <= 0) {
                            return;
                        } else {
                            if (list != null) {
                                // Each file row starts with a fresh UserInfoModel. It is set to
                                // null when some server user has the same name as the row and a
                                // first-parent mobile equal to the row's first phone number, and
                                // equals makes both checks exact and case-sensitive. Example: a
                                // row for Ann with number P is dropped when the server lists a
                                // user Ann whose first parent's mobile is P. Ann with any other
                                // number is kept.
                                for (int i = 0; i < excelTopDataModels.getmData().size(); i++) {
                                    userInfoModel = new UserInfoModel();
                                    for (int j = 0; j < list.size(); j++) {
                                        if (excelTopDataModels.getmData().get(i).getStudentName().equals(list.get(j).username)
                                                && list.get(j).parents != null && list.get(j).parents.size() > 0 && list.get(j).parents.get(0) != null) {
                                            if (excelTopDataModels.getmData().get(i).getPhoneNum().equals(list.get(j).parents.get(0).mobile)) {
                                                Log.d("testc","发现相同数据");
                                                userInfoModel = null;
                                                continue;
                                            }
                                        }
                                    }
                                    // Kept rows take the school and class names from the pickers,
                                    // not from the file's header cells. The class id is set only
                                    // when one was picked.
                                    if (userInfoModel!= null) {
                                        userInfoModel.setStudentName(excelTopDataModels.getmData().get(i).getStudentName());
                                        userInfoModel.setGender(excelTopDataModels.getmData().get(i).getSex());
                                        userInfoModel.setPhoneNum1(excelTopDataModels.getmData().get(i).getPhoneNum());
                                        userInfoModel.setPhoneNum2(excelTopDataModels.getmData().get(i).getSecondPhoneNum());
                                        userInfoModel.setFirstContacts(excelTopDataModels.getmData().get(i).getFirstContacts());
                                        userInfoModel.setSecondContacts(excelTopDataModels.getmData().get(i).getSecondContacts());
                                        userInfoModel.setClassName(mClassName);
                                        userInfoModel.setSchoolName(mSchoolName);
                                        if(!TextUtils.isEmpty(mClassId)){
                                            userInfoModel.setClassId(mClassId);
                                        }
                                        userInfoModelList.add(userInfoModel);
                                    }
                                }
                                // The insert runs once, after every row has been checked, and is
                                // skipped when every row matched.
                                if (userInfoModelList == null || userInfoModelList.size() > 0) {
                                    DBmanager.insertUsers(userInfoModelList);
                                }
                            }
                        }
                    }
                    // Result code 1 with REFRESH set to true tells the caller to reload; then the
                    // screen closes.
                    Intent intent = new Intent(AddClassActivity.this,ImportDataActivity.class);
                    intent.putExtra("REFRESH",true);
                    setResult(1,intent);
                    finish();
                }
            });
        }
    }
}
