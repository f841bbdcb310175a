/*
 * Forwards a login request to AppService.testLogin and maps its callback onto the view. Result
 * code 0 calls loginSuccess with the mode string the caller passed, and any other code calls
 * loginFailed with the callback's exception. Nothing here switches threads, so the view receives
 * the call on whatever thread AppService uses.
 */
package com.welnoto.imagecollector.module.login;

import com.welnoto.imagecollector.net.AppService;

public class LoginPresenter implements LoginContract.Presenter{

    private LoginContract.View mView;

    public LoginPresenter(LoginContract.View view) {
        mView = view;
    }

    @Override
    public void login(String unRequired, final String path,
                      String pass, final String model, String username, String password) {
        AppService.getInstance().testLogin(unRequired, path, pass, new AppService.LoginCallback() {
            @Override
            public void callBack(int resultCode, Exception e) {
                if (resultCode == 0) {
                    mView.loginSuccess(model);
                } else {
                    mView.loginFailed(e);
                }
            }
        }, model, username, password);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
