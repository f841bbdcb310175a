/*
 * Click listener that holds a fixed position and holder object and passes both, with the clicked
 * view, to a callback set later; while no callback is set, clicks do nothing.
 */
package com.welnoto.imagecollector.base.adapter;

import android.view.View;

/**
 * @discription recycleview和listview条目监听，统一带pos信息，方便操作
 */
public class ListenerWithPosition implements View.OnClickListener {
    private int mPosition;
    private Object mHolder;
    private OnClickWithPositionListener mOnClickListener;

    public ListenerWithPosition(int mPosition, Object mHolder) {
        this.mPosition = mPosition;
        this.mHolder = mHolder;
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v, mPosition, mHolder);
        }
    }

    public void setOnClickListener(OnClickWithPositionListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**点击监听*/
    public interface OnClickWithPositionListener<T> {
        /**
         * The holder comes back as the Object given to the constructor, typed as T by the caller.
         */
        void onClick(View view, int position, T holder);
    }
}
