/*
 * Drives VRPlayerActivity under Robolectric the way a user reaches it. setUp indexes two videos in
 * a Movies folder. open launches MainActivity, taps the list's second row and then the row at the
 * given position, and builds the player from the intent that tap started, keeping the video list
 * it carries. ShadowMediaPlayer's create listener records every MediaPlayer made, so engine() is
 * the newest one, and the count of players shows whether a skip built a new engine. The tests
 * press the screen's buttons or fire shadow callbacks, then check the engine, the icons, the title
 * and the VR library's modes; tearDown ends any screen a test left open.
 */
package net.beltavan.vrplayer.app;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.asha.vrlib.MDVRLibrary;

import net.beltavan.vrplayer.R;
import net.beltavan.vrplayer.model.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static net.beltavan.vrplayer.app.Phone.idle;
import static net.beltavan.vrplayer.app.Phone.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VRPlayerActivityTest {

    /**
     * Holds every MediaPlayer created during a test, in creation order. The create listener set in
     * setUp fills it, and it is never cleared; JUnit makes a fresh instance of this class for each
     * test, so counts start at zero.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();
    private ActivityController<VRPlayerActivity> mController;
    private VRPlayerActivity mPlayer;
    /**
     * Holds the videos the player was opened with, read back from the intent, so indexes given to
     * plays() follow the player's own list order.
     */
    private ArrayList<Video> mVideos;

    @Before
    public void setUp() throws Exception {
        Phone.registerMediaStore();
        Phone.index(Phone.video("Movies", "a.mp4", 90000, "3840", "1920"));
        Phone.index(Phone.video("Movies", "b.mp4", 60000, "3840", "1920"));
        // This is set before any activity starts, so the first engine is recorded too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    @After
    public void tearDown() {
        // The controller is null when a test has already destroyed the screen itself, as the skip
        // test does, so the lifecycle is not run twice.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    /** Plays the video at this position of the Movies folder, as a tap on its row does. */
    private void play(int position) {
        open(position);
        // play differs from open only by this idle(), which is what lets the engine prepare and
        // start.
        idle();
    }

    /** Opens the player on that video; it is not prepared until the main looper runs. */
    private void open(int position) {
        MainActivity main = Phone.launch();
        list(main).getChildAt(1).performClick();
        idle();
        // list(main) is read again after idle(), so this tap lands on the rows that the first tap
        // led to.
        list(main).getChildAt(position).performClick();
        // Robolectric only records the started intent, so the player is built from it by hand;
        // setup() runs create, start, resume and visible.
        Intent intent = shadowOf(main).getNextStartedActivity();
        mVideos = (ArrayList<Video>) intent.getBundleExtra("args").getSerializable("videos");
        mController = Robolectric.buildActivity(VRPlayerActivity.class, intent).setup();
        mPlayer = mController.get();
    }

    private MediaPlayer engine() {
        // Throws IndexOutOfBoundsException if no MediaPlayer has been made yet.
        return mPlayers.get(mPlayers.size() - 1);
    }

    /** Whether the player now plays the list's video at this index. */
    private boolean plays(int index) {
        return shadowOf(engine()).getDataSource().equals(DataSource.toDataSource("file://" + mVideos.get(index).getPath()));
    }

    private int icon(int buttonId) {
        // Gives the resource id that the button's current drawable was created from, so a toggle's
        // state can be checked by its icon.
        return shadowOf(((ImageButton) mPlayer.findViewById(buttonId)).getDrawable()).getCreatedFromResId();
    }

    private String title() {
        return ((TextView) mPlayer.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void playbackControls() throws Exception {
        play(1);
        assertEquals(mVideos.get(1).getName(), title());
        assertTrue(plays(1));
        // The progress view is gone once idle() has let the engine prepare.
        assertEquals(View.GONE, mPlayer.findViewById(R.id.progress).getVisibility());
        assertTrue(engine().isPlaying());
        SeekBar seekBar = mPlayer.findViewById(R.id.seekBar);
        // The seek bar's range is the engine's duration as the shadow reports it.
        assertEquals(shadowOf(engine()).getMediaInfo().duration, seekBar.getMax());
        // A real Timer thread feeds the seek bar, so wall-clock time must pass before idle() runs
        // what it posted; a progress of zero would mean no tick arrived.
        Thread.sleep(50);
        idle();
        assertTrue(seekBar.getProgress() > 0);

        mPlayer.findViewById(R.id.btnPlay).performClick();
        assertFalse(engine().isPlaying());
        assertEquals(R.drawable.ic_play, icon(R.id.btnPlay));
        mPlayer.findViewById(R.id.btnPlay).performClick();
        assertTrue(engine().isPlaying());
        assertEquals(R.drawable.ic_pause, icon(R.id.btnPlay));

        // The drag is replayed through the bar's own listener (start, move to 30000, stop), as a
        // finger would do it. The 30000 to 31000 window allows for the playing engine moving on a
        // little after the seek.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(30000);
        drag.onStopTrackingTouch(seekBar);
        idle();
        assertTrue(engine().getCurrentPosition() >= 30000 && engine().getCurrentPosition() < 31000);

        mPlayer.findViewById(R.id.btnLoop).performClick();
        assertTrue(engine().isLooping());
        assertEquals(R.drawable.ic_loop_on, icon(R.id.btnLoop));
        mPlayer.findViewById(R.id.btnLoop).performClick();
        assertFalse(engine().isLooping());
        assertEquals(R.drawable.ic_loop_off, icon(R.id.btnLoop));

        shadowOf(engine()).invokeCompletionListener();
        assertEquals(R.drawable.ic_play, icon(R.id.btnPlay));

        // The toast echoes both numbers exactly as the error listener received them.
        shadowOf(engine()).invokeErrorListener(1, -1004);
        assertEquals("Play Error what=1 extra=-1004", ShadowToast.getTextOfLatestToast());

        mPlayer.findViewById(R.id.touchPad).performClick();
        assertEquals(View.VISIBLE, mPlayer.findViewById(R.id.topBar).getVisibility());
        assertEquals(View.VISIBLE, mPlayer.findViewById(R.id.bottomBar).getVisibility());
        // The first tap shows both bars; the second hides the bottom bar as INVISIBLE, not GONE.
        mPlayer.findViewById(R.id.touchPad).performClick();
        assertEquals(View.INVISIBLE, mPlayer.findViewById(R.id.bottomBar).getVisibility());
    }

    @Test
    public void playTappedBeforePrepareKeepsTheScreen() {
        // Without idle() the engine is still preparing when Play is tapped; the screen must stay
        // up rather than finish.
        open(0);
        mPlayer.findViewById(R.id.btnPlay).performClick();
        idle();
        assertFalse(mPlayer.isFinishing());
    }

    @Test
    public void skipMovesThroughTheListAndStopsAtItsEnds() throws Exception {
        play(0);
        // At index 0 there is nothing before, so no second engine is made.
        mPlayer.findViewById(R.id.btnSkipPrev).performClick();
        assertEquals(1, mPlayers.size());

        // Skip Next builds a second engine for index 1; its progress view shows until idle() lets
        // that engine prepare.
        mPlayer.findViewById(R.id.btnSkipNext).performClick();
        assertEquals(2, mPlayers.size());
        assertTrue(plays(1));
        assertEquals(mVideos.get(1).getName(), title());
        assertEquals(View.VISIBLE, mPlayer.findViewById(R.id.progress).getVisibility());
        idle();
        assertTrue(engine().isPlaying());
        assertEquals(View.GONE, mPlayer.findViewById(R.id.progress).getVisibility());
        shadowOf(engine()).invokeErrorListener(1, -1004);
        assertEquals("Play Error what=1 extra=-1004", ShadowToast.getTextOfLatestToast());

        // At the last index Skip Next makes nothing, and Skip Prev then builds a third engine,
        // back on index 0.
        mPlayer.findViewById(R.id.btnSkipNext).performClick();
        assertEquals(2, mPlayers.size());
        mPlayer.findViewById(R.id.btnSkipPrev).performClick();
        idle();
        assertEquals(3, mPlayers.size());
        assertTrue(plays(0));
        assertEquals(mVideos.get(0).getName(), title());
        assertTrue(engine().isPlaying());

        // Every seek bar timer that the prepares started ends with the screen.
        mController.pause().stop().destroy();
        // Cleared so tearDown does not destroy the screen a second time.
        mController = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number by default; each one found
            // gets a second to end.
            if (thread.getName().startsWith("Timer-")) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void displayModeAntiDistortionAndProjection() {
        play(0);
        MDVRLibrary vr = mPlayer.getVRLibrary();
        // A new player starts in glass mode with anti-distortion on.
        assertEquals(MDVRLibrary.DISPLAY_MODE_GLASS, vr.getDisplayMode());
        assertTrue(vr.isAntiDistortionEnabled());

        mPlayer.findViewById(R.id.btnAntiDistortion).performClick();
        assertFalse(vr.isAntiDistortionEnabled());
        assertEquals(R.drawable.ic_anti_distortion_off, icon(R.id.btnAntiDistortion));
        // Turning anti-distortion off also hides the divider, and turning it on shows it again.
        assertEquals(View.INVISIBLE, mPlayer.findViewById(R.id.divider).getVisibility());
        mPlayer.findViewById(R.id.btnAntiDistortion).performClick();
        assertTrue(vr.isAntiDistortionEnabled());
        assertEquals(View.VISIBLE, mPlayer.findViewById(R.id.divider).getVisibility());

        // Normal mode forces anti-distortion off and disables its button; going back to glass
        // turns both on again.
        mPlayer.findViewById(R.id.btnDisplayMode).performClick();
        assertEquals(MDVRLibrary.DISPLAY_MODE_NORMAL, vr.getDisplayMode());
        assertFalse(vr.isAntiDistortionEnabled());
        assertFalse(mPlayer.findViewById(R.id.btnAntiDistortion).isEnabled());
        assertEquals(R.drawable.ic_phone, icon(R.id.btnDisplayMode));
        mPlayer.findViewById(R.id.btnDisplayMode).performClick();
        assertEquals(MDVRLibrary.DISPLAY_MODE_GLASS, vr.getDisplayMode());
        assertTrue(vr.isAntiDistortionEnabled());
        assertTrue(mPlayer.findViewById(R.id.btnAntiDistortion).isEnabled());
        assertEquals(R.drawable.ic_cardboard, icon(R.id.btnDisplayMode));

        // Opening the projection dialog pauses the engine. Checking a radio button closes the
        // dialog, sets the mode and the icon, and resumes playback.
        mPlayer.findViewById(R.id.btnProjectionMode).performClick();
        assertFalse(engine().isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup modes = dialog.findViewById(R.id.radio_group);
        // Twelve choices, as many as the projection-mode constants declared in MDVRLibrary.
        assertEquals(12, modes.getChildCount());
        assertEquals(R.id.radio_sphere, modes.getCheckedRadioButtonId());
        modes.check(R.id.radio_dome_230_lower);
        assertFalse(dialog.isShowing());
        assertEquals(MDVRLibrary.PROJECTION_MODE_DOME230, vr.getProjectionMode());
        assertEquals(R.drawable.ic_dome_230_lower, icon(R.id.btnProjectionMode));
        assertTrue(engine().isPlaying());

        mPlayer.findViewById(R.id.btnProjectionMode).performClick();
        // When the dialog is reopened, it shows the mode chosen last.
        modes = ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        assertEquals(R.id.radio_dome_230_lower, modes.getCheckedRadioButtonId());
    }
}
