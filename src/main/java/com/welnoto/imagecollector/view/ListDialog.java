/*
 * Dialog with an optional title above a vertical RecyclerView; callers set the title text and a
 * string adapter after construction.
 */
package com.welnoto.imagecollector.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter02;

public class ListDialog extends Dialog {
    private TextView titleTv;
    private RecyclerView mRecy;
    private CommonRecyclerAdapter02<String> mAdapter;
    private Context mContext;

    public ListDialog(Context context) {
        super(context, R.style.ScoreDialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
        mContext = context;
        mRecy = (RecyclerView) view.findViewById(R.id.recy);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        // The views are found on the inflated layout before it becomes the content view, so both
        // fields are ready when the constructor returns.
        setContentView(view);
        mRecy.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence) rather than overriding it;
     * only String arguments reach this text view.
     */
    public void setTitle(String msg) {
        titleTv.setText(msg);
        titleTv.setVisibility(View.VISIBLE);
    }

    public void setAdapter(CommonRecyclerAdapter02<String> adapter) {
        mRecy.setAdapter(adapter);
    }
}
