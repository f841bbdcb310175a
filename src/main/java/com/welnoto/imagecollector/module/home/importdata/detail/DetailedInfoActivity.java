/*
 * Shows the students of one class, chosen by the CLASS_ID extra, in a RecyclerView whose header
 * holds the upload, preview and add actions and two counters. Class data is requested through
 * DetailedPresenter.getClassInfos at start-up, on pull-to-refresh, in every onResume and after an
 * edit screen returns a result. The list itself is drawn in showClassInfos, the DetailedContract
 * view callback, which rebuilds the adapter and header each time. Upload reads the class's users
 * from the local DBmanager store and, when some are modified, shows a confirmation dialog whose OK
 * button flags them locally, posts SwitchEvent and closes the screen.
 */
package com.welnoto.imagecollector.module.home.importdata.detail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lzy.okgo.model.Response;
import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.eventbus.event.RefreshEvent;
import com.welnoto.imagecollector.eventbus.event.SwitchEvent;
import com.welnoto.imagecollector.eventbus.event.UpdateEvent02;
import com.welnoto.imagecollector.model.ExportClassUserModel;
import com.welnoto.imagecollector.model.ImagesModel;
import com.welnoto.imagecollector.model.ResultModel02;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.count.CountShootContract;
import com.welnoto.imagecollector.module.home.edit.EditAcitivity;
import com.welnoto.imagecollector.module.home.preview.PreviewActivity;
import com.welnoto.imagecollector.net.AppService;
import com.welnoto.imagecollector.net.JsonCallback;
import com.welnoto.imagecollector.util.NetWorkUtil;
import com.welnoto.imagecollector.util.ToastyUtil;
import com.welnoto.imagecollector.view.AlertDialog;
import com.welnoto.imagecollector.view.EditDialog;
import com.welnoto.imagecollector.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:
 * <p>
 * 学生详情界面
 */
public class DetailedInfoActivity extends ActivityBase implements DetailedContract.View, DetailedInfoAdapter.DetailedCallback {

    @BindView(R.id.recy) RecyclerView mRecy;
    @BindView(R.id.refresh) SwipeRefreshLayout mRefresh;
    @BindView(R.id.title_view) TitleView mTitle;
    private LinearLayout mUpload;
    private LinearLayout mPreview;
    private LinearLayout mAdd;
    /**
     * Filled from the PAGE_CODE extra, or 0 when the extra is absent.
     */
    private int mPageCode = 0;
    private String mSchoolName;
    private String mClassName;
    /**
     * Comes from the SCHOOL_ID extra and defaults to 0. The add button built in showClassInfos
     * will not open the edit screen while this is 0, but the add button built in init does not
     * check it.
     */
    private int mSchoolId;
    private UserInfoModel userInfoModel;
    /**
     * Collects the models built by syncData, which then hands the whole list to
     * DBmanager.insertUsers.
     */
    private List<UserInfoModel> userInfoModelList =new ArrayList<>();
    /**
     * initHeader points these two at the same header TextViews as shootStatus and cardStatus.
     */
    private TextView mNoShootCount;
    private TextView mNoCardCount;
    private String classId;
    private DetailedInfoAdapter mAdapter;
    private DetailedPresenter mPresenter;
    /**
     * Size of the last non-empty list passed to showClassInfos, and 0 until one arrives. It is
     * sent to EditAcitivity as student_count.
     */
    private int  studentCount;
    private TextView shootStatus;
    private TextView cardStatus;
    private List<UserInfoModel> mUsers;
    private EditDialog mEditDialog;
    /**
     * Time in milliseconds of the last preview tap, shared by both preview listeners for the 3
     * second guard. Rejected taps also update it, so taps at 0, 2000 and 4000 ms open preview only
     * once: the 4000 ms tap is just 2000 ms after the rejected one.
     */
    private Long  mLastTime=0L;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_list_detailed_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must run first because it reads classId from the Intent, and the load guard at the end
        // of this method depends on classId.
        initTitle();
        mRecy.setLayoutManager(new LinearLayoutManager(this));
        mPresenter = new DetailedPresenter(this);
       mAdapter = new DetailedInfoAdapter(this,this);
        // Inflated with mRecy as parent only to get RecyclerView layout params, with attachToRoot
        // false, because the adapter adds it as a header row.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_list_detail_header, mRecy, false);
        // Local lookups used for the click listeners. shootStatus and cardStatus receive the
        // counters, and initHeader looks up the same ids again into its own fields.
        final LinearLayout ll_upload= (LinearLayout) headerView.findViewById(R.id.ll_upload);
        final LinearLayout ll_preview= (LinearLayout) headerView.findViewById(R.id.ll_preview);
        final LinearLayout ll_add= (LinearLayout) headerView.findViewById(R.id.ll_add);
        shootStatus = (TextView) headerView.findViewById(R.id.tv_shoot_status);
        cardStatus = (TextView) headerView.findViewById(R.id.tv_card_status);

