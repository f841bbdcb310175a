/*
 * Shows the class rows the presenter loads in a swipe list with a class-count header. init builds
 * the presenter and adapter; after that the fragment reloads through the presenter when it becomes
 * visible, when an UpdateEvent02 arrives while it is shown, or when the adapter calls
 * refrshCallBack. mType and mSchoolId record the last chosen load: type 1 loads all classes, type
 * 2 loads one school's classes, and school id 1 goes to the full list. Uploads are started,
 * stopped and paused through the adapter.
 */
package com.welnoto.imagecollector.module.home.uploadlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.BaseFragment;
import com.welnoto.imagecollector.eventbus.event.UpdateEvent02;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.view.SlideRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadListFragment extends BaseFragment implements UploadListContract.View, UploadListAdapter.RefreshUploadListener {

    @BindView(R.id.recy)
    SlideRecyclerView mReyc;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    private UploadListPresenter mPresenter;
    private UploadListAdapter mAdapter;
    /**
     * Kept with mSchoolId by this instance, so a new home screen starts from all classes.
     */
    private int mType = 1;
    private int mSchoolId = 0;
    private TextView mClassCount;

    /**
     * Left empty because init builds its own UploadListPresenter instead of receiving one.
     */
    @Override
    public void setPresenter(UploadListContract.Presenter presenter) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_upload_list;
    }

    @Override
    protected void init() {
        super.init();
        mPresenter = new UploadListPresenter(this);
        mAdapter = new UploadListAdapter(getActivity(), this);
        mReyc.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The header is inflated against the list without being attached, and showProgress
        // rewrites its tv_class_count text on every load.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_shoot_item_header, mReyc, false);
        mClassCount = (TextView) inflate.findViewById(R.id.tv_class_count);
        mAdapter.addHeaderView(inflate);
        mReyc.setAdapter(mAdapter);
        if (mType == 1)
            mPresenter.upLoadList();
        if (mType == 2)
            mPresenter.getConditionClassInfos(mSchoolId);
        // A user swipe only hides the spinner and does not reload; reloads come from visibility,
        // events and refrshCallBack.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void showProgress(List<UserInfoModel> uploadList) {
        // The header counts the entries in the list passed in, e.g. three classes give 共3个班级; null
        // and empty both give 0.
        if (uploadList == null || uploadList.size() == 0)
            mClassCount.setText("共0个班级");
        else {
            mClassCount.setText("共" + uploadList.size() + "个班级");
        }
        // onEventMainThread turns the spinner on before a reload, so the old rows are cleared here
        // once. The presenter calls this method again after each class it adds, and those later
        // calls skip this branch because the spinner is already off.
        if (mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
            mAdapter.setData(null);
            mAdapter.notifyDataSetChanged();
        }
        // A null or empty list leaves the adapter as it was, unless the branch above has just
        // emptied it.
        if (uploadList != null && uploadList.size() > 0) {
            mAdapter.setData(uploadList);
            mAdapter.notifyDataSetChanged();
            mReyc.scrollToPosition(uploadList.size());
        }
    }

    @Override
    public void loadError() {
        // A null entry is appended only when the adapter already holds rows; with an empty adapter
        // nothing changes.
        if (mAdapter.mData.size() > 0)
            mAdapter.addData(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible repeats the last chosen load: type 2 with school id 0 loads
            // nothing, and id 1 loads the full list.
            if (mType == 1)
                mPresenter.upLoadList();
            if (mType == 2) {
                if (mSchoolId != 0) {
                    if (mSchoolId == 1)
                        mPresenter.upLoadList();
                    else {
                        mPresenter.getConditionClassInfos(mSchoolId);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so the check guards against a
        // repeated onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops event delivery before the adapter's tasks are paused.
        EventBus.getDefault().unregister(this);
        // 暂停任务
        mAdapter.pauseTask();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent02 event) {
        // Events are ignored while the fragment is not visible, so hidden pages neither start nor
        // stop uploads.
        if (isVisible()) {
            if (event != null) {
                // The upload start event returns here without reloading the list. Every other event
                // stops the uploads; a chosen school (or all, 1) then reloads the list, and the
                // pause button's event for all schools (0) returns.
                if (event.isUpload) {
                    Log.d("testc", "全部上传");
                    mAdapter.upLoadAll();
                    return;
                }
                if (!event.isUpload) {
                    mAdapter.upLoadStop();
                    if (event.mSchoolId == 0) {
                        return;
                    }
                }
                // Turning the spinner on before loading makes showProgress clear the old rows on
                // its first call.
                mRefresh.setRefreshing(true);
                // Type 1 resets mSchoolId to 0, so later refrshCallBack calls load the full list.
                if (event.mType == 1) {
                    mType = event.mType;
                    mSchoolId = 0;
                    mPresenter.upLoadList();
                }
                if (event.mType == 2) {
                    if (event.mSchoolId != 0) {
                        // School id 1 loads the full list and stores 1 but keeps the previous
                        // mType, so setUserVisibleHint under type 2 maps it back to the full list.
                        if (event.mSchoolId == 1) {
                            mPresenter.upLoadList();
                            mSchoolId = event.mSchoolId;
                        } else {
                            mType = event.mType;
                            mSchoolId = event.mSchoolId;
                            mPresenter.getConditionClassInfos(event.mSchoolId);
                        }
                    }
                }
            }
            Log.d("testc", "UploadListFragment 通知收到:");
        }
    }

    @Override
    public void refrshCallBack() {
        // Any nonzero mSchoolId, including 1, goes to getConditionClassInfos; only 0 reloads the
        // full list.
        if (mSchoolId != 0) {
            mPresenter.getConditionClassInfos(mSchoolId);
        } else {
            mPresenter.upLoadList();
        }
    }
}
