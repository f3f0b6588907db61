package com.ixvitro.health.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ShareUtil {

    /**
     * PNG bytes of the bitmap, which is recycled afterwards when needRecycle is set.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
