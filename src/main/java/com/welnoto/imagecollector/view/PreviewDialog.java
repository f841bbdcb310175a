/*
 * Dialog that holds a list of image URLs, five image views, and save and close buttons. The views
 * are bound in onCreate, after which init reads the URL list, and button taps arrive through
 * onClick. Tapping outside the dialog cancels it.
 */
package com.welnoto.imagecollector.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnoto.imagecollector.R;

import java.util.List;

public class PreviewDialog extends Dialog {

    private Context mContext;
    private List<String> mUrls;

    @BindView(R.id.iv_preview) ImageView mPreview;
    @BindView(R.id.iv_positive) ImageView mPositive;
    @BindView(R.id.iv_top) ImageView mTop;
    @BindView(R.id.iv_left) ImageView mLeft;
    @BindView(R.id.iv_right) ImageView mRight;
    @BindView(R.id.btn_save) Button mSave;
    @BindView(R.id.btn_close) Button mClose;


    public PreviewDialog(@NonNull Context context, List<String> urls) {
        super(context,R.style.AlertDialogStyle);
        mContext = context;
        mUrls = urls;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_preview,null);
        setContentView(view);
        // Binds the annotated fields and the onClick handler to views in this layout; the fields
        // stay null until onCreate has run.
        ButterKnife.bind(this,view);
        init();
    }

    private void init() {
        // The constructor accepts a null list, in which case init returns at once.
        if(mUrls == null){
            return;
        }
        int size = mUrls.size();

    }

    @OnClick({R.id.btn_close, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                // The isShowing check keeps a close tap on a dialog that is already dismissed from
                // calling dismiss again.
                if (isShowing())
                    dismiss();
                break;
            case R.id.btn_save:
                break;
            default:
                break;
        }
    }
}
