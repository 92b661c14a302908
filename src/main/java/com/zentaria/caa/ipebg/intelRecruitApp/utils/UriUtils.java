/*
 * Turns a Uri into a filesystem path. Document Uris from external storage map straight to a path,
 * while media documents and content Uris are looked up in the DATA column. File Uris return their
 * own path, and any other Uri returns null.
 */
package com.zentaria.caa.ipebg.intelRecruitApp.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File paths of file, content and (from API 19) document Uris.
 */
public class UriUtils {

    public static String getPathFromUri_19_high(Context context, Uri uri) {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return getPathFromUri_19_low(context, uri);
        }
        // A document id has the form kind:rest, for example primary:DCIM/a.jpg or image:42.
        String[] split = DocumentsContract.getDocumentId(uri).split(":");
        if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && "primary".equalsIgnoreCase(split[0])) {
            // For example, primary:DCIM/a.jpg becomes the external storage root followed by
            // /DCIM/a.jpg.
            return Environment.getExternalStorageDirectory() + "/" + split[1];
        }
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Any kind other than video or audio is looked up in the images table.
            Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Looks up the row whose _ID is the part after the colon, for example 42 for image:42.
            return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }
        return null;
    }

    public static String getPathFromUri_19_low(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // With no selection, the Uri itself must point at a single row.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path, including early returns.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
