/*
 * Stand-in for the VR renderer library: it draws nothing. It keeps the display, projection and
 * anti-distortion state that the players read back, hands a Surface to the video callback and
 * asks the bitmap provider for its texture once the screen has resumed, and keeps that bitmap.
 */
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.texture.MD360BitmapTexture;

public class MDVRLibrary {

    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;

    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_TOUCH = 2;

    public static final int PROJECTION_MODE_SPHERE = 201;
    public static final int PROJECTION_MODE_DOME180 = 202;
    public static final int PROJECTION_MODE_DOME230 = 203;
    public static final int PROJECTION_MODE_DOME180_UPPER = 204;
    public static final int PROJECTION_MODE_DOME230_UPPER = 205;
    public static final int PROJECTION_MODE_PLANE_FIT = 207;
    public static final int PROJECTION_MODE_PLANE_CROP = 208;
    public static final int PROJECTION_MODE_PLANE_FULL = 209;
    public static final int PROJECTION_MODE_MULTI_FISHEYE_HORIZONTAL = 210;
    public static final int PROJECTION_MODE_MULTI_FISHEYE_VERTICAL = 211;
    public static final int PROJECTION_MODE_STEREO_SPHERE_HORIZONTAL = 212;
    public static final int PROJECTION_MODE_STEREO_SPHERE_VERTICAL = 213;

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface IBitmapProvider {
        void onProvideBitmap(MD360BitmapTexture.Callback callback);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    private int mDisplayMode;
    private int mProjectionMode = PROJECTION_MODE_SPHERE;
    private boolean mAntiDistortion;
    private IOnSurfaceReadyCallback mSurfaceCallback;
    private IBitmapProvider mBitmapProvider;
    private Surface mSurface;
    private Bitmap mBitmap;

    private MDVRLibrary(Builder builder) {
        mDisplayMode = builder.displayMode;
        mSurfaceCallback = builder.surfaceCallback;
        mBitmapProvider = builder.bitmapProvider;
        if (builder.barrelDistortionConfig != null) {
            mAntiDistortion = builder.barrelDistortionConfig.defaultEnabled;
        }
    }

    public static Builder with(Activity activity) {
        // The activity is ignored here.
        return new Builder();
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    public void switchDisplayMode(Context context, int mode) {
        mDisplayMode = mode;
    }

    public boolean isAntiDistortionEnabled() {
        return mAntiDistortion;
    }

    public void setAntiDistortionEnabled(boolean enabled) {
        mAntiDistortion = enabled;
    }

    public int getProjectionMode() {
        return mProjectionMode;
    }

    public void switchProjectionMode(Context context, int mode) {
        mProjectionMode = mode;
    }

    public void onTextureResize(float width, float height) {
    }

    /** Hands the surface to the callback again, so that a new player gets it. */
    public void notifyPlayerChanged() {
        if (mSurface != null) {
            mSurfaceCallback.onSurfaceReady(mSurface);
        }
    }

    public void onPause(Context context) {
    }

    /** The screen shows: the surface is ready, or the texture is asked for. */
    public void onResume(Context context) {
        if (mSurfaceCallback != null && mSurface == null) {
            mSurface = new Surface(new SurfaceTexture(0));
            mSurfaceCallback.onSurfaceReady(mSurface);
        }
        if (mBitmapProvider != null && mBitmap == null) {
            mBitmapProvider.onProvideBitmap(new MD360BitmapTexture.Callback() {
                @Override
                public void texture(Bitmap bitmap) {
                    mBitmap = bitmap;
                }
            });
        }
    }

    public void onDestroy() {
        if (mSurface != null) {
            mSurface.release();
        }
    }

    public static class Builder {
        private int displayMode = DISPLAY_MODE_NORMAL;
        private IOnSurfaceReadyCallback surfaceCallback;
        private IBitmapProvider bitmapProvider;
        private BarrelDistortionConfig barrelDistortionConfig;

        public Builder displayMode(int mode) {
            displayMode = mode;
            return this;
        }

        /**
         * The interactive mode, the not-supported callback and the pinch setting are all dropped,
         * so this stub never reacts to motion, touch or pinch, unlike the library.
         */
        public Builder interactiveMode(int mode) {
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            surfaceCallback = callback;
            return this;
        }

        public Builder asBitmap(IBitmapProvider provider) {
            bitmapProvider = provider;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            barrelDistortionConfig = config;
            return this;
        }

        /**
         * The view id is not used and nothing is ever drawn, whereas the library renders into the
         * GL view with this id.
         */
        public MDVRLibrary build(int glViewId) {
            return new MDVRLibrary(this);
        }
    }
}
