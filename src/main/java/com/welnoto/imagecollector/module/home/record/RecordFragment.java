/*
 * Shows the class ids of the chosen school as a list, with a header line giving the class count,
 * and opens a detail screen when a class is clicked. Loading goes through RecordPresenter, which
 * calls back showRecoredInfos with class ids. That method re-reads each class's flag-3 users from
 * DBmanager, orders the classes by name and hands the distinct ids to RecordAdapter. UpdateEvent
 * messages from EventBus switch the screen between mode 1, which empties the list, and mode 2,
 * which loads a school. The same mode decides what a swipe refresh or becoming visible does. All
 * of these paths use the views, adapter, presenter and dialog that init creates.
 */
package com.welnoto.imagecollector.module.home.record;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.BaseFragment;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.eventbus.event.UpdateEvent;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.detail.YunDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordFragment extends BaseFragment implements RecordContract.View, RecordAdapter.RecordItemListener {
    private final String TAG = "RecordFragment";

    @BindView(R.id.recy)
    RecyclerView mRecy;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;

    private RecordPresenter mPresenter;
    private RecordAdapter mAdapter;
    /**
     * Shown when an event of type 2 starts a load, and dismissed in showRecoredInfos and error.
     */
    private ProgressDialog mDialog;//拉取数据的时候显示

    /**
     * Stays 0 until an UpdateEvent of type 2 carries another id. handleSort also compares it with
     * class ids to find the school's own entry.
     */
    private int mSchoolId = 0;
    /**
     * Static, so the mode is shared by every instance of this fragment and outlives a recreated
     * fragment within the same process.
     */
    private static int mType = 1;// 1代表首页  2代表点击学校进来的页面
    private TextView mClassCount;
    private String mSchoolName;

    @Override
    protected void init() {
        super.init();
        //dialog 显示
        mDialog = new ProgressDialog(getActivity());

        mAdapter = new RecordAdapter(getActivity(), this);


        mPresenter = new RecordPresenter(this, getActivity());


        mRecy.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Inflated without attaching to the list so that the adapter can place it as its header.
        // mClassCount points into this header for the count text.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_shoot_item_header, mRecy, false);
        mClassCount = (TextView) header.findViewById(R.id.tv_class_count);
        mAdapter.addHeaderView(header);
        mRecy.setAdapter(mAdapter);


        // The first load runs with school id 0 and a null name, because no event has picked a
        // school yet.
        mPresenter.getConditionClassInfos(mSchoolId, mSchoolName,false);

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Mode 1 has nothing to load, so a pull only resets the count, stops the spinner
                // and empties the list. Mode 2 reloads the current school, and showRecoredInfos
                // stops the spinner.
                if (mType == 1) {
                    mClassCount.setText("共0个班级");
                    if (mRefresh.isRefreshing()) {
                        mRefresh.setRefreshing(false);
                        mAdapter.setData(null);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (mType == 2) {
                    mPresenter.getConditionClassInfos(mSchoolId, mSchoolName,false);


                }

            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_record;
    }


    @Override
    public void setPresenter(RecordContract.Presenter presenter) {


    }


    @Override
    public void showRecoredInfo(List<UserInfoModel> userInfos) {

    }

    /**
     * The header count comes from the ids passed in. A null or empty list sets the count to zero
     * and closes the dialog, which is how the presenter reports that it found nothing.
     */
    @Override
    public void showRecoredInfos(List<String> classIds) {
        if (classIds != null && classIds.size() != 0) {
            mClassCount.setText("共" + classIds.size() + "个班级");
            Log.d(TAG, "data size:" + classIds.size());
        } else {
            mClassCount.setText("共0个班级");

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

        }

        // A pending swipe refresh ends here, and the adapter is emptied so that the new list
        // replaces the old rows instead of following them.
        if (mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
            mAdapter.setData(null);
            mAdapter.notifyDataSetChanged();
        }


        // The adapter is cleared and then filled by handleSort, which builds its list from the
        // database rather than from classIds.
        if (classIds != null && classIds.size() > 0) {
            //置空（设置数据）
            mAdapter.setData(null);
            handleSort(classIds);

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }


    }

    /**
     * Collects the flag-3 users of every given class and sorts them by class name, ignoring case.
     * It then keeps each class id once, in the order its first user appears. For example, with
     * mSchoolId 7 and users in classes "B" (id 30), "A" (id 12) and "T" (id 7), the adapter gets
     * [7, 12, 30].
     */
    private void handleSort(List<String> classIds) {
        final List<UserInfoModel> list = new ArrayList<>();

        //根据班级id查询班级人
        for (int i = 0; i < classIds.size(); i++) {
            List<UserInfoModel> classUsers = DBmanager.selectUserByFlagAndClassid(3, classIds.get(i));

            for (int y = 0; y < classUsers.size(); y++) {
                list.add(classUsers.get(y));
            }
        }

        //排序
        Collections.sort(list, new Comparator<UserInfoModel>() {
            @Override
            public int compare(UserInfoModel o1, UserInfoModel o2) {
                return o1.getClassName().compareToIgnoreCase(o2.getClassName());

            }
        });

        //遍历班级人集合，去除相同班级
        Set<String> classIdSet = new HashSet<>();

        List<String> classIdList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            // Set.add returns false for an id already seen, so every later user of the same class
            // is skipped.
            if (classIdSet.add(list.get(i).getClassId())) {
                // The entry whose class id equals the school id is moved to the front. The
                // presenter adds that entry with a fixed name.
                if ((list.get(i).getClassId()).equals(mSchoolId + "")) {
                    classIdList.add(0, list.get(i).getClassId());
                } else {
                    classIdList.add(list.get(i).getClassId());
                }

            }
        }
        //更新adapter数据
        mAdapter.setData(classIdList);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void error() {
        // Stops the spinner and closes the dialog. count is reset only when the dialog was still
        // showing.
        mRefresh.setRefreshing(false);
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
            count=0;
        }


    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids a second registration, which EventBus rejects with an exception when
        // the fragment is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private int count = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)//用于定义 真正的事件响应方法。
    public void onEventMainThread(UpdateEvent event) {
        // Events that arrive while the fragment is hidden are dropped, so neither the mode nor the
        // school changes.
        if (isVisible()) {
            if (event != null) {
                mRefresh.setRefreshing(true);
                if (event.mType == 1) {
                    mType = event.mType;
                    mClassCount.setText("共0个班级");
                    if (mRefresh.isRefreshing()) {
                        mRefresh.setRefreshing(false);
                        mAdapter.setData(null);
                        mAdapter.notifyDataSetChanged();
                    }

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } else if (event.mType == 2) {
                    mType = event.mType;
                    // A type-2 event with school id 0 or 1 still switches the mode to 2, but the
                    // school and list stay as they were.
                    if (event.mSchoolId != 0 && event.mSchoolId != 1) {
                        mSchoolId = event.mSchoolId;
                        mSchoolName = event.schoolName;

                        if(mDialog!=null){
                        Log.d("testc", "RecordFragment:*****************");
                            count=1;
                            // An open dialog is closed before show so that it appears fresh for
                            // this load.
                            if(mDialog.isShowing()){
                                mDialog.dismiss();
                            }
                            mDialog.show();
                        }


                        // isDel makes the presenter delete the school's stored users and fetch
                        // them again instead of reading them from the database.
                        if (event.isDel) {
                            mPresenter.getConditionClassInfos(event.mSchoolId, mSchoolName,true);
                        } else {
                            mPresenter.getConditionClassInfos(event.mSchoolId, mSchoolName,false);
                        }


                    }

                }
            }

            Log.d("testc", "RecordFragment 通知收到:");
        }

    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the fragment becomes visible. Mode 2 reloads the current school with the
        // spinner on, and mode 1 clears the list as a refresh does.
        if (isVisibleToUser) {
            if (mType == 1) {
                mClassCount.setText("共0个班级");
                if (mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                    mAdapter.setData(null);
                    mAdapter.notifyDataSetChanged();
                }

            } else if (mType == 2) {
                mRefresh.setRefreshing(true);
                mPresenter.getConditionClassInfos(mSchoolId, mSchoolName,false);
            }
        }
    }

    @Override
    public void click(List<UserInfoModel> userInfos) {
        Log.e(TAG, "size:" + userInfos.size());

        // The list goes to YunDetailActivity together with the school name, and the cast needs the
        // list's runtime class to be Serializable.
        if (userInfos != null && userInfos.size() > 0) {
            Intent intent = new Intent(getActivity(), YunDetailActivity.class);
            intent.putExtra("SCHOOL_NAME",mSchoolName);
            intent.putExtra("userInfos", (Serializable) userInfos);
            startActivity(intent);
        }
    }


}