        ll_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // handleUpLoad returns true only when it opened the dialog. Neither result leads
                // to anything further here.
                if (handleUpLoad()==true){

                }else {
                    return;
                }

            }
        });
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen in add mode (option_code 2) with request code 2, so
                // onActivityResult can reload the list afterwards.
                if (!TextUtils.isEmpty(classId)) {
                    Intent intent = new Intent(DetailedInfoActivity.this, EditAcitivity.class);
                    intent.putExtra("option_code", 2);
                    intent.putExtra("classId", classId);
                    intent.putExtra("school_id", mSchoolId);
                    intent.putExtra("student_count", studentCount);
                    startActivityForResult(intent, 2);
                }

            }
            });

        ll_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //三秒内不可重复点击
                if(System.currentTimeMillis()-mLastTime>=3000){
                    handlePreview();
                }else{
                    ToastyUtil.showError("三秒内不可重复点击！");
                }
                // Runs after both branches, so a rejected tap restarts the 3 second window.
                mLastTime=System.currentTimeMillis();


            }
        });
        initHeader(headerView);
        // The header must be added before the adapter is attached so that it is the first row from
        // the start.
        mAdapter.addHeaderView(headerView);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(classId)) {
                    mPresenter.getClassInfos(classId);
                }
            }
        });
        // Must be called before setAdapter, because RecyclerView.Adapter throws
        // IllegalStateException if stable ids are changed once it has observers.
        mAdapter.setHasStableIds(true);
        mRecy.setAdapter(mAdapter);
        // Skipped when no CLASS_ID extra was given, leaving the list empty.
        if (!TextUtils.isEmpty(classId)) {
            mPresenter.getClassInfos(classId);
        }

    }
    /**
     * Copies the header's views into fields. A null header leaves the fields as they were.
     */
    private void initHeader(View headerView) {
        if (headerView != null) {
            mUpload = (LinearLayout) headerView.findViewById(R.id.ll_upload);
            mPreview = (LinearLayout) headerView.findViewById(R.id.ll_preview);
            mAdd= (LinearLayout) headerView.findViewById(R.id.ll_add);
            mNoShootCount = (TextView) headerView.findViewById(R.id.tv_shoot_status);
            mNoCardCount = (TextView) headerView.findViewById(R.id.tv_card_status);
        }
    }

    /**
     * Reads every extra the screen relies on and sets up the title bar. The title is school and
     * class joined with no separator, so "North School" and "Class 3" give "North SchoolClass 3",
     * and nothing is set when either one is empty.
     */
    private void initTitle() {

        Intent intent = getIntent();
        if (intent != null) {
            classId = intent.getStringExtra("CLASS_ID");
            mSchoolId = intent.getIntExtra("SCHOOL_ID", 0);
            mPageCode = intent.getIntExtra("PAGE_CODE", 0);
            mSchoolName = intent.getStringExtra("SCHOOL_NAME");
            mClassName = intent.getStringExtra("CLASS_NAME");
           mTitle.setLeftButtonText("< 返回");
            mTitle.setLeftButtonTextColor(getResources().getColor(R.color.white));
            mTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posted before finish(), the same as in onBackPressed, so UpdateEvent02(1, 0,
                    // false) goes out on either way of leaving.
                    EventBus.getDefault().post(new UpdateEvent02(1, 0, false));
                    finish();
                }
            });
            if (!TextUtils.isEmpty(mSchoolName) && !TextUtils.isEmpty(mClassName)) {
                mTitle.setTitle(mSchoolName + mClassName);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default onBackPressed finishes the activity first, and the event is posted after
        // that.
        super.onBackPressed();
        EventBus.getDefault().post(new UpdateEvent02(1, 0, false));
    }



    /**
     * Takes a CountShootContract presenter and ignores it, because init creates a
     * DetailedPresenter directly.
     */
    @Override
    public void setPresenter(CountShootContract.Presenter presenter) {

    }

    /**
     * Loads every local user of the class and keeps those with modifyStatus 1. If there is at
     * least one, it shows the dialog, with isFinish computed over the whole class, and returns
     * true. For example, 30 users with 2 modified and 29 photographed open the dialog with the
     * photo tip visible. No classId or no users returns false silently, and users with none
     * modified show an error toast and return false.
     */
    private boolean handleUpLoad() {
        if(!TextUtils.isEmpty(classId)){
            List<UserInfoModel> userList=DBmanager.selectUser(classId);
            List<UserInfoModel> modifedList=new ArrayList<>();
            UserInfoModel infoModel =new UserInfoModel();
            if (userList!=null&&userList.size()>0){
                for (int i=0;i<userList.size();i++){
                    if (userList.get(i).getModifyStatus()==1){
                        modifedList.add(userList.get(i));
                    }
                }
                if (modifedList.size()>0){
                    if (isFinished(userList)) {
                        showTipsDialog(true);
                    } else {
                        showTipsDialog(false);
                    }

                    return true;
                }else {
                    ToastyUtil.showError("未做任何修改，不能上传！");
                }


            }
        }
        return false;
    }

    private void showTipsDialog(boolean isFinish) {
        // The dialog is shown before any content view is set, which is why the network check below
        // can still dismiss it.
        final Dialog dialog = new Dialog(this, R.style.DialogNoBg);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_dialog_tips, null, false);
        // With no network, a toast is shown and the dialog is dismissed before any content view is
        // set on it.
        if (!NetWorkUtil.isNetworkConnect()) {
            ToastyUtil.showError("网络未连接！");
            dialog.dismiss();
            return;
        }else if(NetWorkUtil.isFlow()){
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the tips
            // layout.
            dialogWindow.setLayout(-1, -2);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setContentView(view);
            final Button mBtn_Cancle= (Button) view.findViewById(R.id.btn_cancel);
            final Button mBtn_Sure= (Button) view.findViewById(R.id.btn_ok);
            final LinearLayout ll_flowtips= (LinearLayout) view.findViewById(R.id.ll_flow_tips);
            final LinearLayout ll_phototips= (LinearLayout) view.findViewById(R.id.ll_photo_tips);
            ll_flowtips.setVisibility(View.VISIBLE);
            // The photo tip is shown only when at least one user of the class has no photo, as
            // decided by isFinished.
            if(isFinish){
                ll_phototips.setVisibility(View.GONE);
            }else {
                ll_phototips.setVisibility(View.VISIBLE);
            }
            if(mBtn_Cancle!=null&& mBtn_Sure!=null){
                mBtn_Cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      dialog.dismiss();
                    }
                });
                mBtn_Sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The isFinishing check makes a second tap after finish() do nothing. It
                        // marks every user of the class with flag 2 locally, posts SwitchEvent,
                        // then dismisses the dialog and closes. The 1 s sleep runs on the UI thread.
                        if(!isFinishing()&&dialog!=null&&dialog.isShowing()){
                            DBmanager.updateUserFlag(classId, 2);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new SwitchEvent("switch"));
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
            }
        }else {
            // Writes the window's own attributes back unchanged before sizing it.
            dialogWindow.setAttributes(lp);
            dialogWindow.setLayout(-1, -2);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setContentView(view);
            final Button mBtn_Cancle= (Button) view.findViewById(R.id.btn_cancel);
            final Button mBtn_Sure= (Button) view.findViewById(R.id.btn_ok);
            final LinearLayout ll_flowtips= (LinearLayout) view.findViewById(R.id.ll_flow_tips);
            final LinearLayout ll_phototips= (LinearLayout) view.findViewById(R.id.ll_photo_tips);
            ll_flowtips.setVisibility(View.GONE);
            if(isFinish){
                ll_phototips.setVisibility(View.GONE);
            }else {
                ll_phototips.setVisibility(View.VISIBLE);
            }
            if(mBtn_Cancle!=null&& mBtn_Sure!=null){
                mBtn_Cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Performs the same steps as the OK button in the first branch: flag the class's
                // users with 2, pause 1 s, post SwitchEvent, dismiss and finish.
                mBtn_Sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isFinishing()&&dialog!=null&&dialog.isShowing()){
                            DBmanager.updateUserFlag(classId, 2);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new SwitchEvent("switch"));
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
            }
        }


    }




    /**
     * True only when every user has at least one photo, because hasPhoto returns true when a
     * photo is present. For example, 30 users with 29 photographed gives false. A null or empty
     * list, or an empty classId, also gives false.
     */
    private boolean isFinished(List<UserInfoModel> userList) {
        if (!TextUtils.isEmpty(classId) && userList != null && userList.size() > 0) {
            int finished = 0;
            int count=userList.size();
            for (int i = 0; i < userList.size(); i++) {
                if (hasPhoto(userList.get(i))) {
                    ++finished;

                }
            }
            if (finished == count) {
                return true;
            }

        }

        return false;
    }

    /**
     * Returns true when any one of the nine photo or image fields is
     * non-empty. A null model gives false.
     */
    private boolean hasPhoto(UserInfoModel userInfoModel) {
        if (userInfoModel != null) {
            return !TextUtils.isEmpty(userInfoModel.getPhotoFont())
                    || !TextUtils.isEmpty(userInfoModel.getPhotoLeft())
                    || !TextUtils.isEmpty(userInfoModel.getPhotoRight())
                    || !TextUtils.isEmpty(userInfoModel.getPhotoDown())
                    || !TextUtils.isEmpty(userInfoModel.getImage13())
                    || !TextUtils.isEmpty(userInfoModel.getImage1())
                    || !TextUtils.isEmpty(userInfoModel.getImage3())
                    || !TextUtils.isEmpty(userInfoModel.getImage0())
                    || !TextUtils.isEmpty(userInfoModel.getImage5());
        }
        return false;
    }


    private void handlePreview() {
        // Does nothing, with no message, unless the class id and both names are known. They are
        // passed on under the same extra keys this screen received.
        if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(mSchoolName) && !TextUtils.isEmpty(mClassName)) {
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("CLASS_ID", classId);
            intent.putExtra("SCHOOL_NAME", mSchoolName);
            intent.putExtra("CLASS_NAME", mClassName);
            startActivity(intent);

        }
    }

