/*
 * Stand-in for the VR renderer library's barrel-distortion settings.
 */
package com.asha.vrlib.model;

public class BarrelDistortionConfig {

    public boolean defaultEnabled;

    public BarrelDistortionConfig setDefaultEnabled(boolean enabled) {
        defaultEnabled = enabled;
        return this;
    }

    /**
     * The scale is dropped, and only the enabled flag is kept.
     */
    public BarrelDistortionConfig setScale(float scale) {
        return this;
    }
}
