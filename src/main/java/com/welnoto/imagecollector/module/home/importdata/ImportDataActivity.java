/*
 * Shows one row per class found among the stored users, and reloads that list when the screen is
 * created, on pull-to-refresh, when the add-class screen returns a refresh flag, and when an
 * update path event arrives on the event bus. Any other event path is kept and handed to a
 * registered path listener. A background task and a spreadsheet reader turn the first sheet of an
 * asset workbook into a school and class header with one entry per student row.
 */
package com.welnoto.imagecollector.module.home.importdata;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.base.SimpleItemTouchHelperCallback;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.eventbus.event.FilePathEvent;
import com.welnoto.imagecollector.eventbus.event.UpdateEvent;
import com.welnoto.imagecollector.model.ExcelDataModel;
import com.welnoto.imagecollector.model.ExcelTopDataModel;
import com.welnoto.imagecollector.model.ImportDataModel;
import com.welnoto.imagecollector.model.ImportDataSubModel;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.importdata.addclass.AddClassActivity;
import com.welnoto.imagecollector.util.ToastyUtil;
import com.welnoto.imagecollector.view.TitleView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jxl.Sheet;
import jxl.Workbook;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImportDataActivity extends ActivityBase implements ImportDataContract.View{
    @BindView(R.id.title_view)
    TitleView mTitle;
    @BindView(R.id.ll_add)
    LinearLayout mAdd;
    @BindView(R.id.recycler)
    RecyclerView mRecy;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    private ImportDataPresenter mPresenter;
    private ImportAdapter mAdapter;
    /**
     * Last non-empty file path from a path event other than update.
     */
    private String mPath;
    /**
     * Set only through setmPathListener; while it is null, path events are stored but not
     * forwarded.
     */
    private PathListener mPathListener;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run before showDataInfo, because it creates mAdapter, which showDataInfo fills.
        initTitle();
        mPresenter = new ImportDataPresenter(this);
        showDataInfo();
    }

    private void showDataInfo(){
        // The database reads below run on the calling thread, so the spinner turned on here is
        // turned off again before this method returns.
        mRefresh.setRefreshing(true);
        List<UserInfoModel> userInfoModels = DBmanager.selectAllUsers();
        if (userInfoModels.size() > 0){
            // A set keeps each class id once: users in classes A, A and B give two ids and so two
            // rows. Set order is unspecified, so the rows follow no sort.
            Set<String> classIds = new HashSet<>();
            for (int i = 0; i < userInfoModels.size(); i++){
                classIds.add(userInfoModels.get(i).getClassId());
            }
            if (classIds.size() > 0){
                Iterator iterator = classIds.iterator();
                List<String> ids = new ArrayList<>();
                List<UserInfoModel> infoModels = new ArrayList<>();
                while(iterator.hasNext()){
                    ids.add((String) iterator.next());
                }
                if (ids.size() > 0){
                    for (int i = 0; i <ids.size(); i++){
                        // Each id came from a stored user, so this lookup is expected to return at
                        // least one user; the first one stands for the whole class row.
                        List<UserInfoModel> temp = DBmanager.selectUser(ids.get(i));
                        infoModels.add(temp.get(0));

                        mAdapter.setData(infoModels);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        }else{
            // No stored user left: the list is emptied.
            mAdapter.setData(null);
        }

        if (mRefresh.isRefreshing()){
            mRefresh.setRefreshing(false);
        }
    }

    private void initTitle(){
        mTitle.setTitle("班级列表");
        mTitle.setLeftButtonAsFinish(this);
        mTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new UpdateEvent(0, 0));
                finish();
            }
        });
        mTitle.setRightButtonTextColor(Color.parseColor("#FFFFFF"));
        mTitle.setRightButtonText(getResources().getString(R.string.icon_add02));
        mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ImportDataActivity.this, AddClassActivity.class);
                // Request code 1 is the one onActivityResult checks for the refresh flag.
                startActivityForResult(intent, 1);
            }
        });

        mRecy.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ImportAdapter(this);

        mRecy.setAdapter(mAdapter);
        //关联回调
        SimpleItemTouchHelperCallback itemTouchHelperCallback = new SimpleItemTouchHelperCallback(mAdapter);
        // Attaches the drag and swipe handling of the shared callback to the list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRecy);

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showDataInfo();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the add-class screen are considered. The result code is not checked,
        // so the REFRESH extra alone decides whether the list reloads.
        if (data != null && requestCode == 1){
            boolean isFresh = data.getBooleanExtra("REFRESH", false);
            if (isFresh){
                Log.d("testc", "refresh...");
                showDataInfo();
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_import_data;
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }

    @Override
    public void setPresenter(ImportDataContract.Presenter presenter) {

    }

    @Override
    public void showDataInfo(List<ImportDataSubModel> models) {
        if (models != null && models.size() > 0){
        }
    }

    /**
     * Bound to the add area by the view binding class; the click only reads the view id.
     */
    @OnClick(R.id.ll_add)
    public void onClick(View v){
        v.getId();
    }

    /**
     * Loads the workbook off the main thread from the asset name given as the first parameter. It
     * then maps, on the main thread, each student row to a name-only entry and puts the class name
     * into one sub-model.
     */
    private class ExcelDataLoader extends AsyncTask<String, Void, ExcelTopDataModel>{

        @Override
        protected ExcelTopDataModel doInBackground(String... params) {
            return getData(params[0]);
        }

        @Override
        protected void onPostExecute(ExcelTopDataModel excelTopDataModel) {
            super.onPostExecute(excelTopDataModel);
            if (excelTopDataModel != null){
                ImportDataSubModel subModel = new ImportDataSubModel();
                List<ImportDataModel> importDataModels = new ArrayList<>();
                List<ImportDataSubModel> importDataSubModels = new ArrayList<>();
                Log.d("testc", "excelModels:" + excelTopDataModel.getmData().size());

                for (int i = 0; i < excelTopDataModel.getmData().size(); i++){
                    ImportDataModel importDataModel = new ImportDataModel();
                    Log.d("testc", "student name:" + excelTopDataModel.getmData().get(i).getStudentName()
                            + ",sex:" + excelTopDataModel.getmData().get(i).getSex()
                            + ",phonenum:" + excelTopDataModel.getmData().get(i).getPhoneNum());
                    // Only the student name is carried over; sex and phone number are only logged.
                    importDataModel.name = excelTopDataModel.getmData().get(i).getStudentName();
                    importDataModels.add(importDataModel);
                }
                subModel.mData = importDataModels;
                subModel.className = excelTopDataModel.getClassName();
                importDataSubModels.add(subModel);
            }
        }
    }

    /**
     * Reads sheet 0 of an asset workbook; jxl's getCell takes the column first, then the row.
     * Column 0 of rows 0 and 1 holds the school and class name, row 2 is not read, and each row
     * from index 3 on is one student across columns 0 to 6. A sheet with 5 rows yields students
     * from rows 3 and 4. Any failure is printed, and the model is returned as filled so far, never
     * null.
     */
    private ExcelTopDataModel getData(String fileName) {
        List<ExcelDataModel> models = new ArrayList<>();
        ExcelTopDataModel topDataModel = new ExcelTopDataModel();
        try {
            Workbook rwb = Workbook.getWorkbook(getAssets().open(fileName));
            Sheet rs = rwb.getSheet(0);
            int sheetCount = rwb.getNumberOfSheets();
            int rsRows = rs.getRows();
            int rsColumns = rs.getColumns();
            Log.d("testc", "schoolName:" + rs.getCell(0, 0).getContents());
            Log.d("testc", "className:" + rs.getCell(0, 1).getContents());
            topDataModel.setSchoolName(rs.getCell(0, 0).getContents());
            topDataModel.setClassName(rs.getCell(0, 1).getContents());
            for (int i = 3; i < rsRows; i++) {
                ExcelDataModel dataModel = new ExcelDataModel();
                dataModel.setStudentName(rs.getCell(0, i).getContents());
                dataModel.setSex(rs.getCell(1, i).getContents());
                dataModel.setFirstContacts(rs.getCell(2, i).getContents());
                dataModel.setPhoneNum(rs.getCell(3, i).getContents());
                dataModel.setSecondContacts(rs.getCell(4, i).getContents());
                dataModel.setSecondPhoneNum(rs.getCell(5, i).getContents());
                dataModel.setReceivePhoneNum(rs.getCell(6, i).getContents());
                models.add(dataModel);
            }
            // Reached only when every row was read; after an exception the student list is never
            // set.
            topDataModel.setmData(models);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return topDataModel;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground, and EventBus rejects a second
        // registration of the same subscriber, hence the check. The registration lasts until
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Does nothing when no users are stored. Otherwise it builds one entry from all stored users,
     * titled with the first user's school and class, and reloads the list shown.
     */
    private void addData(){
        List<UserInfoModel> userInfoModels = DBmanager.selectAllUsers();
        if (userInfoModels == null || userInfoModels.size() <= 0){
            return;
        }else{
            ImportDataSubModel subModel = new ImportDataSubModel();
            List<ImportDataSubModel> subModels = new ArrayList<>();
            List<ImportDataModel> importDataModels = new ArrayList<>();
            for (int i = 0; i < userInfoModels.size(); i++){
                ImportDataModel importDataModel = new ImportDataModel();
                importDataModel.name = userInfoModels.get(i).getStudentName();
                importDataModel.id = userInfoModels.get(i).getId();
                importDataModels.add(importDataModel);
            }

            subModel.mData = importDataModels;
            subModel.className = userInfoModels.get(0).getSchoolName() + userInfoModels.get(0).getClassName();
            subModels.add(subModel);
            showDataInfo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the toast and the list reload here can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FilePathEvent event){
        if (event != null){
            if (TextUtils.isEmpty(event.path)){
                ToastyUtil.showError("选择文件出错请重试！");
            }else{

                // The literal update, in any letter case, is a reload signal, not a file path.
                if (event.path.equalsIgnoreCase("update")){
                    addData();
                }else{
                    mPath = event.path;
                    if (mPathListener != null){
                        mPathListener.callBack(mPath);
                    }
                }
            }
        }
    }

    /**
     * Private, so only this class can install the listener.
     */
    private void setmPathListener(PathListener listener){
        mPathListener = listener;
    }
}
