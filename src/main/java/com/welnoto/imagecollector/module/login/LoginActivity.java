/*
 * Login screen with two ways in: a PKCS12 certificate file plus its password, or a username, a
 * password and a one-time code. For a certificate login, the keystore is loaded and installed as
 * the default HTTPS socket factory, and its path is saved; then LoginPresenter logs in. For a code
 * login, the presenter logs in first, and once loginSuccess reports mode "2", the stored code is
 * checked through AppService. The presenter reports back through loginSuccess and loginFailed. One
 * progress dialog covers each attempt and each background scan of external storage for .pfx files,
 * and the scan results fill a pick-list dialog.
 */
package com.welnoto.imagecollector.module.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter02;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.base.adapter.ListenerWithPosition;
import com.welnoto.imagecollector.file.FileBrowserActivity;
import com.welnoto.imagecollector.module.home.HomeActivity;
import com.welnoto.imagecollector.net.AppService;
import com.welnoto.imagecollector.net.LslResponse;
import com.welnoto.imagecollector.net.SSLSocketFactoryEx;
import com.welnoto.imagecollector.util.ResourceHelper;
import com.welnoto.imagecollector.util.SharedPreferencesHelper;
import com.welnoto.imagecollector.util.ToastyUtil;
import com.welnoto.imagecollector.view.ListDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.HttpsURLConnection;

public class LoginActivity extends ActivityBase implements LoginContract.View {
    /**
     * Request code for the file browser. onActivityResult accepts only results tagged with it, and
     * openBrowser also sends it as an extra.
     */
    public final static int FILE_RESULT_CODE = 1;
    @BindView(R.id.edit_certificate)
    EditText mCertificate;
    @BindView(R.id.edit_path)
    TextView mPath;
    @BindView(R.id.btn_switch)
    Button mSwitch;

    @BindView(R.id.ll_certificate)
    LinearLayout mLayoutCertificate;
    @BindView(R.id.ll_totp)
    LinearLayout mLayoutTotp;

