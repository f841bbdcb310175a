/*
 * Shows a list of student shooting records. init sets up the title bar, creates the presenter and
 * adapter, and gives the list a vertical layout with a 1dp divider. It then asks the presenter for
 * data. The presenter answers synchronously through showStudentsInfos, which hands the records to
 * the adapter.
 */
package com.welnoto.imagecollector.module.home.count.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.base.RecyclerViewDivider;
import com.welnoto.imagecollector.model.StudentsInfoModel;
import com.welnoto.imagecollector.util.ScreenUtil;
import com.welnoto.imagecollector.view.TitleView;

import java.util.List;

public class ShootDetailedActivity extends ActivityBase implements ShootDetailedContract.View {
    @BindView(R.id.recy)
    RecyclerView mRecy;
    @BindView(R.id.title_view)
    TitleView mTitle;

    private ShootDetailedAdapter mAdapter;
    private ShootDetailedPresenter mPresenter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_shoot_detailed;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //初始化title
        initTitle();
        mPresenter = new ShootDetailedPresenter(this);
        mAdapter = new ShootDetailedAdapter(this);
        mRecy.setLayoutManager(new LinearLayoutManager(this));
        // Divider thickness is 1dp converted to pixels for this screen's density, painted in
        // R.color.back.
        mRecy.addItemDecoration(new RecyclerViewDivider(this, 0, ScreenUtil.dip2px(this, 1.0F), getResources().getColor(R.color.back)));
        mRecy.setAdapter(mAdapter);
        // Must stay after setAdapter: the presenter calls showStudentsInfos before returning, so
        // mAdapter must already exist and be attached by then.
        mPresenter.getStudentsInfos();
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }

    @Override
    public void showStudentsInfos(List<StudentsInfoModel> models) {
        // An empty list leaves the adapter as it was.
        if (!models.isEmpty()) {
            mAdapter.addData(models);
        }
    }

    @Override
    public void setPresenter(ShootDetailedContract.Presenter presenter) {

    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    private void initTitle() {
        mTitle.setTitle(R.string.title_shoot_detailed_count);
        mTitle.setLeftButtonAsFinish(this);
        mTitle.setLeftButtonTextColor(R.color.white);
    }
}
