/*
 * Stand-in for org.angmarch.views.NiceSpinner (angmarch's NiceSpinner): only the view type, which
 * FileImportDialog's binding looks up; it shows text like a TextView.
 */
package org.angmarch.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class NiceSpinner extends AppCompatTextView {

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
