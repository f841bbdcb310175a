/*
 * Wraps a plain Dialog whose views are looked up in builder(), so builder() must be called before
 * any setter. Otherwise the setters write into unassigned fields and throw NullPointerException.
 * Each setter returns this to allow chaining.
 */
package com.welnoto.imagecollector.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welnoto.imagecollector.R;

/**
 * Confirmation dialog (layout view_alert_dialog) used as a chain:
 * new AlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).setNegativeButton(..).show().
 * Either button runs its listener, then dismisses.
 */
public class AlertDialog extends Dialog {
    private TextView mTitle;
    private TextView mMsg;
    private TextView mPositive;
    private TextView mNegative;

    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog builder() {
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_alert_dialog);
        mTitle = (TextView) findViewById(R.id.alert_title);
        mMsg = (TextView) findViewById(R.id.alert_msg);
        mPositive = (TextView) findViewById(R.id.alert_positive);
        mNegative = (TextView) findViewById(R.id.alert_negative);
        return this;
    }

    public AlertDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        mMsg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mPositive, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mNegative, text, listener);
        return this;
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // The wrapper runs the caller's listener first and then dismisses, so the listener still
        // sees the dialog open. A null listener throws when the button is clicked.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
    }
}
