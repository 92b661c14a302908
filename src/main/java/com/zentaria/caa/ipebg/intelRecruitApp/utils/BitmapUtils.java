package com.zentaria.caa.ipebg.intelRecruitApp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Pictures as JPEG Base64 for the page; NO_WRAP, since the text goes inside a javascript: URL.
 */
public class BitmapUtils {
    /**
     * bitmapToJpegBase64YaSuo2 lowers the quality until the JPEG is at most this size.
     */
    private static final int MAX_JPEG_BYTES = 100 * 1024;

    public static Bitmap loadBitmapFromFile(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static String bitmapToJpegBase64(Bitmap bitmap, int quality) {
        return Base64.encodeToString(toJpeg(bitmap, quality), Base64.NO_WRAP);
    }

    public static String bitmapToJpegBase64YaSuo2(Bitmap bitmap) {
        int quality = 90;
        byte[] jpeg = toJpeg(bitmap, quality);
        while (jpeg.length > MAX_JPEG_BYTES && quality > 10) {
            quality -= 10;
            jpeg = toJpeg(bitmap, quality);
        }
        return Base64.encodeToString(jpeg, Base64.NO_WRAP);
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
