package net.beltavan.vrplayer.app;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.beltavan.vrplayer.R;
import net.beltavan.vrplayer.host.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The phone for the tests: its storage, media store and player know the videos made here. */
final class Phone {

    private static final List<Cursor> sCursors = new ArrayList<>();

    static void registerMediaStore() {
        sCursors.clear();
        Robolectric.setupContentProvider(CountedMediaStore.class, MediaStore.AUTHORITY);
    }

    /** The media store, keeping each cursor that it hands out. */
    public static class CountedMediaStore extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            sCursors.add(cursor);
            return cursor;
        }
    }

    /** Whether every cursor that the media store handed out has been closed. */
    static boolean cursorsClosed() {
        for (Cursor cursor : sCursors) {
            if (!cursor.isClosed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes a video file into the storage and describes it to the retriever and the player, which
     * takes 50 ms to prepare it.
     */
    static File video(String folder, String name, int durationMs, String width, String height) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1572864]);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + path),
                new ShadowMediaPlayer.MediaInfo(durationMs, 50));
        return file;
    }

    /** What the phone's own scanner does with a file already on it. */
    static void index(File file) {
        RuntimeEnvironment.getApplication().getContentResolver()
                .call(MediaStore.AUTHORITY, "scan_file", file.getAbsolutePath(), null);
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** The list that the library screen shows now. */
    static RecyclerView list(MainActivity activity) {
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
