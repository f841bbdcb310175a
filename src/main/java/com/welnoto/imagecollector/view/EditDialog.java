/*
 * A Dialog with only the base constructor; it adds no views or behaviour.
 */
package com.welnoto.imagecollector.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Only its type is used (a field of DetailedInfoActivity that is never assigned).
 */
public class EditDialog extends Dialog {
    public EditDialog(Context context) {
        super(context);
    }
}
