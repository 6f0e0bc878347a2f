/*
 * Stand-in for the VR renderer library's bitmap texture: only the callback that receives the
 * bitmap.
 */
package com.asha.vrlib.texture;

import android.graphics.Bitmap;

public class MD360BitmapTexture {

    public interface Callback {
        void texture(Bitmap bitmap);
    }
}
