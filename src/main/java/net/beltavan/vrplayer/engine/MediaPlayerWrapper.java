package net.beltavan.vrplayer.engine;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Holds the player that a screen drives: playback starts by itself once prepared, and the prepared,
 * error and video-size listeners given once stay in force for every player that init() makes.
 */
public class MediaPlayerWrapper {

    private IMediaPlayer mPlayer;
    private IMediaPlayer.OnPreparedListener mPreparedListener;
    private IMediaPlayer.OnErrorListener mErrorListener;
    private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener;
    // Set only when pause() stopped playback, so resume() starts nothing that is not prepared.
    private boolean mPaused = false;

    public void init() {
        mPlayer = new AndroidMediaPlayer();
        mPaused = false;
        mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.start();
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(mp);
                }
            }
        });
        if (mErrorListener != null) {
            mPlayer.setOnErrorListener(mErrorListener);
        }
        if (mVideoSizeChangedListener != null) {
            mPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
        }
    }

    public IMediaPlayer getPlayer() {
        return mPlayer;
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setErrorListener(IMediaPlayer.OnErrorListener listener) {
        mErrorListener = listener;
        mPlayer.setOnErrorListener(listener);
    }

    public void setVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
        mPlayer.setOnVideoSizeChangedListener(listener);
    }

    public void openRemoteFile(String url) {
        try {
            mPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void prepare() {
        mPlayer.prepareAsync();
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPaused = true;
        }
    }

    public void resume() {
        if (mPlayer != null && mPaused) {
            mPlayer.start();
            mPaused = false;
        }
    }

    public void destroy() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
