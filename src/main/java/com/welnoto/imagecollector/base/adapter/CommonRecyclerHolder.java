/*
 * View holder that caches child views by id and offers chainable setters that a convert method
 * calls to fill a row. Each setter finds its views through getView, and setOnClickListener reads
 * the position field, which the adapters assign before they call convert.
 */
package com.welnoto.imagecollector.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class CommonRecyclerHolder extends RecyclerView.ViewHolder{

    /** 用于存储子View*/
    private SparseArray<View> mViews;
    /**mConverView作用，当有分隔行时，通过它才知道哪个行是哪个条目*/
    public View mConvertView ;
    /**
     * Row index set by the adapters on each bind; click listeners copy it when they are created.
     */
    public int position;

    public CommonRecyclerHolder(View itemView) {
        super(itemView);
        this.mConvertView=itemView;
        mViews = new SparseArray<>();
    }

    /**
     * 通过ViewId获取控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // The first lookup of an id searches the row with findViewById and stores the result;
        // later calls for that id return the stored view.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /********************************* CommonHolder的系列方法 *****************************************************/
    /**  设置TextView的文本 */
    public CommonRecyclerHolder setTextViewText(int viewId, String text) {
        TextView tv = getView(viewId);
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        } else {
            // Null or empty text is shown as a single space.
            tv.setText(" ");
        }
        return this;
    }

    /** 设置ViewOnClickListener监听 */
    public CommonRecyclerHolder setOnClickListener(ListenerWithPosition.OnClickWithPositionListener onClickListener, int... viewIds) {
        // One listener holding the current position is shared by all given views, so this must run
        // after the position is set for the current bind.
        ListenerWithPosition lis = new ListenerWithPosition(position, this);
        lis.setOnClickListener(onClickListener);
        for (int id : viewIds) {
            getView(id).setOnClickListener(lis);
        }
        return this;
    }

    /**
     * 设置TextView的字体颜色
     *
     * @param viewIds
     * @return
     */
    public CommonRecyclerHolder setTextColor(int textColor, int... viewIds) {
        for (int id : viewIds) {
            TextView tv = getView(id);
            tv.setTextColor(textColor);
        }
        return this;
    }

    /**
     * 设置某一组控件是否可见
     *
     * @param visibility
     * @param viewIds
     * @return
     */
    public CommonRecyclerHolder setViewVisible(int visibility, int... viewIds) {
        for (int id : viewIds) {
            View view = getView(id);
            view.setVisibility(visibility);
        }
        return this;
    }
}
