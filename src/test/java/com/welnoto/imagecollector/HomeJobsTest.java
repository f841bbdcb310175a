/*
 * Robolectric tests for HomeActivity: its three tabs and the right title button of each, the
 * school filter, leaving with the back key, returning to login when the session expires, adding a
 * class, and the shoot tab's refresh, detail link and swipe-to-delete. A class is added through
 * NewAddClassActivity, whose school and class pickers are OnlineChooseActivity screens loaded from
 * SchoolServer. Results between activities are passed by hand: choose takes the pending request,
 * builds the chooser from its intent, clicks a row and feeds the chooser's result back. The school
 * must be chosen before the class, since picking another school clears the class already chosen.
 */
package com.welnoto.imagecollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.HomeActivity;
import com.welnoto.imagecollector.module.home.importdata.addclass.onlinechoose.OnlineChooseActivity;
import com.welnoto.imagecollector.module.home.importdata.detail.DetailedInfoActivity;
import com.welnoto.imagecollector.module.home.newaddclass.NewAddClassActivity;
import com.welnoto.imagecollector.module.login.LoginActivity;
import com.welnoto.imagecollector.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends AppTestBase {

    /** Texts of a list's rows (their first TextView, e.g. school, class or "共n个班级"). */
    private static List<String> rows(RecyclerView list, int id) {
        // Takes the view with the given id from each child, or the child itself when it has none,
        // which is how the header text is read.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            // A child that lacks the id and is not itself a TextView would throw
            // ClassCastException here.
            texts.add(tv == null ? ((TextView) list.getChildAt(i)).getText().toString() : tv.getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView shoot, String klass) {
        // Skips the header at 0; endsWith is used because a row's name is the school name followed
        // by the class name.
        for (int i = 1; i < shoot.getChildCount(); i++) {
            if (((TextView) shoot.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().endsWith(klass)) {
                return shoot.getChildAt(i);
            }
        }
        // Null when no row matches, so callers that dereference it fail with a
        // NullPointerException.
        return null;
    }

    private static void click(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Clicks every row with that text, not only the first; a row without the id would
            // throw.
            if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                row.performClick();
            }
        }
    }

    /** Answers the chooser the activity started: picks the row with this text and returns its result. */
    private static List<String> choose(Activity from, String text) throws Exception {
        // Takes the request off the queue, then checks it was for the chooser.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(OnlineChooseActivity.class.getName(), request.intent.getComponent().getClassName());
        OnlineChooseActivity chooser = Robolectric.buildActivity(OnlineChooseActivity.class, request.intent).setup().get();
        final RecyclerView list = chooser.findViewById(R.id.recy);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The chooser's rows come from the server, so this waits until at least one is
                // laid out.
                return list.getChildCount() > 0;
            }
        });
        // The offered texts are read before the click so a caller can assert on them.
        List<String> shown = rows(list, R.id.tv_name);
        click(list, R.id.tv_name, text);
        // Picking a row closes the chooser at once.
        assertTrue(chooser.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return shown;
    }

    /** 添加班级 on the shoot tab → NewAddClassActivity; returns it with school and class chosen, not saved. */
    private static NewAddClassActivity openAddClass(HomeActivity home, String school, String klass) throws Exception {
        // On the shoot tab the title's right button starts the add-class screen for a result.
        home.findViewById(R.id.title_right_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        NewAddClassActivity add = Robolectric.buildActivity(NewAddClassActivity.class, request.intent).setup().get();
        add.findViewById(R.id.rl_choose_school).performClick();
        // The school chooser offers exactly two schools.
        assertEquals("[阳光小学, 育才中学]", choose(add, school).toString());
        add.findViewById(R.id.rl_choose_class).performClick();
        List<String> classes = choose(add, klass);
        // The class chooser lists the teachers' list before the classes.
        assertEquals("教师名单", classes.get(0));
        assertEquals(school + " " + klass, text(add, R.id.tv_school_name) + " " + text(add, R.id.tv_class_name));
        return add;
    }

    private static void addClass(final HomeActivity home, String school, String klass, String classId) throws Exception {
        NewAddClassActivity add = openAddClass(home, school, klass);
        // Saves the chosen class, which starts loading its students.
        add.findViewById(R.id.title_right_btn).performClick();
        // the screen closes, with its result, once the class's students are stored
        assertFalse(add.isFinishing());
        awaitStudents(classId);
        assertTrue(add.isFinishing());
        // The result goes back by hand, so home reacts to the finished add screen.
        shadowOf(home).receiveResult(new Intent(home, NewAddClassActivity.class), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The result turns the home to the upload tab; back to 拍摄 as the user would.
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(0);
        idle();
    }

    private static HomeActivity home() throws Exception {
        login();
        // HomeActivity is built only after login.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void homeTabsAndSchoolFilter() throws Exception {
        HomeActivity home = home();
        TabLayout tabs = home.findViewById(R.id.tab_nav);
        // The three tab titles, in order.
        assertEquals("拍摄 上传列表 云列表", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        assertEquals("添加班级", text(home, R.id.title_right_btn));
        ViewPager pager = home.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        // On the cloud tab the right button is blank until a school is chosen.
        assertEquals("", text(home, R.id.title_right_btn));
        pager.setCurrentItem(0);
        addClass(home, "阳光小学", "一年级(1)班", "701");
        addClass(home, "育才中学", "初一(1)班", "801");
        RecyclerView shoot = home.findViewById(R.id.rv_shoot_count);
        // A header plus one row for each added class.
        assertEquals(3, shoot.getChildCount());

        // The filter offers all schools first, then each school with a stored class.
        assertEquals("[全部学校, 阳光小学, 育才中学]", pickSchool(home, "育才中学").toString());
        assertTrue(text(home, R.id.title_center_text).startsWith("育才中学"));
        // Only the chosen school's class remains, and the header counts one class.
        assertEquals("[共1个班级, 育才中学初一(1)班]", rows(shoot, R.id.tv_name).toString());
        pager.setCurrentItem(1);
        assertEquals("全部上传", text(home, R.id.title_right_btn));
        home.findViewById(R.id.title_right_btn).performClick();
        // On the upload tab the right button toggles between its two labels each time it is
        // clicked.
        assertEquals("全部暂停", text(home, R.id.title_right_btn));
        home.findViewById(R.id.title_right_btn).performClick();
        assertEquals("全部上传", text(home, R.id.title_right_btn));
        pager.setCurrentItem(2);
        assertEquals("同步", text(home, R.id.title_right_btn));
        pager.setCurrentItem(0);
        idle();
        assertEquals("添加班级", text(home, R.id.title_right_btn));
        // The school filter still holds after moving between tabs.
        assertEquals("[共1个班级, 育才中学初一(1)班]", rows(shoot, R.id.tv_name).toString());

        pickSchool(home, "全部学校");
        assertTrue(text(home, R.id.title_center_text).startsWith("全部学校"));
        // All schools brings both classes back.
        assertEquals(3, shoot.getChildCount());
    }

    @Test
    public void sessionExpiredAndBack() throws Exception {
        HomeActivity home = home();
        home.onBackPressed();
        // The first back press only shows a toast and keeps home open.
        assertEquals("再按一次退出程序！", latestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // A second press closes home.
        assertTrue(home.isFinishing());

        // A restarted server has forgotten the session: errno 2.
        final HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SchoolServer.stop();
        SchoolServer.start();
        // The title click makes a server call, which fails with errno 2 after the restart.
        again.findViewById(R.id.title_center_text).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        });
        // An expired session closes home and opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addClassFromServer() throws Exception {
        HomeActivity home = home();
        addClass(home, "阳光小学", "一年级(1)班", "701");
        List<UserInfoModel> stored = DBmanager.selectUser("701");
        // Class 701 is stored with its four students, each with flag 1 and school id 7.
        assertEquals(4, stored.size());
        for (UserInfoModel u : stored) {
            assertEquals(1, u.getFlag());
            assertEquals(7, u.getSchoolId());
        }
        // The store keeps the server's order, unlike the pinyin order the detail list shows.
        assertEquals("王小明", stored.get(0).getStudentName());
        assertEquals("[共1个班级, 阳光小学一年级(1)班]", rows(home.findViewById(R.id.rv_shoot_count), R.id.tv_name).toString());
    }

    @Test
    public void addClassRefusals() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.title_right_btn).performClick();
        NewAddClassActivity add = Robolectric.buildActivity(NewAddClassActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        add.findViewById(R.id.title_right_btn).performClick();
        // Saving with no school chosen is refused and the screen stays open.
        assertEquals("请选择学校！", latestToast());
        assertFalse(add.isFinishing());

        addClass(home, "阳光小学", "一年级(2)班", "702");
        add = openAddClass(home, "阳光小学", "一年级(2)班");
        add.findViewById(R.id.title_right_btn).performClick();
        // Adding the same class a second time is refused.
        assertEquals("存在相同的班级不能成功导入！", latestToast());
        assertFalse(add.isFinishing());
        // The refusal stores nothing extra: class 702 still has 3 students.
        assertEquals(3, DBmanager.selectUser("702").size());

        // another school drops the class chosen with the first one
        add.findViewById(R.id.rl_choose_school).performClick();
        choose(add, "育才中学");
        // Saving now fails on the class, which was cleared by choosing another school.
        add.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请选择班级！", latestToast());
        // The class field shows its prompt again.
        assertEquals("请选择 >", text(add, R.id.tv_class_name));
    }

    @Test
    public void shootTab() throws Exception {
        HomeActivity home = home();
        addClass(home, "阳光小学", "一年级(1)班", "701");
        addClass(home, "阳光小学", "二年级(1)班", "703");
        final RecyclerView shoot = home.findViewById(R.id.rv_shoot_count);
        // No student of class 701 has a photo yet.
        assertEquals("0/4", ((TextView) row(shoot, "一年级(1)班").findViewById(R.id.tv_num)).getText().toString());

        // A photo taken and its time noted (as PhotoActivity does), then a pull to refresh.
        UserInfoModel first = DBmanager.selectUser("701").get(0);
        // The photo path and the time stored under the class id are what the shoot row reads back
        // after refresh.
        first.setPhotoFont("/sdcard/a.jpg");
        DBmanager.updateImg(first.getId(), first);
        SharedPreferencesHelper.getInstance().put("701", "2024-05-01 09:30");
        View refresh = home.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // A pull: down near the top, then moves in 40-pixel steps to 800, then up.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 800; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
        // Runs two seconds of main-looper work so the pull's animation steps are posted.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Robolectric draws nothing, so the spinner's View.onAnimationEnd (which starts the refresh) is called here.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < ((ViewGroup) refresh).getChildCount(); i++) {
            // Every child of the refresh layout except the list is sent the call, which reaches
            // the spinner.
            if (((ViewGroup) refresh).getChildAt(i) != shoot) {
                end.invoke(((ViewGroup) refresh).getChildAt(i));
            }
        }
        idle();
        View row701 = row(shoot, "一年级(1)班");
        assertEquals("1/4", ((TextView) row701.findViewById(R.id.tv_num)).getText().toString());
        // A photo alone does not change the card counter.
        assertEquals("0/4", ((TextView) row701.findViewById(R.id.tv_card_status)).getText().toString());
        // The row shows the time stored under its class id.
        assertEquals("2024-05-01 09:30", ((TextView) row701.findViewById(R.id.tv_time)).getText().toString());

        row701.findViewById(R.id.ll_detailed).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailedInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is started with the class id as an extra.
        assertEquals("701", detail.getStringExtra("CLASS_ID"));

        // Slide the row open, then its delete part.
        float y = row701.getTop() + row701.getHeight() / 2f;
        shoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Drags left from x 290 to 110 in 20-pixel steps, then lifts at 100.
        for (int x = 290; x >= 100; x -= 20) {
            shoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        shoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
        // The row is left scrolled open by exactly the width of its delete part.
        assertEquals(row701.findViewById(R.id.ll_delete).getWidth(), row701.getScrollX());
        row701.findViewById(R.id.ll_delete).performClick();
        idle();
        // Deleting removes all stored students of class 701.
        assertEquals(0, DBmanager.selectUser("701").size());
        // subList drops the header so only the remaining class rows are compared.
        assertEquals("[阳光小学二年级(1)班]", rows(shoot, R.id.tv_name).subList(1, shoot.getChildCount()).toString());
    }
}
