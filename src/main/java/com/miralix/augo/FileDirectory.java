package com.miralix.augo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a URI that Flutter hands over into a file's absolute path.
 */
public final class FileDirectory {
    public static final FileDirectory INSTANCE = new FileDirectory();

    private FileDirectory() {
    }

    /**
     * A file URI gives its path, a content URI the _data column that its provider returns; anything
     * else, or a provider without that column, gives null.
     */
    public String getAbsolutePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            return column < 0 ? null : cursor.getString(column);
        }
    }
}
