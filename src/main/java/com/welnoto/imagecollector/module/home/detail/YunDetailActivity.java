/*
 * Shows one class's students, received through the launching intent and sorted by the first letter
 * of each name. Tapping a row's preview opens PhotoActivity on the whole list at that row. The
 * title's right button flags the class's users in the database, records the current time for the
 * class, opens DetailedInfoActivity, posts a SwitchEvent and closes this screen. School, class and
 * class id all come from the first student in the list.
 */
package com.welnoto.imagecollector.module.home.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.nanchen.wavesidebar.FirstLetterUtil;
import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.eventbus.event.SwitchEvent;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.importdata.detail.DetailedInfoActivity;
import com.welnoto.imagecollector.module.photo.PhotoActivity;
import com.welnoto.imagecollector.util.SharedPreferencesHelper;
import com.welnoto.imagecollector.util.TimeUtil;
import com.welnoto.imagecollector.view.TitleView;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YunDetailActivity extends ActivityBase implements YunDetailAdapter.YunDetailItemListener {
    private final String TAG = "YunDetailActivity";
    @BindView(R.id.title)
    TitleView mTitle;
    @BindView(R.id.recycler)
    RecyclerView mRecy;

    private YunDetailAdapter mAdapter;
    private List<UserInfoModel> userInfoModels;
    private String schoolName;
    private String className;
    private String mClassId;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_yun_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initTitle();
        //1.得到intent传递过来的值
        initData();
        //2.recycler设置Adapter
        mRecy.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new YunDetailAdapter(this,this);
        mRecy.setAdapter(mAdapter);
        // Stays null when there is no intent or no userInfos extra, and the list is then left
        // empty.
        if (userInfoModels != null) {
            Log.e(TAG, "userInfoModels size:" + userInfoModels.size());
            // Sorts in place before addData, so adapter positions match indexes in userInfoModels,
            // which preview later sends whole to PhotoActivity. Keys are the strings
            // FirstLetterUtil.getFirstLetter returns for each name, compared ignoring case.
            // Collections.sort is stable, so students with equal keys keep their intent order.
            Collections.sort(userInfoModels, new Comparator<UserInfoModel>() {
                @Override
                public int compare(UserInfoModel userInfoModel, UserInfoModel t1) {
                    return FirstLetterUtil.getFirstLetter(userInfoModel.getStudentName()).
                            compareToIgnoreCase(FirstLetterUtil.getFirstLetter(t1.getStudentName()));
                }
            });
            mAdapter.addData(userInfoModels);
        }
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast: the extra is assumed to be a List of UserInfoModel.
            userInfoModels = (List<UserInfoModel>) intent.getSerializableExtra("userInfos");
            if (userInfoModels != null && !userInfoModels.isEmpty()) {
                // Only the first student is read, so all students are taken to share its school
                // and class; with an empty list the three fields stay null.
                schoolName = userInfoModels.get(0).getSchoolName();
                className = userInfoModels.get(0).getClassName();
                mClassId = userInfoModels.get(0).getClassId();
                // If either name is empty, the title keeps whatever it had.
                if (!TextUtils.isEmpty(schoolName) && !TextUtils.isEmpty(className)) {
                    mTitle.setTitle(schoolName + className);
                }
            }
        }
    }

    private void initTitle() {
        mTitle.setLeftButtonAsFinish(this);
        mTitle.setRightButtonText("重新编辑");
        mTitle.setRightButtonTextColor(getResources().getColor(R.color.white));
        mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "点击事件");
                // With no class id, as when the list was empty, the button does nothing.
                if (!TextUtils.isEmpty(mClassId)) {
                    //更新该班级的用户标记
                    DBmanager.updateUserFlag(mClassId, 1);
                    Intent intent = new Intent(YunDetailActivity.this, DetailedInfoActivity.class);
                    intent.putExtra("CLASS_ID", mClassId);
                    intent.putExtra("SCHOOL_NAME", schoolName);
                    intent.putExtra("CLASS_NAME", className);
                    startActivity(intent);
                    // Stores the current time as a minute-resolution string, keyed by the class id
                    // itself.
                    SharedPreferencesHelper.getInstance().put(mClassId, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"));
                    EventBus.getDefault().post(new SwitchEvent("switch0"));
                    // finish comes last, after the new screen is started and the event posted, so
                    // back from the editor does not return here.
                    finish();
                }
            }
        });
    }

    @Override
    public void preview(UserInfoModel userInfoModel, int index) {
        if (userInfoModel != null) {
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("code", 1);
            intent.putExtra("position",index);
            // The cast holds because this list was obtained from getSerializableExtra.
            intent.putExtra("users", (Serializable) userInfoModels);
            intent.putExtra("whereCode",1);
            startActivity(intent);
        }
    }
}
