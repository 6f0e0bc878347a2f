/*
 * Full-screen activity that plays video on a VR sphere. The intent supplies a URI and, in default
 * mode, a playlist with a start index. onCreate reads those arguments, wires the views, hides the
 * toolbars and then builds the VR renderer and the player. The player wrapper decodes into a
 * Surface handed over by the VR library's callback. Its prepared callback hides the spinner and
 * starts a timer that copies the play position into the seek bar, while mIsChanging, shared by the
 * seek-bar listener and the timer, keeps a drag from being overwritten. Skipping tears down and
 * re-initialises the same wrapper, then tells the VR library that the player changed.
 */
package net.beltavan.vrplayer.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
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
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.beltavan.vrplayer.R;
import net.beltavan.vrplayer.engine.MediaPlayerWrapper;
import net.beltavan.vrplayer.model.Video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Hosts the whole player screen; the lifecycle callbacks forward to both the VR library and the
 * player wrapper.
 */
public class VRPlayerActivity extends Activity {

    /**
     * Values of the "mode" intent extra; with any other value, neither mode branch in initArgs or
     * initViews runs.
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * Selector mode plays only the intent URI: no playlist is read, and both skip buttons are
     * disabled and grayed.
     */
    public static final int MODE_SELECTOR = 1;

    /**
     * Source of the first video; it stays null when the intent has no data, and then setupVR opens
     * nothing.
     */
    private Uri mUri;

    private int mMode; // MODE_DEFAULT 或 MODE_SELECTOR

    /**
     * Created with the activity and kept across skips: destroy and init are called on this same
     * instance rather than replacing it.
     */
    private MediaPlayerWrapper  mMediaPlayerWrapper = new MediaPlayerWrapper();
    /**
     * Built in setupVR; the click handlers and lifecycle methods use it without a null check, so
     * they rely on setupVR having run in onCreate.
     */
    private MDVRLibrary mVRLibrary;

    private View mTouchPad;
    private View mTopToolbar;
    private View mBottomToolbar;
    /**
     * The hotspot overlay and the divider are hidden while loading and in normal display mode, and
     * the divider also follows the anti-distortion toggle.
     */
    private View mHotspots;
    private View mDivider;
    private ImageButton mBtnPlay;
    private ImageButton mBtnDisplayMode;
    private ImageButton mBtnProjectionMode;
    private ImageButton mBtnLoop;
    private ImageButton mBtnSkipNext;
    private ImageButton mBtnSkipPrev;
    private ImageButton mBtnAntiDistortion;

    private SeekBar mSeekBar;
    private TextView mTitle;

    /**
     * Ticker that refreshes the seek bar; it is replaced on each prepare and cancelled on back and
     * on destroy.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * True while the user drags the seek bar; the timer and the buffering listener both skip their
     * updates then, so the thumb does not jump under the finger.
     */
    private boolean mIsChanging = false;
    /**
     * Read by the touch pad toggle; only showToolbar and hideToolbar change it, keeping it in step
     * with the toolbars.
     */
    private boolean mIsToolbarShown = false;

    /**
     * In default mode, mIndex points into mVideos and mVideo is the entry at that index; the skip
     * methods keep the two in step.
     */
    private Video mVideo;
    private int mIndex;
    private ArrayList<Video> mVideos;

    /**
     * Anti-distortion choice remembered while in normal display mode, where the library flag is
     * forced off, so that returning to glass mode restores it.
     */
    private boolean mIsAntiDistortion = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide action bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before initViews looks up views and before createVRLibrary binds
        // to gl_view.
        setContentView(R.layout.activity_vrplayer);

