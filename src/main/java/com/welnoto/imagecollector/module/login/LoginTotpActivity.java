/*
 * Runs the login screen that sends a user-typed one-time code, a file path and a pass to
 * LoginPresenter, then opens HomeActivity and finishes once login succeeds. Path and pass arrive
 * first as intent extras in handIntent. The path can then be replaced by picking a file: a
 * storage-area dialog starts FileBrowserActivity for a result, and onActivityResult writes the
 * returned "file" extra into mPath. handIntent writes into mPath, so the views must already be
 * bound when init runs.
 */
package com.welnoto.imagecollector.module.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.file.FileBrowserActivity;
import com.welnoto.imagecollector.module.home.HomeActivity;

public class LoginTotpActivity extends ActivityBase implements LoginContract.View {
    private static final String TAG = "LoginTotpActivity";
    @BindView(R.id.edit_totp)
    EditText mTotp;
    @BindView(R.id.edit_path)
    TextView mPath;
    private LoginPresenter mPresenter;
    /**
     * Set only from the launching intent. If it never arrives, it stays null and the login button
     * does nothing.
     */
    private String mPass;

    @Override
    protected void init(Bundle savedInstanceState) {
        handIntent();
        mPresenter = new LoginPresenter(this);
    }

    private void handIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String path = intent.getStringExtra("path");
            String pass = intent.getStringExtra("pass");
            // Both extras are required together. If either is empty, neither the path view nor
            // mPass is touched.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pass)) {
                mPath.setText(path);
                mPass = pass;
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_login_totp;
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }


    /**
     * Ignored, because init builds its own LoginPresenter.
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
    }

    @Override
    public void loginSuccess(String obj) {
        try {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginFailed(Exception e) {

    }


    @OnClick({R.id.btn_login, R.id.tv_choose_cer})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String totp = mTotp.getText().toString().trim();
                String path = mPath.getText().toString().trim();
                // Values are trimmed first, so input that is only whitespace counts as empty and
                // no login call is made. The last three arguments are always empty strings.
                if (!TextUtils.isEmpty(totp) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(mPass))
                    mPresenter.login(totp, path, mPass, "", "", "");
                break;
            case R.id.tv_choose_cer:
                openBrowser();
                break;
        }
    }

    private void openBrowser() {
        new AlertDialog.Builder(this)
                .setTitle("选择存储区域")
                .setIcon(R.drawable.icon_opnefile_browser)
                .setSingleChoiceItems(new String[]{"内置sd卡", "外部sd卡"}, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(LoginTotpActivity.this, FileBrowserActivity.class);
                        // Index 0, the first item, sends area false. Any other choice, here only
                        // index 1, sends area true.
                        if (which == 0) {
                            intent.putExtra("area", false);
                        } else intent.putExtra("area", true);
                        // The same constant is matched in onActivityResult to recognise the
                        // browser's reply.
                        startActivityForResult(intent, FILE_RESULT_CODE);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static final int FILE_RESULT_CODE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null data intent are checked, so the result code does
        // not affect whether the path is replaced.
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
}
