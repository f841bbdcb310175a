/*
 * Robolectric tests for HomeActivity's third tab, which lists the classes of a school chosen from
 * a ListDialog opened by the title. Picking a school loads its classes from SchoolServer, stores
 * the school's teachers and students locally, and shows a header with the class count followed by
 * one row per class with counters. Returning to a school already loaded shows its stored rows at
 * once; the right title button syncs it again from the server. Answers arrive asynchronously, so
 * the helpers poll with await instead of only idling, and importOnServer changes the server
 * through the app's own AppService so a later refetch can be seen. mHome keeps the activity
 * controller so the after-test step can tear HomeActivity down.
 */
package com.welnoto.imagecollector;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.module.home.HomeActivity;
import com.welnoto.imagecollector.module.home.detail.YunDetailActivity;
import com.welnoto.imagecollector.module.home.importdata.detail.DetailedInfoActivity;
import com.welnoto.imagecollector.module.photo.PhotoActivity;
import com.welnoto.imagecollector.net.AppService;
import com.welnoto.imagecollector.view.ListDialog;


import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud tab (云列表) of HomeActivity: classes of a school from the server, 同步, YunDetailActivity. */
public class CloudJobsTest extends AppTestBase {
    /**
     * Set by openCloudTab, which every test calls, so closeHome always has a controller.
     */
    private ActivityController<HomeActivity> mHome;

    @After
    public void closeHome() {
        // Runs the rest of the lifecycle so each test leaves no live HomeActivity behind.
        mHome.pause().stop().destroy();
    }

