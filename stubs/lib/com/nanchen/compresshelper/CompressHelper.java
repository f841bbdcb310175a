/*
 * Stand-in for com.nanchen.compresshelper.CompressHelper (nanchen2251's CompressHelper): scales an
 * image down to at most MAX_SIDE px on its longer side and writes it as a JPEG into a new file in
 * the cache folder.
 */
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressHelper {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private final Context mContext;

    private CompressHelper(Context context) {
        mContext = context;
    }

    public static CompressHelper getDefault(Context context) {
        return new CompressHelper(context);
    }

    public File compressToFile(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) MAX_SIDE / Math.max(width, height);
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File out = File.createTempFile("compress_", ".jpg", mContext.getCacheDir());
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }
}
