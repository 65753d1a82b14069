/*
 * Stand-in for Alivc's face detector (native): it finds no face, so a frame passes unchanged.
 */
package com.alivc.live.detect;

import android.content.Context;

public class TaoFaceFilter {

    public TaoFaceFilter(Context context) {
    }

    public void customDetectCreate() {
    }

    public long customDetectProcess(long data, int format, int width, int height, int size, long timestamp) {
        return 0;
    }

    public void customDetectDestroy() {
    }
}
