package cn.calsaza.nativeui.dynamic;

import android.content.Context;
import android.widget.Toast;

/**
 * A short notice over the screen.
 */
class Circle {

    /**
     * Toast needs a thread with a looper, usually the main one.
     */
    static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
