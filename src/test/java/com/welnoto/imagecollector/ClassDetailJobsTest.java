/*
 * Robolectric tests for DetailedInfoActivity, the student list of one class, reached from the
 * shoot tab of HomeActivity and backed by the local DBmanager store and SchoolServer. Every test
 * starts with openDetail, which logs in, adds a class, builds home and clicks the class's row, so
 * home and detail are set only after it runs. In the detail list, child 0 is a header with
 * counters and buttons, and children 1 onward are student rows. The edit and preview screens are
 * built from the intents the detail screen started, and their results are passed back with
 * receiveResult. Tests check row order and numbering, header counts, stored fields and flags, and
 * that an upload turns home to its upload tab.
 */
package com.welnoto.imagecollector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.HomeActivity;
import com.welnoto.imagecollector.module.home.edit.EditAcitivity;
import com.welnoto.imagecollector.module.home.importdata.detail.DetailedInfoActivity;
import com.welnoto.imagecollector.module.home.preview.PreviewActivity;
import com.welnoto.imagecollector.module.home.uploadlist.UploadListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class detail, edit and add a student, preview grid, send a class to upload. */
@Config(qualifiers = "w400dp-h1200dp")
public class ClassDetailJobsTest extends AppTestBase {
    /**
     * Set by openDetail and kept so assertOnUploadTab can check which tab home shows after an
     * upload closes the detail screen.
     */
    private HomeActivity home;
    /**
     * The screen under test; null until openDetail has run.
     */
    private DetailedInfoActivity detail;

    /**
     * Adds the class (school 7), then opens the class's row on the shoot tab of a started HomeActivity.
     */
    private void openDetail(String classId, String className) throws Exception {
        // The order matters: the class must be stored before HomeActivity is built, so the shoot
        // tab already has its row when the click below looks for it.
        login();
        addClass(7, "阳光小学", classId, className);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // findViewById returns the first matching descendant, so with a single added class this is
        // that class's detail button.
        home.findViewById(R.id.rv_shoot_count).findViewById(R.id.ll_detailed).performClick();
        // getNextStartedActivity takes the intent off the queue, and the detail screen is built
        // from it so it receives the class extras set by the click.
        detail = Robolectric.buildActivity(DetailedInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
    }

    private RecyclerView list() {
        return detail.findViewById(R.id.recy);
    }

    /** "number name" of each student row as shown, plus "!" when its unsynced mark shows. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Index 0 is the header, so counting starts at 1; only laid-out children are seen, which
        // is why the class config asks for a tall w400dp-h1200dp screen.
        for (int i = 1; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            // For example, a row numbered 3 whose unsynced mark is visible yields "3 " plus its
            // name plus "!".
            rows.add(text(row, R.id.tv_number) + " " + text(row, R.id.tv_name)
                    + (row.findViewById(R.id.iv_no_sync).getVisibility() == View.VISIBLE ? "!" : ""));
        }
        return rows;
    }

    private View header(int id) {
        return list().getChildAt(0).findViewById(id);
    }

    private View row(String name) {
        for (int i = 1; i < list().getChildCount(); i++) {
            if (text(list().getChildAt(i), R.id.tv_name).equals(name)) {
                return list().getChildAt(i);
            }
        }
        // A missing name fails the test with that name as the message.
        throw new AssertionError(name);
    }

    /** What a pull does; Robolectric never ends the spinner's view animation, whose end calls the listener. */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout refresh = detail.findViewById(R.id.refresh);
        // mListener is a private field of SwipeRefreshLayout, so it is read by reflection; if the
        // support library renamed it, getDeclaredField would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first so that the final assertion proves the screen itself
        // turned it off once the reload finished.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idle();
        assertFalse(refresh.isRefreshing());
    }

    /** The edit screen the detail screen started, for a result. */
    private Activity editScreen() {
        // peek, not get, leaves the request queued, so returnTo can later take it with
        // getNextStartedActivityForResult and match the result to it.
        Activity edit = Robolectric.buildActivity(EditAcitivity.class, shadowOf(detail).peekNextStartedActivityForResult().intent).setup().get();
        idle();
        return edit;
    }

    private static void save(Activity a) {
        // The title's right button is the save action on both the edit screen and the preview
        // screen.
        a.findViewById(R.id.title_right_btn).performClick();
        idle();
    }

    /** 添加 in the header: the add screen with this name and parent phone, saved. */
    private Activity addStudent(String name, String phone) {
        // The header's add button starts the edit screen for a result, which editScreen then
        // builds; the title check in a test shows it opens in add mode.
        header(R.id.ll_add).performClick();
        Activity add = editScreen();
        type(add, R.id.et_name, name);
        type(add, R.id.et_phone_01, phone);
        save(add);
        return add;
    }

