/*
 * Shows the classes with their shooting counts, under a header giving how many classes are listed.
 * init creates the presenter and adapter, attaches the header and runs the first load. Later loads
 * come from swipe-to-refresh, from UpdateEvent02 events received while visible, and from the
 * fragment becoming visible to the user. mType and mSchoolId hold the current filter: type 1 loads
 * all classes, type 2 with school id 1 also loads all, any other non-zero id loads that school,
 * and id 0 starts no load. Each result arrives in showClassInfos.
 */
package com.welnoto.imagecollector.module.home.count;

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

public class CountShootFragment extends BaseFragment implements CountShootContract.View {

    @BindView(R.id.rv_shoot_count)
    SlideRecyclerView mRecycler;

    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;

    private CountShootContract.Presenter mPresenter;
    private CountShootAdapter mAdapter;

    private TextView mClassCount;

    /**
     * Changed only by UpdateEvent02; the refresh paths read it together with mSchoolId.
     */
    private int mType = 1;// 1全部，2按学校筛选
    private int mSchoolId = 0;

    /**
     * Ignored; the presenter is created in init instead.
     */
    @Override
    public void setPresenter(CountShootContract.Presenter presenter) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_shoot_count;
    }

    @Override
    protected void init() {

        // mPresenter stays null until here, which setUserVisibleHint checks so that it skips loads
        // before init.
        mPresenter = new CountShootPresenter(this);
        mAdapter = new CountShootAdapter(getActivity());
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_shoot_item_header, mRecycler, false);
        mClassCount = (TextView) view.findViewById(R.id.tv_class_count);
        // The header holds mClassCount, so it must be inflated before any result is shown.
        mAdapter.addHeaderView(view);
        mRecycler.setAdapter(mAdapter);
        if (mType == 1) {
            //查本地库
            mPresenter.getClassInfos();
        }
        if (mType == 2) {
            //查本地库需要
            mPresenter.getConditionClassInfos(mSchoolId);
        }

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mType == 1) {
                    mPresenter.getClassInfos();
                }
                if (mType == 2) {
                   // School id 1 is handled the same as type 1; id 0 starts no load.
                   if (mSchoolId != 0) {
                       if (mSchoolId == 1) {
                           mPresenter.getClassInfos();
                       } else {
                           mPresenter.getConditionClassInfos(mSchoolId);
                       }
                   }
                }
            }
        });
    }

    @Override
    public void showClassInfos(List<UserInfoModel> userInfos) {
        // Null and empty lists both read as zero classes.
        if (userInfos == null || userInfos.size() == 0) {
            mClassCount.setText("共0个班级");
        } else {
            mClassCount.setText("共" + userInfos.size() + "个班级");
        }
        // During a refresh, old rows are cleared before the first result is applied, so an empty
        // result leaves an empty list. The presenter calls this once per class with a growing
        // list, and only the first call finds the spinner on. For example, three classes give
        // calls with sizes 1, 2 and 3, and the header ends at "共3个班级".
        if (mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
            mAdapter.setData(null);
            mAdapter.notifyDataSetChanged();
        }
        if (userInfos != null && userInfos.size() > 0) {
            mAdapter.setData(userInfos);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void loadError() {
        mAdapter.mData.size();
        // Ends the spinner without changing the rows.
        mRefresh.setRefreshing(false);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws on duplicate registration, so registration is checked first; onDestroy
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent02 event02) {
        // Events that arrive while hidden are dropped, so they change neither the filter nor the
        // list.
        if (isVisible()) {
            if (event02 != null) {
                // Turning the spinner on makes showClassInfos clear the old rows before the new
                // ones arrive.
                mRefresh.setRefreshing(true);
                if (event02.mType == 1) {
                    mType = event02.mType;
                    mPresenter.getClassInfos();
                } else if (event02.mType == 2) {
                    if (event02.mSchoolId != 0) {
                        // Here only mSchoolId becomes 1 and mType keeps its old value. Both values
                        // lead later refreshes to load all classes.
                        if (event02.mSchoolId == 1) {
                            //全部
                            mPresenter.getClassInfos();
                            mSchoolId = event02.mSchoolId;
                        } else {
                            //其他筛选
                            mType = event02.mType;
                            mSchoolId = event02.mSchoolId;
                            mPresenter.getConditionClassInfos(event02.mSchoolId);
                        }

                    }
                }

            }
            Log.d("testc", "CountShootFragment 通知收到:");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("testc", "isVisibleToUser:" + isVisibleToUser);
        // The hint can arrive before init; the null check keeps it from loading then.
        if (isVisibleToUser && mPresenter != null) {
            mRefresh.setRefreshing(true);
            if (mType == 1) {
                mPresenter.getClassInfos();
            } else if (mType == 2){
                if (mSchoolId != 0) {
                   if (mSchoolId == 1) {
                       //全部
                       mPresenter.getClassInfos();
                   } else {
                       mPresenter.getConditionClassInfos(mSchoolId);
                   }

                }
            }
        }
    }
}
