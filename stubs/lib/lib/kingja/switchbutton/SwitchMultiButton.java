/*
 * Stand-in for lib.kingja.switchbutton.SwitchMultiButton (KingJA's SwitchButton): a row of tabs;
 * the selected one is filled with the accent colour, and tapping another tab selects it and tells
 * the listener.
 */
package lib.kingja.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwitchMultiButton extends LinearLayout {

    private static final int ACCENT = Color.rgb(63, 142, 245);

    private OnSwitchListener mListener;
    private int mSelected;

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ACCENT);
        int border = Math.round(getResources().getDisplayMetrics().density);
        setPadding(border, border, border, border);
    }

    public void setText(final String... texts) {
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(texts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mSelected) {
                        return;
                    }
                    setSelectedTab(position);
                    if (mListener != null) {
                        mListener.onSwitch(position, texts[position]);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setSelectedTab(mSelected);
    }

    public void setSelectedTab(int position) {
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setBackgroundColor(i == position ? ACCENT : Color.WHITE);
            tab.setTextColor(i == position ? Color.WHITE : ACCENT);
        }
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mListener = listener;
    }

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }
}
