/*
 * Runs the home screen, which has a title bar, a three-page tab pager (shooting, upload list,
 * cloud list) and action buttons, and keeps the title bar's right button matched to the selected
 * page. Selecting a page rewires that button: it adds a class on the first page, toggles
 * upload-all and pause-all on the second, and syncs the chosen school on the third. Tapping the
 * title fetches the school list from the server and shows it in a dialog. Picking a school stores
 * its id and name and posts UpdateEvent and UpdateEvent02 over EventBus. Incoming SwitchEvent
 * messages change pages or reset the upload button, and leaving takes two back presses within
 * three seconds.
 */
package com.welnoto.imagecollector.module.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter02;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.base.adapter.ListenerWithPosition;
import com.welnoto.imagecollector.base.adapter.MyPagerAdapter;
import com.welnoto.imagecollector.eventbus.event.SwitchEvent;
import com.welnoto.imagecollector.eventbus.event.UpdateEvent;
import com.welnoto.imagecollector.eventbus.event.UpdateEvent02;
import com.welnoto.imagecollector.model.ResultModel;
import com.welnoto.imagecollector.model.SchoolsModel;
import com.welnoto.imagecollector.module.home.count.CountShootFragment;
import com.welnoto.imagecollector.module.home.importdata.ImportDataActivity;
import com.welnoto.imagecollector.module.home.newaddclass.NewAddClassActivity;
import com.welnoto.imagecollector.module.home.record.RecordFragment;
import com.welnoto.imagecollector.module.home.uploadlist.UploadListFragment;
import com.welnoto.imagecollector.module.login.LoginActivity;
import com.welnoto.imagecollector.module.photo.PhotoActivity;
import com.welnoto.imagecollector.net.AppService;
import com.welnoto.imagecollector.net.JsonCallback;
import com.welnoto.imagecollector.util.ToastyUtil;
import com.welnoto.imagecollector.view.ListDialog;
import com.welnoto.imagecollector.view.TitleView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends ActivityBase {

    @BindView(R.id.title_view)
    TitleView mTitleView;
    @BindView(R.id.tab_nav)
    TabLayout mNav;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Parallel to mTitles: index i in each list is the page at pager position i. Both lists must
     * be filled before the adapter is set in init.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;

    /**
     * Pager positions. onPageSelected compares the raw position with these, so their order must
     * match the order of pages in initFragments and initTitle.
     */
    private static final int TYPE_SHOOT_LIST = 0;
    private static final int TYPE_UPLOAD_LIST = 1;
    private static final int TYPE_CLASS_LIST = 2;

    private CommonRecyclerAdapter02<String> mAdapter;
    /**
     * mPos holds the same value and is the one the handlers read to decide whether to redraw the
     * right button.
     */
    private int mCurrentType = TYPE_SHOOT_LIST;
    private ProgressDialog mProgressDialog;
    /**
     * Time of the last sync tap, used for the three-second guard in handleSync.
     */
    private Long mLastTime = 0L;
    /**
     * Zero means the all-schools entry is selected, which hides the sync button on the cloud page.
     */
    private int mSchoolId;
    private String mSchoolName;
    /**
     * Static, so the state outlives this instance. It is reset to 0 by the "updateBtn"
     * SwitchEvent.
     */
    public static int uploadOrCancel = 0; //0：可点击上传，1：可点击暂停
    private int mPos;
    /**
     * Time of the last back press, compared in onBackPressed.
     */
    private Long mExitLastTime = 0L;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }

    /**
     * initTitle builds mTitles and initFragments builds mFragments. Both must run before the pager
     * adapter is created.
     */
    @Override
    protected void init(Bundle bundle) {
        getSupportActionBar().hide();

        initTitle();
        initFragments();

        mProgressDialog = new ProgressDialog(this);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        // The limit equals the page count (3), so no page is destroyed while the user swipes to
        // another one.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mNav.setupWithViewPager(mViewPager);


        // Only page selection matters here. It swaps the right button's text and listener for the
        // page just shown. It does not fire for the first page at start-up, so initTitle sets that
        // page's button directly.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentType = position;
                mPos = position;
                Log.d("testc", "position:" + position);

                if (position == TYPE_SHOOT_LIST) {
                    initShootListTitle();
                } else if (TYPE_UPLOAD_LIST == position) {
                    handleAllUpload();
                } else if (TYPE_CLASS_LIST == position) {
                    handleSync();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // Posted so it runs after the TabLayout has created its tab views, which setIndicator
        // walks through.
        mNav.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(HomeActivity.this, mNav, 20, 20);
            }
        });


    }


    /**
     * 通过反射改变Tab间隔
     */
    public static void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private mTabStrip field by reflection and gives every tab view in it
        // equal width and the given side margins. If the field does not exist, it returns without
        // changing anything.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null) {
            return;
        }
        // Needed because mTabStrip is private.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to pixels, truncating the result. For example, density 2.625 × 20 gives
        // 52.5, which becomes 52 px.
        int left = (int) (getDisplayMetrics(context).density * leftDip);
        int right = (int) (getDisplayMetrics(context).density * rightDip);

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip after the margins
            // are taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * The order here must match mTitles and the TYPE_* constants.
     */
    private void initFragments() {
        mFragments = new ArrayList<>();
        mFragments.add(new CountShootFragment()); //拍摄
        mFragments.add(new UploadListFragment()); //上传列表
        mFragments.add(new RecordFragment());     //记录
    }

    /**
     * Bound to btn_photo. It opens the photo screen.
     */
    @OnClick({R.id.btn_photo})
    public void onclick(View view) {
        int id = view.getId();
        if (id == R.id.btn_photo) {
            startActivity(new Intent(this, PhotoActivity.class));
        }
    }

    /**
     * Sets the title to the all-schools label plus the down-arrow icon string. Tapping the title
     * restarts the progress dialog and requests the school list.
     */
    private void initTitle() {
        mTitleView.setTitle("全部学校" + " " + getResources().getString(R.string.icon_arrow_down));
        mTitleView.setTitleClickListenter(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog.show();
                getAllSchools();
            }
        });
        // Sets up the first page's button here because onPageSelected is not called for the
        // initial page.
        initShootListTitle();


        mTitles = new ArrayList<>();
        mTitles.add("拍摄");
        mTitles.add("上传列表");
        mTitles.add("云列表");
    }


    /**
     * Bound to float_btn, which opens the import screen, and to fab_settings, which only logs.
     */
    @OnClick({R.id.fab_settings, R.id.float_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.float_btn:
                startActivity(new Intent(HomeActivity.this, ImportDataActivity.class));
                break;

            case R.id.fab_settings:
                Log.d("testc", "settings");

        }
    }

    /**
     * Null events and empty messages are ignored, and messages are matched ignoring case. "switch"
     * shows the upload list, "switch0" shows the shooting page, and "updateBtn" resets the upload
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchEvent event) {
        Log.d("testc", "通知收到:");

        if (null == event || TextUtils.isEmpty(event.message)) {
            return;
        }

        if (event.message.equalsIgnoreCase("switch")) {
            //切换
            mViewPager.setCurrentItem(TYPE_UPLOAD_LIST);

        } else if (event.message.equalsIgnoreCase("switch0")) {
            //切换
            mViewPager.setCurrentItem(TYPE_SHOOT_LIST);

        } else if (event.message.equalsIgnoreCase("updateBtn")) {
            //重置上传按钮
            uploadOrCancel = 0;
            // The right button belongs to whichever page is shown, so it is redrawn only when the
            // upload list is current.
            if (TYPE_UPLOAD_LIST == mPos) {
                handleAllUpload();
            }

        }

    }

    /**
     * 初始化拍摄列表标题
     */
    private void initShootListTitle() {
        // Opens the add-class screen with request code 1. onActivityResult moves to the upload
        // list when that screen returns result code 1 with data.
        mTitleView.setRightButtonText("添加班级");
        mTitleView.setRightButtonTextColor(Color.parseColor("#FFFFFF"));
        mTitleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换页面
                Intent intent = new Intent(HomeActivity.this, NewAddClassActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * The label follows the shared uploadOrCancel state. Each tap flips the state and posts
     * UpdateEvent02 with the current mSchoolId. For example, with state 0 a tap sets it to 1,
     * shows the pause-all label and posts true; the next tap sets it back to 0, shows upload-all
     * and posts false.
     */
    private void handleAllUpload() {
        //设置显示
        if (0 == uploadOrCancel) {
            mTitleView.setRightButtonText("全部上传");
        } else {
            mTitleView.setRightButtonText("全部暂停");
        }

        mTitleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (0 == uploadOrCancel) {
                    //上传
                    uploadOrCancel = 1;
                } else if (1 == uploadOrCancel) {
                    uploadOrCancel = 0;
                    //暂停
                }
                if (1 == uploadOrCancel) {
                    mTitleView.setRightButtonText("全部暂停");
                    EventBus.getDefault().post(new UpdateEvent02(2, mSchoolId, true));

                } else if (0 == uploadOrCancel) {
                    mTitleView.setRightButtonText("全部上传");
                    EventBus.getDefault().post(new UpdateEvent02(2, mSchoolId, false));

                }
            }
        });
    }


    /**
     * 云列表 同步
     **/
    private void handleSync() {
        // This is also called after a school is picked, so the guard stops it from taking over the
        // right button while another page is shown.
        if (TYPE_CLASS_LIST == mPos) {
            // With all schools selected, the text is blanked and the previous page's listener is
            // replaced by one that only logs, so taps do nothing.
            if (mSchoolId != 0) {
                mTitleView.setRightButtonText("同步");
                mTitleView.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Until a school has been picked the name is empty, and a tap does
                        // nothing, not even update the timer.
                        if (!TextUtils.isEmpty(mSchoolName)) {
                            Log.d("testc", "同步");
                            // The timer is updated on every tap, including rejected ones, so rapid
                            // tapping keeps extending the lock. With taps at 0 ms, 2000 ms and
                            // 4000 ms, the first posts, the second is rejected (2000 < 3000), and
                            // the third is rejected too (4000 − 2000 = 2000).
                            if ((System.currentTimeMillis() - mLastTime) >= 3000) {
                                EventBus.getDefault().post(new UpdateEvent(2, mSchoolId, mSchoolName, true));

                            } else {
                                ToastyUtil.showError("三秒内不可重复点击！");
                            }
                            mLastTime = System.currentTimeMillis();
                        }
                    }
                });

            } else {
                mTitleView.setRightButtonText("");
                mTitleView.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("testc", "同步隐藏啦");

                    }
                });
            }


        }
    }

    /**
     * requestCode is not checked. Any returned result that has data and result code 1 switches to
     * the upload list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            if (resultCode == 1) {
                mViewPager.setCurrentItem(TYPE_UPLOAD_LIST);
            }
        }

    }

    @Override
    public void onStart() {
        // onStart runs on every return to the foreground, and EventBus rejects registering a
        // subscriber twice, hence the check.
        super.onStart();
//注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onStart, so events keep arriving while the activity is
        // stopped but still alive.
        super.onDestroy();
//注销订阅者
        EventBus.getDefault().unregister(this);
    }

    /**
     * On success, the result data goes through several checks: errno 2, missing data, a failed
     * parse and a missing school list each stop early after dismissing the progress dialog.
     * Otherwise the school names are shown in a ListDialog. On error, the exception message is
     * shown.
     */
    private void getAllSchools() {
        AppService.getInstance().getAllSchools(new JsonCallback<ResultModel>(ResultModel.class) {
            @Override
            public void onSuccess(Response<ResultModel> response) {
                Gson gson = new Gson();

                if (null != response) {
                    // errno 2 shows the server message and sends the user to the login screen,
                    // finishing this activity; no school list is shown then.
                    if (response.body().errno == 2) {
                        ToastyUtil.showWarning(response.body().error);
                        //跳转
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        mProgressDialog.dismiss();
                        return;
                    }
                }

                // A response without data shows the server's error text and closes the progress
                // dialog.
                if (response.body().data == null) {
                    ToastyUtil.showWarning(response.body().error);
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    return;
                }

                // Turns the result's data into a SchoolsModel by writing it back to JSON and
                // parsing that JSON again.
                final SchoolsModel schoolsModel = gson.fromJson(gson.toJson(response.body().data), SchoolsModel.class);

                if (schoolsModel == null) {
                    mProgressDialog.dismiss();
                    return;
                }

                final List<String> schoolData = new ArrayList<>();

                if (schoolsModel.schools == null) {
                    mProgressDialog.dismiss();
                    return;
                }

                // Names are copied in server order, then the all-schools entry is inserted at
                // index 0. Dialog row p therefore maps to schools index p − 1. For example,
                // schools [A, B] give rows [all, A, B], and tapping row 2 selects B, which is
                // schools.get(1).
                for (int i = 0; i < schoolsModel.schools.size(); i++) {
                    schoolData.add(schoolsModel.schools.get(i).name);
                }
                schoolData.add(0, "全部学校");

                final ListDialog listDialog = new ListDialog(HomeActivity.this);
                mAdapter = new CommonRecyclerAdapter02<String>(HomeActivity.this, schoolData, R.layout.view_layout_list_dialog_item) {

                    @Override
                    public void convert(CommonRecyclerHolder holder, String s) {
                        // Rows with empty names are left unbound.
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        holder.setTextViewText(R.id.tv_item, s);
                        holder.setOnClickListener(new ListenerWithPosition.OnClickWithPositionListener() {
                                                      @Override
                                                      public void onClick(View v, int position, Object data) {
                                                          if (v.getId() == R.id.rl_choose) {
                                                              if (listDialog.isShowing()) {
                                                                  listDialog.dismiss();
                                                                  //获取id
                                                                  if (position == 0 && "全部学校".equals(schoolData.get(0))) {
                                                                      mTitleView.setTitle(schoolData.get(0) + getResources().getString(R.string.icon_arrow_down));
                                                                      mSchoolId = 0;
                                                                      //切换tab
                                                                      EventBus.getDefault().post(new UpdateEvent(1, 1));
                                                                      //切换拍摄页面筛选
                                                                      EventBus.getDefault().post(new UpdateEvent02(1, 1, false));
                                                                      handleSync();
                                                                  } else {
                                                                      Log.d("testc", "id:" + schoolsModel.schools.get(position - 1).id);
                                                                      Log.d("testc", "SCHOOL_NAME:" + schoolsModel.schools.get(position - 1).name);

                                                                      mTitleView.setTitle(schoolsModel.schools.get(position - 1).name + getResources().getString(R.string.icon_arrow_down));
                                                                      // The stored id and name are what later sync and
                                                                      // upload posts use. Both events here carry false as
                                                                      // their flag.
                                                                      mSchoolId = schoolsModel.schools.get(position - 1).id;
                                                                      mSchoolName = schoolsModel.schools.get(position - 1).name;

                                                                      EventBus.getDefault().post(new UpdateEvent(2, schoolsModel.schools.get(position - 1).id, schoolsModel.schools.get(position - 1).name, false));
                                                                      EventBus.getDefault().post(new UpdateEvent02(2, schoolsModel.schools.get(position - 1).id, false));

                                                                      // Refreshes the sync button if the cloud page is
                                                                      // current.
                                                                      handleSync();
                                                                  }

                                                              }
                                                          }

                                                      }
                                                  }
                                , R.id.rl_choose);
                    }
                };

                // Closes the progress dialog before the list dialog appears.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                listDialog.setAdapter(mAdapter);
                listDialog.show();

            }

            // Shows the exception message when there is one. The progress dialog is dismissed in
            // every case.
            @Override
            public void onError(Response<ResultModel> response) {
                super.onError(response);
                if (response != null) {
                    if (response.getException() != null) {
                        if (!TextUtils.isEmpty(response.getException().getMessage())) {
                            ToastyUtil.showError(response.getException().getMessage());
                        }
                    }
                }

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });

    }


    /**
     * The timestamp is updated on every press. A first press warns, a second press within 3000 ms
     * finishes, and one 3500 ms later only warns again.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - mExitLastTime) >= 3000) {
            //对时间进行判断
            ToastyUtil.showWarning("再按一次退出程序！");
        } else {
            finish();
        }
        mExitLastTime = System.currentTimeMillis();
    }

}
