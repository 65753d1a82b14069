package cn.calsaza.nativeui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The base of the native screens (a FragmentActivity, whose findViewById keeps the platform's
 * generic return type): keeps the screen as mContext and tells the status bar's height
 * so that a screen drawn under it can pad its content, and hides the soft keyboard on leaving.
 */
public class HNBaseActivity extends FragmentActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set after super.onCreate, so a subclass can use mContext in its own onCreate
        // once it has called super.
        mContext = this;
    }

    /**
     * The status bar's height in pixels, or 0 when the system names none.
     */
    public int getStatusBarHeight() {
        // The height is read from the platform's own dimen resource. An id of 0 means the resource
        // is not there.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Hides the soft keyboard of the focused view, if it shows.
     */
    public void closeSoftKeyboard() {
        View focused = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide from, so the call is skipped.
        if (focused != null && manager != null) {
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
