/*
 * Gives each Robolectric test a running school server, a fresh default EventBus and granted
 * storage and camera permissions, and stops the server after the class. Helpers drive the app as a
 * user would and then wait. await repeatedly runs the main looper and polls a condition, and
 * awaitStudents, awaitResult, first, awaitToast and pickSchool are built on it. login goes through
 * AppService, so later calls use the app's own session.
 */
package com.welnoto.imagecollector;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.module.home.HomeActivity;
import com.welnoto.imagecollector.module.home.newaddclass.NewAddClassActivity;
import com.welnoto.imagecollector.net.AppService;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in school server from stubs/server runs on this machine for
 * each test class (restarted, so each class starts from its data file), storage and camera are
 * granted, and the main looper is run while background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The sample user of stubs/server/school-data.json. */
    protected static final String USER = "photo", PASSWORD = "photo123", SECRET = "JBFHX9CSUMMI2IFV", PFX_PASSWORD = "photo-pfx";

    @Before
    public void startServer() throws Exception {
        SchoolServer.start();
        // Activities a test left alive stay subscribed to the process-wide EventBus: each test starts with a new one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing the static field makes EventBus.getDefault build a new bus on next use.
        bus.set(null, null);
        // Granted up front so the app's permission checks succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Runs what a test left queued (e.g. ButterKnife's unlock after a click) so it cannot block the next test. */
    @After
    public void idleMainLooper() {
        idle();
    }

    @AfterClass
    public static void stopServer() {
        SchoolServer.stop();
    }

    /** Runs what is queued on the main looper, as between a user's taps. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds a class as NewAddClassActivity does with OnlineChooseActivity's answers (the school,
     * then the class), 保存, and waits until the class's students from the server are stored.
     */
    protected static void addClass(int schoolId, String schoolName, String classId, String className) throws Exception {
        NewAddClassActivity add = Robolectric.buildActivity(NewAddClassActivity.class).setup().get();
        // Each click starts a chooser. receiveResult then returns the chosen id and name under
        // request code 1 (school) or 2 (class), and these codes must match the ones
        // NewAddClassActivity starts its choosers with.
        add.findViewById(R.id.rl_choose_school).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1, new Intent().putExtra("SCHOOL_ID", schoolId).putExtra("SCHOOL_NAME", schoolName));
        idle();
        add.findViewById(R.id.rl_choose_class).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 2, new Intent().putExtra("CLASS_ID", classId).putExtra("CLASS_NAME", className));
        idle();
        // The title's right button saves; the students arrive from the server in the background,
        // hence the wait.
        add.findViewById(R.id.title_right_btn).performClick();
        awaitStudents(classId);
    }

    /** Waits until the class's students are stored. */
    protected static void awaitStudents(final String classId) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any stored student for the class counts as done.
                return DBmanager.selectUser(classId).size() > 0;
            }
        });
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 000 ms; each round runs queued main-thread work, checks the
        // condition, then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            // Fails the test once the deadline passes with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until a callback of the app's client has kept its result in the slot, and returns it. */
    protected static <T> T awaitResult(final T[] slot) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // null means no result yet, so a callback must store a non-null value.
                return slot[0] != null;
            }
        });
        return slot[0];
    }

    /** The first item of the app's Observable, delivered on the main looper. */
    @SuppressWarnings("unchecked")
    protected static <T> T first(Observable<T> observable) throws Exception {
        // A one-element array, so the anonymous consumer can write the result.
        final T[] slot = (T[]) new Object[1];
        observable.subscribe(new Consumer<T>() {
            @Override
            public void accept(T item) {
                // Only the first item is kept; later emissions are ignored.
                if (slot[0] == null) {
                    slot[0] = item;
                }
            }
        });
        return awaitResult(slot);
    }

    /** Waits for a toast with this text. */
    protected static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares only with the latest toast, so an older matching toast does not count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static String totp() {
        // The code for SECRET at the current time, from the server's own TOTP function, so client
        // and server agree.
        return SchoolServer.totp(SECRET, System.currentTimeMillis());
    }

    /** A session through the app's own client: password login, then the TOTP code. */
    protected static void login() throws Exception {
        final Integer[] result = {null};
        // resultCode 0 marks a successful password login; the TOTP check must then also answer
        // code 0.
        AppService.getInstance().testLogin("", "", "", new AppService.LoginCallback() {
            @Override
            public void callBack(int resultCode, Exception e) {
                result[0] = resultCode;
            }
        }, "2", USER, PASSWORD);
        assertEquals(0, (int) awaitResult(result));
        assertEquals(0, first(AppService.getInstance().verifyTOTP(totp())).code);
    }

    /** Copies a client certificate the server issued into the device's external storage. */
    protected static File copyCertificate(String user) throws Exception {
        File target = new File(Environment.getExternalStorageDirectory(), "certs/" + user + ".pfx");
        // mkdirs creates the certs folder on first use.
        target.getParentFile().mkdirs();
        // The source is the certificate directory of the server object that SchoolServer.start()
        // returns; REPLACE_EXISTING lets repeated calls overwrite the file.
        Files.copy(new File(SchoolServer.start().certDir, user + ".pfx").toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    /** HomeActivity on the given tab; returns the list of that tab's fragment (child 0: header). */
    protected static RecyclerView tab(HomeActivity home, int page, Class<?> fragmentClass, int listId) {
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(page);
        // Idling lets the pager create the page's fragment before it is searched for.
        idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment.getView().findViewById(listId);
            }
        }
        // null when no fragment of that class is attached.
        return null;
    }

    /** Title → school list dialog; picks the row with this text and returns the rows shown. */
    protected static List<String> pickSchool(HomeActivity home, String name) throws Exception {
        home.findViewById(R.id.title_center_text).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Waits until the latest dialog is showing and its list has laid out at least one
                // row.
                return d != null && d.isShowing() && d.findViewById(R.id.recy) != null && ((RecyclerView) d.findViewById(R.id.recy)).getChildCount() > 0;
            }
        });
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recy);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(text(list.getChildAt(i), R.id.tv_item));
            // Every row is collected even after the match, so the caller sees the whole list.
            if (name.equals(shown.get(i))) {
                list.getChildAt(i).performClick();
            }
        }
        // Runs the click's queued effects before returning.
        idle();
        return shown;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // null when no toast has been shown.
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }
}
