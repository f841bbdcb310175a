/*
 * Inflates the title layout into itself and keeps its three views, then exposes setters that
 * forward text, colour and click listeners to them. Each setter replaces what the previous call
 * set on the same view, so the last call for a button decides its listener.
 */
package com.welnoto.imagecollector.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnoto.imagecollector.R;

/**
 * Title bar (layout view_title): left button, title in the middle, right button. The title and
 * the right button are IconTextViews, so icon glyphs in their text show.
 */
public class TitleView extends LinearLayout {
    private TextView mLeft;
    private IconTextView mTitle;
    private IconTextView mRight;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views as children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        mLeft = (TextView) findViewById(R.id.title_left_btn);
        // These casts require the layout's title and right views to be IconTextViews, else
        // construction throws ClassCastException.
        mTitle = (IconTextView) findViewById(R.id.title_center_text);
        mRight = (IconTextView) findViewById(R.id.title_right_btn);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        // Takes a string resource id, not a number to display.
        mTitle.setText(resId);
    }

    public void setTitleClickListenter(View.OnClickListener listener) {
        mTitle.setOnClickListener(listener);
    }

    /**
     * Shows "< 返回" on the left; a click finishes the activity. A later
     * setLeftButtonOnClickListener replaces the click.
     */
    public void setLeftButtonAsFinish(final Activity activity) {
        mLeft.setText("< 返回");
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener keeps a reference to the activity for as long as the button keeps
                // the listener.
                activity.finish();
            }
        });
    }

    public void setLeftButtonText(String text) {
        mLeft.setText(text);
    }

    public void setLeftButtonTextColor(int color) {
        mLeft.setTextColor(color);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setRightButtonText(String text) {
        mRight.setText(text);
    }

    public void setRightButtonTextColor(int color) {
        mRight.setTextColor(color);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
