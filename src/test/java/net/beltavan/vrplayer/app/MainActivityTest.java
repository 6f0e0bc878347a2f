package net.beltavan.vrplayer.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import net.beltavan.vrplayer.R;
import net.beltavan.vrplayer.content.SimpleSearchSuggestionsProvider;
import net.beltavan.vrplayer.model.Video;
import net.beltavan.vrplayer.view.VideoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static net.beltavan.vrplayer.app.Phone.idle;
import static net.beltavan.vrplayer.app.Phone.launch;
import static net.beltavan.vrplayer.app.Phone.list;
import static net.beltavan.vrplayer.app.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.registerMediaStore();
        Phone.index(Phone.video("Movies", "ocean_360.mp4", 3725000, "3840", "1920"));
        Phone.index(Phone.video("Movies", "ride.mp4", 307000, "2560", "1280"));
        Phone.index(Phone.video("Camera", "clip.mp4", 42000, "1920", "1080"));
    }

    private static boolean hasUpArrow(Activity activity) {
        return (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void startShowsFoldersWhenNothingIsStored() {
        MainActivity activity = launch();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof VideoGroupsFragment);
        assertEquals("VR Player", activity.getActionBar().getTitle());
        RecyclerView folders = list(activity);
        assertEquals(3, folders.getChildCount());
        assertEquals("All videos", text(folders.getChildAt(0), R.id.video_group_name));
        assertEquals("3", text(folders.getChildAt(0), R.id.video_group_count));
        assertEquals("Camera", text(folders.getChildAt(1), R.id.video_group_name));
        assertEquals("1", text(folders.getChildAt(1), R.id.video_group_count));
        assertEquals("Movies", text(folders.getChildAt(2), R.id.video_group_name));
        assertEquals("2", text(folders.getChildAt(2), R.id.video_group_count));
        assertTrue(Phone.cursorsClosed());
    }

    @Test
    public void folderOpensItsVideosAndUpOrBackReturns() {
        MainActivity activity = launch();
        list(activity).getChildAt(2).performClick();
        idle();

        assertEquals("Movies", activity.getActionBar().getTitle());
        assertTrue(hasUpArrow(activity));
        RecyclerView videos = list(activity);
        assertEquals(2, videos.getChildCount());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof VideoGroupsFragment);
        assertEquals("VR Player", activity.getActionBar().getTitle());
        assertFalse(hasUpArrow(activity));

        list(activity).getChildAt(0).performClick();
        idle();
        assertEquals("All videos", activity.getActionBar().getTitle());
        assertEquals(3, list(activity).getChildCount());
        activity.onBackPressed();
        idle();
        assertEquals(3, list(activity).getChildCount());
        assertEquals("All videos", text(list(activity).getChildAt(0), R.id.video_group_name));
        assertEquals("VR Player", activity.getActionBar().getTitle());
    }

    @Test
    public void videoRowShowsItsDetailsAndATapPlaysIt() {
        MainActivity activity = launch();
        list(activity).getChildAt(2).performClick();
        idle();
        View row = null;
        for (int i = 0; i < 2; i++) {
            if (text(list(activity).getChildAt(i), R.id.filename).equals("ocean_360.mp4")) {
                row = list(activity).getChildAt(i);
            }
        }
        assertNotNull(row);
        assertEquals("1:02:05", text(row, R.id.duration));
        assertEquals("1.50MB", text(row, R.id.size));
        assertEquals("3840x1920", text(row, R.id.resolution));
        assertEquals(R.drawable.thumbnail_default,
                shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        int position = list(activity).getChildAdapterPosition(row);
        row.performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(VRPlayerActivity.class.getName(), played.getComponent().getClassName());
        Bundle args = played.getBundleExtra("args");
        ArrayList<Video> videos = (ArrayList<Video>) args.getSerializable("videos");
        assertEquals(2, videos.size());
        assertEquals(position, args.getInt("index"));
        assertEquals("file://" + videos.get(position).getPath(), played.getData().toString());
        assertTrue(played.getData().getPath().endsWith("Movies/ocean_360.mp4"));
    }

    @Test
    public void reusedRowKeepsTheThumbnailOfItsLatestVideo() {
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        MainActivity activity = launch();
        list(activity).getChildAt(2).performClick();
        idle();
        RecyclerView videos = list(activity);
        RecyclerView.ViewHolder row = videos.getChildViewHolder(videos.getChildAt(0));
        Runnable first = tasks.get(tasks.size() - 2);

        // The row is bound again to the other video, and its first thumbnail arrives last.
        ((VideoAdapter) videos.getAdapter()).onBindViewHolder((VideoAdapter.VideoViewHolder) row, 1);
        Bitmap latest = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ShadowMediaStore.setStubBitmapForThumbnails(latest);
        tasks.get(tasks.size() - 1).run();
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        first.run();
        idle();
        ImageView icon = row.itemView.findViewById(R.id.icon);
        assertSame(latest, ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    @Test
    public void viewModeSwitchIsStoredAndComesBack() {
        MainActivity activity = launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_view_mode));
        idle();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof VideosFragment);
        assertEquals(3, list(activity).getChildCount());
        assertEquals(Constants.VALUE_VIEW_MODE_FILES, activity.getSharedPreferences(Constants.PREF_VRPLAYER,
                Context.MODE_PRIVATE).getInt(Constants.KEY_FILE_VIEW_MODE, -1));

        MainActivity next = launch();
        assertTrue(next.getFragmentManager().findFragmentById(R.id.container) instanceof VideosFragment);
        assertEquals(3, list(next).getChildCount());

        next.onOptionsItemSelected(new RoboMenuItem(R.id.action_view_mode));
        idle();
        assertTrue(next.getFragmentManager().findFragmentById(R.id.container) instanceof VideoGroupsFragment);
    }

    @Test
    public void searchListsMatchesAndOffersTheQueryAgain() throws Exception {
        MainActivity activity = launch();
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ocean");
        activity.onNewIntent(search);
        idle();

        assertEquals(1, list(activity).getChildCount());
        assertEquals("ocean_360.mp4", text(list(activity).getChildAt(0), R.id.filename));

        Uri suggestions = Uri.parse("content://" + SimpleSearchSuggestionsProvider.AUTHORITY
                + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        int found = 0;
        for (int i = 0; i < 100 && found == 0; i++) {
            Thread.sleep(20);
            Cursor cursor = activity.getContentResolver().query(suggestions, null, " ?", new String[] {"oc"}, null);
            if (cursor.moveToFirst()) {
                assertEquals("ocean", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
                found = cursor.getCount();
            }
            cursor.close();
        }
        assertEquals(1, found);
    }

    @Test
    public void rescanIndexesNewFilesAndReloads() throws Exception {
        MainActivity activity = launch();
        Phone.video("Download", "new_trip.mp4", 60000, "1920", "960");

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rescan));
        for (int i = 0; i < 100 && list(activity).getChildCount() < 4; i++) {
            Thread.sleep(20);
            idle();
        }

        assertEquals(4, list(activity).getChildCount());
        assertEquals("4", text(list(activity).getChildAt(0), R.id.video_group_count));
        assertEquals("Download", text(list(activity).getChildAt(2), R.id.video_group_name));
    }

    @Test
    public void pickedFileOpensInItsPlayer() {
        MainActivity activity = launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_open_image));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        Uri image = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "pano.jpg"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BitmapPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(image, opened.getData());
        assertEquals(BitmapPlayerActivity.MODE_SELECTOR, opened.getIntExtra("mode", -1));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_open_video));
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", picker.getType());
        Uri video = Uri.parse("content://media/external/video/media/1");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(video));
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VRPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(VRPlayerActivity.MODE_SELECTOR, opened.getIntExtra("mode", -1));

        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
