/*
 * A Dialog declaring two NiceSpinner fields, two TextView fields and a click handler, with no
 * layout set in this class.
 */
package com.welnoto.imagecollector.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnoto.imagecollector.R;

import org.angmarch.views.NiceSpinner;

/**
 * Holds the fields and click handler FileImportDialog_ViewBinding binds; nothing creates it.
 */
public class FileImportDialog extends Dialog {
    NiceSpinner mSchool;
    NiceSpinner mClass;
    TextView mName;
    TextView mClassName;

    public FileImportDialog(Context context) {
        super(context);
    }

    public void onClick(View view) {
        // Only the cancel button's id dismisses; clicks from any other view are ignored.
        if (view.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }
}