    @BindView(R.id.btn_get_totp)
    Button mTotp;
    @BindView(R.id.edit_user_name)
    EditText mUser;
    @BindView(R.id.edit_pwd)
    EditText mPass;
    @BindView(R.id.edit_password_secret)
    EditText mCertificateCode;
    @BindView(R.id.btn_login)
    Button mBtnLogin;

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.img_icon)
    ImageView mIcon;

    /**
     * Absolute paths of the .pfx files found by the storage scan, written from the scan thread.
     * Being a set, it keeps a file found twice only once, and its entries stay across repeated
     * scans in this activity instance.
     */
    private Set<String> mPathSet = new CopyOnWriteArraySet<>();

    private CommonRecyclerAdapter02<String> mAdapter;
    private ListDialog mListDialog;
    private ProgressDialog dialog;

    /**
     * One-time code typed for two-factor login. handleTotpLogin sets it, and loginSuccess with
     * mode "2" hands it to verifyTOTP.
     */
    private String code;
    /**
     * Time of the last accepted certificate click in epoch milliseconds. Starting at zero lets the
     * first click through.
     */
    private Long lastTime = 0l;

    private LoginPresenter mPresenter;

    @Override
    protected void init(Bundle savedInstanceState) {
       mTitle.setText(ResourceHelper.getString(R.string.app_name));
       mIcon.setImageResource(ResourceHelper.getMipmapId(R.mipmap.icon));

        checkPermission();
        initContent();
        mPresenter = new LoginPresenter(this);
        mListDialog = new ListDialog(this);
        dialog = new ProgressDialog(this);
    }

    private void initContent() {
        // Restores the path that veriCertificate saved after its last successful load. The empty
        // default leaves the field as laid out.
        String path = (String) SharedPreferencesHelper.getInstance().getSharedPreference("cerPath", "");
        if (!TextUtils.isEmpty(path)) {
            mPath.setText(path);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_login;
    }

    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean for the combined request, true only when both
        // permissions are granted. A refusal only shows an error toast and does not close the
        // screen.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (!aBoolean) {
                    ToastyUtil.showError("必须赋予文件读写权限，否则无法登陆");
                }
            }
        });
    }

    @OnClick({R.id.btn_certificate, R.id.btn_get_totp, R.id.tv_choose_cer, R.id.btn_switch, R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_certificate:
                // Drops certificate clicks within three seconds of the last accepted one. With
                // lastTime 10000, a click at 12500 is ignored (2500 < 3000) and a click at 13000
                // goes through. lastTime is also reset when a field is empty, so a rejected click
                // restarts the window.
                if (System.currentTimeMillis() - lastTime >= 3 * 1000) {
                    final String certificatePass = mCertificate.getText().toString().trim();
                    final String path = mPath.getText().toString().trim();

                    Log.d("testc", "path:" + path);
                    if (TextUtils.isEmpty(certificatePass) || TextUtils.isEmpty(path)) {
                        ToastyUtil.showError("证书路径不能为空且证书密码不能为空");
                    } else {
                        // The progress dialog shows only for a check that runs. Dismissing and
                        // then showing again brings it to the front even if it was already up.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog.show();
                        }
                        // onClick already runs on the UI thread, so runOnUiThread runs the check
                        // at once rather than queuing it, and the keystore is loaded on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                veriCertificate(certificatePass, path);
                            }
                        });
                    }
                    lastTime = System.currentTimeMillis();
                }

                if (mListDialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

            case R.id.btn_get_totp:
                // Launches another installed app by its package name. getLaunchIntentForPackage
                // returns null when that app is absent or has no launcher activity, which the else
                // branch reports.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.mtoken.authproduce");
                if (intent != null) {
                    startActivity(intent);
                } else {
                    ToastyUtil.showError("未安装动态令牌应用！");
                }
                break;

            case R.id.btn_switch:
                // Toggles between the certificate panel and the code panel, and relabels the
                // button with the mode it will switch to. If neither panel is visible, nothing
                // changes.
                if (mLayoutCertificate.getVisibility() == View.VISIBLE) {
                    mLayoutCertificate.setVisibility(View.GONE);
                    mLayoutTotp.setVisibility(View.VISIBLE);
                    mSwitch.setText(getResources().getString(R.string.switch_certificate));
                } else if (mLayoutTotp.getVisibility() == View.VISIBLE) {
                    mLayoutCertificate.setVisibility(View.VISIBLE);
                    mLayoutTotp.setVisibility(View.GONE);
                    mSwitch.setText(getResources().getString(R.string.switch_totp));
                }
                break;

            case R.id.tv_choose_cer:
                // The scan runs on a background thread. The progress dialog stays up until the
                // list dialog opens or no file is found.
                searchPfxFiles();

                if (!mListDialog.isShowing()) {
                    dialog.show();
                }
                break;

            case R.id.btn_login:
                handleTotpLogin();
                break;
            default:
                break;
        }
    }

    private void openBrowser() {
        // Picking index 0 sends area=false to FileBrowserActivity, and index 1 sends true. The
        // chosen file comes back through onActivityResult under FILE_RESULT_CODE.
        String[] items = {"内置sd卡", "外部sd卡"};
        new AlertDialog.Builder(this).setTitle("选择存储区域").setIcon(R.drawable.icon_opnefile_browser)
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(LoginActivity.this, FileBrowserActivity.class);
                        intent.putExtra("file_result_code", FILE_RESULT_CODE);
                        if (which == 0) {
                            intent.putExtra("area", false);
                        } else {
                            intent.putExtra("area", true);
                        }
                        startActivityForResult(intent, FILE_RESULT_CODE);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Any returned Intent whose extras carry "file" replaces the
        // shown path, and a return without data is ignored.
        if (FILE_RESULT_CODE == requestCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String filePath = bundle.getString("file");
                Log.d("testc", "onActivityResult: " + filePath);
                Log.d("testc", "uri: " + Uri.parse(filePath));
                mPath.setText(filePath);
            }
        }
    }

    /**
     * Loads the PKCS12 file with the "BC" provider, using the same password for the store and for
     * the key material in SSLSocketFactoryEx. Only IO and certificate errors show the failure
     * toast and close the progress dialog; other exceptions are only printed. In every failure
     * case the method returns before anything is saved or sent.
     */
    private void veriCertificate(String pwd, String path) {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
            FileInputStream fis = new FileInputStream(path);
            ks.load(fis, pwd.toCharArray());
            SSLSocketFactoryEx ssf = new SSLSocketFactoryEx(ks, pwd.toCharArray());
            // Setting the default factory applies to every HttpsURLConnection opened afterwards in
            // the process, not only to the login request.
            HttpsURLConnection.setDefaultSSLSocketFactory(ssf);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException || e instanceof CertificateException) {
                ToastyUtil.showError("证书验证失败请检查后重试！");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            return;
        }
        ToastyUtil.showInfo("证书验证成功！");
        // The path is saved only after a successful load, so initContent restores only paths that
        // opened.
        SharedPreferencesHelper.getInstance().put("cerPath", path);

        /**
         * 登陆方式标识：证书登陆为1，双因子登陆为2
         */
        mPresenter.login("", path, pwd, "1", "", "");
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {

    }

    @Override
    public void loginSuccess(String model) {
        // model is the string this screen passed to login. "1" goes straight to HomeActivity and
        // finishes this screen. "2" means only the password step passed, so the kept code still
        // has to be verified; an empty code skips that.
        if ("1".equals(model)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else if ("2".equals(model)) {
            if (!TextUtils.isEmpty(code)) {
                verifyTOTP(code);
            }
        }
    }

    @Override
    public void loginFailed(final Exception e) {
        // Posted to the UI thread so the presenter's callback can arrive on any thread before
        // dialogs and toasts are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if(e != null) {
                    // An expired certificate and a missing file share the expiry message, and any
                    // other exception gets the network message. A null exception only closes the
                    // dialog.
                    if (e instanceof CertificateExpiredException || e instanceof FileNotFoundException) {
                        ToastyUtil.showError("证书已经过期！");
                    } else {
                        ToastyUtil.showError("网络环境有问题请重试！");
                    }
                }
            }
        });
    }

    private void searchPfxFiles() {
        // Scans only when external storage is mounted. The top-level listing is taken on the
        // calling thread, and the recursive walk runs on a new thread.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            final File[] files = sdCardDir.listFiles();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getFileName(files);
                    // Copies the set into a list for the adapter, so later additions to the set do
                    // not change the list being shown.
                    final List<String> pathList = new ArrayList<>();
                    for (String path : mPathSet) {
                        pathList.add(path);
                    }

                    // When nothing was found, the list dialog is never opened, and the progress
                    // dialog is closed here instead.
                    if (pathList.size() <= 0) {
                        dialog.dismiss();
                        ToastyUtil.showError("未找到证书文件！");
                        return;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("testc", "size:" + mPathSet.size());
                            // Each row shows one path. Tapping its rl_choose area closes the list
                            // dialog and puts that path into the certificate path field.
                            mAdapter = new CommonRecyclerAdapter02<String>(LoginActivity.this, pathList,
                                    R.layout.view_layout_list_dialog_item) {
                                @Override
                                public void convert(CommonRecyclerHolder holder, final String item) {
                                    if (!TextUtils.isEmpty(item)) {
                                        holder.setTextViewText(R.id.tv_item, item);
                                        holder.setOnClickListener(new ListenerWithPosition.OnClickWithPositionListener() {
                                            @Override
                                            public void onClick(View childView, int position, Object data) {
                                                switch (childView.getId()) {
                                                    case R.id.rl_choose:
                                                        if (mListDialog.isShowing()) {
                                                            mListDialog.dismiss();
                                                            mPath.setText(item);
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }, R.id.rl_choose);
                                    }
                                }
                            };

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            mListDialog.setAdapter(mAdapter);
                            mListDialog.show();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Depth-first walk that descends every directory and adds the absolute path of each file whose
     * name ends in ".pfx". The match is case-sensitive, so "a.PFX" is skipped.
     */
    private void getFileName(File[] files) {
        // listFiles() returns null for unreadable directories
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                getFileName(file.listFiles());
            } else {
                if (file.getName().endsWith(".pfx")) {
                    Log.d("testc", file.getAbsolutePath());
                    mPathSet.add(file.getAbsolutePath());
                }
            }
        }
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }

    /**
     * 双因子登陆
     */
    private void handleTotpLogin() {
            // All three fields are trimmed and must be non-empty. The first empty one shows its
            // own error and stops the method.
            final String username = mUser.getText().toString().trim();
            final String password = mPass.getText().toString().trim();
            final String code = mCertificateCode.getText().toString().trim();

            if (TextUtils.isEmpty(username)) {
                ToastyUtil.showError("用户名不能为空！");
                return;
            }

            if (TextUtils.isEmpty(password)) {
                ToastyUtil.showError("密码不能为空！");
                return;
            }

            if (TextUtils.isEmpty(code)) {
                ToastyUtil.showError("动态验证码不能为空！");
                return;
            }

            // The code is kept in the field and not sent yet. The presenter gets mode "2" with the
            // username and password, with empty path and certificate-password arguments.
            this.code = code;
            mPresenter.login("", "", "", "2", username, password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose() comes from the base activity; verifyTOTP hands its subscription to
        // addDisposable in onSubscribe.
        dispose();
    }

    private void verifyTOTP(String code) {
        AppService.getInstance().verifyTOTP(code).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).subscribe(new Observer<LslResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(LslResponse response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (response != null) {
                    Log.d(TAG, "code:" + response.code);
                    // A response code of 0 opens HomeActivity and finishes this screen. Any other
                    // code shows the server's message when it has one, and a null response only
                    // closes the dialog.
                    if (response.code == 0) {
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (!TextUtils.isEmpty(response.msg)){
                        ToastyUtil.showError(response.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                ToastyUtil.showError(e.getMessage());
                Log.d(TAG, "error:" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private static final String TAG = "LoginActivity";
}
