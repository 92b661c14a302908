/*
 * Runs the whole getIDCardPhoto round trip on WebviewActivity and JSActivity under Robolectric.
 * The activity starts CameraActivity for a result, and CameraActivity starts an image capture into
 * a URI it supplies. The test writes a JPEG to that URI and returns the result. The activity's
 * result handler then turns the file into Base64 and passes it to a javascript: call. TestSupport
 * resets the FileProvider state before each test.
 */
package com.zentaria.caa.ipebg.intelRecruitApp;

import static com.zentaria.caa.ipebg.intelRecruitApp.TestSupport.await;
import static com.zentaria.caa.ipebg.intelRecruitApp.TestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

/**
 * The main screen's and JSActivity's getIDCardPhoto: the test plays the system camera for the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        TestSupport.resetFileProvider();
    }

    /**
     * Runs the camera screen that the activity started last with requestCode; the "camera"
     * writes a 64x48 JPEG to the file that the screen hands it. The activity comes back with the
     * screen's result, and the page's function must get that picture as JPEG Base64.
     */
    private static void pictureReachesThePage(ActivityController<? extends Activity> controller, int requestCode,
                                              String function) throws Exception {
        Activity activity = controller.get();
        // The request code ties the result back to its request: 1 for ZM on the main screen and 2
        // for FM on JSActivity in these tests.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // CameraActivity is built from the exact intent the activity started, so it sees the same
        // extras.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // EXTRA_OUTPUT on the capture intent is where the camera screen expects the picture; 100
        // is the JPEG quality.
        try (OutputStream out = camera.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // The camera screen answers its caller with result code 17 rather than RESULT_OK, and the
        // activity must accept that code.
        assertEquals(17, shadowOf(camera).getResultCode());

        // Pausing before receiveResult and resuming after mirrors returning from another screen,
        // so the result arrives while the activity is paused.
        controller.pause();
        shadowOf(activity).receiveResult(started.intent, 17, shadowOf(camera).getResultIntent());
        controller.resume();
        String prefix = "javascript:" + function + "('";
        // The reply appears later, so the test polls until the call shows up. Any progress dialog
        // shown meanwhile must already be closed by then.
        await(() -> lastUrl(activity).startsWith(prefix));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String url = lastUrl(activity);
        // Strips the prefix and the two closing characters, the quote and the parenthesis. It then
        // checks the JPEG start marker FF D8 and the original 64x48 size.
        byte[] jpeg = Base64.decode(url.substring(prefix.length(), url.length() - 2), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());
    }

    @Test
    public void frontPictureReachesThePage() throws Exception {
        ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class).setup();
        controller.get().getIDCardPhoto("ZM");
        pictureReachesThePage(controller, 1, "loadAccessPhotoAndroid");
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
        controller.get().getIDCardPhoto("FM");
        pictureReachesThePage(controller, 2, "loadAccessPhoto");
    }
}
