/*
 * Drives the import screens end to end under Robolectric: the home button opens the class list,
 * the add-class screen takes a spreadsheet, a school and a class, and saving stores the sheet's
 * students through DBmanager before the screen finishes. Each test builds the screens in order and
 * wires their results back by hand with open, answer, choose and back, because Robolectric does
 * not deliver one activity's result to another by itself. Asynchronous work is waited for with the
 * base class's await helpers. Class-list rows are reloaded by calling the refresh listener
 * directly.
 */
package com.welnoto.imagecollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.eventbus.event.FilePathEvent;
import com.welnoto.imagecollector.file.FileBrowserActivity;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.HomeActivity;
import com.welnoto.imagecollector.module.home.importdata.ImportDataActivity;
import com.welnoto.imagecollector.module.home.importdata.addclass.AddClassActivity;
import com.welnoto.imagecollector.module.home.importdata.addclass.onlinechoose.OnlineChooseActivity;
import com.welnoto.imagecollector.module.home.importdata.detail.DetailedInfoActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImportJobsTest extends AppTestBase {

    @Test
    public void importsNewStudentsOfSheetIntoChosenClass() throws Exception {
        // The list, the server choosers and the save all run for the logged-in user, so login
        // comes before any screen is built.
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.float_btn).performClick();
        ImportDataActivity list = Robolectric.buildActivity(ImportDataActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler);
        // The list starts empty, so the single row checked after the refresh can only come from
        // this import.
        assertEquals(0, rows.getAdapter().getItemCount());
        Activity addClass = open(list, R.id.title_right_btn, AddClassActivity.class);

        // 王小明 with his first parent's phone is on the server already; 张丽 is there with another phone.
        writeSheet(new File(Environment.getExternalStorageDirectory(), "lists/class.xls"),
                "王小明", "13800000101", "张丽", "13911112222", "陈晨", "13700000001");
        Activity browser = open(addClass, R.id.rl_choose_file, FileBrowserActivity.class);
        ListView files = browser.findViewById(R.id.file_browser_list);
        click(files, "lists/");
        click(files, "class.xls");
        // The file browser's result must reach the add-class screen before the school and class
        // are chosen, so the file name label checked below is set.
        back(addClass, browser);
        choose(addClass, R.id.rl_choose_school, "阳光小学");
        choose(addClass, R.id.rl_choose_class, "一年级(1)班");
        assertEquals("class.xls", text(addClass.findViewById(R.id.rl_choose_file), R.id.tv_choose_file_name));
        assertEquals("一年级(1)班", text(addClass.findViewById(R.id.rl_choose_class), R.id.tv_class_name));
        addClass.findViewById(R.id.title_right_btn).performClick();
        // the screen closes, with its result, once the sheet's students are stored
        assertFalse(addClass.isFinishing());
        awaitStudents("701");
        assertTrue(addClass.isFinishing());
        // Hands the add-class screen's result back to the list, as the system would on return.
        back(list, addClass);

        List<UserInfoModel> users = DBmanager.selectAllUsers();
        // Three sheet rows minus the one already on the server leaves 2, kept in sheet order.
        assertEquals(2, users.size());
        assertEquals("张丽", users.get(0).getStudentName());
        assertEquals("陈晨", users.get(1).getStudentName());
        // School, class and first phone are joined into one string, so all three are compared with
        // a single assertion.
        assertEquals("阳光小学一年级(1)班13700000001", users.get(1).getSchoolName() + users.get(1).getClassName() + users.get(1).getPhoneNum1());

        // This is the same private-listener call as refresh(); the class list reloads from storage
        // only through this listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.refresh))).onRefresh();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 1;
            }
        });
        // The single row is titled with school and class joined, as stored for class 701.
        assertEquals("阳光小学一年级(1)班", text(rows.getChildAt(0), R.id.tv_name));
        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailedInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The row opens the detail screen with the class id it was stored under.
        assertEquals("701", detail.getStringExtra("CLASS_ID"));
    }

    @Test
    public void saveAsksForFileSchoolAndClassInTurn() throws Exception {
        Activity addClass = Robolectric.buildActivity(AddClassActivity.class).setup().get();
        // The folder must exist so the browser lists "lists/"; going into it and back up with ".."
        // leaves no file chosen.
        new File(Environment.getExternalStorageDirectory(), "lists").mkdirs();
        Activity browser = open(addClass, R.id.rl_choose_file, FileBrowserActivity.class);
        ListView files = browser.findViewById(R.id.file_browser_list);
        click(files, "lists/");
        click(files, "..");
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        // The browser finished without a file, so its result gives the add-class screen nothing,
        // and saving asks for a file first.
        back(addClass, browser);
        addClass.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请导入文件！", latestToast());

        // This simulates a file result directly. The file screen is answered with code 3, the
        // school chooser with 1 and the class chooser with 2, and the same codes are used in every
        // test here.
        shadowOf(addClass).receiveResult(browser.getIntent(), 3,
                new Intent().putExtra("PATH", "/sdcard/a.xls").putExtra("NAME", "a.xls"));
        addClass.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请选择学校！", latestToast());
        // Opening the class chooser with no school chosen yields a toast instead of a started
        // screen.
        tap(addClass, R.id.rl_choose_class);
        assertEquals("请先选择学校！", latestToast());

        tap(addClass, R.id.rl_choose_school);
        // The school chooser was started by the tap just above, so its intent is taken from the
        // next started activity for result.
        shadowOf(addClass).receiveResult(shadowOf(addClass).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("SCHOOL_ID", 7).putExtra("SCHOOL_NAME", "阳光小学"));
        addClass.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请选择班级！", latestToast());
        assertFalse(addClass.isFinishing());
        // another school drops the class chosen with the first one
        answer(addClass, R.id.rl_choose_class, 2, new Intent().putExtra("CLASS_ID", "701").putExtra("CLASS_NAME", "一年级(1)班"));
        answer(addClass, R.id.rl_choose_school, 1, new Intent().putExtra("SCHOOL_ID", 8).putExtra("SCHOOL_NAME", "育才中学"));
        addClass.findViewById(R.id.title_right_btn).performClick();
        assertFalse(addClass.isFinishing());
        assertEquals("请选择 >", text(addClass.findViewById(R.id.rl_choose_class), R.id.tv_class_name));
        // the title's left button leaves the screen
        addClass.findViewById(R.id.title_left_btn).performClick();
        assertTrue(addClass.isFinishing());
    }

    @Test
    public void unreadableFileIsRefusedAndAWholeSheetGoesIntoAClassNewOnTheServer() throws Exception {
        login();
        Activity addClass = Robolectric.buildActivity(AddClassActivity.class).setup().get();
        File notSheet = new File(Environment.getExternalStorageDirectory(), "lists/names.xls");
        notSheet.getParentFile().mkdirs();
        // The file has an .xls name but holds plain text, so reading it as a workbook fails and
        // the screen stays open with the read-failure toast.
        Files.write(notSheet.toPath(), "陈晨,13700000001".getBytes("UTF-8"));
        answer(addClass, R.id.rl_choose_file, 3, new Intent().putExtra("PATH", notSheet.getPath()).putExtra("NAME", "names.xls"));
        answer(addClass, R.id.rl_choose_school, 1, new Intent().putExtra("SCHOOL_ID", 7).putExtra("SCHOOL_NAME", "阳光小学"));
        // a class with no users on the server yet: the server lists none for it
        answer(addClass, R.id.rl_choose_class, 2, new Intent().putExtra("CLASS_ID", "704").putExtra("CLASS_NAME", "二年级(2)班"));
        addClass.findViewById(R.id.title_right_btn).performClick();
        awaitToast("文件读取失败，请检查文件！");
        assertFalse(addClass.isFinishing());

        File sheet = new File(Environment.getExternalStorageDirectory(), "lists/class.xls");
        // Two rows written to the real sheet, both stored because the server lists no users for
        // class 704.
        writeSheet(sheet, "陈晨", "13700000001", "李雷", "13700000002");
        // Only the file answer changes here, so the school and class chosen earlier are kept for
        // the second save.
        answer(addClass, R.id.rl_choose_file, 3, new Intent().putExtra("PATH", sheet.getPath()).putExtra("NAME", "class.xls"));
        addClass.findViewById(R.id.title_right_btn).performClick();
        awaitStudents("704");
        // Both sheet rows are stored under the class id chosen on screen, not under anything read
        // from the sheet's header cells.
        assertEquals(2, DBmanager.selectUser("704").size());
        assertTrue(addClass.isFinishing());
    }

    @Test
    public void classListFollowsTheStoredClasses() throws Exception {
        login();
        addClass(7, "阳光小学", "701", "一年级(1)班");
        addClass(8, "育才中学", "801", "初一(1)班");
        Activity list = Robolectric.buildActivity(ImportDataActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler);
        // One row per stored class. The rows are matched by count only, because their order is not
        // asserted.
        awaitRows(rows, 2);
        // the class detail of the first row gives its students without a photo status 1
        rows.getChildAt(0).performClick();
        // Building the detail screen from the row's own intent is what, per the comment above,
        // leaves that class with a status shown in the list after the refresh.
        Intent detail = shadowOf(list).getNextStartedActivity();
        Robolectric.buildActivity(DetailedInfoActivity.class, detail).setup();
        refresh(list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildAt(0).findViewById(R.id.tv_status).getVisibility() == View.VISIBLE;
            }
        });
        // that class deleted (as the shoot tab does): the other class's row shows no status
        String first = detail.getStringExtra("CLASS_ID"), other = first.equals("701") ? "801" : "701";
        DBmanager.deleteUser(first);
        refresh(list);
        // After one class is deleted, one row is left, and that row shows no status because its
        // detail was never opened.
        awaitRows(rows, 1);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_status).getVisibility());

        // after an "update" path event, refreshes still reach the list shown
        EventBus.getDefault().post(new FilePathEvent("update"));
        addClass(7, "阳光小学", "702", "一年级(2)班");
        refresh(list);
        awaitRows(rows, 2);
        DBmanager.deleteUser(other);
        DBmanager.deleteUser("702");
        refresh(list);
        awaitRows(rows, 0);
    }

    /** What a pull on the list does (Robolectric never ends the spinner's animation, whose end calls the listener). */
    private static void refresh(Activity list) throws Exception {
        // mListener is the private field SwipeRefreshLayout calls on a pull; it is read by
        // reflection and invoked directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.refresh))).onRefresh();
    }

    /**
     * Counts laid-out child views rather than adapter items, so it waits until the RecyclerView
     * has actually drawn that many rows.
     */
    private static void awaitRows(final RecyclerView rows, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == count;
            }
        });
    }

    /** Taps a choice of the add-class screen and hands back the answer of the screen it started. */
    private static void answer(Activity addClass, int id, int code, Intent result) {
        // The chooser's intent is taken right after the tap. Without the tap,
        // getNextStartedActivityForResult would return no new request to answer.
        tap(addClass, id);
        shadowOf(addClass).receiveResult(shadowOf(addClass).getNextStartedActivityForResult().intent, code, result);
    }

    /**
     * Taps a control and builds the screen it started from that start intent, so that back() can
     * later match the result to the request.
     */
    private static Activity open(Activity from, int id, Class<? extends Activity> screen) {
        tap(from, id);
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Picks a row of OnlineChooseActivity, listed from the server, and hands its result back. */
    private static void choose(Activity addClass, int id, String name) throws Exception {
        // The chooser lists its rows only after the server answers, so the wait ends once at least
        // one row is laid out.
        final Activity chooser = open(addClass, id, OnlineChooseActivity.class);
        final RecyclerView recy = chooser.findViewById(R.id.recy);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recy.getChildCount() > 0;
            }
        });
        // Every row whose name equals the wanted name is clicked. When no row matches, nothing is
        // clicked and the chooser's result stays unset.
        for (int i = 0; i < recy.getChildCount(); i++) {
            if (name.equals(text(recy.getChildAt(i), R.id.tv_name))) {
                recy.getChildAt(i).performClick();
            }
        }
        back(addClass, chooser);
    }

    /**
     * Rows are matched by their list item, so folder rows carry their trailing slash. A name that
     * is absent fails the test with that name, instead of hanging later.
     */
    private static void click(ListView files, String row) {
        for (int i = 0; i < files.getCount(); i++) {
            if (row.equals(files.getItemAtPosition(i))) {
                files.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(row);
    }

    /** Clicks after the main thread has lifted ButterKnife's lock of the previous click. */
    private static void tap(Activity activity, int id) {
        // Idling before the click, not after, lets this helper be called back to back without
        // either click being dropped.
        idle();
        activity.findViewById(id).performClick();
    }

    private static void back(Activity to, Activity from) {
        // The result is delivered against from's own starting intent, which is how the caller's
        // pending request is matched.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** A1 school, A2 class, from row 4: name, sex, first contact, phone, second contact, phone, receiving phone. */
    private static void writeSheet(File file, String... namesAndPhones) throws Exception {
        file.getParentFile().mkdirs();
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("班级", 0);
        sheet.addCell(new Label(0, 0, "阳光小学"));
        sheet.addCell(new Label(0, 1, "一年级(1)班"));
        // Names and phones come in pairs, so n arguments give n/2 students, and an odd last value
        // is ignored. For example, six values give rows 3, 4 and 5, the fourth to sixth rows of
        // the sheet. The one phone fills both the first contact's phone and the receiving phone,
        // and the second contact stays blank.
        for (int r = 0; r < namesAndPhones.length / 2; r++) {
            String phone = namesAndPhones[2 * r + 1];
            String[] cells = {namesAndPhones[2 * r], "男", "家长", phone, "", "", phone};
            for (int c = 0; c < cells.length; c++) {
                sheet.addCell(new Label(c, r + 3, cells[c]));
            }
        }
        // The workbook is written to disk only by write, and close must follow so the file is
        // complete before the app reads it.
        book.write();
        book.close();
    }
}
