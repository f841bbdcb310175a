/*
 * Generic RecyclerView adapter that keeps one list of items, inflates the same row layout for
 * every position and hands each row's item to the subclass's convert method. addData appends and
 * sends a ranged insert notification; setData clears the list, announces the removal and then
 * reuses addData, so mData is the state both paths change.
 */
package com.welnoto.imagecollector.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @discription RecyclerView通用适配器封装
 */

public abstract class CommonRecyclerAdapter02<T> extends RecyclerView.Adapter {
    protected Context mContext;
    private int layoutId;
    //list data
    public List<T> mData;

    public CommonRecyclerAdapter02(Context context, List<T> mData, int layoutId) {
        this.mContext = context;


        // A null list becomes an empty ArrayList, so the constructor never leaves mData null.
        this.mData = mData == null ? new ArrayList<T>() : mData;
        this.layoutId = layoutId;
    }

    /***
     * 添加数据
     * @param data
     */
    public void addData(List<T> data) {
        int oldSize = this.mData.size();
        // Null or empty input falls back to a full refresh.
        if (data != null && data.size() != 0) {
            this.mData.addAll(data);
            notifyItemRangeInserted(oldSize, data.size());        //局部更新，
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置新的数据
     *
     * @param data 数据
     */
    public void setData(List<T> data) {
        // The old rows are announced as removed, so oldSize inside addData is 0 and the inserted
        // range starts at 0.
        int oldSize = this.mData.size();
        this.mData.clear();
        notifyItemRangeRemoved(0, oldSize);
        addData(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new CommonRecyclerHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        Log.d("testc","pos:"+position);
        // Each position is its own view type, so a holder created for one position is reused only
        // for that same position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommonRecyclerHolder) {
            ((CommonRecyclerHolder) holder).position = holder.getAdapterPosition();
            convert((CommonRecyclerHolder) holder, mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null)
            return mData.size();
        return 0;
    }

    public abstract void convert(CommonRecyclerHolder holder, T item);

    @Override
    public long getItemId(int position) {
        return position;
    }

}
