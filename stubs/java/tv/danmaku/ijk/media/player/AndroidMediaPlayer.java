/*
 * Stand-in for the player engine: an IMediaPlayer that hands each call on to the platform's
 * android.media.MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

public class AndroidMediaPlayer implements IMediaPlayer {

    private final MediaPlayer mPlayer = new MediaPlayer();

    @Override
    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public boolean isLooping() {
        return mPlayer.isLooping();
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    @Override
    public void seekTo(long msec) {
        mPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(AndroidMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(AndroidMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(AndroidMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(AndroidMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(AndroidMediaPlayer.this, width, height, 1, 1);
            }
        });
    }
}
