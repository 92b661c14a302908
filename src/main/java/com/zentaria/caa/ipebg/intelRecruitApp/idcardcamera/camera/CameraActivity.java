/*
 * Screen with no layout of its own. It hands the picture to the system camera and returns the
 * saved file's path to whoever opened it.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zentaria.caa.ipebg.intelRecruitApp.idcardcamera.utils.FileUtils;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.Constants;

import java.io.File;

/**
 * The ID card camera screen: the system camera takes the picture into a file of the cache
 * folder, and the screen returns IDCardCamera.RESULT_CODE with that file's path.
 */
public class CameraActivity extends Activity {
    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 1 when no type was passed, and the type doubles as the camera's request
        // code.
        int type = getIntent().getIntExtra(IDCardCamera.TAKE_TYPE, 1);
        File folder = FileUtils.getCacheFolder(this);
        // The cache subfolder may not exist yet, and the camera cannot write into a missing
        // folder.
        folder.mkdirs();
        // The time stamp keeps each capture's name unique, for example idcard_2_1700000000000.jpg
        // for a back side.
        picture = new File(folder, "idcard_" + type + "_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, Constants.FILE_PROVIDER, picture);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app needs write access to the FileProvider Uri to save the picture.
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A zero-length file means nothing was saved. In that case no result is set, so the caller
        // gets the default cancelled result.
        if (resultCode == RESULT_OK && picture.length() > 0) {
            setResult(IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, picture.getAbsolutePath()));
        }
        // Runs on every outcome, so this screen never stays open after the camera closes.
        finish();
    }
}
