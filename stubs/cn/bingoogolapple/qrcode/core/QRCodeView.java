/*
 * Stand-in for the BGA QR code view (not served). The camera is a device: the run gives the
 * picture the camera sees with setCameraPicture (a test's own call). startCamera fails with
 * onScanQRCodeOpenCameraError when there is no picture; startSpotAndShowRect decodes the picture
 * off the main thread and hands the text to the delegate on the main looper. A picture without a
 * code gives nothing, as a camera that keeps looking.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private static Bitmap cameraPicture;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** What the camera sees; null: there is no camera. */
    public static void setCameraPicture(Bitmap picture) {
        cameraPicture = picture;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOpen = cameraPicture != null;
        if (!cameraOpen && delegate != null) {
            handler.post(() -> delegate.onScanQRCodeOpenCameraError());
        }
    }

    public void startSpotAndShowRect() {
        if (!cameraOpen) return;
        spotting = true;
        final Bitmap picture = cameraPicture;
        new Thread(() -> {
            String text = processBitmapData(picture);
            if (text != null) {
                handler.post(() -> {
                    if (spotting && delegate != null) delegate.onScanQRCodeSuccess(text);
                });
            }
        }, "qrcode").start();
    }

    public void stopCamera() {
        spotting = false;
        cameraOpen = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** The text of the code in the picture, or null. */
    protected abstract String processBitmapData(Bitmap picture);
}
