/*
 * A TextView that always draws with the typeface FontCustomHelper supplies for its context.
 */
package com.welnoto.imagecollector.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.welnoto.imagecollector.util.FontCustomHelper;

/**
 *    ClassName: IconTextView
 *    Description: 自定义矢量图字体Iconfont,必须继承父类Android控件
 */


public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Typeface getTypeface() {
        return FontCustomHelper.getInstance().getTypeface(getContext());
    }

    /**
     * The typeface passed in is discarded, including one applied from XML styles, and the helper's
     * font is set instead, so getTypeface and the drawn font always agree.
     */
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(FontCustomHelper.getInstance().getTypeface(getContext()));
    }
}
