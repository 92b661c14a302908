package com.zentaria.caa.ipebg.intelRecruitApp;

import static com.zentaria.caa.ipebg.intelRecruitApp.TestSupport.await;
import static com.zentaria.caa.ipebg.intelRecruitApp.TestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.zentaria.caa.ipebg.intelRecruitApp.activity.JSActivity;
import com.zentaria.caa.ipebg.intelRecruitApp.activity.WebviewActivity;
import com.zentaria.caa.ipebg.intelRecruitApp.idcardcamera.camera.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

/**
 * Job 7 and JSActivity's getIDCardPhoto: the test plays the system camera for the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        TestSupport.resetFileProvider();
    }

    /**
     * Runs the camera screen that the activity started last; the "camera" writes a
     * 64x48 JPEG to the file that the screen hands it. Returns the screen's result.
     */
    private static Intent takePicture(Activity activity) throws Exception {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (OutputStream out = camera.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(17, shadowOf(camera).getResultCode());
        return shadowOf(camera).getResultIntent();
    }

    private static void assertPicture(String base64) {
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());
    }

    @Test
    public void frontPictureReachesThePage() throws Exception {
        ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class).setup();
        WebviewActivity activity = controller.get();
        activity.getIDCardPhoto("ZM");
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(1, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        Intent result = takePicture(activity);

        controller.pause();
        shadowOf(activity).receiveResult(started, 17, result);
        controller.resume();
        await(() -> lastUrl(activity).startsWith("javascript:loadAccessPhotoAndroid('"));
        String url = lastUrl(activity);
        assertPicture(url.substring("javascript:loadAccessPhotoAndroid('".length(), url.length() - 2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void blankOrUnknownSideToasts() {
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        activity.getIDCardPhoto("");
        assertTrue(ShadowToast.showedToast("參數不能為空"));
        activity.getIDCardPhoto("XX");
        assertTrue(ShadowToast.showedToast("參數不正確"));
    }

    @Test
    public void jsScreenSendsBackPicture() throws Exception {
        ActivityController<JSActivity> controller = Robolectric.buildActivity(JSActivity.class).setup();
        JSActivity activity = controller.get();
        activity.getIDCardPhoto("FM");
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(2, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        Intent result = takePicture(activity);

        shadowOf(activity).receiveResult(started, 17, result);
        await(() -> lastUrl(activity).startsWith("javascript:loadAccessPhoto('"));
        String url = lastUrl(activity);
        assertNotNull(url);
        assertPicture(url.substring("javascript:loadAccessPhoto('".length(), url.length() - 2));
    }
}
