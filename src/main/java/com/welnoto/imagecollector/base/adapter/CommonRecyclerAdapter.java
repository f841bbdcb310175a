package com.welnoto.imagecollector.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnoto.imagecollector.base.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @discription RecyclerView通用适配器封装
 */

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter
        implements ItemTouchHelperAdapter {
    /**
     * Normal rows return their position as view type, while the header type is 0. Without a
     * header, row 0 also gets type 0, but onCreateViewHolder checks mHeaderView first, so it still
     * inflates the normal layout.
     */
    protected Context mContext;
    private int layoutId,layoutHeaderId;
    private View mView,mHeaderView;
    //list data
    public List<T> mData;
    private int ITEM_TYPE_HEADER = 0;
    private int ITEM_TYPE_NORMAL = 1;


    public CommonRecyclerAdapter(Context context, List<T> mData, int layoutId) {
        this.mContext = context;

        // A null list becomes an empty list, so mData is never null after construction. A list
        // that is passed in is kept as the same reference, not copied.
        this.mData = mData == null ? new ArrayList<T>() : mData;
        this.layoutId = layoutId;
    }

    public CommonRecyclerAdapter(Context context, List<T> mData, int layoutId, int layoutHeaderId) {
        this.mContext = context;

        this.mData = mData == null ? new ArrayList<T>() : mData;
        this.layoutId = layoutId;
        this.layoutHeaderId = layoutHeaderId;
    }

    /***
     * 添加数据
     * @param data
     */
    public void addData(List<T> data) {
        // The size is read before addAll, so the inserted range starts at the old end, after the
        // header if there is one. For example, 3 rows plus 2 new ones gives
        // notifyItemRangeInserted(3, 2), or (4, 2) with a header.
        int oldSize = this.mData.size();
        if (data != null) {
            this.mData.addAll(data);
            notifyItemRangeInserted(mHeaderView != null ? oldSize + 1 : oldSize, data.size());
        } else {
            // Null input adds nothing and only redraws every row.
            notifyDataSetChanged();
        }
    }

    /**
     * 设置新的数据
     *
     * @param data 数据
     */
    public void setData(List<T> data) {
        int oldSize = this.mData.size();
        int start = mHeaderView != null ? 1 : 0;
        this.mData.clear();
        // The removal is announced before the insert, so both ranges start at the first row,
        // after the header if there is one.
        notifyItemRangeRemoved(start, oldSize);
        if (data != null) {
            this.mData.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == ITEM_TYPE_HEADER) {
            return new CommonRecyclerHolder(mHeaderView);
        }
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(layoutId, parent, false);
        return new CommonRecyclerHolder(mView);
    }

    @Override
    public int getItemViewType(int position) {
        // Every normal row gets its own view type, so holders are never reused between different
        // positions.
        if (mHeaderView != null && position == 0) {
            return ITEM_TYPE_HEADER;
        }
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommonRecyclerHolder) {
            if (mHeaderView != null && getItemViewType(position) == ITEM_TYPE_HEADER) {
                return;
            } else {
                ((CommonRecyclerHolder) holder).position = getRealItemPosition(position);
                convert((CommonRecyclerHolder) holder, mData.get(((CommonRecyclerHolder) holder).position));
            }
        }
    }

    /**
     * With a header, adapter position 1 maps to mData index 0.
     */
    private int getRealItemPosition(int position) {
        return mHeaderView != null ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            // The header counts as one extra row.
            return mHeaderView != null ? mData.size() + 1 : mData.size();
        }
        return 0;
    }

    /**
     * 添加头部
     * @param view 要添加的view
     */
    public void addHeaderView(View view) {
        // The header always sits at position 0. Calling this again replaces the view, which is
        // announced as a change of that position.
        boolean replaced = mHeaderView != null;
        mHeaderView = view;
        if (replaced) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
    }

    @Override
    public void onItemDissmiss(int position) {

    }

    /**
     * The holder's position field already holds the mData index when this is called.
     */
    public abstract void convert(CommonRecyclerHolder holder, T item);

    @Override
    public long getItemId(int position) {
        return position;
    }
}
