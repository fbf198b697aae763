package com.jallanex.hk.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/** Picture files: the file path behind a picked image, and writing a bitmap to a Uri. */
public class FileUtils {

    /** The file path of a file:// Uri, or the data column a content:// Uri points at (null if none). */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }

    /** Writes the bitmap as a JPEG to the Uri. */
    public static void saveBitmap(Context context, Bitmap bitmap, Uri uri) throws IOException {
        if (bitmap == null) {
            throw new IOException("No picture to save");
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("Cannot write " + uri);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
