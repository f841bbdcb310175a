/*
 * Shows a list of string options in a full-width dialog placed toward the bottom of the screen,
 * with an optional title, optional icons for the options and a cancel button. The constructors
 * only store the items, listeners, title or icon ids. onCreate sizes and positions the window,
 * then initViews wires up the ListView, the title and the cancel button. Tapping an option passes
 * it to the SelectDialogListener and closes the dialog; the cancel button first notifies the
 * optional cancel listener. MyAdapter picks each row's text colour and background from the row's
 * position.
 */
package com.welnoto.imagecollector.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoto.imagecollector.R;

import java.util.List;

/**
 *    ClassName: SelectDialog
 *    Description: 一个公用的对话框式弹出Item
 *    如果选项的图标需要自定义，请传递resID集合，矢量字体对照：www.iconfont.cn
 */
public class SelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {


// 选项列表
    private List<String> mRepayItems;
// 选项点击监听
    private SelectDialogListener mSelectDialogListener;
// 带cancel取消按钮的弹窗专用监听
    private SelectDialogCancelListener mSelectDialogCancelListener;

// 本地上下文关联父页面的Activity
    private Activity mActivity;
// 取消按钮
    private Button mBt_Cancel;
// 标题
    private String mStrTitle;
    // 是否自定义颜色，不是则默认为蓝色
    private boolean userCustomCorlor = false;
// 第一项的颜色
    private int firstItemColor;
// 其他项的颜色
    private int otherItemColor;
// 矢量图标资源id
    private List<Integer> mResId;
// 标题控件
    private TextView mTvTitle;

    /** 带有3个参数的弹出框，并且底部有显示cancel的弹窗 **/
    public SelectDialog(Activity activity, int theme,
                        SelectDialogListener listner,
                        SelectDialogCancelListener cancellistner,
                        List<String> trategy) {
        super(activity, theme);
        this.mActivity = activity;
        this.mSelectDialogListener = listner;
        this.mSelectDialogCancelListener = cancellistner;
        this.mRepayItems = trategy;
        // Only this constructor turns off closing on an outside tap; the other three turn it on.
        this.setCanceledOnTouchOutside(false);
    }

    /** 带有4个参数的弹出框 **/
    public SelectDialog(Activity activity, int theme,
                        SelectDialogListener listner,
                        SelectDialogCancelListener cancellistner,
                        List<String> trategy,String title) {
        super(activity, theme);
        this.mActivity = activity;
        this.mSelectDialogListener = listner;
        this.mSelectDialogCancelListener = cancellistner;
        this.mRepayItems = trategy;
        this.mStrTitle = title;
        this.setCanceledOnTouchOutside(true);
    }

    /** 带有3个参数的弹出框，带标题 **/
    public SelectDialog(Activity activity, int theme,
                        SelectDialogListener listner, List<String> trategy,String title) {
        super(activity, theme);
        this.mActivity = activity;
        this.mSelectDialogListener = listner;
        this.mRepayItems = trategy;
        this.mStrTitle = title;
        this.setCanceledOnTouchOutside(true);
    }

