/*
 * Robolectric tests that drive PhotoActivity from two lists: the class detail, which can shoot or
 * preview, and the cloud list, which can only preview. open() clicks a student row and builds the
 * PhotoActivity from the intent that click started. tap() and shoot() press the shutter and wait
 * for the screen to move on, and assertPreview() checks each direction's Glide-loaded images. Two
 * statics are shared across tests: Constant.currentModle, the one- or four-photo mode, and
 * lastTap, which spaces shutter taps. Photos land in the app's external Pictures folder as
 * direction_stuID_school_class_picture.jpg, and the saved paths are read back through DBmanager.
 */
package com.welnoto.imagecollector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welnoto.imagecollector.constant.Constant;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.detail.YunDetailActivity;
import com.welnoto.imagecollector.module.home.importdata.detail.DetailedInfoActivity;
import com.welnoto.imagecollector.module.photo.PhotoActivity;
import com.welnoto.imagecollector.net.AppService;
import com.welnoto.imagecollector.util.SharedPreferencesHelper;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photograph students (one or four photos), preview and reshoot. A phone-sized screen. */
@Config(qualifiers = "w360dp-h720dp")
public class PhotoJobsTest extends AppTestBase {
    /**
     * DIRS, LABELS and PARTS are index-aligned in the four-photo order 13, 3, 1, 5; a student's
     * saved paths come back in that same order as photoFont, photoDown, photoLeft and photoRight.
     */
    private static final String[] DIRS = {"13", "3", "1", "5"}, LABELS = {"正", "俯", "左", "右"};
    private static final int[] PARTS = {R.id.ll_photo_13, R.id.ll_photo_3, R.id.ll_photo_1, R.id.ll_photo_5};
    /**
     * Static, so the one-second spacing also holds between tests; at zero, the first tap never
     * waits because the clock is far past 1000 ms.
     */
    private static long lastTap;

    @Before
    public void freshProcess() {
        // The photo mode lives in a static that outlives activities, so a four-photo switch in one
        // test would otherwise carry into the next; the cloud test sets 1 itself after this runs.
        Constant.currentModle = 0;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** The class detail, started as CountShootAdapter starts it. */
    private static DetailedInfoActivity openDetail(String classId) {
        // Only the first student row is read, and only for the class-level extras (ids and names)
        // that the detail screen is started with.
        UserInfoModel u = DBmanager.selectUser(classId).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedInfoActivity.class).putExtra("CLASS_ID", u.getClassId())
                .putExtra("SCHOOL_ID", u.getSchoolId()).putExtra("PAGE_CODE", 1).putExtra("SCHOOL_NAME", u.getSchoolName()).putExtra("CLASS_NAME", u.getClassName());
        return Robolectric.buildActivity(DetailedInfoActivity.class, intent).setup().get();
    }

