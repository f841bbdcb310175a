/*
 * Checks the login screens under Robolectric: the storage and camera permission request at start,
 * certificate login from a listed .pfx file, password plus one-time code login, launching the
 * token app, and LoginTotpActivity started directly with a certificate path. A login counts as
 * successful only through awaitHome: the screen finishes, and the next started activity is
 * HomeActivity, which can be set up and shown. Error paths are checked by awaiting the expected
 * toast and confirming that the screen stays open with no progress dialog left up. The click
 * helper idles after each click so that consecutive taps are all taken.
 */
package com.welnoto.imagecollector;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnoto.imagecollector.file.FileBrowserActivity;
import com.welnoto.imagecollector.module.home.HomeActivity;
import com.welnoto.imagecollector.module.login.LoginActivity;
import com.welnoto.imagecollector.module.login.LoginTotpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen, certificate login, password + TOTP login, LoginTotpActivity. */
public class LoginJobsTest extends AppTestBase {

    /** Clicks and lets the main looper run, as between a user's taps (the click bindings take one tap per loop). */
    private static void click(Activity activity, int id) {
        // Idling after the click also runs work the click posted, such as a toast or a dialog, so
        // the next check sees it.
        activity.findViewById(id).performClick();
        idle();
    }

    /** Waits until the activity has started HomeActivity and finished itself. */
    private static void awaitHome(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Finishing alone is not enough: the started intent must point at HomeActivity, and that
        // screen must set up and show its content.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(HomeActivity.class, home).setup().get().findViewById(android.R.id.content).isShown());
    }

    /** Whether the last dialog shown (e.g. the progress dialog) is still up. */
    private static boolean dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False when no dialog has been shown yet as well as when the last one was dismissed.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Walks the view tree depth first and skips invisible views together with their whole subtree.
     * TextView is tested before ViewGroup, so buttons and edit fields print their text, or their
     * hint in brackets when empty. Other leaf views print only their class name.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            System.out.println(view.getClass().getSimpleName() + ": " + (tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        } else {
            System.out.println(view.getClass().getSimpleName());
        }
    }

    private static void answerPermissions(Activity activity, int result) {
        // Robolectric turns the permission request into a started activity for result, which is
        // answered here like any other result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The request must ask for storage first and camera second, and the answer below gives
        // both permissions the same result in that order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, names);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
        // The permission callback's toast appears only after the looper runs.
        idle();
    }

