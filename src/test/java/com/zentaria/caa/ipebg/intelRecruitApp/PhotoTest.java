/*
 * Tests the page's file input on WebviewActivity. The WebChromeClient's file chooser opens a popup
 * whose items are camera, album and cancel, and the chosen URI, or null, goes back through the
 * ValueCallback. Setup before each test refuses the start-up permission request, opens the
 * chooser, checks that the camera permission is requested, and grants it. Each test then clicks
 * one popup item and feeds back the result of the activity that was started. When the album is
 * used, GalleryProvider answers the picture query.
 */
package com.zentaria.caa.ipebg.intelRecruitApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zentaria.caa.ipebg.intelRecruitApp.activity.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A file input on the page gets its picture from the photo window.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every value the page's callback receives, in order; chosen.get(0) is the first answer.
     */
    private final List<Uri[]> chosen = new ArrayList<>();
    private WebviewActivity activity;

    /**
     * Plays the gallery: every picture it is asked for is the file at path.
     */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance from the class; the test sets
         * the path before registering it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * A file input on the page (the user has refused the storage permission at the start); the
     * permissions are asked and granted, and the window shows camera, album and cancel.
     */
    @Before
    public void fileInputOpensTheWindow() throws Exception {
        TestSupport.resetFileProvider();
        // MyApplication's folders are fixed when the class loads, but each test has new storage.
        MyApplication.SDPATH = Environment.getExternalStorageDirectory() + "/intelRecruit/DCIM/";
        activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        WebView webview = activity.findViewById(R.id.webview);
        // A method reference into the list, so each callback value is recorded, null included.
        ValueCallback<Uri[]> callback = chosen::add;
        // Refuses the permission request the screen made when it started.
        TestSupport.answerPermissions(activity, false);
        // Parameters of a plain image pick: a single file, image types only, and no direct
        // capture.
        shadowOf(webview).getWebChromeClient().onShowFileChooser(webview, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // Opening the chooser must ask for permissions again, and the request must include CAMERA;
        // the grant that follows lets the popup show.
        assertTrue(List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        TestSupport.answerPermissions(activity, true);
    }

    private void click(int item) {
        // Item indexes follow the popup's layout: 0 is camera, 1 is album and 2 is cancel. The
        // idle runs whatever the click posts.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ((LinearLayout) window.getContentView()).getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumPictureUriReachesTheChooser() throws Exception {
        File picture = File.createTempFile("album", ".jpg");
        GalleryProvider.path = picture.getPath();
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery");
        Uri uri = Uri.parse("content://gallery/images/1");
        click(1);
        // peek leaves the intent queued; only its action and, later, its result matter here.
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album result is the content URI itself, passed on to the chooser unchanged.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertArrayEquals(new Uri[]{uri}, chosen.get(0));
    }

    @Test
    public void cameraFileUriReachesTheChooser() throws Exception {
        click(0);
        Intent capture = shadowOf(activity).peekNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the JPEG start marker so the output file exists and is not empty. The chooser
        // gets the same output URI that the capture intent carried.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8});
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, chosen.get(0));
    }

    @Test
    public void cancelHandsTheChooserNull() {
        click(2);
        // Cancel closes the popup and answers the page with null, so the file input is not left
        // waiting.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertNull(chosen.get(0));
    }
}