        // Order matters: initViews reads mMode and mVideo, which initArgs sets, and setupVR's
        // prepared callback touches mSeekBar, mDivider and the buttons that initViews finds.
        initArgs();
        initViews();
        // The toolbars start hidden; the first tap on the touch pad shows them.
        hideToolbar();
        setupVR();
    }

    /**
     * Copies the intent extras into fields. Without an intent URI it returns early, leaving mMode
     * at 0, which equals MODE_DEFAULT, and mVideos null.
     */
    public void initArgs() {
        Intent i = getIntent();
        if (i == null || i.getData() == null) {
            return;
        }
        // A missing mode extra is read as MODE_DEFAULT.
        mMode = i.getIntExtra("mode", MODE_DEFAULT);

        mUri = i.getData();
        if (mMode == MODE_DEFAULT) {
            // In default mode the "args" bundle carries the serialized playlist under "videos" and
            // the start position under "index"; for example, index 2 with a five-item list selects
            // the third video.
            Bundle args = i.getBundleExtra("args");
            mVideos = (ArrayList<Video>) args.getSerializable("videos");
            mIndex = args.getInt("index");
            if (mVideos != null) {
                mVideo = mVideos.get(mIndex);
            }
        }
    }

    /**
     * Finds every view, attaches the click handlers and sets the initial icons and skip-button
     * state; it reads fields set by initArgs, so it must run after it.
     */
    public void initViews() {
        // Requests a banner ad; the listener only calls through to the default onAdLoaded.
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mTouchPad = findViewById(R.id.touchPad);
        mTouchPad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips both toolbars together, based on mIsToolbarShown.
                if (mIsToolbarShown) {
                    hideToolbar();
                } else {
                    showToolbar();
                }
            }
        });

        mTopToolbar =  findViewById(R.id.topBar);
        mBottomToolbar = findViewById(R.id.bottomBar);

        mHotspots = findViewById(R.id.hotspots);
        mDivider = findViewById(R.id.divider);

        mBtnPlay = (ImageButton) findViewById(R.id.btnPlay);
        mBtnPlay.setImageResource(R.drawable.ic_pause);
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by the player's own isPlaying state rather than by a field, so the
                // toggle follows whatever the player reports.
                if (mMediaPlayerWrapper.getPlayer().isPlaying()) {
                    mMediaPlayerWrapper.getPlayer().pause();
                    mBtnPlay.setImageResource(R.drawable.ic_play);
                } else  {
                    mMediaPlayerWrapper.getPlayer().start();
                    // After a start, the seek bar jumps to the current position at once instead of
                    // waiting for the next timer tick.
                    mSeekBar.setProgress((int) mMediaPlayerWrapper.getPlayer().getCurrentPosition());
                    mBtnPlay.setImageResource(R.drawable.ic_pause);
                }
            }
        });

        mBtnDisplayMode = (ImageButton) findViewById(R.id.btnDisplayMode);

        mBtnDisplayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-state toggle between glass and normal display; any other mode matches
                // neither branch, and nothing changes.
                int display = mVRLibrary.getDisplayMode();
                if (display == MDVRLibrary.DISPLAY_MODE_GLASS) {
                    // Saves the current anti-distortion state before forcing it off, since in
                    // normal mode anti-distortion is off and its button is disabled.
                    mIsAntiDistortion = mVRLibrary.isAntiDistortionEnabled();
                    mVRLibrary.switchDisplayMode(VRPlayerActivity.this, MDVRLibrary.DISPLAY_MODE_NORMAL);
                    mVRLibrary.setAntiDistortionEnabled(false);

                    mBtnDisplayMode.setImageResource(R.drawable.ic_phone);
                    mBtnAntiDistortion.setEnabled(false);
                    mBtnAntiDistortion.setImageResource(R.drawable.ic_anti_distortion_off);
                    mDivider.setVisibility(View.INVISIBLE);
                    mHotspots.setVisibility(View.INVISIBLE);
                } else if (display == MDVRLibrary.DISPLAY_MODE_NORMAL) {
                    mVRLibrary.switchDisplayMode(VRPlayerActivity.this, MDVRLibrary.DISPLAY_MODE_GLASS);
                    // Restores the saved choice. Example: turn it off in glass mode, switch to
                    // normal, switch back, and anti-distortion stays off with the off icon.
                    mVRLibrary.setAntiDistortionEnabled(mIsAntiDistortion);

                    mBtnAntiDistortion.setEnabled(true);
                    if (mIsAntiDistortion) {
                        mBtnAntiDistortion.setImageResource(R.drawable.ic_anti_distortion_on);
                    } else {
                        mBtnAntiDistortion.setImageResource(R.drawable.ic_anti_distortion_off);
                    }
                    mBtnDisplayMode.setImageResource(R.drawable.ic_cardboard);
                    // The divider comes back only if anti-distortion is now on, the same rule the
                    // anti-distortion button applies.
                    if (getVRLibrary().isAntiDistortionEnabled()) {
                        mDivider.setVisibility(View.VISIBLE);
                    }
                    mHotspots.setVisibility(View.VISIBLE);
                }
            }
        });

        mBtnProjectionMode = (ImageButton) findViewById(R.id.btnProjectionMode);
        mBtnProjectionMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused while the projection dialog is open; the dialog resumes it
                // when an item is picked or it is dismissed.
                mMediaPlayerWrapper.pause();
                onProjectionMode();
            }
        });

        mBtnLoop = (ImageButton) findViewById(R.id.btnLoop);
        mBtnLoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips looping, then reads it back from the player, so the icon shows the
                // player's actual state.
                boolean loop = mMediaPlayerWrapper.getPlayer().isLooping();
                mMediaPlayerWrapper.getPlayer().setLooping(!loop);
                if (mMediaPlayerWrapper.getPlayer().isLooping()) {
                    mBtnLoop.setImageResource(R.drawable.ic_loop_on);
                } else {
                    mBtnLoop.setImageResource(R.drawable.ic_loop_off);
                }
            }
        });

        mBtnAntiDistortion = (ImageButton) findViewById(R.id.btnAntiDistortion);
        mBtnAntiDistortion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the library flag and keeps the divider in step: shown with
                // anti-distortion, hidden without it.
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

        mBtnSkipNext = (ImageButton) findViewById(R.id.btnSkipNext);
        mBtnSkipPrev = (ImageButton) findViewById(R.id.btnSkipPrev);

        mBtnSkipNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipNext();
            }
        });
        mBtnSkipPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPrev();
            }
        });

        // Looked up here rather than once prepared, so a tap on play before prepare finds it.
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mTitle = (TextView) findViewById(R.id.title);
        // The title is set only from a playlist entry; otherwise the layout's own text stays.
        if (mMode == MODE_DEFAULT && mVideo != null) {
            mTitle.setText(mVideo.getName());
        }
        // The skip buttons are disabled and grayed when there is nothing to move to: always in
        // selector mode, and in default mode when the list has a single entry.
        if (mMode == MODE_SELECTOR) {
            mBtnSkipNext.setEnabled(false);
            mBtnSkipPrev.setEnabled(false);
            mBtnSkipNext.setImageResource(R.drawable.ic_skip_next_gray);
            mBtnSkipPrev.setImageResource(R.drawable.ic_skip_previous_gray);
        } else if (mMode == MODE_DEFAULT && mVideos != null && mVideos.size() == 1) {
            // 列表中只有一个视频
            mBtnSkipNext.setEnabled(false);
            mBtnSkipPrev.setEnabled(false);
            mBtnSkipNext.setImageResource(R.drawable.ic_skip_next_gray);
            mBtnSkipPrev.setImageResource(R.drawable.ic_skip_previous_gray);
        }
    }

    /**
     * Builds the VR library, initialises the player and attaches its listeners, then opens and
     * prepares the URI; the listeners are attached before prepare is requested.
     */
    public void setupVR() {
        mVRLibrary = createVRLibrary();
        // Anti-distortion starts on even though the barrel config in createVRLibrary is off by
        // default, matching the initial true of mIsAntiDistortion.
        mVRLibrary.setAntiDistortionEnabled(true);

        mMediaPlayerWrapper.init();

        mMediaPlayerWrapper.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Once prepared, the spinner goes away, the hotspots and divider show, and the
                // seek bar gets its range and timer; the duration is read only at this point.
                cancelBusy();
                setupSeekbar();
            }
        });

        mMediaPlayerWrapper.setErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Errors are shown as a toast with both codes, and returning true marks the error
                // as handled.
                String error = String.format("Play Error what=%d extra=%d", what, extra);
                Toast.makeText(VRPlayerActivity.this, error, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        mMediaPlayerWrapper.setVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                // Passes the new frame size to the VR library so the texture matches the video.
                getVRLibrary().onTextureResize(width, height);
            }
        });

        if (mUri != null) {
            // The URI is passed as a string, whatever its scheme; the skip methods build file URIs
            // and open them the same way.
            mMediaPlayerWrapper.openRemoteFile(mUri.toString());
            mMediaPlayerWrapper.prepare();
        }
        // The completion listener is set on the player the wrapper holds after init; the skip
        // methods call this again after re-initialising.
        setOnPlayCompletionListener();
    }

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

    public MDVRLibrary getVRLibrary() {
        return mVRLibrary;
    }

    /**
     * Leaves the loading state: hides the progress spinner and shows the divider and hotspots.
     */
    public void cancelBusy() {
        findViewById(R.id.progress).setVisibility(View.GONE);

        mDivider.setVisibility(View.VISIBLE);
        mHotspots.setVisibility(View.VISIBLE);
    }

    /**
     * Loading state used while a skipped-to video prepares; the prepared callback undoes it
     * through cancelBusy.
     */
    public void beBusy() {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        mDivider.setVisibility(View.INVISIBLE);
        mHotspots.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from each prepared callback. Seek-bar units are milliseconds: the max is the duration
     * and the progress is the position, so a drag released at 30000 seeks to 30 s.
     */
    public void setupSeekbar() {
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
                // Seeks only on release, not on every progress change, then lets the timer resume
                // its updates.
                mMediaPlayerWrapper.getPlayer().seekTo(seekBar.getProgress());
                mIsChanging = false;
            }
        });

        // The duration is cast to int, so the bar holds whole milliseconds.
        mSeekBar.setMax((int) mMediaPlayerWrapper.getPlayer().getDuration());

        mMediaPlayerWrapper.getPlayer().setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(final IMediaPlayer iMediaPlayer, final int i) {
                // The view change is posted with runOnUiThread, so it runs on the main thread
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with a duration of 120000 ms and 50 percent buffered, the
                        // secondary progress is 120000 * 50 / 100 = 60000; the long cast keeps the
                        // product from overflowing int.
                        if (!mIsChanging) {
                            // i 为缓冲百分比, 换算到以毫秒为单位的进度
                            mSeekBar.setSecondaryProgress((int) ((long) mSeekBar.getMax() * i / 100));
                        }
                    }
                });
            }
        });

        setSeekBarTimer();
    }

    public void setSeekBarTimer() {
        // Each prepare (a skip too) calls this, so the previous timer is stopped first.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Updates only while playing and not dragging, so a paused player leaves
                        // the thumb where it is.
                        if (mMediaPlayerWrapper != null &&
                                mMediaPlayerWrapper.getPlayer() != null
                                && !mIsChanging
                                && mMediaPlayerWrapper.getPlayer().isPlaying()) {

                            mSeekBar.setProgress((int) mMediaPlayerWrapper.getPlayer().getCurrentPosition());
                        }
                    }
                });
            }
        };
        // Runs the task at once and then every 10 ms, each run posting its update to the UI
        // thread.
        mTimer.schedule(mTimerTask, 0, 10);
    }

    /**
     * Configures the renderer: glass display, motion-sensor interaction, pinch zoom, and a barrel
     * distortion config scaled to 0.95 that is off by default, rendered into gl_view from the
     * layout.
     */
    protected MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_GLASS)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_MOTION)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // Fetches the player at call time, so it attaches the Surface to whichever
                        // player the wrapper holds then.
                        mMediaPlayerWrapper.getPlayer().setSurface(surface);
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        // Shows which interactive mode the device cannot run; motion mode gets a
                        // readable label, and other modes show their number.
                        String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION
                                ? "onNotSupport:MOTION" : "onNotSupport:" + mode;
                        Toast.makeText(VRPlayerActivity.this, tip, Toast.LENGTH_SHORT).show();
                    }
                })
                .pinchEnabled(true)
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))
                .build(R.id.gl_view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the library and the player, then stops the ticker and its task so no further
        // updates are posted.
        mVRLibrary.onDestroy();

        mMediaPlayerWrapper.destroy();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses rendering and playback together; onResume reverses both in the same order.
        mVRLibrary.onPause(this);
        mMediaPlayerWrapper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVRLibrary.onResume(this);
        mMediaPlayerWrapper.resume();
    }

    // 返回时取消 timer
    @Override
    public void onBackPressed() {
        // The field is left set, so onDestroy cancels it again, which a Timer accepts with no
        // effect.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        super.onBackPressed();
    }

    /**
     * Sets the icon back to play when a video ends. It is set on the player object returned at
     * call time, so the skip methods call it again after re-initialising the wrapper.
     */
    public void setOnPlayCompletionListener() {
        // 播放完毕后恢复 btn_play 为播放图片
        mMediaPlayerWrapper.getPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                mBtnPlay.setImageResource(R.drawable.ic_play);
            }
        });
    }

    /**
     * Moves to the next playlist entry and does nothing at the last index. Example: with three
     * videos and mIndex 2, the check 2 < 2 fails and nothing happens.
     */
    public void onSkipNext() {
        if (mIndex < mVideos.size() - 1) {
            mIndex += 1;
            Video video = mVideos.get(mIndex);
            mVideo = video;
            mTitle.setText(video.getName());
            // Playlist entries hold file paths, so they are turned into file URIs before opening.
            String path = Uri.fromFile(new File(video.getPath())).toString();

            // The old player is paused and destroyed before init, so only one player is active at
            // a time.
            mMediaPlayerWrapper.pause();
            mMediaPlayerWrapper.destroy();

            mMediaPlayerWrapper.init();
            mMediaPlayerWrapper.openRemoteFile(path);
            mMediaPlayerWrapper.prepare();

            // The icon resets to pause, and the busy state shows until the new player's prepared
            // callback runs cancelBusy and setupSeekbar again.
            mBtnPlay.setImageResource(R.drawable.ic_pause);
            setOnPlayCompletionListener();

            beBusy();
            // Tells the VR library that the player was replaced, so it can rebind its surface to
            // the new one.
            getVRLibrary().notifyPlayerChanged();
        }
    }

    /**
     * Mirror of onSkipNext going backwards; at index 0 nothing happens. Example: mIndex 1 becomes
     * 0 and the first video is loaded.
     */
    public void onSkipPrev() {
        if (mIndex > 0) {
            mIndex -= 1;
            Video video = mVideos.get(mIndex);
            mVideo = video;
            mTitle.setText(video.getName());
            String path = Uri.fromFile(new File(video.getPath())).toString();

            mMediaPlayerWrapper.pause();
            mMediaPlayerWrapper.destroy();

            mMediaPlayerWrapper.init();
            mMediaPlayerWrapper.openRemoteFile(path);
            mMediaPlayerWrapper.prepare();

            mBtnPlay.setImageResource(R.drawable.ic_pause);
            setOnPlayCompletionListener();

            beBusy();
            getVRLibrary().notifyPlayerChanged();
        }
    }

    /**
     * Opens a dialog of projection choices with the current mode pre-checked and scrolled into
     * view. Picking one switches the library's projection, updates the button icon and closes the
     * dialog.
     */
    void onProjectionMode() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // hide action bar
        dialog.setContentView(R.layout.dialog_projection_mode);
        final ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);

        final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radio_group);
        int mode = getVRLibrary().getProjectionMode();
        // The check is set before the listener is attached, so pre-checking neither switches modes
        // nor dismisses the dialog.
        rg.check(projectionToRadioButtonId(mode));
        // Posted so that it runs after layout, when getTop of the checked button is known.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                int top = dialog.findViewById(rg.getCheckedRadioButtonId()).getTop();
                scroll.scrollTo(0, top);
            }
        });

        // Resumes playback however the dialog closes, including back or a tap outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMediaPlayerWrapper.resume();
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_sphere:
                        // The mode passed here must match the case in projectionToRadioButtonId
                        // for the same button, or reopening the dialog checks the wrong item.
                        getVRLibrary().switchProjectionMode(VRPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_SPHERE);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_sphere);
                        break;
                    case R.id.radio_stereo_sphere_horizontal:
                        getVRLibrary().switchProjectionMode(VRPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_STEREO_SPHERE_HORIZONTAL);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_sphere_h);
                        break;
                    case R.id.radio_stereo_sphere_vertical:
                        getVRLibrary().switchProjectionMode(VRPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_STEREO_SPHERE_VERTICAL);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_sphere_v);
                        break;
                    case R.id.radio_dome_180_upper:
                        getVRLibrary().switchProjectionMode(VRPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_DOME180_UPPER);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_dome_180_upper);
                        break;
                    case R.id.radio_dome_180_lower:
                        getVRLibrary().switchProjectionMode(VRPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_DOME180);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_dome_180_lower);
                        break;
                    case R.id.radio_dome_230_upper:
                        getVRLibrary().switchProjectionMode(VRPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_DOME230_UPPER);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_dome_230_upper);
                        break;
                    case R.id.radio_dome_230_lower:
                        getVRLibrary().switchProjectionMode(VRPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_DOME230);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_dome_230_lower);
                        break;
                    // The three plane modes share one icon, and both fisheye modes share another.
                    case R.id.radio_plane_fit:
                        getVRLibrary().switchProjectionMode(VRPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_PLANE_FIT);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_plane);
                        break;
                    case R.id.radio_plane_crop:
                        getVRLibrary().switchProjectionMode(VRPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_PLANE_CROP);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_plane);
                        break;
                    case R.id.radio_plane_full:
                        getVRLibrary().switchProjectionMode(VRPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_PLANE_FULL);
                        mBtnProjectionMode.setImageResource(R.drawable.ic_plane);
                        break;
                    case R.id.radio_multi_fisheye_horizontal:
                        getVRLibrary().switchProjectionMode(VRPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_MULTI_FISHEYE_HORIZONTAL);
                        mBtnProjectionMode.setImageResource(R.drawable.fish);
                        break;
                    case R.id.radio_multi_fisheye_vertical:
                        getVRLibrary().switchProjectionMode(VRPlayerActivity.this, MDVRLibrary.PROJECTION_MODE_MULTI_FISHEYE_VERTICAL);
                        mBtnProjectionMode.setImageResource(R.drawable.fish);
                        break;
                }
                // Dismissing also fires the dismiss listener, which calls resume as well.
                dialog.dismiss();
                mMediaPlayerWrapper.resume();
            }
        });
        dialog.show();
    }

    /**
     * Maps a library projection mode to its radio button id. An unknown mode reaches the default
     * label, which shares the sphere case, so the sphere item is checked.
     */
    int projectionToRadioButtonId(int mode) {
        switch (mode) {
            default:
            case MDVRLibrary.PROJECTION_MODE_SPHERE:
                return R.id.radio_sphere;
            case MDVRLibrary.PROJECTION_MODE_STEREO_SPHERE_HORIZONTAL:
                return R.id.radio_stereo_sphere_horizontal;
            case MDVRLibrary.PROJECTION_MODE_STEREO_SPHERE_VERTICAL:
                return R.id.radio_stereo_sphere_vertical;
            case MDVRLibrary.PROJECTION_MODE_DOME180_UPPER:
                return R.id.radio_dome_180_upper;
            // The plain DOME180 and DOME230 modes map to the lower buttons, matching the handler
            // in onProjectionMode.
            case MDVRLibrary.PROJECTION_MODE_DOME180:
                return R.id.radio_dome_180_lower;
            case MDVRLibrary.PROJECTION_MODE_DOME230_UPPER:
                return R.id.radio_dome_230_upper;
            case MDVRLibrary.PROJECTION_MODE_DOME230:
                return R.id.radio_dome_230_lower;
            case MDVRLibrary.PROJECTION_MODE_PLANE_FIT:
                return R.id.radio_plane_fit;
            case MDVRLibrary.PROJECTION_MODE_PLANE_CROP:
                return R.id.radio_plane_crop;
            case MDVRLibrary.PROJECTION_MODE_PLANE_FULL:
                return R.id.radio_plane_full;
            case MDVRLibrary.PROJECTION_MODE_MULTI_FISHEYE_HORIZONTAL:
                return R.id.radio_multi_fisheye_horizontal;
            case MDVRLibrary.PROJECTION_MODE_MULTI_FISHEYE_VERTICAL:
                return R.id.radio_multi_fisheye_vertical;
        }
    }
}
