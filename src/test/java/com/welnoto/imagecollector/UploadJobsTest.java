/*
 * Robolectric tests of the home screen's upload tab against the local SchoolServer. sendToUpload()
 * builds a class the way the app would after shooting and sending it to upload. uploadTab(), row()
 * and bar() read a row's labels and progress-bar state. export() reads the class back from the
 * server as a short text, turning newly uploaded image URLs into "new" so expectations don't
 * depend on generated names. Row 0 of the list is not a class, so class rows start at index 1 and
 * awaitRows() counts one extra child. After each test, closeHome() destroys the home screen and
 * stops the server.
 */
package com.welnoto.imagecollector;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.ExportClassUserModel;
import com.welnoto.imagecollector.model.ImagesModel;
import com.welnoto.imagecollector.model.ResultModel02;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.HomeActivity;
import com.welnoto.imagecollector.module.home.newaddclass.NewAddClassActivity;
import com.welnoto.imagecollector.module.home.uploadlist.UploadListFragment;
import com.welnoto.imagecollector.net.AppService;
import com.welnoto.imagecollector.net.JsonCallback;
import com.welnoto.imagecollector.view.ButtonCircleProgressBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The upload tab. */
public class UploadJobsTest extends AppTestBase {
    /**
     * The server's port comes from the system property school.httpPort, default 8765; export()
     * treats any URL under this prefix ending in "/" as a fresh upload.
     */
    private static final String IMG = "http://127.0.0.1:" + Integer.getInteger("school.httpPort", 8765) + "/img/s/";

