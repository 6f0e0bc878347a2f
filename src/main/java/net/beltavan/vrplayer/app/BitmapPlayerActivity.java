/*
 * Shows a single image on a 360-degree surface drawn by MDVRLibrary, with toolbars for display
 * mode, lens anti-distortion and projection. When the library asks for a bitmap, loadImage decodes
 * mUri through Picasso and hands the result to the library's texture callback. A
 * MediaPlayerWrapper is also driven: its prepared, error and size events toggle the busy spinner,
 * build the seek bar and resize the texture, and a Timer copies the play position into the seek
 * bar. Activity lifecycle calls are forwarded to both the library and the wrapper.
 */
package net.beltavan.vrplayer.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.beltavan.vrplayer.R;
import net.beltavan.vrplayer.engine.MediaPlayerWrapper;
import net.beltavan.vrplayer.model.Video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BitmapPlayerActivity extends Activity {

    /**
     * initArgs reads the "args" bundle only in MODE_DEFAULT; any other mode uses just the intent's
     * data Uri.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SELECTOR = 1;

    /**
     * Kept in a field because Picasso holds a Target only weakly, so a local Target could be
     * collected before the bitmap arrives.
     */
    private Target mTarget;

    private MDVRLibrary mVRLibrary;

    private View mTouchPad;
    private View mTopToolbar, mBottomToolbar;
    private View mHotspots, mDivider;

    private ImageButton mBtnDisplayMode;
    private ImageButton mBtnAntiDistortion;
    private ImageButton mBtnProjectionMode;

    private TextView mTitle;

    private SeekBar mSeekBar;

    private ImageButton mBtnSkipPrev;
    private ImageButton mBtnSkipNext;
    private ImageButton mBtnPlay;
    private ImageButton mBtnLoop;

    /**
     * Created by setSeekBarTimer once the player is prepared, and cancelled in onDestroy and
     * onBackPressed; it stays null until then.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    private Uri mUri;

    /**
     * Playlist and current position; the skip methods move mIndex only within 0 to size - 1.
     */
    private ArrayList<Video> mVideos;
    private Video mVideo;
    private int mIndex;

    /**
     * Initialised in setupVR, and torn down and re-initialised by each skip.
     */
    private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();
    /**
     * True while the user drags the seek bar, so the timer and buffering updates don't move the
     * bar under the finger.
     */
    private boolean mIsChanging =false;

    private boolean mIsToolbarShown = false;
    /**
     * Remembers the anti-distortion choice while normal mode forces it off, so returning to glass
     * mode restores it; starting true means the first switch to glass turns it on.
     */
    private boolean mIsAntiDistortion = true;

    private int mMode = MODE_DEFAULT;

    /**
     * On success the texture is resized and the bitmap handed to the library's callback; on
     * failure the spinner is hidden and a toast names the Uri.
     */
    private void loadImage(Uri uri, final MD360BitmapTexture.Callback callback) {
        mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The texture is resized to the decoded bitmap's size before the bitmap is handed
                // over.
                getVRLibrary().onTextureResize(bitmap.getWidth(), bitmap.getHeight());
                callback.texture(bitmap);
                // Hides the spinner and shows the divider and hotspots again if the library is in
                // glass mode.
                cancelBusy();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                cancelBusy();
                Toast.makeText(BitmapPlayerActivity.this, "Load Error " + uri, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // The bitmap is scaled to fit inside 3072x2048 with its aspect kept, so a 6000x3000 image
        // arrives as 3072x1536; the memory cache is neither read nor written, so each load decodes
        // afresh and no large bitmap stays cached.
        Picasso.with(getApplicationContext())
                .load(uri)
                .resize(3072, 2048)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(mTarget);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which is when the window's features become fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_bmpplayer);

        // mVRLibrary has to exist before initViews and cancelBusy, which ask it for the display
        // mode, and showToolbar needs the toolbar views that initViews looks up.
        setupVR();
        initArgs();
        initViews();
        showToolbar();
    }

    /**
     * Returns early when there is no intent data, leaving mUri null. initViews then leaves the
     * title empty.
     */
    public void initArgs() {
        Intent i = getIntent();

        if (i == null || i.getData() == null) {
            return;
        }

        // The mode extra defaults to MODE_DEFAULT when absent.
        mMode = i.getIntExtra("mode", MODE_DEFAULT);
        mUri = i.getData();
        if (mMode == MODE_DEFAULT) {
            // The bundle carries a serialized video list and the index of the entry being shown.
            Bundle args = i.getBundleExtra("args");
            mVideos = (ArrayList<Video>) args.getSerializable("videos");
            mIndex = args.getInt("index");

            if (mVideos != null) {
                // mIndex picks the current entry; an index of 2 selects the third video.
                mVideo = mVideos.get(mIndex);
            }
        }
    }

    public void initViews() {
        // The ad listener only calls the superclass, so a loaded ad changes nothing here.
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mTouchPad = findViewById(R.id.touchPad);
        // Tapping the touch pad flips both toolbars, using mIsToolbarShown to choose the
        // direction.
        mTouchPad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsToolbarShown) {
                    hideToolbar();
                } else {
                    showToolbar();
                }
            }
        });

        mTopToolbar = findViewById(R.id.topBar);
        mBottomToolbar = findViewById(R.id.bottomBar);
        mHotspots = findViewById(R.id.hotspots);
        mDivider = findViewById(R.id.divider);

        mBtnDisplayMode = (ImageButton)findViewById(R.id.btnDisplayMode);
        mBtnDisplayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Glass to normal saves the anti-distortion state, forces it off and disables its
                // button; normal to glass restores the saved state and re-enables the button.
                int display = mVRLibrary.getDisplayMode();
                if (display == MDVRLibrary.DISPLAY_MODE_GLASS) {
                    // Read before being forced off below; otherwise the later restore would always
                    // see false.
                    mIsAntiDistortion = mVRLibrary.isAntiDistortionEnabled();

                    mVRLibrary.switchDisplayMode(BitmapPlayerActivity.this, MDVRLibrary.DISPLAY_MODE_NORMAL);
                    mVRLibrary.setAntiDistortionEnabled(false);
                    mBtnDisplayMode.setImageResource(R.drawable.ic_phone);

                    mBtnAntiDistortion.setEnabled(false);
                    mBtnAntiDistortion.setImageResource(R.drawable.ic_anti_distortion_off);

                    mDivider.setVisibility(View.INVISIBLE);
                    mHotspots.setVisibility(View.INVISIBLE);

                } else if (display == MDVRLibrary.DISPLAY_MODE_NORMAL) {
                    mVRLibrary.switchDisplayMode(BitmapPlayerActivity.this, MDVRLibrary.DISPLAY_MODE_GLASS);
                    mVRLibrary.setAntiDistortionEnabled(mIsAntiDistortion);
                    mBtnAntiDistortion.setEnabled(true);
                    if (mIsAntiDistortion) {
                        mBtnAntiDistortion.setImageResource(R.drawable.ic_anti_distortion_on);
                    } else {
                        mBtnAntiDistortion.setImageResource(R.drawable.ic_anti_distortion_off);
                    }

                    mBtnDisplayMode.setImageResource(R.drawable.ic_cardboard);

                    // The divider shows only if anti-distortion ends up on after the restore.
                    if (getVRLibrary().isAntiDistortionEnabled()) {
                        mDivider.setVisibility(View.VISIBLE);
                    }

                    mHotspots.setVisibility(View.VISIBLE);

                }

            }
        });

        mBtnProjectionMode = (ImageButton)findViewById(R.id.btnProjectionMode);
        mBtnProjectionMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player stays paused while the projection dialog is open; closing the dialog
                // resumes it.
                mMediaPlayerWrapper.pause();
                onProjectionMode();
            }
        });

        mBtnAntiDistortion = (ImageButton)findViewById(R.id.btnAntiDistortion);
        mBtnAntiDistortion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the library's current state rather than mIsAntiDistortion, so the button
                // always flips what is really applied.
                boolean enabled = !mVRLibrary.isAntiDistortionEnabled();
                mVRLibrary.setAntiDistortionEnabled(enabled);
                if (enabled) {
                    mBtnAntiDistortion.setImageResource(R.drawable.ic_anti_distortion_on);
                    mDivider.setVisibility(View.VISIBLE);
                } else {
                    mBtnAntiDistortion.setImageResource(R.drawable.ic_anti_distortion_off);
                    mDivider.setVisibility(View.INVISIBLE);
                }
            }
        });

        mTitle = (TextView)findViewById(R.id.title);
        if (mUri != null) {
            mTitle.setText(mUri.getLastPathSegment());
        }

        // Brings the buttons in line with the library's starting mode, which createVRLibrary sets
        // to normal.
        if (getVRLibrary().getDisplayMode() == MDVRLibrary.DISPLAY_MODE_NORMAL) {
            mBtnDisplayMode.setImageResource(R.drawable.ic_phone);
            mBtnAntiDistortion.setEnabled(false);
            mBtnAntiDistortion.setImageResource(R.drawable.ic_anti_distortion_off);
            mDivider.setVisibility(View.INVISIBLE);
            mHotspots.setVisibility(View.INVISIBLE);
        } else {
            mBtnDisplayMode.setImageResource(R.drawable.ic_cardboard);
        }

    }

    public void setupVR() {
        mVRLibrary = createVRLibrary();
        // Starts with anti-distortion off, matching normal display mode, where it is never on.
        mVRLibrary.setAntiDistortionEnabled(false);

        mMediaPlayerWrapper.init();
        mMediaPlayerWrapper.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The seek bar is built only here because it needs the duration, which the player
                // knows once prepared.
                cancelBusy();
                setupSeekbar();
            }
        });

        mMediaPlayerWrapper.setErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                String error = String.format("Play Error what=%d extra=%d",what,extra);
                Toast.makeText(BitmapPlayerActivity.this, error, Toast.LENGTH_SHORT).show();
                // Returning true reports the error as handled after the toast.
                return true;
            }
        });

        mMediaPlayerWrapper.setVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                // Keeps the texture the same size as the decoded video frames.
                getVRLibrary().onTextureResize(width, height);
            }
        });

        if (mUri != null) {
            mMediaPlayerWrapper.openRemoteFile(mUri.toString());
            mMediaPlayerWrapper.prepare();
        }

    }

    /**
     * showToolbar and hideToolbar keep mIsToolbarShown in step with what is on screen, so the
     * touch pad toggles correctly.
     */
    public void showToolbar() {
        mTopToolbar.setVisibility(View.VISIBLE);
        mBottomToolbar.setVisibility(View.VISIBLE);

        mIsToolbarShown = true;
    }

    public void hideToolbar() {
        mTopToolbar.setVisibility(View.INVISIBLE);
        mBottomToolbar.setVisibility(View.INVISIBLE);

        mIsToolbarShown = false;
    }

    public MDVRLibrary getVRLibrary(){
        return mVRLibrary;
    }

    public void cancelBusy(){
        findViewById(R.id.progress).setVisibility(View.GONE);

        if (getVRLibrary().getDisplayMode() == MDVRLibrary.DISPLAY_MODE_GLASS) {
            mDivider.setVisibility(View.VISIBLE);
            mHotspots.setVisibility(View.VISIBLE);
        } else {
            mDivider.setVisibility(View.INVISIBLE);
            mHotspots.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Used by the skip methods while the next source prepares; cancelBusy undoes it.
     */
    public void beBusy(){
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.INVISIBLE);
        mHotspots.setVisibility(View.INVISIBLE);
    }

    /**
     * The seek bar works in milliseconds: its maximum is the duration and a released thumb seeks
     * to its progress.
     */
    public void setupSeekbar() {
        mSeekBar = (SeekBar)findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens once, on release, rather than on every progress change during
                // the drag.
                mMediaPlayerWrapper.getPlayer().seekTo(seekBar.getProgress());
                mIsChanging = false;
            }
        });
        // The duration is a long of milliseconds cast to int for the bar's maximum.
        mSeekBar.setMax((int)mMediaPlayerWrapper.getPlayer().getDuration());

        mMediaPlayerWrapper.getPlayer().setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, final int i) {
                // Buffering callbacks can arrive off the UI thread, so the view update is posted
                // to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsChanging) {
                            // i is a percentage of the millisecond maximum.
                            mSeekBar.setSecondaryProgress((int) ((long) mSeekBar.getMax() * i / 100));
                        }
                    }
                });
            }
        });

        setSeekBarTimer();
    }

    /**
     * The TimerTask runs on the Timer's own thread, so each tick posts its view update to the UI
     * thread.
     */
    public void setSeekBarTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A tick does nothing while the user drags or while the player is not
                        // playing, so a paused bar stays where it is.
                        if (!mIsChanging && mMediaPlayerWrapper.getPlayer().isPlaying()) {
                            mSeekBar.setProgress((int)mMediaPlayerWrapper.getPlayer().getCurrentPosition());
                        }
                    }
                });
            }
        };
        // No initial delay and a 10 ms period, so the bar is refreshed about 100 times a second.
        mTimer.schedule(mTimerTask, 0, 10);
    }

    /**
     * The library starts in normal display with touch control and pinch zoom and draws into
     * gl_view; whenever it wants a bitmap it calls loadImage with the mUri held at that moment.
     */
    protected MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_TOUCH)
                .asBitmap(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
                        loadImage(mUri, callback);
                    }
                })
                .pinchEnabled(true)
                .build(R.id.gl_view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the library's GL resources and the player before the timer is stopped.
        mVRLibrary.onDestroy();
        mMediaPlayerWrapper.destroy();

        // mTimer is null if the player never prepared.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mVRLibrary.onPause(this);
        mMediaPlayerWrapper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVRLibrary.onResume(this);
        mMediaPlayerWrapper.resume();
    }

    @Override
    public void onBackPressed() {

        // Stops the timer before leaving so it no longer posts UI updates.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }

        super.onBackPressed();
    }

    public void onSkipNext() {
        // Advances only when a later entry exists: with 3 videos and index 2, nothing happens.
        if (mIndex < mVideos.size() - 1) {

            mIndex += 1;
            Video video = mVideos.get(mIndex);
            String path = "file://" + video.getPath();
            mMediaPlayerWrapper.pause();
            mMediaPlayerWrapper.destroy();
            mMediaPlayerWrapper.init();
            mMediaPlayerWrapper.openRemoteFile(path);
            mMediaPlayerWrapper.prepare();
            beBusy();
            getVRLibrary().notifyPlayerChanged();

        }

    }

    public void onSkipPrev() {
        // Steps back only when an earlier entry exists, rebuilding the player the same way as
        // onSkipNext.
        if (mIndex > 0) {
            mIndex -= 1;
            Video video = mVideos.get(mIndex);
            String path = "file://" + video.getPath();
            mMediaPlayerWrapper.pause();
            mMediaPlayerWrapper.destroy();
            mMediaPlayerWrapper.init();
            mMediaPlayerWrapper.openRemoteFile(path);
            mMediaPlayerWrapper.prepare();
            beBusy();
            getVRLibrary().notifyPlayerChanged();
        }
    }

    /**
     * Opens a dialog of projection radio buttons with the current mode checked; picking one
     * switches the library's projection and the toolbar icon, then closes the dialog.
     */
    void onProjectionMode(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_projection_mode);
        final ScrollView scroll =(ScrollView) dialog.findViewById(R.id.scroll);
        final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radio_group);

        int mode = getVRLibrary().getProjectionMode();
        rg.check(projectionToRadioButtonId(mode));
        // Posted so it runs after layout; before layout the checked button's getTop would still be
        // 0 and the scroll would not move.
        scroll.post(new Runnable() {
            @Override
            public void run() {

                View radioButton = dialog.findViewById(rg.getCheckedRadioButtonId());
                int top = radioButton.getTop();
                scroll.scrollTo(0, top);
            }
        });



        // Covers closing the dialog without a choice, such as with back or an outside tap, so the
        // paused player still resumes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMediaPlayerWrapper.resume();
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    // The plane modes share one icon and both fisheye modes share another.
                    case R.id.radio_sphere:
                        getVRLibrary().switchProjectionMode(BitmapPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_SPHERE);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_sphere);
                        break;
                    case R.id.radio_stereo_sphere_vertical:
                        getVRLibrary().switchProjectionMode(BitmapPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_STEREO_SPHERE_VERTICAL);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_sphere_v);
                        break;
                    case R.id.radio_stereo_sphere_horizontal:
                        getVRLibrary().switchProjectionMode(BitmapPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_STEREO_SPHERE_HORIZONTAL);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_sphere_h);
                        break;
                    case R.id.radio_dome_180_upper:
                        getVRLibrary().switchProjectionMode(BitmapPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_DOME180_UPPER);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_dome_180_upper);
                        break;
                    case R.id.radio_dome_180_lower:
                        getVRLibrary().switchProjectionMode(BitmapPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_DOME180);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_dome_180_lower);
                        break;
                    case R.id.radio_dome_230_upper:
                        getVRLibrary().switchProjectionMode(BitmapPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_DOME230_UPPER);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_dome_230_upper);
                        break;
                    case R.id.radio_dome_230_lower:
                        getVRLibrary().switchProjectionMode(BitmapPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_DOME230);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_dome_230_lower);
                        break;
                    case R.id.radio_plane_fit:
                        getVRLibrary().switchProjectionMode(BitmapPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_PLANE_FIT);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_plane);
                        break;
                    case R.id.radio_plane_crop:
                        getVRLibrary().switchProjectionMode(BitmapPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_PLANE_CROP);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_plane);
                        break;
                    case R.id.radio_plane_full:
                        getVRLibrary().switchProjectionMode(BitmapPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_PLANE_FULL);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_plane);
                        break;
                    case R.id.radio_multi_fisheye_horizontal:
                        getVRLibrary().switchProjectionMode(BitmapPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_MULTI_FISHEYE_HORIZONTAL);
                        mBtnProjectionMode.setImageResource(R.drawable.fish);
                        break;
                    case R.id.radio_multi_fisheye_vertical:
                        getVRLibrary().switchProjectionMode(BitmapPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_MULTI_FISHEYE_VERTICAL);
                        mBtnProjectionMode.setImageResource(R.drawable.fish);
                        break;
                }

                dialog.dismiss();
                mMediaPlayerWrapper.resume();
            }
        });

        dialog.show();

    }

    /**
     * Maps a library projection mode to its radio button id so the dialog can check the current
     * mode.
     */
    int projectionToRadioButtonId(int mode){
        int buttonId = R.id.radio_sphere;
        switch (mode) {
            case MDVRLibrary.PROJECTION_MODE_STEREO_SPHERE_VERTICAL:
                buttonId = R.id.radio_stereo_sphere_vertical;
                break;
            case MDVRLibrary.PROJECTION_MODE_STEREO_SPHERE_HORIZONTAL:
                buttonId = R.id.radio_stereo_sphere_horizontal;
                break;
            case MDVRLibrary.PROJECTION_MODE_DOME180_UPPER:
                buttonId = R.id.radio_dome_180_upper;
                break;
            case MDVRLibrary.PROJECTION_MODE_DOME230_UPPER:
                buttonId = R.id.radio_dome_230_upper;
                break;
            case MDVRLibrary.PROJECTION_MODE_DOME230:
                buttonId = R.id.radio_dome_230_lower;
                break;
            case MDVRLibrary.PROJECTION_MODE_DOME180:
                buttonId = R.id.radio_dome_180_lower;
                break;
            case MDVRLibrary.PROJECTION_MODE_PLANE_FIT:
                buttonId = R.id.radio_plane_fit;
                break;
            case MDVRLibrary.PROJECTION_MODE_PLANE_CROP:
                buttonId = R.id.radio_plane_crop;
                break;
            case MDVRLibrary.PROJECTION_MODE_PLANE_FULL:
                buttonId = R.id.radio_plane_full;
                break;
            case MDVRLibrary.PROJECTION_MODE_MULTI_FISHEYE_HORIZONTAL:
                buttonId = R.id.radio_multi_fisheye_horizontal;
                break;
            case MDVRLibrary.PROJECTION_MODE_MULTI_FISHEYE_VERTICAL:
                buttonId = R.id.radio_multi_fisheye_vertical;
                break;
            // Any mode not listed falls through to the sphere case, so the dialog always has a
            // button to check.
            default:
            case MDVRLibrary.PROJECTION_MODE_SPHERE:
                buttonId = R.id.radio_sphere;
                break;
        }
        return buttonId;
    }
}
