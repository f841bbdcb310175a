/*
 * Shows one class's students from the local database in a three-column grid and lets the user mark
 * that class for upload. The intent extras supply classId and the title, and initData then loads
 * DBmanager.selectUser(classId) into a PreviewAdapter. Tapping the title's right button shows a
 * progress dialog and asks handleUpLoad whether any student has modifyStatus 1. If one does, the
 * class flag is set to 2, a RefreshEvent and a SwitchEvent are posted on the default EventBus, and
 * the screen closes a second later. The dialog is dismissed on each path that returns false and in
 * onPause.
 */
package com.welnoto.imagecollector.module.home.preview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.eventbus.event.RefreshEvent;
import com.welnoto.imagecollector.eventbus.event.SwitchEvent;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.util.ToastyUtil;
import com.welnoto.imagecollector.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PreviewActivity extends ActivityBase {
    private final String TAG = "PreviewActivity";
    @BindView(R.id.title_view)
    TitleView mTitle;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    private PreviewAdapter mAdapter;
    private ProgressDialog dialog;
    private String classId;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Built before anything else so the dialog exists before the upload button can call
        // showDialog; both dialog helpers skip their work when it is null.
        dialog = new ProgressDialog(this);
        // Order matters: initTitle reads classId from the intent, and initData shows nothing while
        // classId is empty.
        initTitle();
        initData();
    }

    private void initData() {
        if (!TextUtils.isEmpty(classId)) {
            mAdapter = new PreviewAdapter(this);
            List<UserInfoModel> list = DBmanager.selectUser(classId);
            Log.e(TAG, "size:" + list.size());
            // Three cells per row, with the app's own drawable used as a vertical-orientation
            // divider.
            mRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.alarm_divider_bg));
            mRecycler.addItemDecoration(dividerItemDecoration);
            mRecycler.setAdapter(mAdapter);
            // The rows are handed over after the adapter is attached, from the same query result
            // that was logged.
            mAdapter.addData(list);
        }
    }


    private void initTitle() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        // classId stays null when the extra is missing, and then initData does nothing and
        // handleUpLoad only closes the dialog.
        classId = intent.getStringExtra("CLASS_ID");
        String schoolName = intent.getStringExtra("SCHOOL_NAME");
        String className = intent.getStringExtra("CLASS_NAME");
        // The left button finishes this screen.
        mTitle.setLeftButtonAsFinish(this);
        mTitle.setTitle(schoolName + className);

        mTitle.setRightButtonText("上传");
        mTitle.setRightButtonTextColor(getResources().getColor(R.color.white));
        // Each tap queries the database again in handleUpLoad, so edits made after the grid loaded
        // are taken into account.
        mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //此处显示dialog
                Log.e(TAG, "点击了上传按钮");
                showDialog();
                // When there is nothing to upload, handleUpLoad dismisses the dialog (and shows the
                // error toast when nothing was modified) before returning false.
                if (!handleUpLoad())
                    return;
                //通知刷新并切换页面
                EventBus.getDefault().post(new RefreshEvent("finish"));
                EventBus.getDefault().post(new SwitchEvent("switch"));
                // The dialog stays up for a second, then the screen closes; the UI thread is not held.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();

                        PreviewActivity.this.finish();
                    }
                }, 1000);


            }
        });


    }

    /**
     * @return true标识上传，false标识不能进行上传操作，未修改
     */
    private boolean handleUpLoad() {
        // Loads the class's students, keeps those with modifyStatus 1, and sets the class flag to
        // 2 if any are left. Example: statuses 0, 1, 0 leave one modified student, so the flag is
        // written and true is returned. Statuses 0, 0 give the error toast and false.
        if (!TextUtils.isEmpty(classId)) {
            List<UserInfoModel> list = DBmanager.selectUser(classId);
            List<UserInfoModel> listModified = new ArrayList<>();//已修改的
            UserInfoModel userInfoModel = new UserInfoModel();
            // A null or empty student list falls through to the final dismiss and returns false
            // with no toast.
            if (list != null && list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getModifyStatus() == 1) {
                        //modifyStatus=1标识需上传
                        listModified.add(list.get(i));
                    }
                }
                if (listModified.size() > 0) {
                    //标识有修改的信息，需要上传
                    DBmanager.updateUserFlag(classId, 2);
                    return true;
                } else {
                    dismissDialog();
                    ToastyUtil.showError("未做任何修改，不能上传！");
                    return false;
                }
            }
        }

        dismissDialog();
        return false;
    }

    private void showDialog() {
        if (dialog != null) {
            // A dialog already on screen is closed and shown again, so repeated taps leave a
            // single dialog.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog.show();
        }

    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the dialog. If the delayed close runs later, dismissDialog
        // finds it not showing and skips it.
        dismissDialog();
    }

    @Override
    protected ActivityBase.RequesetAgainListener getRequestListener() {
        // No request-again listener is supplied to ActivityBase.
        return null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_preview;
    }
}
