/*
 * The host's start, standing in for the phone: indexes a folder that stands in for the phone's
 * storage into the media-store stand-in, launches the app's launcher activity as a phone does
 * (create, start, resume, visible), prints the texts the screen shows and writes a PNG of it.
 * Run through Maven: -Dtest=Launcher, with -Dstorage=<folder> and -Dscreenshot=<file>.
 */
package net.beltavan.vrplayer.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        File storage = new File(System.getProperty("storage", "stubs/storage")).getAbsoluteFile();
        File screenshot = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        index(context, storage);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Thumbnails load on background threads and post back.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("== screen of " + launcher.getSimpleName() + " ==");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        screenshot.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + screenshot + " ==");
    }

    /** What the phone's media scanner does for each file of its storage. */
    private static void index(Context context, File file) throws IOException {
        File[] files = file.listFiles();
        if (files == null) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                describe(in, 0, in.length(), file.getAbsolutePath());
            }
            context.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", file.getAbsolutePath(), null);
            return;
        }
        for (File f : files) {
            index(context, f);
        }
    }

    /**
     * Tells the platform's metadata retriever, as the phone's decoder would, an MP4's duration
     * (its mvhd box) and picture size (the tkhd box of a track with one).
     */
    private static void describe(RandomAccessFile in, long start, long end, String path) throws IOException {
        // Only boxes inside moov and trak are walked, and only the mvhd duration and tkhd size are
        // read, so any other file gets no metadata here. The phone's MediaMetadataRetriever also
        // reads other containers, such as 3GP and WebM, and many more keys.
        long position = start;
        while (position + 8 <= end) {
            in.seek(position);
            long size = in.readInt() & 0xFFFFFFFFL;
            byte[] type = new byte[4];
            in.readFully(type);
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - position;
            }
            if (size < header) {
                return;
            }
            String box = new String(type, StandardCharsets.US_ASCII);
            if (box.equals("moov") || box.equals("trak")) {
                describe(in, position + header, position + size, path);
            } else if (box.equals("mvhd")) {
                boolean longFields = in.readInt() >>> 24 == 1;
                in.skipBytes(longFields ? 16 : 8);
                long timescale = in.readInt() & 0xFFFFFFFFL;
                long duration = longFields ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                if (timescale > 0) {
                    ShadowMediaMetadataRetriever.addMetadata(path,
                            MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration * 1000 / timescale));
                }
            } else if (box.equals("tkhd")) {
                boolean longFields = in.readInt() >>> 24 == 1;
                in.skipBytes((longFields ? 32 : 20) + 52);
                int width = in.readInt() >>> 16;
                int height = in.readInt() >>> 16;
                if (width > 0 && height > 0) {
                    ShadowMediaMetadataRetriever.addMetadata(path,
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
                    ShadowMediaMetadataRetriever.addMetadata(path,
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
                }
            }
            position += size;
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
