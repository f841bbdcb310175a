/*
 * Binds the fragment's list and refresh views. The constructor finds R.id.recy and R.id.refresh in
 * source and stores them in the fragment's fields, failing if either is missing or has the wrong
 * type. unbind nulls both fields and drops the fragment reference, so a second call throws
 * IllegalStateException.
 */
package com.welnoto.imagecollector.module.home.uploadlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.view.SlideRecyclerView;

public class UploadListFragment_ViewBinding implements Unbinder {
    private UploadListFragment target;

    @UiThread
    public UploadListFragment_ViewBinding(UploadListFragment target, View source) {
        this.target = target;

        target.mReyc = Utils.findRequiredViewAsType(source, R.id.recy, "field 'mReyc'", SlideRecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mReyc = null;
        target.mRefresh = null;
    }
}
