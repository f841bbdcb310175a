/*
 * Pairs the login screen with its presenter: the presenter starts a login from certificate or
 * username-password input, and the view receives the outcome together with the mode string.
 */
package com.welnoto.imagecollector.module.login;

import com.welnoto.imagecollector.base.BasePresenter;
import com.welnoto.imagecollector.base.BaseView;

/**
 * 登陆接口
 */
public interface LoginContract {

    interface View extends BaseView<Presenter> {

        void loginSuccess(String model);

        void loginFailed(Exception e);
    }

    interface Presenter extends BasePresenter {

        void login(String unRequired, String path, String pass, String model, String username, String password);

    }
}