    /** Clicks a part of the student's row and starts the PhotoActivity it asks for. */
    private static PhotoActivity open(Activity list, int recyclerId, String name, int part) {
        // Idling first lets the list bind its rows; every row whose tv_name matches is clicked,
        // and the clicked part (ll_shoot or ll_preview) decides what the list starts.
        idle();
        RecyclerView recy = list.findViewById(recyclerId);
        for (int i = 0; i < recy.getChildCount(); i++) {
            TextView tv = recy.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && name.contentEquals(tv.getText())) {
                recy.getChildAt(i).findViewById(part).performClick();
            }
        }
        // getNextStartedActivity consumes the queued intent, so each call sees only the activity
        // started by its own click.
        return Robolectric.buildActivity(PhotoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Taps the visible shutter (it ignores taps within a second of the last). */
    private static void tap(PhotoActivity photo) throws Exception {
        // Polls in 50 ms steps until more than 1000 ms have passed since the last tap, so the
        // shutter never drops a tap as too quick.
        while (System.currentTimeMillis() - lastTap <= 1000) {
            Thread.sleep(50);
        }
        // Fails here if the shutter is hidden, as in preview, rather than clicking a view the user
        // could not reach.
        assertTrue(shown(photo, R.id.rl_shoot));
        photo.findViewById(R.id.rl_shoot).performClick();
        lastTap = System.currentTimeMillis();
    }

    /** A tap, then waits until the next direction is selected or 保存 shows. */
    private static void shoot(final PhotoActivity photo) throws Exception {
        // The direction is read before the tap so the wait can see it change; in one-photo mode it
        // never changes, and the save bar showing is what ends the wait.
        final String direction = text(photo, R.id.tv_dire);
        tap(photo);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(photo, R.id.ll_save) || !direction.equals(text(photo, R.id.tv_dire));
            }
        });
    }

    /** The colour a direction tile's background draws in its current state. */
    private static int tileColor(Activity activity, int id) {
        // getCurrent() picks the drawable for the tile's present state; the cast assumes that
        // drawable is a GradientDrawable.
        return ((GradientDrawable) activity.findViewById(id).getBackground().getCurrent()).getColor().getDefaultColor();
    }

    private static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        // Glide may wrap the result in a cross-fade TransitionDrawable, whose layer 1 is the
        // loaded image, so that layer is checked instead of the wrapper.
        return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideDrawable;
    }

    /** Each direction's thumbnail and, once chosen, the preview get the stored photo (Glide). */
    private static void assertPreview(final PhotoActivity photo) throws Exception {
        for (int i = 0; i < 4; i++) {
            // The thumbnail is the first child of the direction's tile.
            final ImageView preview = photo.findViewById(R.id.photo_preview), thumb = (ImageView) ((ViewGroup) photo.findViewById(PARTS[i])).getChildAt(0);
            // Keeping the earlier drawable makes the wait require a newly set image, not the one
            // left from the previous direction.
            final Drawable before = preview.getDrawable();
            photo.findViewById(PARTS[i]).performClick();
            assertEquals(LABELS[i], text(photo, R.id.tv_dire));
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return preview.getDrawable() != before && loaded(preview) && loaded(thumb);
                }
            });
            assertTrue(preview.isShown());
        }
    }

    /**
     * Returns null when no student of that class has the name; the tests call getters on the
     * result directly.
     */
    private static UserInfoModel student(String classId, String name) {
        for (UserInfoModel u : DBmanager.selectUser(classId)) {
            if (name.equals(u.getStudentName())) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void shootOneAndFourPhotosSaveNextPreviewAndReshoot() throws Exception {
        // The class fixture lists 刘洋, 王小明, 张丽 and 赵静 in that order, which the name and next-name
        // checks below follow.
        login();
        addClass(7, "阳光小学", "701", "一年级(1)班");
        DetailedInfoActivity detail = openDetail("701");
        PhotoActivity photo = open(detail, R.id.recy, "刘洋", R.id.ll_shoot);
        assertEquals("刘洋", text(photo, R.id.tv_stu_name));
        assertEquals("阳光小学一年级(1)班", text(photo, R.id.tv_class));
        assertEquals("王小明", text(photo, R.id.tv_next_name));
        assertFalse(shown(photo, R.id.ll_photo_3));
        // zoom starts at 0.4: three steps of 0.2 reach 1.0, five back reach 0
        View in = photo.findViewById(R.id.zoom_in), out = photo.findViewById(R.id.zoom_out);
        for (int i = 0; i < 3; i++) {
            assertTrue(in.isClickable());
            in.performClick();
        }
        // After three steps from 0.4 the zoom is at 1.0, where zoom-in stops taking clicks;
        // zoom-out is then pressed five times down to 0.
        assertFalse(in.isClickable());
        for (int i = 0; i < 5; i++) {
            assertTrue(out.isClickable());
            out.performClick();
        }
        assertFalse(out.isClickable());
        assertTrue(in.isClickable());

        // one photo
        shoot(photo);
        // 刘洋's file: direction 13, student id 10103, school 7, class 701; the folder holding only
        // this file shows one-photo mode writes nothing else.
        File dir = photo.getExternalFilesDir(Environment.DIRECTORY_PICTURES), front = new File(dir, "13_10103_7_701_picture.jpg");
        assertArrayEquals(new String[]{front.getName()}, dir.list());
        assertTrue(shown(photo, R.id.photo_preview) && shown(photo, R.id.ll_reshoot) && !shown(photo, R.id.rl_shoot));
        photo.findViewById(R.id.ll_save).performClick();
        assertEquals("保存成功！", latestToast());
        UserInfoModel saved = student("701", "刘洋");
        assertEquals(front.getAbsolutePath(), saved.getPhotoFont());
        // Saving sets status 0 and modifyStatus 1, and stores a minute-precision date-time under
        // the class id in the shared preferences.
        assertEquals(0, saved.getStatus());
        assertEquals(1, saved.getModifyStatus());
        assertTrue(((String) SharedPreferencesHelper.getInstance().getSharedPreference("701", "")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Saving moves the screen on to the next student, and the next-name label moves one step
        // further down the list.
        assertEquals("王小明", text(photo, R.id.tv_stu_name));
        assertEquals("张丽", text(photo, R.id.tv_next_name));

        // four photos, in the order 13, 3, 1, 5
        idle();
        ((ViewGroup) photo.findViewById(R.id.switch_btn)).getChildAt(1).performClick();
        assertEquals(1, Constant.currentModle);
        assertTrue(shown(photo, R.id.ll_photo_5));
        // the chosen direction's tile stands out from the others; the face guide shows over the camera
        assertNotEquals(tileColor(photo, R.id.ll_photo_13), tileColor(photo, R.id.ll_photo_3));
        assertTrue(shown(photo, R.id.img_people_face) && ((ImageView) photo.findViewById(R.id.img_people_face)).getDrawable() != null);
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            assertEquals(LABELS[i], text(photo, R.id.tv_dire));
            assertFalse(shown(photo, R.id.ll_save));
            shoot(photo);
            // Each shot of 王小明 (student id 10101) adds the file for the current direction, in DIRS
            // order.
            File file = new File(dir, DIRS[i] + "_10101_7_701_picture.jpg");
            assertTrue(file.exists());
            paths.add(file.getAbsolutePath());
        }
        photo.findViewById(R.id.ll_save).performClick();
        UserInfoModel four = student("701", "王小明");
        assertEquals(paths, Arrays.asList(four.getPhotoFont(), four.getPhotoDown(), four.getPhotoLeft(), four.getPhotoRight()));
        // the next student with one photo: none of 王小明's photos is stored for 张丽
        assertEquals("张丽", text(photo, R.id.tv_stu_name));
        idle();
        ((ViewGroup) photo.findViewById(R.id.switch_btn)).getChildAt(0).performClick();
        shoot(photo);
        photo.findViewById(R.id.ll_save).performClick();
        UserInfoModel one = student("701", "张丽");
        // After a four-photo save, a one-photo save for the next student leaves the other three
        // paths null rather than carrying 王小明's files.
        assertEquals(Arrays.asList(new File(dir, "13_10102_7_701_picture.jpg").getAbsolutePath(), null, null, null),
                Arrays.asList(one.getPhotoFont(), one.getPhotoDown(), one.getPhotoLeft(), one.getPhotoRight()));
        idle();
        ((ViewGroup) photo.findViewById(R.id.switch_btn)).getChildAt(1).performClick();

        // the last student of the list; the four-photo mode is kept
        PhotoActivity last = open(detail, R.id.recy, "赵静", R.id.ll_shoot);
        assertEquals("已经是最后一位！", latestToast());
        assertFalse(shown(last, R.id.ll_next));
        assertTrue(shown(last, R.id.ll_photo_5));

        // the saved photos in the preview, then reshoot
        PhotoActivity preview = open(openDetail("701"), R.id.recy, "王小明", R.id.ll_shoot);
        assertFalse(shown(preview, R.id.rl_shoot));
        assertPreview(preview);
        idle();
        // Reshoot swaps the preview for the camera and restarts at the first direction, 正.
        preview.findViewById(R.id.ll_reshoot).performClick();
        assertTrue(shown(preview, R.id.rl_shoot) && shown(preview, R.id.photo) && !shown(preview, R.id.ll_reshoot));
        assertEquals("正", text(preview, R.id.tv_dire));
    }

    @Test
    public void cloudListPreviewShowsServerPhotosWithoutReshoot() throws Exception {
        // The mode is set to four photos before login so that the preview shows all four direction
        // tiles.
        Constant.currentModle = 1;
        login();
        // 孙浩's four photos on the server, uploaded through the app's client under PhotoActivity's names
        final String[] answer = {null};
        // The upload address comes from the app's own client; awaitResult blocks until the
        // callback fills the array.
        AppService.getInstance().getAttUploadUrl(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                answer[0] = response.body();
            }
        });
        final String url = new JSONObject(awaitResult(answer)).getJSONObject("data").getString("url");
        final int[] uploaded = {0};
        for (String d : DIRS) {
            // Files are named with 孙浩's id 10201, school 7 and class 702, so the server files them
            // under that student and angle.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), d + "_10201_7_702_picture.jpg");
            FileOutputStream os = new FileOutputStream(file);
            // A blank 40×30 bitmap compressed to JPEG at quality 90 is enough for the server to
            // store.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            AppService.getInstance().uploadVisitorAvatar(url, file).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    uploaded[0]++;
                }
            });
        }
        // Uploads complete on other threads; each success bumps the counter, and the wait ends
        // after the fourth.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return uploaded[0] == 4;
            }
        });
        addClass(7, "阳光小学", "702", "一年级(2)班");
        // Added after the uploads, the class's students carry the server's image URLs, served from
        // the local address.
        assertTrue(student("702", "孙浩").getImage5().startsWith("http://127.0.0.1:"));
        // the cloud list's rows (the class's students as the server exports them)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YunDetailActivity.class)
                .putExtra("SCHOOL_NAME", "阳光小学").putExtra("userInfos", new ArrayList<UserInfoModel>(DBmanager.selectUser("702")));
        // The cloud list uses the recycler id and the ll_preview part, not the detail list's ids.
        PhotoActivity preview = open(Robolectric.buildActivity(YunDetailActivity.class, intent).setup().get(), R.id.recycler, "孙浩", R.id.ll_preview);
        assertEquals("孙浩", text(preview, R.id.tv_stu_name));
        assertFalse(shown(preview, R.id.ll_reshoot));
        assertFalse(shown(preview, R.id.rl_shoot));
        assertPreview(preview);
    }

    @Test
    public void captureOfStudentWithoutIdsIsDropped() throws Exception {
        login();
        addClass(7, "阳光小学", "701", "一年级(1)班");
        // a spreadsheet student of the class, stored as AddClassActivity stores one: no stuID, no schoolId
        UserInfoModel sheet = new UserInfoModel();
        sheet.setStudentName("新同学");
        sheet.setClassName("一年级(1)班");
        sheet.setSchoolName("阳光小学");
        sheet.setClassId("701");
        DBmanager.insertUsers(Collections.singletonList(sheet));
        PhotoActivity photo = open(openDetail("701"), R.id.recy, "新同学", R.id.ll_shoot);
        // The tap starts a capture that is dropped; idling lets the background thread reach it
        // before the student changes.
        tap(photo);
        idle();
        // the next student's capture comes after it on the same background thread
        photo.findViewById(R.id.tv_next_name).performClick();
        idle();
        assertEquals("张丽", text(photo, R.id.tv_stu_name));
        shoot(photo);
        // Only 张丽's file (student 10102) exists, so the first capture wrote nothing.
        assertArrayEquals(new String[]{"13_10102_7_701_picture.jpg"}, photo.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list());
    }
}