    @Test
    public void start() throws Exception {
        // Denying both permissions up front makes the screen issue the request that
        // answerPermissions expects.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity refused = Robolectric.buildActivity(LoginActivity.class).setup().get();
        answerPermissions(refused, PackageManager.PERMISSION_DENIED);
        assertEquals("必须赋予文件读写权限，否则无法登陆", latestToast());

        // Clears the first screen's toast, so the null check below proves the granted path shows
        // none.
        ShadowToast.reset();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        answerPermissions(login, PackageManager.PERMISSION_GRANTED);
        assertNull(latestToast());
        assertEquals("学生信息采集", text(login, R.id.tv_title));
        assertTrue(login.findViewById(R.id.img_icon).isShown());
        assertTrue(login.findViewById(R.id.ll_certificate).isShown());
        // Certificate login is the starting mode: its panel shows while the password and code
        // panel stays gone.
        assertEquals(View.GONE, login.findViewById(R.id.ll_totp).getVisibility());
        System.out.println("LoginActivity shows:");
        View screen = login.getWindow().getDecorView();
        printTexts(screen);
        // and a picture of it (Robolectric's default graphics mode draws the backgrounds, not the text)
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        FileOutputStream out = new FileOutputStream("target/login-screen.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void certificateLogin() throws Exception {
        // Storage must be reported as mounted for the certificate search to scan it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // no certificate in storage yet: a message, and the progress dialog goes
        click(login, R.id.tv_choose_cer);
        awaitToast("未找到证书文件！");
        assertFalse(dialogShown());
        // After the copy, exactly one certificate is in storage, so the dialog lists a single row
        // with its absolute path.
        File pfx = copyCertificate(USER);
        click(login, R.id.tv_choose_cer);
        // The search shows a progress dialog first, so the wait ends only once the latest dialog
        // holds the certificate list.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.recy) != null;
            }
        });
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recy);
        assertEquals(1, list.getChildCount());
        assertEquals(pfx.getAbsolutePath(), ((TextView) list.findViewById(R.id.tv_item)).getText().toString());
        // Picking the row both fills the path field and dismisses the list dialog.
        list.getChildAt(0).performClick();
        assertEquals(pfx.getAbsolutePath(), text(login, R.id.edit_path));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        type(login, R.id.edit_certificate, PFX_PASSWORD);
        click(login, R.id.btn_certificate);
        // The success toast is already up after the click and idle, while the move to HomeActivity
        // is awaited after it.
        assertEquals("证书验证成功！", latestToast());
        awaitHome(login);
    }

    /** Each attempt on a new screen: the certificate button takes one click per 3 s. No progress dialog stays up. */
    private static LoginActivity certificateLogin(String path, String password, String message) throws Exception {
        // Returns the screen so the caller can act on it again within the 3 s lock.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_path, path);
        type(login, R.id.edit_certificate, password);
        click(login, R.id.btn_certificate);
        awaitToast(message);
        assertTrue(!login.isFinishing());
        assertFalse(dialogShown());
        return login;
    }

    @Test
    public void certificateErrors() throws Exception {
        String path = copyCertificate(USER).getAbsolutePath();
        // An empty password fails before any certificate check, with the empty-fields message.
        certificateLogin(path, "", "证书路径不能为空且证书密码不能为空");
        // a second click within the 3 s is dropped and shows no progress dialog either
        click(certificateLogin(path, "wrong", "证书验证失败请检查后重试！"), R.id.btn_certificate);
        assertFalse(dialogShown());
        // An expired certificate opened with its correct password gets its own message rather than
        // the generic failure.
        certificateLogin(copyCertificate("expired").getAbsolutePath(), "expired-pfx", "证书已经过期！");
    }

    @Test
    public void passwordTotpLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switching hides the certificate panel, shows the code panel, and relabels the switch
        // button to lead back.
        click(login, R.id.btn_switch);
        assertTrue(login.findViewById(R.id.ll_totp).isShown());
        assertEquals(View.GONE, login.findViewById(R.id.ll_certificate).getVisibility());
        assertEquals("证书登录", text(login, R.id.btn_switch));
        type(login, R.id.edit_user_name, USER);
        type(login, R.id.edit_pwd, PASSWORD);
        // totp() gives a code valid at this moment, so the server accepts this login.
        type(login, R.id.edit_password_secret, totp());
        click(login, R.id.btn_login);
        awaitHome(login);
    }

    @Test
    public void passwordTotpErrorsAndTokenApp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_switch);
        type(login, R.id.edit_pwd, PASSWORD);
        type(login, R.id.edit_password_secret, "000000");
        // The empty user name is caught at once, so its toast is read directly. The wrong code
        // needs a server answer, so that toast is awaited.
        click(login, R.id.btn_login);
        assertEquals("用户名不能为空！", latestToast());
        type(login, R.id.edit_user_name, USER);
        click(login, R.id.btn_login);
        awaitToast("动态验证码错误");
        assertTrue(!login.isFinishing());

        // the token app not installed: a message, no start
        click(login, R.id.btn_get_totp);
        assertEquals("未安装动态令牌应用！", latestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        ComponentName tokenApp = new ComponentName("com.mtoken.authproduce", "com.mtoken.authproduce.MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(tokenApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(tokenApp, filter);
        click(login, R.id.btn_get_totp);
        assertEquals(tokenApp, shadowOf(login).getNextStartedActivity().getComponent());
    }

    @Test
    public void totpActivityLogin() throws Exception {
        // Started on its own: no certificate screen has set up the TLS client certificate before.
        HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        String path = copyCertificate(USER).getAbsolutePath();
        Activity login = Robolectric.buildActivity(LoginTotpActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LoginTotpActivity.class).putExtra("path", path).putExtra("pass", PFX_PASSWORD)).setup().get();
        // The path extra fills the path field when the screen starts.
        assertEquals(path, text(login, R.id.edit_path));
        // "choose certificate" opens the file browser (internal card); its file becomes the path
        click(login, R.id.tv_choose_cer);
        // The first item of the choose dialog opens the file browser with "area" set to false,
        // which is the internal storage option named in the comment above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult browse = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FileBrowserActivity.class.getName(), browse.intent.getComponent().getClassName());
        assertFalse(browse.intent.getBooleanExtra("area", true));
        File chosen = new File(Environment.getExternalStorageDirectory(), USER + ".pfx");
        // The file is moved to the chosen location, so the path the browser returns names a
        // certificate that exists.
        assertTrue(new File(path).renameTo(chosen));
        // The browser answers with the chosen file under the "file" extra, which replaces the path
        // field.
        shadowOf(login).receiveResult(browse.intent, Activity.RESULT_OK, new Intent().putExtra("file", chosen.getAbsolutePath()));
        assertEquals(chosen.getAbsolutePath(), text(login, R.id.edit_path));
        type(login, R.id.edit_totp, totp());
        click(login, R.id.btn_login);
        awaitHome(login);
    }
}
