/*
 * Shared view setup that every fragment subclass inherits.
 */
package com.welnoto.imagecollector.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Inflates getContentViewId(), binds the ButterKnife fields against it, then calls init().
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getContentViewId(), container, false);
        ButterKnife.bind(this, view);
        // Runs after binding but before the view is returned, so bound fields are set while the
        // view has no parent yet.
        init();
        return view;
    }

    protected abstract int getContentViewId();

    protected void init() {
    }
}
