package com.zentaria.caa.ipebg.intelRecruitApp.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the ID card camera screen; it answers with RESULT_CODE and the picture's path.
 */
public class IDCardCamera {
    public static final int RESULT_CODE = 17;
    static final String TAKE_TYPE = "take_type";
    static final String IMAGE_PATH = "image_path";

    private final Activity activity;

    private IDCardCamera(Activity activity) {
        this.activity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    /**
     * type 1 is the front of the card, 2 the back; it is also the request code of the result.
     */
    public void openCamera(int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, type);
    }

    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }
}
