package cn.calsaza.nativeui.dynamic.widget;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held: the last orientation in degrees, and a listener told when it
 * moves to another quarter turn.
 */
public class OrientationDetector extends OrientationEventListener {

    public interface OrientationChangedListener {
        void onOrientationChanged();
    }

    private OrientationChangedListener mListener;
    private int mOrientation;

    public OrientationDetector(Context context) {
        super(context);
    }

    public void setOrientationChangedListener(OrientationChangedListener listener) {
        mListener = listener;
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        boolean turned = (orientation + 45) / 90 % 4 != (mOrientation + 45) / 90 % 4;
        mOrientation = orientation;
        if (turned && mListener != null) {
            mListener.onOrientationChanged();
        }
    }
}
