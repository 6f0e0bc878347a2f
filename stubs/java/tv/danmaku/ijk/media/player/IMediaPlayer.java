/*
 * Stand-in for the player engine's interface: the members and listeners that the app calls.
 */
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

public interface IMediaPlayer {

    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void release();

    boolean isPlaying();

    boolean isLooping();

    void setLooping(boolean looping);

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    void setSurface(Surface surface);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
    }
}