    /** Waits until an edit screen has finished, and hands its result back to the detail screen. */
    private void returnTo(final Activity edit) throws Exception {
        // Saving can finish later than the click (an add goes to the server first), so this polls
        // until the screen is finishing before its result is read.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // Takes the request editScreen only peeked at, so each editScreen call is paired with at
        // most one returnTo.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
    }

    /** A change stored as the edit screen stores it (DBmanager.updateUser), so the student is modified. */
    private void markModified(String name) {
        // Only class 701 is searched, so this works only in tests that opened that class.
        for (UserInfoModel u : DBmanager.selectUser("701")) {
            if (name.equals(u.getStudentName())) {
                UserInfoModel change = new UserInfoModel();
                // Any single changed field is enough for updateUser to store a change; in the
                // first test the header's card counter then drops from 4 to 3.
                change.setCardnum("C-1");
                DBmanager.updateUser(u.getId(), change);
            }
        }
    }

    /**
     * Every stored row of the class must carry the flag; a class with no rows passes without
     * checking anything.
     */
    private static void assertFlag(int flag, String classId) {
        for (UserInfoModel u : DBmanager.selectUser(classId)) {
            assertEquals(flag, u.getFlag());
        }
    }

    /** Home shows the upload tab, whose list holds the class. */
    private void assertOnUploadTab() {
        idle();
        // Page 1 of the pager is the upload tab.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        // The upload list also has a header at child 0, so child 1 is the first class, named by
        // school name followed by class name.
        assertEquals("阳光小学一年级(1)班", text(tab(home, 1, UploadListFragment.class, R.id.recy).getChildAt(1), R.id.tv_name));
    }

    @Test
    public void detailNumbersStudentsByPinyinWithOutstandingCountsAndRefreshes() throws Exception {
        openDetail("701", "一年级(1)班");
        assertEquals("阳光小学一年级(1)班", text(detail, R.id.title_center_text));
        // liu, wang, zhang, zhao
        assertEquals(Arrays.asList("1 刘洋", "2 王小明", "3 张丽", "4 赵静"), rows());
        // Both header counters start at 4, one for each of the class's four students.
        assertEquals("4", ((TextView) header(R.id.tv_shoot_status)).getText().toString());
        assertEquals("4", ((TextView) header(R.id.tv_card_status)).getText().toString());
        markModified("张丽");
        // The header and row order are read again only after a refresh, so the change stored in
        // the database is picked up here.
        pullToRefresh();
        // modified students first, keeping their number
        assertEquals(Arrays.asList("3 张丽!", "1 刘洋", "2 王小明", "4 赵静"), rows());
        // Only the modified student leaves the outstanding card count, so 4 becomes 3.
        assertEquals("3", ((TextView) header(R.id.tv_card_status)).getText().toString());
    }

    @Test
    public void editSavesLocallyAndMarksTheRowUnsynced() throws Exception {
        openDetail("701", "一年级(1)班");
        row("王小明").findViewById(R.id.ll_edit).performClick();
        Activity edit = editScreen();
        // The edit screen's title shows the name of the student being edited.
        assertEquals("王小明", text(edit, R.id.title_center_text));
        type(edit, R.id.et_name, "王晓明");
        type(edit, R.id.et_phone_01, "13911112222");
        type(edit, R.id.et_card_num, "A100");
        // The gender is picked with a radio button, not typed.
        edit.findViewById(R.id.rb_female).performClick();
        save(edit);
        returnTo(edit);
        // The renamed student keeps number 2, moves to the top as a modified row and shows the
        // unsynced mark.
        assertEquals(Arrays.asList("2 王晓明!", "1 刘洋", "3 张丽", "4 赵静"), rows());
        assertEquals("13911112222", text(row("王晓明"), R.id.tv_phone_num));
        assertEquals("3", ((TextView) header(R.id.tv_card_status)).getText().toString());
        // Index 0 is this student because selectUser returns rows in stored order, and
        // HomeJobsTest shows the same student stored first in class 701.
        UserInfoModel stored = DBmanager.selectUser("701").get(0);
        // Five fields are joined into one string so a single assert checks them; modify status 1
        // marks the local edit.
        assertEquals("王晓明 女 13911112222 A100 1", stored.getStudentName() + " " + stored.getGender() + " " + stored.getSms() + " " + stored.getCardnum() + " " + stored.getModifyStatus());
    }

    @Test
    public void addSendsTheStudentToTheServerAndStoresItWithItsUid() throws Exception {
        // Class 703 starts with three students, so the new one becomes the fourth.
        openDetail("703", "二年级(1)班");
        Activity add = addStudent("新同学", "13700000009");
        assertEquals("添加", text(add, R.id.title_center_text));
        returnTo(add);
        // The new student is numbered among the others by pinyin, here 3 of 4, not placed last.
        assertEquals(Arrays.asList("1 冯磊", "2 何佳", "3 新同学", "4 郑雪"), rows());
        // In the store the new row is appended after the three existing ones, hence index 3.
        UserInfoModel stored = DBmanager.selectUser("703").get(3);
        assertEquals("新同学", stored.getStudentName());
        // A positive stuID shows the server's uid was stored with the row.
        assertTrue(stored.getStuID() > 0);
    }

