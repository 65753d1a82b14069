package cn.calsaza.nativeui.dynamic.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The surface the short-video recorder draws its camera preview on.
 */
public class ShortVideoGLSurfaceView extends GLSurfaceView {

    public ShortVideoGLSurfaceView(Context context) {
        super(context);
    }

    public ShortVideoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
