/*
 * Full-screen QR scanning screen built on ZXingView, where the camera and detection start each
 * time the activity becomes visible and stop when it is hidden. The first decoded text goes back
 * to the launching activity under the extra key "result" with RESULT_OK, and then the device
 * vibrates briefly and the screen closes.
 */
package cn.calsaza.nativeui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RelativeLayout;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.calsaza.R;
import cn.calsaza.nativeui.HNBaseActivity;

public class CaptureActivity extends HNBaseActivity implements QRCodeView.Delegate {

    private static final String TAG = "CaptureActivity";
    private ZXingView mZXingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        RelativeLayout layoutRoot = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the layout below the status bar.
        layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();

        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        // The camera is released before super.onStop so it is not held while another screen is in
        // front.
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件

        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        setTitle("扫描结果为：" + result);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        //传递数据
        bundle.putString("result", result);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        vibrate();
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only logs; no result is set, so the caller sees RESULT_CANCELED if the user then leaves
        // with back.
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