// 弃用
    private void handleSync() {

        // Walks the users in order. At the first one with modifyStatus 1 it shows a warning and
        // returns, so later users are not checked. Only when the last user is reached with none
        // modified does it delete and resync directly. For example, statuses 0, 1, 0 stop at the
        // second user with the warning dialog.
        if (!TextUtils.isEmpty(classId)){
            List<UserInfoModel> userList = DBmanager.selectUser(classId);
            if (userList!=null&&userList.size()>0){
            for(int i=0;i<userList.size();i++){
                if (userList.get(i).getModifyStatus()==1){
                    new  AlertDialog(this).builder()
                            .setTitle("警告！")
                            .setMsg("当前任务存在未上传的修改项，现在同步可能会导致数据丢失，是否继续同步？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On confirm, deletes the class's local users, waits 1 s on
                                    // the UI thread, then downloads them again with syncData.
                                    DBmanager.deleteUser(classId);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    syncData();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                    return;
                }else {
                    if (userList.size()==i+1){
                        DBmanager.deleteUser(classId);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        syncData();
                    }
                }
            }

            }
        }


    }
// 弃用
    private void syncData() {
        // Requests the class's users from the server and, when errno is 0, turns each exported
        // entry into a UserInfoModel that is stored locally. A null list ends the callback without
        // storing anything.
        AppService.getInstance().exportClassUsers(classId, new JsonCallback<ResultModel02>(ResultModel02.class) {
            @Override
            public void onSuccess(Response<ResultModel02> response) {
                if (response.body().errno==0){
                    List<ExportClassUserModel>  listsOfInfo=response.body().list;
                    if (listsOfInfo==null){
                        return;
                    }else {
                        for (int i=0;i<response.body().list.size();i++){
                            // The field userInfoModel is reused as the model currently being
                            // filled. A new instance per entry keeps the models added to the list
                            // separate.
                            userInfoModel=  new UserInfoModel();
                            userInfoModel.setStudentName(listsOfInfo.get(i).username);
                            userInfoModel.setGender(listsOfInfo.get(i).sex);
                            List<ImagesModel>  imageList=listsOfInfo.get(i).images;
                            if (imageList!=null&&imageList.size()>0){
                                for (int j=0;j<imageList.size();j++){
                                    ImagesModel images=imageList.get(j);
                                    // Only angles 13, 1, 3, 5 and 0 are kept, and other angles are
                                    // dropped. If an angle appears twice, the later image
                                    // overwrites the earlier one.
                                    if (images.angle==13){
                                        userInfoModel.setImage13(images.image);
                                    }else if (images.angle==1){
                                        userInfoModel.setImage1(images.image);
                                    }else if (images.angle==3){
                                        userInfoModel.setImage3(images.image);
                                    }else if (images.angle==5){
                                        userInfoModel.setImage5(images.image);
                                    }else if (images.angle==0){
                                        userInfoModel.setImage0(images.image);
                                    }
                                }
                            }
                            userInfoModel.setSms(listsOfInfo.get(i).sms);
                            userInfoModel.setCardnum(listsOfInfo.get(i).cardnum);
                            userInfoModel.setStuID(listsOfInfo.get(i).uid);
                            userInfoModel.setFlag(1);
                            // 解析phones列表
                            if (listsOfInfo.get(i).parents!=null&&listsOfInfo.get(i).parents.size()>0){
                                // If the first parent entry is null, no contacts are read at all.
                                // Otherwise entries 0 to 3 fill phone numbers 1 to 4, only the
                                // first two also set contact names, and any entries beyond four
                                // are ignored.
                                if (listsOfInfo.get(i).parents.get(0)!=null){
                                    for (int k=0;k<listsOfInfo.get(i).parents.size();k++){

                                        if (listsOfInfo.get(i).parents.get(k)!=null){
                                            if (k==0){
                                                userInfoModel.setPhoneNum1(listsOfInfo.get(i).parents.get(k).mobile);
                                                userInfoModel.setFirstContacts(listsOfInfo.get(i).parents.get(k).name);
                                            }else  if (k==1){
                                                userInfoModel.setPhoneNum2(listsOfInfo.get(i).parents.get(k).mobile);
                                                userInfoModel.setSecondContacts(listsOfInfo.get(i).parents.get(k).name);
                                            }else if (k==2){
                                                userInfoModel.setPhoneNum3(listsOfInfo.get(i).parents.get(k).mobile);
                                            }else if (k==3){
                                                userInfoModel.setPhoneNum4(listsOfInfo.get(i).parents.get(k).mobile);
                                            }
                                        }

                                    }
                                }

                            }
                            // Class name, id and school name come from this screen's extras, not
                            // from the response, and are set only when non-empty.
                            if (!TextUtils.isEmpty(mClassName)) {
                                userInfoModel.setClassName(mClassName);
                            }
                            if (!TextUtils.isEmpty(classId)) {
                                userInfoModel.setClassId(classId);
                            }
                            if (!TextUtils.isEmpty(mSchoolName)) {
                                userInfoModel.setSchoolName(mSchoolName);
                            }
                            userInfoModelList.add(userInfoModel);
                        }
                        // Nothing is written when no entries were parsed.
                        if (userInfoModelList.size()>0){
                            DBmanager.insertUsers(userInfoModelList);
                        }
                    }
                }

            }
        });

    }

    /**
     * Reloads only when the edit screen returned an Intent with result code 1 or 2. RESULT_OK
     * (-1), RESULT_CANCELED (0) or a null Intent leave the list as it is. requestCode is not
     * checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == 1) {
                mPresenter.getClassInfos(classId);
            }else if(resultCode == 2){
                mPresenter.getClassInfos(classId);
            }
        }
    }

    @Override
    protected ActivityBase.RequesetAgainListener getRequestListener() {
        // This screen supplies no retry listener to the base class.
        return null;
    }

    @Override
    public void loadError() {

    }

    @Override
    public void showClassInfos(List<UserInfoModel> userList, int shootCount, int cardCount) {
            // Stops the pull-to-refresh spinner and clears the current adapter. If the new list is
            // then empty or null, the screen stays empty and the counters keep their old values.
            if (mRefresh.isRefreshing()) {
                mRefresh.setRefreshing(false);
                mAdapter.setData(null);
                mAdapter.notifyDataSetChanged();
            }
            if (userList != null && userList.size() > 0) {
                // A non-empty list replaces the adapter, the layout manager and the header with
                // new ones. The listeners are therefore rebuilt here, with the extra mSchoolId
                // check on the add button.
                studentCount=userList.size();
                mAdapter.setUsers(mUsers);
                 mAdapter =null;
                mAdapter = new DetailedInfoAdapter(this,this);
                mRecy.setLayoutManager(new LinearLayoutManager(this));
                mRecy.setAdapter(mAdapter);

                View headerView = LayoutInflater.from(this).inflate(R.layout.layout_list_detail_header, mRecy, false);
                final LinearLayout ll_upload= (LinearLayout) headerView.findViewById(R.id.ll_upload);
                final LinearLayout ll_preview= (LinearLayout) headerView.findViewById(R.id.ll_preview);
                final LinearLayout ll_add= (LinearLayout) headerView.findViewById(R.id.ll_add);
                shootStatus = (TextView) headerView.findViewById(R.id.tv_shoot_status);
                cardStatus = (TextView) headerView.findViewById(R.id.tv_card_status);

                ll_upload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (handleUpLoad()==true){

                        }else {
                            return;
                        }

                    }
                });
                ll_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(classId)&&mSchoolId!=0) {
                            Intent intent = new Intent(DetailedInfoActivity.this, EditAcitivity.class);
                            intent.putExtra("option_code", 2);
                            intent.putExtra("classId", classId);
                            intent.putExtra("school_id", mSchoolId);
                            intent.putExtra("student_count", studentCount);
                            startActivityForResult(intent, 2);
                        }

                    }
                });

                ll_preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //三秒内不可重复点击
                        if(System.currentTimeMillis()-mLastTime>=3000){
                            handlePreview();
                        }else{
                            ToastyUtil.showError("三秒内不可重复点击！");
                        }
                        mLastTime=System.currentTimeMillis();


                    }
                });
                initHeader(headerView);
                mAdapter.addHeaderView(headerView);
                mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (!TextUtils.isEmpty(classId)) {
                            mPresenter.getClassInfos(classId);
                        }
                    }
                });

                   // Attaches the new adapter again now that its header has been added.
                   mRecy.setAdapter(mAdapter);
                // The counters show how many students are still missing a shot and a card. For
                // example, 30 users with shootCount 25 and cardCount 28 show 5 and 2.
                shootStatus.setText((userList.size() - shootCount) + "");
                cardStatus.setText((userList.size() - cardCount) + "");
                mAdapter.setData(userList);
                mAdapter.notifyDataSetChanged();
            }


        }


    /**
     * Opens EditAcitivity in edit mode (option_code 1) for the given user and its list position,
     * with request code 1. The type argument is ignored.
     */
    @Override
    public void callback(UserInfoModel user,int  type ,int currentPosition) {

        Intent intent = new Intent(this, EditAcitivity.class);
        intent.putExtra("option_code", 1);
        intent.putExtra("user_info", user);
        intent.putExtra("position", currentPosition);
        startActivityForResult(intent, 1);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible again, and EventBus throws if the
        // same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only here keeps the screen subscribed while it is stopped in the
        // background, so a finish event still reaches it.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        Log.d("testc", "通知收到:");
        // Only a RefreshEvent whose message is "finish" closes the screen. The isFinishing check
        // avoids calling finish twice.
        if (event != null && "finish".equals(event.message)) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after onActivityResult when returning from the edit screen, so a result of
        // code 1 or 2 requests the class data twice.
        if (!TextUtils.isEmpty(classId)) {
            mPresenter.getClassInfos(classId);
        }
    }



 }
