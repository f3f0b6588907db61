package com.ixvitro.health.ui2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class BitmapUtil {
    // Longest side of a shared image and of a share thumbnail, in pixels.
    private static final int IMAGE_SIZE = 1280;
    private static final int THUMB_SIZE = 150;

    /**
     * The page's image: an http(s) URL, or base64 text with or without a "data:image/...;base64,"
     * prefix. Null when there is none or it can't be read.
     */
    public static Bitmap getBitmap(String image) {
        if (image == null || image.isEmpty()) {
            return null;
        }
        if (!image.startsWith("http")) {
            return decodeBase64(image);
        }
        // Fetched on a worker thread, as Android refuses network calls on the main thread.
        FutureTask<Bitmap> task = new FutureTask<>(() -> {
            try (InputStream is = new URL(image).openStream()) {
                return BitmapFactory.decodeStream(is);
            }
        });
        new Thread(task).start();
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null when the text is not base64 or not an image.
     */
    public static Bitmap decodeBase64(String base64) {
        try {
            byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Shrinks to at most IMAGE_SIZE on the longer side; the given bitmap is recycled if replaced.
     */
    public static Bitmap normalize(Bitmap bitmap) {
        return fit(bitmap, IMAGE_SIZE);
    }

    /**
     * Shrinks to at most THUMB_SIZE on the longer side; the given bitmap is recycled if replaced.
     */
    public static Bitmap toThumbnail(Bitmap bitmap) {
        return fit(bitmap, THUMB_SIZE);
    }

    private static Bitmap fit(Bitmap bitmap, int maxSide) {
        float ratio = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = scaleBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio));
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /**
     * JPEG bytes of at most maxKb KB (WeChat refuses thumbnails over 32 KB): the quality drops in
     * steps of 10, then the size is halved until it fits. The given bitmap is left as it is.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxKb) {
        Bitmap bmp = bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            for (int quality = 100; quality > 0; quality -= 10) {
                out.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxKb * 1024) {
                    if (bmp != bitmap) {
                        bmp.recycle();
                    }
                    return out.toByteArray();
                }
            }
            Bitmap smaller = scaleBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2);
            if (bmp != bitmap) {
                bmp.recycle();
            }
            bmp = smaller;
        }
    }
}
