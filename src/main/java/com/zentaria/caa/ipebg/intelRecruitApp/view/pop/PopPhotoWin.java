/*
 * Offers a photo source from a bottom popup built in code, or goes straight to the camera in
 * capture mode. Camera and album each start an activity with their own request code. The host
 * activity must pass those results to getResult, which uses the camera file this object made or
 * resolves the album Uri to a path. The chosen flag links the item clicks to the dismiss listener,
 * which decides whether the cancelChooseFileAction local broadcast is sent.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.view.pop;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zentaria.caa.ipebg.intelRecruitApp.MyApplication;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.CommonUtil;
import com.zentaria.caa.ipebg.intelRecruitApp.utils.Constants;

import java.io.File;

/**
 * The photo window at the bottom of the screen: camera, album or cancel. Camera and album start
 * their pictures for a result, which getResult reads; cancel calls the listener with TYPE_CANCEL,
 * and a window dismissed without a choice sends the cancelChooseFileAction broadcast.
 */
public class PopPhotoWin {
    public static final int TYPE_CANCEL = 0;
    /**
     * These request codes differ from IDCardCamera's 1 and 2, so both can share one
     * onActivityResult.
     */
    public static final int REQUEST_CAMERA = 301;
    public static final int REQUEST_ALBUM = 302;

    private final Activity activity;
    /**
     * Fixed at construction: in capture mode show never builds the window.
     */
    private final boolean capture;
    private PopupWindow popupWindow;
    /**
     * Reset on every show and set only by choose, so the dismiss listener can tell a pick from a
     * plain dismissal.
     */
    private boolean chosen;
    /**
     * Remembered from openCamera because the camera result carries no path, and getResult hands on
     * this file.
     */
    private File cameraFile;
    private Uri cameraUri;

    public PopPhotoWin(Activity activity) {
        this(activity, false);
    }

    /**
     * capture: the page asked for the camera, so show goes straight to it.
     */
    public PopPhotoWin(Activity activity, boolean capture) {
        this.activity = activity;
        this.capture = capture;
    }

    public void show(View parent, OnCommonViewClickListener listener) {
        if (capture) {
            // In this mode the listener is not called and popupWindow stays null.
            openCamera();
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        chosen = false;
        // The final true makes the window focusable, so tapping outside or pressing back dismisses
        // it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        addItem(layout, "拍照", v -> choose(this::openCamera));
        addItem(layout, "從相冊選擇", v -> choose(this::openAlbum));
        addItem(layout, "取消", v -> {
            // chosen is still false here, so the dismiss below also sends the cancel broadcast.
            listener.onClick(TYPE_CANCEL);
            popupWindow.dismiss();
        });
        popupWindow.setOnDismissListener(() -> {
            // Fires on any dismissal not made through choose, including outside taps and the
            // cancel item.
            if (!chosen) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("cancelChooseFileAction"));
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void addItem(LinearLayout layout, String text, View.OnClickListener onClick) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(Color.BLACK);
        item.setTextSize(18);
        item.setGravity(Gravity.CENTER);
        // Padding of 40 px above and below each item.
        item.setPadding(0, 40, 0, 40);
        item.setOnClickListener(onClick);
        layout.addView(item);
    }

    private void choose(Runnable start) {
        // Must be set before dismiss, because the dismiss listener reads it.
        chosen = true;
        popupWindow.dismiss();
        start.run();
    }

    private void openCamera() {
        File folder = new File(MyApplication.SDPATH);
        folder.mkdirs();
        // A millisecond time stamp names each shot, for example IMG_1700000000000.jpg.
        cameraFile = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraUri = FileProvider.getUriForFile(activity, Constants.FILE_PROVIDER, cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // The camera app needs this grant to write through the FileProvider Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * For a result of this window's camera or album: hands on the picture's path and Uri.
     */
    public void getResult(int requestCode, Intent data, Onresult onresult) {
        // The camera returns no data, so the saved file and Uri are passed on as they are.
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            onresult.onResult(cameraFile.getPath(), cameraUri);
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            String path = CommonUtil.getPathFromUri(activity, data.getData());
            // When the Uri cannot be resolved to a path, the callback is not called.
            if (path != null) {
                onresult.onResult(path, data.getData());
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Re-applies full width after rotation, so the window spans the new screen width.
            popupWindow.update(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface Onresult {
        void onResult(String path, Uri uri);
    }
}
