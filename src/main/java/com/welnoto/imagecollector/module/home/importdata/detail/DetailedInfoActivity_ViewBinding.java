/*
 * Binds three views of a DetailedInfoActivity, a title bar, a RecyclerView and a
 * SwipeRefreshLayout, into its fields and later clears them. Each lookup by id throws if the view
 * is absent or of another type. unbind may run only once, since it drops its target before
 * clearing the fields.
 */
package com.welnoto.imagecollector.module.home.importdata.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.view.TitleView;

public class DetailedInfoActivity_ViewBinding implements Unbinder {
    private DetailedInfoActivity target;

    @UiThread
    public DetailedInfoActivity_ViewBinding(DetailedInfoActivity target) {
        // Searches the whole window, so the activity's layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetailedInfoActivity_ViewBinding(DetailedInfoActivity target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitle'", TitleView.class);
        target.mRecy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mRecy'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailedInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mRecy = null;
        target.mRefresh = null;
    }
}
