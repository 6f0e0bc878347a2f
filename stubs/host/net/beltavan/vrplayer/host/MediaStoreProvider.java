/*
 * Stand-in for the phone's media store, which Robolectric lacks: a provider for the authority
 * "media" on a real SQLite table of videos. It answers the app's queries as they are written and
 * indexes a file when the media scanner asks ("scan_file"). The start and the tests register it.
 */
package net.beltavan.vrplayer.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "video";

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " _data TEXT UNIQUE, _display_name TEXT, _size INTEGER, duration INTEGER,"
                        + " resolution TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                        + " datetaken INTEGER, mime_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        // The uri is ignored, so every query reads the one video table; the platform's media store
        // serves images, audio and files under their own URIs.
        return builder.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Indexes the file at {@code arg}, as the phone's scanner does; only videos have rows. */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        File file = new File(arg);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        Bundle out = new Bundle();
        if (!file.isFile() || mimeType == null || !mimeType.startsWith("video/")) {
            return out;
        }
        File folder = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder.getName());
        values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            values.put(MediaStore.Video.Media.DURATION,
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width != null && height != null) {
                values.put(MediaStore.Video.Media.RESOLUTION, width + "x" + height);
            }
        } catch (RuntimeException unreadable) {
            // A file the retriever can't read is still listed, without duration and resolution.
        }
        String[] path = {file.getAbsolutePath()};
        long id;
        Cursor cursor = mDb.query(TABLE, new String[] {"_id"}, "_data = ?", path, null, null, null);
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
            mDb.update(TABLE, values, "_id = ?", new String[] {String.valueOf(id)});
        } else {
            id = mDb.insert(TABLE, null, values);
        }
        cursor.close();
        out.putParcelable(Intent.EXTRA_STREAM,
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // This gives null for every uri, while the platform's media provider returns a MIME type
        // for its media URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert, delete and update all throw here; the platform's media store accepts such writes
        // within its permissions.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