    /** 带有3个参数的弹出框，带图标 **/
    public SelectDialog(Activity activity, int theme,
                        SelectDialogListener listner, List<String> trategy,List<Integer> resID) {
        super(activity, theme);
        this.mActivity = activity;
        this.mSelectDialogListener = listner;
        this.mRepayItems = trategy;
        this.mResId = resID;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.view_dialog_select, null),new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 屏幕的x和y坐标应该和父容器有关，如果布局的不好，可能不在中心位置
        wl.x = 0;
        // A vertical offset as large as the display height pushes the window toward the bottom
        // edge.
        wl.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        this.onWindowAttributesChanged(wl);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // mRepayItems must be non-null here, since MyAdapter.getCount calls size on it.
        MyAdapter myAdapter = new MyAdapter(mRepayItems);
        ListView dialog_list = (ListView) this.findViewById(R.id.dialog_list);
        dialog_list.setOnItemClickListener(this);
        dialog_list.setAdapter(myAdapter);
        // 取消按钮：通知取消监听并关闭对话框
        mBt_Cancel = (Button) this.findViewById(R.id.mBtn_Cancel);
        mTvTitle = (TextView) this.findViewById(R.id.mTv_Title);
        mBt_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener is optional, because only some constructors set it, but the
                // dialog closes either way.
                if (mSelectDialogCancelListener != null) {
                    mSelectDialogCancelListener.onCancelClick(v);
                }
                dismiss();
            }
        });
        // The title row shows only when a non-empty title was passed; the constructors that take
        // no title leave it hidden.
        if (!TextUtils.isEmpty(mStrTitle) && mTvTitle != null) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mStrTitle);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 设置有两种颜色风格的Item
     * @param firstItemColor 第一项item的颜色
     * @param otherItemColor 其他item的颜色
     */
    public void setItemColor(int firstItemColor,int otherItemColor){
        // Sets both colours and turns off the default blue. getView reads these values each time
        // it builds a row, so call this before showing the dialog if every row is to use them.
        this.firstItemColor = firstItemColor;
        this.otherItemColor = otherItemColor;
        this.userCustomCorlor = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Every constructor takes this listener, and it is called before the dialog closes.
        mSelectDialogListener.onItemClick(parent, view, position, id);
        dismiss();
    }

    /**
     * Receives the ListView's arguments unchanged; position is the index into the option list.
     */
    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface SelectDialogCancelListener {
        void onCancelClick(View v);
    }

    /**
     * 带颜色和图标的适配器ViewHolder
     */
    public static class Viewholder {
        /**
         * Holds one row's three views so that a recycled row can skip the findViewById lookups.
         */
        public TextView dialogItemButton;
        public IconTextView iconTextView;
        public LinearLayout linearLayout;
    }


    /**
     * 动态Adapter
     */
    private class MyAdapter extends BaseAdapter {

        private List<String> mStrings;
        private LayoutInflater layoutInflater;

        public MyAdapter(List<String> RepayItems) {
            this.mStrings = RepayItems;
            layoutInflater = mActivity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mStrings.size();
        }

        @Override
        public Object getItem(int position) {
            return mStrings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A single holder field is shared by all rows; each getView call reassigns it before use,
         * so it only ever refers to the row being built.
         */
        private Viewholder viewholder;

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its holder is stored as the view's tag; otherwise the tag gives back the holder made
            // when that row was first inflated.
            if(convertView==null){
                viewholder = new Viewholder();
                convertView = layoutInflater.inflate(R.layout.view_dialog_item, null);
                viewholder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_dialog_bg);
                viewholder.iconTextView = (IconTextView) convertView.findViewById(R.id.itv_dialog);
                viewholder.dialogItemButton = (TextView) convertView.findViewById(R.id.dialog_item_bt);
                convertView.setTag(viewholder);
            }else {
                viewholder = (Viewholder) convertView.getTag();
            }
            viewholder.dialogItemButton.setText(mStrings.get(position));
            // Icons are looked up by the same position as the text, so a non-empty icon list needs
            // at least as many entries as there are options.
            if(mResId != null && mResId.size()>0){
                viewholder.iconTextView.setText(mResId.get(position));
            }
            // 通过布尔值来设置颜色主题和默认主题
            if(userCustomCorlor!=true){
                firstItemColor=mActivity.getResources().getColor(R.color.blue);
                otherItemColor=mActivity.getResources().getColor(R.color.blue);
            }
            // The background follows the row's place in the list. With three options, rows 0, 1
            // and 2 get the top, center and bottom drawables; with two, only top and bottom are
            // used; a lone option gets the single drawable and the first-item colour.
            if(1 == mStrings.size()){
                viewholder.dialogItemButton.setTextColor(firstItemColor);
                viewholder.linearLayout.setBackgroundResource(R.drawable.dialog_item_bg_only);// 用自己定义的背景选择器，可以修改item被执行时的背景颜色
            }else {
                // The first row takes firstItemColor; every later row, including the last, takes
                // otherItemColor.
                if(position == 0){
                    viewholder.dialogItemButton.setTextColor(firstItemColor);
                    viewholder.linearLayout.setBackgroundResource(R.drawable.select_dialog_item_bg_top);
                }else {
                    if(position == mStrings.size()-1){
                        viewholder.dialogItemButton.setTextColor(otherItemColor);
                        viewholder.linearLayout.setBackgroundResource(R.drawable.select_dialog_item_bg_buttom);
                    }else {
                        viewholder.dialogItemButton.setTextColor(otherItemColor);
                        viewholder.linearLayout.setBackgroundResource(R.drawable.select_dialog_item_bg_center);
                    }
                }
            }
            return convertView;
        }
    }
}
