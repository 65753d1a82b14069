/*
 * Stand-in for Fresco's entry point. Fresco's image pipeline loads native code (SoLoader) that a
 * JVM cannot load, so the stand-in's drawee views load through Glide; initialize readies them.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private static boolean initialized;

    /**
     * Only records the call; Fresco builds its image pipeline here.
     */
    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean hasBeenInitialized() {
        return initialized;
    }
}
