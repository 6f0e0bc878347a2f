package net.beltavan.vrplayer.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.asha.vrlib.MDVRLibrary;

import net.beltavan.vrplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A file that the user picks opens in its player, in selector mode. */
@RunWith(RobolectricTestRunner.class)
public class PickedFileTest {

    /** Picks the file with the menu item, as the system picker answers, and opens the player. */
    private static <T extends Activity> ActivityController<T> pick(Class<T> player, int item, Uri file) {
        Phone.registerMediaStore();
        MainActivity main = Phone.launch();
        main.onOptionsItemSelected(new RoboMenuItem(item));
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        return Robolectric.buildActivity(player, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static int icon(Activity activity, int buttonId) {
        return shadowOf(((ImageButton) activity.findViewById(buttonId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickedVideoPlaysWithoutSkip() throws Exception {
        File file = Phone.video("Download", "picked.mp4", 20000, "1920", "960");
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        ActivityController<VRPlayerActivity> controller =
                pick(VRPlayerActivity.class, R.id.action_open_video, Uri.parse("file://" + file.getAbsolutePath()));
        VRPlayerActivity player = controller.get();
        Phone.idle();

        assertTrue(players.get(0).isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.progress).getVisibility());
        assertFalse(player.findViewById(R.id.btnSkipNext).isEnabled());
        assertFalse(player.findViewById(R.id.btnSkipPrev).isEnabled());
        assertEquals(R.drawable.ic_skip_next_gray, icon(player, R.id.btnSkipNext));
        assertEquals(R.drawable.ic_skip_previous_gray, icon(player, R.id.btnSkipPrev));
        controller.pause().stop().destroy();
    }

    @Test
    public void pickedImageIsTheViewersTexture() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "pano.png");
        ImageIO.write(new BufferedImage(4096, 1024, BufferedImage.TYPE_INT_RGB), "png", file);
        BitmapPlayerActivity viewer =
                pick(BitmapPlayerActivity.class, R.id.action_open_image, Uri.fromFile(file)).get();
        assertEquals("pano.png", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        MDVRLibrary vr = viewer.getVRLibrary();

        for (int i = 0; i < 100 && viewer.findViewById(R.id.progress).getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.GONE, viewer.findViewById(R.id.progress).getVisibility());
        Bitmap texture = ReflectionHelpers.getField(vr, "mBitmap");
        assertEquals(3072, texture.getWidth());
        assertEquals(768, texture.getHeight());

        assertEquals(MDVRLibrary.DISPLAY_MODE_NORMAL, vr.getDisplayMode());
        assertEquals(R.drawable.ic_phone, icon(viewer, R.id.btnDisplayMode));
        assertFalse(viewer.findViewById(R.id.btnAntiDistortion).isEnabled());
        viewer.findViewById(R.id.btnDisplayMode).performClick();
        assertEquals(MDVRLibrary.DISPLAY_MODE_GLASS, vr.getDisplayMode());
        assertTrue(viewer.findViewById(R.id.btnAntiDistortion).isEnabled());
        assertTrue(vr.isAntiDistortionEnabled());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.divider).getVisibility());
        viewer.findViewById(R.id.btnAntiDistortion).performClick();
        assertFalse(vr.isAntiDistortionEnabled());
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.divider).getVisibility());

        viewer.findViewById(R.id.btnProjectionMode).performClick();
        RadioGroup modes = ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        modes.check(R.id.radio_stereo_sphere_vertical);
        assertEquals(MDVRLibrary.PROJECTION_MODE_STEREO_SPHERE_VERTICAL, vr.getProjectionMode());
        assertEquals(R.drawable.ic_sphere_v, icon(viewer, R.id.btnProjectionMode));
        viewer.findViewById(R.id.btnProjectionMode).performClick();
        modes = ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        assertEquals(R.id.radio_stereo_sphere_vertical, modes.getCheckedRadioButtonId());
        // Without a file the viewer still opens, with no title.
        viewer = Robolectric.buildActivity(BitmapPlayerActivity.class, new Intent()).setup().get();
        assertEquals("", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
    }
}
