/*
 * Gives every screen the same creation order, plus one place to collect RxJava subscriptions so
 * they can be ended together.
 */
package com.welnoto.imagecollector.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every screen: sets the layout from getLayoutID(), binds the ButterKnife fields, applies
 * the window hooks, then hands over to init().
 */
public abstract class ActivityBase extends AppCompatActivity {

    /**
     * Listener type a screen returns from getRequestListener(); every screen returns null.
     */
    public interface RequesetAgainListener {
    }

    /**
     * Created on the first addDisposable, so a screen that never subscribes allocates none.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it.
        setContentView(getLayoutID());
        ButterKnife.bind(this);
        if (isHideVirtualKey()) {
            // Hides the navigation and status bars; IMMERSIVE_STICKY lets a swipe show them
            // briefly before they hide again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        if (translucentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Runs last, so subclasses find their views bound and the window flags already applied.
        init(savedInstanceState);
    }

    protected abstract int getLayoutID();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract RequesetAgainListener getRequestListener();

    protected boolean isHideVirtualKey() {
        return false;
    }

    protected boolean translucentStatusBar() {
        return false;
    }

    protected void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * The field is nulled because a disposed CompositeDisposable disposes anything added to it
     * later, e.g. after onPause. The next addDisposable starts a new one.
     */
    protected void dispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }
}