    /**
     * The start state: the class added as NewAddClassActivity saves it (flag 1), the first
     * `photographed` students given photo files named as PhotoActivity names them and saved with
     * DBmanager.updateImg as its save button does, then flag 2 as DetailedInfoActivity's upload does.
     */
    private static void sendToUpload(int school, String schoolName, final String classId, String className, int photographed, boolean four) throws Exception {
        addClass(school, schoolName, classId, className);
        List<UserInfoModel> students = DBmanager.selectUser(classId);
        // Angle codes by index: 13 goes to photoFont, 3 to photoDown, 1 to photoLeft and 5 to
        // photoRight, matching PhotoActivity's order.
        int[] angles = {13, 3, 1, 5};
        for (int i = 0; i < photographed; i++) {
            String[] paths = new String[4];
            // In one-photo mode only paths[0] is filled; the other three stay null in the saved
            // model.
            for (int d = 0; d < (four ? 4 : 1); d++) {
                File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        angles[d] + "_" + students.get(i).getStuID() + "_" + school + "_" + classId + "_picture.jpg");
                FileOutputStream out = new FileOutputStream(file);
                // The file holds its own name as text, not JPEG data; the tests only need a
                // distinct, non-empty file per angle.
                out.write(("jpeg " + file.getName()).getBytes());
                out.close();
                paths[d] = file.getAbsolutePath();
            }
            UserInfoModel photo = new UserInfoModel();
            photo.setPhotoFont(paths[0]);
            photo.setPhotoDown(paths[1]);
            photo.setPhotoLeft(paths[2]);
            photo.setPhotoRight(paths[3]);
            // The update model carries only the four paths, so updateImg changes photos and
            // nothing else on the row.
            DBmanager.updateImg(students.get(i).getId(), photo);
        }
        // Flag 2 moves the whole class, photographed or not, onto the upload tab.
        DBmanager.updateUserFlag(classId, 2);
    }

    /** The class as the server exports it: per student "name angle=url ...". */
    private static String export(String classId) throws Exception {
        final ResultModel02[] result = {null};
        AppService.getInstance().exportClassUsers(classId, new JsonCallback<ResultModel02>(ResultModel02.class) {
            @Override
            public void onSuccess(Response<ResultModel02> response) {
                result[0] = response.body();
            }
        });
        StringBuilder text = new StringBuilder();
        for (ExportClassUserModel user : awaitResult(result).list) {
            // An empty card number adds nothing, and any other adds " #" plus the number; with no
            // images, a student reads just "赵静;" or "刘洋 #C103;".
            text.append(user.username).append(user.cardnum.isEmpty() ? "" : " #" + user.cardnum);
            for (int i = 0; user.images != null && i < user.images.size(); i++) {
                ImagesModel image = user.images.get(i);
                // Each image adds " angle=url", with fresh uploads written as "new", for example
                // "王小明 13=new".
                text.append(' ').append(image.angle).append('=').append(image.image.startsWith(IMG) && image.image.endsWith("/") ? "new" : image.image);
            }
            text.append(';');
        }
        return text.toString();
    }

    /**
     * Kept in a field so closeHome() can end whichever home screen the test opened last.
     */
    private ActivityController<HomeActivity> homeScreen;

    private HomeActivity home() {
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        return homeScreen.get();
    }

    /**
     * Ends the home screen, so its tabs leave the EventBus and later tests do not reach them, and
     * the stand-in, so the next test starts from its data file.
     */
    @After
    public void closeHome() {
        // Null when the test never opened the home screen.
        if (homeScreen != null) {
            homeScreen.pause().stop().destroy();
        }
        SchoolServer.stop();
    }

    private static RecyclerView uploadTab(HomeActivity home) {
        return tab(home, 1, UploadListFragment.class, R.id.recy);
    }

    private static String text(RecyclerView recy, int row, int id) {
        return text(recy.getChildAt(row), id);
    }

    private static ButtonCircleProgressBar bar(RecyclerView recy, int row) {
        return recy.getChildAt(row).findViewById(R.id.progress_bar);
    }

    private static void awaitRows(final RecyclerView recy, final int rows) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One child more than the class count, since child 0 is not a class row;
                // awaitRows(recy, 0) waits for one child.
                return recy.getChildCount() == rows + 1;
            }
        });
    }

    private static String row(RecyclerView recy, int row) {
        // For example "阳光小学一年级(1)班 未上传 0/1 End": name, status, progress and the bar's state.
        return text(recy, row, R.id.tv_name) + " " + text(recy, row, R.id.tv_status) + " " + text(recy, row, R.id.tv_progress) + " " + bar(recy, row).getStatus();
    }

    private static void idleFor(long millis) throws Exception {
        // Runs the main looper every 20 ms for the given wall time, so results posted from
        // background threads get handled.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
    }

    @Test
    public void tappingTheBarUploadsTheClass() throws Exception {
        login();
        sendToUpload(7, "阳光小学", "701", "一年级(1)班", 2, false);
        // A student with no photo but an edit, saved as EditAcitivity saves it.
        UserInfoModel edited = new UserInfoModel();
        edited.setCardnum("C103");
        // The third student (刘洋) gets only a card number, so the class counts 2 of 4 photographed
        // and 1 of 4 with a card.
        DBmanager.updateUser(DBmanager.selectUser("701").get(2).getId(), edited);
        RecyclerView recy = uploadTab(home());
        assertEquals("阳光小学一年级(1)班 2/4 1/4 0/2", text(recy, 1, R.id.tv_name) + " " + text(recy, 1, R.id.tv_photo_status) + " "
                + text(recy, 1, R.id.tv_card_status) + " " + text(recy, 1, R.id.tv_progress));
        bar(recy, 1).performClick();
        awaitToast("上传完成！");
        awaitRows(recy, 0);
        // Once uploaded, the class's rows are deleted from the local database.
        assertEquals(0, DBmanager.selectUser("701").size());
        assertEquals("王小明 13=new;张丽 13=new;刘洋 #C103;赵静;", export("701"));
    }

    @Test
    public void fourPhotoStudentsReachTheServer() throws Exception {
        login();
        sendToUpload(7, "阳光小学", "702", "一年级(2)班", 1, true);
        UserInfoModel edited = new UserInfoModel();
        edited.setCardnum("C201");
        DBmanager.updateUser(DBmanager.selectUser("702").get(0).getId(), edited);
        RecyclerView recy = uploadTab(home());
        bar(recy, 1).performClick();
        // The upload is asynchronous, so this polls the server until the first student's card
        // shows before comparing the whole export.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return export("702").startsWith("孙浩 #C201");
            }
        });
        // The server lists the four angles as 13, 1, 3, 5, which is not the upload order.
        assertEquals("孙浩 #C201 13=new 1=new 3=new 5=new;周婷;吴杰;", export("702"));
        awaitToast("上传完成！");
    }

    @Test
    public void uploadAllQueuesClassesAndPausesStopThem() throws Exception {
        login();
        sendToUpload(8, "育才中学", "801", "初一(1)班", 2, false);
        sendToUpload(8, "育才中学", "802", "初一(2)班", 2, false);
        HomeActivity home = home();
        final RecyclerView recy = uploadTab(home);
        TextView allButton = home.findViewById(R.id.title_right_btn);
        assertEquals("全部上传", allButton.getText().toString());
        // Two quick taps start and pause everything; after 1.5 s both classes are still listed, so
        // the pause stopped the queue before either finished.
        allButton.performClick();
        assertEquals("全部暂停", allButton.getText().toString());
        allButton.performClick();
        assertEquals("全部上传", allButton.getText().toString());
        idleFor(1500);
        assertEquals(3, recy.getChildCount());

        allButton.performClick();
        // A third tap runs the queue; 801 finishes first and its row leaves the list.
        awaitRows(recy, 1);
        assertEquals("育才中学初一(2)班", text(recy, 1, R.id.tv_name));
        assertEquals("杨帆 13=new;许晴 13=new;马超;", export("801"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pause tap is made only once 802's bar shows its upload running.
                return bar(recy, 1).getStatus() == ButtonCircleProgressBar.Status.Starting;
            }
        });
        bar(recy, 1).performClick();
        assertEquals("暂停上传任务！", latestToast());
        idleFor(1500);
        assertEquals(2, recy.getChildCount());
        assertEquals(ButtonCircleProgressBar.Status.End, bar(recy, 1).getStatus());
        // Pausing leaves all three 802 students at flag 2, so the class stays on the upload tab.
        assertEquals(3, DBmanager.selectUserByFlagAndClassid(2, "802").size());
        // the paused upload left no half-used connection: the next request answers at once (a
        // photo already on the wire when the pause came may have reached the server)
        long start = System.currentTimeMillis();
        // The regex allows each photographed student with or without a photo, since one may have
        // arrived before the pause.
        assertTrue(export("802").matches("高远( 13=new)?;罗兰( 13=new)?;宋雨;"));
        assertTrue(System.currentTimeMillis() - start < 10000);
        // a second tap uploads the paused class
        bar(recy, 1).performClick();
        awaitToast("上传完成！");
        awaitRows(recy, 0);
        assertEquals("高远 13=new;罗兰 13=new;宋雨;", export("802"));
    }

    @Test
    public void cancelSendsTheClassBackToTheShootTab() throws Exception {
        login();
        sendToUpload(7, "阳光小学", "701", "一年级(1)班", 1, false);
        HomeActivity home = home();
        RecyclerView recy = uploadTab(home);
        // Cancelling sets the class's students back to flag 1 and switches the pager to the
        // shooting tab, where the class reappears.
        recy.getChildAt(1).findViewById(R.id.ll_cancel).performClick();
        idle();
        assertEquals(1, recy.getChildCount());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(4, DBmanager.selectUserByFlagAndClassid(1, "701").size());
        RecyclerView shoot = tab(home, 0, com.welnoto.imagecollector.module.home.count.CountShootFragment.class, R.id.rv_shoot_count);
        assertEquals("阳光小学一年级(1)班", text(shoot, 1, R.id.tv_name));
    }

    @Test
    public void unreachableServerShowsTheDialogAndOkResetsTheRow() throws Exception {
        login();
        sendToUpload(7, "阳光小学", "701", "一年级(1)班", 1, false);
        sendToUpload(7, "阳光小学", "702", "一年级(2)班", 2, false);
        RecyclerView recy = uploadTab(home());
        // One class first: the list keeps the upload address it fetched.
        bar(recy, 1).performClick();
        awaitRows(recy, 1);
        SchoolServer.stop();
        bar(recy, 1).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertEquals("当前网络环境较差，请检查网络！", latestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前网络环境较差，上传任务即将中断", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // OK on the dialog resets the row to not uploaded, progress 0/2, with the bar in End.
        assertEquals("阳光小学一年级(2)班 未上传 0/2 End", text(recy, 1, R.id.tv_name) + " " + text(recy, 1, R.id.tv_status) + " "
                + text(recy, 1, R.id.tv_progress) + " " + bar(recy, 1).getStatus());
    }

    @Test
    public void cancelledQueuedClassStaysAndUploadAllResumesAfterPauseAll() throws Exception {
        login();
        sendToUpload(7, "阳光小学", "701", "一年级(1)班", 1, false);
        sendToUpload(8, "育才中学", "801", "初一(1)班", 1, false);
        sendToUpload(8, "育才中学", "802", "初一(2)班", 1, false);
        HomeActivity home = home();
        final RecyclerView recy = uploadTab(home);
        TextView allButton = home.findViewById(R.id.title_right_btn);
        bar(recy, 1).performClick();
        awaitRows(recy, 2);
        // the stand-in answers one request at a time: holding it keeps 801's photo on the wire
        synchronized (SchoolServer.start()) {
            allButton.performClick();
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return bar(recy, 1).getStatus() == ButtonCircleProgressBar.Status.Starting;
                }
            });
            // pause all while 801 uploads, upload all again, and cancel the queued 802
            allButton.performClick();
            allButton.performClick();
            recy.getChildAt(2).findViewById(R.id.ll_cancel).performClick();
        }
        // Reading the tab again keeps the check on the tab's current RecyclerView while the rows
        // drain.
        uploadTab(home);
        awaitRows(recy, 0);
        // 801 finishes with only its one photographed student; 802 sends nothing, and its students
        // go back to flag 1.
        assertEquals("杨帆 13=new;许晴;马超;", export("801"));
        idleFor(2500);
        assertEquals("高远;罗兰;宋雨;", export("802"));
        assertEquals(3, DBmanager.selectUserByFlagAndClassid(1, "802").size());
    }

    @Test
    public void choosingASchoolFiltersTheUploadTab() throws Exception {
        login();
        // Zero photographed students: a class with no photos is still listed on the upload tab.
        sendToUpload(7, "阳光小学", "701", "一年级(1)班", 0, false);
        sendToUpload(8, "育才中学", "801", "初一(1)班", 0, false);
        HomeActivity home = home();
        RecyclerView recy = uploadTab(home);
        awaitRows(recy, 2);
        pickSchool(home, "育才中学");
        awaitRows(recy, 1);
        assertEquals("育才中学初一(1)班", text(recy, 1, R.id.tv_name));
        pickSchool(home, "全部学校");
        awaitRows(recy, 2);
        pickSchool(home, "育才中学");
        awaitRows(recy, 1);
        // a new home screen (as after the next login) shows all schools, and so does its upload tab
        homeScreen.pause().stop().destroy();
        awaitRows(uploadTab(home()), 2);
    }

    @Test
    public void failedRequestsShowTheDialogAndStopTheClass() throws Exception {
        login();
        sendToUpload(7, "阳光小学", "701", "一年级(1)班", 1, false);
        sendToUpload(7, "阳光小学", "702", "一年级(2)班", 2, false);
        RecyclerView recy = uploadTab(home());
        // the server restarted: the session is gone, and the upload address is refused
        SchoolServer.stop();
        SchoolServer.start();
        bar(recy, 1).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前网络环境较差，上传任务即将中断", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // With one class gone, row 1 is 701, reset to 0/1 after OK.
        assertEquals("阳光小学一年级(1)班 未上传 0/1 End", row(recy, 1));
        // Logging in again restores the session, and the same tap then uploads 701.
        login();
        bar(recy, 1).performClick();
        awaitToast("上传完成！");
        awaitRows(recy, 1);
        // one photo file is gone and fails at once; the stand-in answers one request at a time,
        // so holding it keeps the other photo waiting until the dialog was confirmed
        new File(DBmanager.selectUser("702").get(0).getPhotoFont()).delete();
        SchoolServer server = SchoolServer.start();
        synchronized (server) {
            bar(recy, 1).performClick();
            // the first failure opens the dialog (the held request would only fail at its timeout)
            idleFor(1500);
            assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        }
        idleFor(1500);
        // After OK and the lock's release, 702's row ends reset at 0/2.
        assertEquals("阳光小学一年级(2)班 未上传 0/2 End", row(recy, 1));
    }

    @Test
    public void aFourPhotoClassInTheQueueHandsOnToTheNext() throws Exception {
        login();
        sendToUpload(7, "阳光小学", "701", "一年级(1)班", 1, false);
        sendToUpload(7, "阳光小学", "702", "一年级(2)班", 1, true);
        sendToUpload(7, "阳光小学", "703", "二年级(1)班", 1, false);
        HomeActivity home = home();
        RecyclerView recy = uploadTab(home);
        final TextView allButton = home.findViewById(R.id.title_right_btn);
        // The queue counts as ended when the all-button reads 全部上传 again.
        Callable<Boolean> queueEnded = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "全部上传".equals(allButton.getText().toString());
            }
        };
        // 701 is uploaded alone first; upload all then runs the four-photo 702 and 703.
        bar(recy, 1).performClick();
        awaitRows(recy, 2);
        allButton.performClick();
        awaitRows(recy, 1);
        // 702's row stays listed even though its photos reached the server, while 703's row
        // leaves.
        assertEquals("阳光小学一年级(2)班", text(recy, 1, R.id.tv_name));
        assertEquals("孙浩 13=new 1=new 3=new 5=new;周婷;吴杰;", export("702"));
        assertEquals("郑雪 13=new;冯磊;何佳;", export("703"));
        await(queueEnded);
        // 702's students are uploaded: upload all says so and ends
        allButton.performClick();
        // A further upload all on 702 only toasts that nothing changed, and the queue ends again.
        awaitToast("该数据未做任何修改，不会上传！");
        await(queueEnded);
    }
}