    /** Logs in, opens HomeActivity on the cloud tab and returns that tab's list. */
    private RecyclerView openCloudTab() throws Exception {
        login();
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TabLayout) mHome.get().findViewById(R.id.tab_nav)).getTabAt(2).select();
        // Reads the pager's third child, which assumes the pager holds its three pages as children
        // in tab order.
        return ((ViewPager) mHome.get().findViewById(R.id.view_pager)).getChildAt(2).findViewById(R.id.recy);
    }

    /** Picks entry pos of the title's school list (0 = 全部学校). */
    private void chooseSchool(int pos) throws Exception {
        // Each call opens a fresh dialog through schoolList, so the click always lands on the
        // newest list.
        schoolList().getChildAt(pos).findViewById(R.id.rl_choose).performClick();
    }

    /** Opens the title's school list. */
    private RecyclerView schoolList() throws Exception {
        // A title click opens a new school list each time, as the double-tap test relies on.
        mHome.get().findViewById(R.id.title_center_text).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Other dialogs, such as progress dialogs, can be the latest one, so the type is
                // checked too.
                return ShadowDialog.getLatestDialog() instanceof ListDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The returned list belongs to the dialog showing at this moment.
        return ShadowDialog.getLatestDialog().findViewById(R.id.recy);
    }

    /** Waits until the row named name (or the header, for null) has text in view id. */
    private static View awaitRow(final RecyclerView list, final String name, final int id, final String text) throws Exception {
        // A one-element array lets the anonymous Callable hand the found row back.
        final View[] row = {null};
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    TextView title = child.findViewById(R.id.tv_name);
                    TextView value = child.findViewById(id);
                    // The header has no tv_name, so a null name matches it; texts must be equal,
                    // not just contain the value.
                    if ((name == null ? title == null : title != null && name.equals(title.getText().toString()))
                            && value != null && text.equals(value.getText().toString())) {
                        row[0] = child;
                        return true;
                    }
                }
                return false;
            }
        });
        return row[0];
    }

    /** A change made on the server, through the app's own client. */
    private static void importOnServer(String classId, String users) throws Exception {
        // The server must answer errno 0, or the test fails before the app is exercised.
        assertEquals(0, first(AppService.getInstance().importClassUsersNew(classId, users)).errno);
    }

    @Test
    public void choosingASchoolListsItsClassesFromTheServerThenFromLocalRows() throws Exception {
        RecyclerView list = openCloudTab();
        TextView sync = mHome.get().findViewById(R.id.title_right_btn);
        // The sync button has no text until a school is chosen.
        assertEquals("", sync.getText().toString());
        chooseSchool(2);
        // Entry 2 of the list is the second school, and its header counts three classes.
        awaitRow(list, null, R.id.tv_class_count, "共3个班级");
        // The teachers' list comes first, before the school's classes.
        assertEquals("育才中学教师名单", text(list.getChildAt(1), R.id.tv_name));
        awaitRow(list, "育才中学教师名单", R.id.tv_num, "0/2");
        awaitRow(list, "育才中学初一(1)班", R.id.tv_card_status, "0/3");
        assertEquals("同步", sync.getText().toString());
        // Two teachers and two classes of three students give 8 stored rows for school 8.
        assertEquals(2 + 3 + 3, DBmanager.selectUser2School(3, 8).size());

        // Adds a uid and card number for class 801 on the server only.
        importOnServer("801", "{\"uid\":20101,\"cardnum\":\"C801\"}");
        chooseSchool(1);
        awaitRow(list, null, R.id.tv_class_count, "共4个班级");
        // Coming back to school 8 after school 7 exercises the path that uses stored rows.
        chooseSchool(2);
        // Shown at once from the local rows, without the server's change.
        assertEquals("共3个班级", text(list.getChildAt(0), R.id.tv_class_count));
        // The card counter stays 0/3, so the server's new card was not fetched.
        awaitRow(list, "育才中学初一(1)班", R.id.tv_card_status, "0/3");
        // The store still holds exactly the 8 rows from the first load.
        assertEquals(8, DBmanager.selectUser2School(3, 8).size());

        // Entry 0, all schools, shows just the header with zero classes and clears the sync
        // button.
        chooseSchool(0);
        awaitRow(list, null, R.id.tv_class_count, "共0个班级");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("", sync.getText().toString());
    }

    @Test
    public void syncDropsTheSchoolsRowsAndFetchesTheServersChange() throws Exception {
        RecyclerView list = openCloudTab();
        chooseSchool(1);
        awaitRow(list, "阳光小学一年级(2)班", R.id.tv_num, "0/3");
        // The server gains a fourth student with a card number in class 702.
        importOnServer("702", "{\"name\":\"新同学\",\"cardnum\":\"C702\",\"parents\":[{\"mobile\":\"13700000009\"}]}");

        View sync = mHome.get().findViewById(R.id.title_right_btn);
        sync.performClick();
        // The first sync click raises no toast.
        assertNull(latestToast());
        sync.performClick();
        // A second click within three seconds is refused with a toast and starts nothing.
        assertEquals("三秒内不可重复点击！", latestToast());
        awaitRow(list, "阳光小学一年级(2)班", R.id.tv_num, "0/4");
        // The refetched class now has 4 students, one of them with a card.
        awaitRow(list, "阳光小学一年级(2)班", R.id.tv_card_status, "1/4");
        awaitRow(list, null, R.id.tv_class_count, "共4个班级");
        // Two teachers plus classes of 4, 4 and 3 give 13 stored rows for school 7.
        assertEquals(2 + 4 + 4 + 3, DBmanager.selectUser2School(3, 7).size());
    }

    @Test
    public void aLoadThatFailsOrIsOvertakenLeavesTheNextSchoolsRowsAlone() throws Exception {
        RecyclerView list = openCloudTab();
        RecyclerView schools = schoolList();
        // The server restarts before 阳光小学 is picked: its class list comes back without data.
        SchoolServer.stop();
        SchoolServer.start();
        schools.getChildAt(1).findViewById(R.id.rl_choose).performClick();
        // A new login gives the next load a session.
        login();
        chooseSchool(2);
        // School 8's 8 rows are stored even though the failed load of school 7 came first.
        awaitFlag3Rows(8);
        awaitRow(list, "育才中学初一(2)班", R.id.tv_num, "0/3");
        // The header shows school 8's classes, 8 rows are stored for it, and no flag-3 row is
        // stored under class id "7".
        assertEquals("共3个班级 8 0", text(list.getChildAt(0), R.id.tv_class_count) + " "
                + DBmanager.selectUser2School(3, 8).size() + " " + DBmanager.selectUserByFlagAndClassid(3, "7").size());

        // A double tap on the title stacks two school lists: 阳光小学 is picked on the top one, then 育才中学 on the
        // one beneath (shown from its local rows) before 阳光小学's classes arrive.
        View title = mHome.get().findViewById(R.id.title_center_text);
        // Two clicks before any dialog is handled open two school lists, one above the other.
        title.performClick();
        title.performClick();
        final List<Dialog> lists = new ArrayList<>();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                lists.clear();
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof ListDialog && dialog.isShowing()) {
                        lists.add(dialog);
                    }
                }
                // Exactly two school lists must be showing before the picks below.
                return lists.size() == 2;
            }
        });
        ((RecyclerView) lists.get(1).findViewById(R.id.recy)).getChildAt(1).findViewById(R.id.rl_choose).performClick();
        ((RecyclerView) lists.get(0).findViewById(R.id.recy)).getChildAt(2).findViewById(R.id.rl_choose).performClick();
        // Waits for school 8's 8 rows plus school 7's 12 rows.
        awaitFlag3Rows(8 + 12);
        // The header still shows school 8's three classes, while school 7's late rows are stored
        // with their own school name.
        assertEquals("共3个班级 8 12 阳光小学", text(list.getChildAt(0), R.id.tv_class_count) + " " + DBmanager.selectUser2School(3, 8).size()
                + " " + DBmanager.selectUser2School(3, 7).size() + " " + DBmanager.selectUserByFlagAndClassid(3, "701").get(0).getSchoolName());
    }

    /** Waits until at least n rows are stored with flag 3, then runs what is queued. */
    private static void awaitFlag3Rows(final int n) throws Exception {
        // Polls the store directly, since no view reflects the flag-3 count.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least, not exactly, because other loads can add rows beyond n.
                return DBmanager.selectUser2Flag(3).size() >= n;
            }
        });
        Thread.sleep(300);
        idle();
    }

    @Test
    public void classDetailOrdersByPinyinPreviewsAndReEdits() throws Exception {
        // Before the tab loads, the server gives one student of class 701 a uid, a card number and
        // an image.
        importOnServer("701", "{\"uid\":10101,\"cardnum\":\"C701\",\"images\":{\"13\":\"k701\"}}");
        RecyclerView list = openCloudTab();
        chooseSchool(1);
        // 1/4 shows that one student of four has a photo; the row is clicked once it appears.
        awaitRow(list, "阳光小学一年级(1)班", R.id.tv_num, "1/4").performClick();
        YunDetailActivity detail = Robolectric.buildActivity(YunDetailActivity.class,
                shadowOf(mHome.get()).getNextStartedActivity()).setup().get();
        final RecyclerView students = detail.findViewById(R.id.recycler);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for all four students, whose rows arrive from the server.
                return students.getChildCount() == 4;
            }
        });
        List<String> names = new ArrayList<>();
        for (int i = 0; i < students.getChildCount(); i++) {
            names.add(((TextView) students.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        // The names come in pinyin order.
        assertEquals("[刘洋, 王小明, 张丽, 赵静]", names.toString());
        View first = students.getChildAt(0), wang = students.getChildAt(1);
        // The first student has no photo, so its preview text differs and both status marks are
        // crosses.
        assertEquals("无照片 ✗✗", text(first, R.id.tv_preview) + " " + text(first, R.id.iv_photo_status) + text(first, R.id.iv_card_status));
        assertEquals("预览 ✓✓", text(wang, R.id.tv_preview) + " " + text(wang, R.id.iv_photo_status) + text(wang, R.id.iv_card_status));

        first.findViewById(R.id.ll_preview).performClick();
        // Without a photo, the preview button starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
        wang.findViewById(R.id.ll_preview).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        // Both extras of the photo screen's intent are 1 for this preview.
        assertEquals("1 1", preview.getIntExtra("code", 0) + " " + preview.getIntExtra("whereCode", 0));
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, preview).setup().get();
        assertEquals("王小明", text(photo, R.id.tv_stu_name));

        detail.findViewById(R.id.title_right_btn).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // The title's right button sends the class to DetailedInfoActivity for editing, with its
        // id and name.
        assertEquals(DetailedInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("701 一年级(1)班", edit.getStringExtra("CLASS_ID") + " " + edit.getStringExtra("CLASS_NAME"));
        assertTrue(detail.isFinishing());
        // The class's four students are stored with flag 1, ready for editing.
        assertEquals(4, DBmanager.selectUserByFlagAndClassid(1, "701").size());
        // Home is switched to its first tab as the cloud detail closes.
        assertEquals(0, ((ViewPager) mHome.get().findViewById(R.id.view_pager)).getCurrentItem());
        ((TabLayout) mHome.get().findViewById(R.id.tab_nav)).getTabAt(2).select();
        // Going back to the cloud tab still shows the school's three classes.
        awaitRow(list, null, R.id.tv_class_count, "共3个班级");
    }
}
