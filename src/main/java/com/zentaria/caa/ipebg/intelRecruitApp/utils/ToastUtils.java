package com.zentaria.caa.ipebg.intelRecruitApp.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Shows the text; a time above 0 gives the long toast, 0 the short one.
     */
    public static void TextToast(Context context, String text, int time) {
        Toast.makeText(context, text, time > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