    @Test
    public void addStoresOnlyTheNewRowAndShowsTheServersRefusal() throws Exception {
        openDetail("701", "一年级(1)班");
        // same name and parent mobile as a student the class already has
        returnTo(addStudent("王小明", "13800000101"));
        // 4 existing rows plus the one added give 5.
        assertEquals(5, DBmanager.selectUser("701").size());
        // A restarted server has forgotten the session: errno 2.
        SchoolServer.stop();
        SchoolServer.start();
        Activity again = addStudent("新同学", "13700000009");
        awaitToast("登录已过期，请重新登录");
        // The progress dialog is closed after the refusal, and the add screen stays open with what
        // was typed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
    }

    @Test
    public void editAndAddRefuseBadInput() throws Exception {
        openDetail("701", "一年级(1)班");
        row("刘洋").findViewById(R.id.ll_edit).performClick();
        Activity edit = editScreen();
        type(edit, R.id.et_name, "");
        save(edit);
        // An empty name is refused before anything is saved.
        assertEquals("姓名不能为空！", latestToast());
        type(edit, R.id.et_name, "刘洋");
        // Ten digits, one short of a mobile number, so the phone check refuses it.
        type(edit, R.id.et_phone_01, "1390000000");
        save(edit);
        assertEquals("电话号码不正确！", latestToast());
        assertFalse(edit.isFinishing());
        // Seven digits; the add screen shows its own wording for a bad number.
        Activity add = addStudent("新同学", "1370000");
        assertEquals("请输入正确的手号码！", latestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void previewGridUploadSendsTheClassToTheUploadTab() throws Exception {
        openDetail("701", "一年级(1)班");
        // The photo is written into the app's files directory so the path stored below points to a
        // real file.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A real 30 by 40 JPEG is written so Glide has an image to decode for the grid cell.
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // stored as PhotoActivity stores a photo: the student is modified
        DBmanager.updateImgFont(DBmanager.selectUser("701").get(3).getId(), photo.getPath());
        header(R.id.ll_preview).performClick();
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView grid = preview.findViewById(R.id.recycler);
        // The grid has three columns, and all four students fit on screen, so there are four
        // children.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getChildCount());
        assertEquals("王小明", text(grid.getChildAt(0), R.id.tv_name));
        assertEquals("赵静", text(grid.getChildAt(3), R.id.tv_name));
        final ImageView avatar = grid.getChildAt(3).findViewById(R.id.img_avatar);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Glide fades from the placeholder to the stored photo
                return avatar.getDrawable() instanceof TransitionDrawable
                        && ((TransitionDrawable) avatar.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable;
            }
        });
        // On the preview screen the title's right button uploads the class.
        save(preview);
        // the progress dialog shows for a second before the preview closes
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Advances the main looper by one second so the delayed close runs.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Flag 2 on every row means the class was handed over to the upload list.
        assertFlag(2, "701");
        assertTrue(preview.isFinishing());
        // Both the preview and the detail screen close, leaving home.
        assertTrue(detail.isFinishing());
        assertOnUploadTab();
    }

    @Test
    public void headerUploadAsksThenSendsTheClassToTheUploadTab() throws Exception {
        openDetail("701", "一年级(1)班");
        markModified("刘洋");
        header(R.id.ll_upload).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        // The tips dialog shows both of its tip sections before the upload is confirmed.
        assertEquals(View.VISIBLE, tips.findViewById(R.id.ll_flow_tips).getVisibility());
        assertEquals(View.VISIBLE, tips.findViewById(R.id.ll_photo_tips).getVisibility());
        // Only confirming with the OK button starts the upload.
        tips.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFlag(2, "701");
        assertTrue(detail.isFinishing());
        assertOnUploadTab();
    }

    @Test
    public void uploadRefusedWithoutChangesOrNetwork() throws Exception {
        openDetail("701", "一年级(1)班");
        header(R.id.ll_upload).performClick();
        // With no modified student the header's upload is refused by a toast, and no dialog opens.
        assertEquals("未做任何修改，不能上传！", latestToast());
        header(R.id.ll_preview).performClick();
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        save(preview);
        // The preview's upload button is refused the same way and the preview stays open.
        assertEquals("未做任何修改，不能上传！", latestToast());
        assertFalse(preview.isFinishing());
        markModified("刘洋");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        header(R.id.ll_upload).performClick();
        assertEquals("网络未连接！", latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Nothing was handed over: the rows keep flag 1 and the detail screen stays open.
        assertFlag(1, "701");
        assertFalse(detail.isFinishing());
    }
}
