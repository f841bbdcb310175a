/*
 * Implements PreviewContract.Presenter, but each of its four methods has an empty body and does
 * nothing when called.
 */
package com.welnoto.imagecollector.module.home.preview;

public class PreviewPresenter implements PreviewContract.Presenter {
    @Override
    public void getData(String classId) {
    }

    @Override
    public void upload() {
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
