/*
 * Checks several smaller screens and helpers under Robolectric: the QR scanner, the update check
 * with its download and install, the three map display screens, a Baidu cloud search listener, the
 * album chooser dialog and the network receiver. A plain caller activity built in setUp starts
 * each screen, and the intent it records is used to build the screen under test. The test instance
 * registers with the default EventBus so its subscriber methods collect posted events in arrival
 * order for later assertions. Camera input for the scanner comes from a static picture hook that
 * tearDown resets.
 */
package cn.calsaza.nativeui.scan;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.calsaza.R;
import cn.calsaza.nativeui.album.ChooseAlbumDialogFragment;
import cn.calsaza.nativeui.common.event.EventOnCancelOpenFileChoose;
import cn.calsaza.nativeui.common.event.EventOnConnectNetWork;
import cn.calsaza.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsaza.nativeui.map.BaiduMapActivity;
import cn.calsaza.nativeui.map.GaoDeMapActivity;
import cn.calsaza.nativeui.map.GoogleMapActivity;
import cn.calsaza.nativeui.update.AppVersion;
import cn.calsaza.nativeui.update.UpdateChecker;
import cn.calsaza.nativeui.update.UpdateDialogFragment;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.platform.comjni.map.cloud.a;
import com.dornetro.portal.SiteRule;
import com.dornetro.portal.receiver.NetworkReceiver;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Rule
    public final SiteRule site = new SiteRule();

    /**
     * Filled by the three subscriber methods in the order events arrive; tests look only at the
     * last entry.
     */
    private final List<Object> events = new ArrayList<>();
    private Activity caller;

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Registration must be undone in tearDown, otherwise the default bus keeps this instance
        // and its list alive across tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        QRCodeView.setCameraPicture(null);
    }

    @Subscribe
    public void onCancel(EventOnCancelOpenFileChoose event) {
        events.add(event);
    }

    @Subscribe
    public void onConnect(EventOnConnectNetWork event) {
        events.add(event);
    }

    @Subscribe
    public void onDisconnect(EventOnDisconnectNetwork event) {
        events.add(event);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap qrCode(String text) throws Exception {
        // Builds a 200 by 200 module matrix and copies it pixel for pixel, black where a module is
        // set and white elsewhere, so the scanner sees a clean code.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private CaptureActivity scan() {
        // Request code 997 goes with the start so the capture screen has a caller to return its
        // result to.
        caller.startActivityForResult(new Intent(caller, CaptureActivity.class), 997);
        return Robolectric.buildActivity(CaptureActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aQrCodeInTheCameraGivesItsTextBackAndAPictureWithoutOneGivesNothing() throws Exception {
        QRCodeView.setCameraPicture(qrCode("http://127.0.0.1/shop/9.html"));
        CaptureActivity capture = scan();
        // Finishing is the signal that a code was read, so the test waits for it before reading
        // the result.
        SiteRule.await(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("http://127.0.0.1/shop/9.html", shadowOf(capture).getResultIntent().getExtras().getString("result"));

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        QRCodeView.setCameraPicture(blank);
        CaptureActivity nothing = scan();
        // A picture without a code produces no event to wait for, so a fixed 300 millisecond pause
        // plus an idle looper gives the scanner time before checking that the screen stayed open.
        Thread.sleep(300);
        idle();
        assertFalse(nothing.isFinishing());
    }

    @Test
    public void aNewerVersionOffersTheUpdateDownloadsItAndStartsTheInstall() throws Exception {
        // FileProvider keeps the folders it first saw for the whole run; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The private cache is reached through reflection and emptied so the provider rebuilds its
        // roots for this test's files directory.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The check runs in the background and shows its dialog when the server reports a newer
        // version; here the server offers version 2.
        new UpdateChecker(caller).checkForUpdates();
        SiteRule.await(() -> caller.getFragmentManager().findFragmentByTag("UpdateDialogFragment") != null);
        // Pending fragment transactions are run so the dialog exists before its views are read.
        caller.getFragmentManager().executePendingTransactions();
        DialogFragment update = (DialogFragment) caller.getFragmentManager().findFragmentByTag("UpdateDialogFragment");
        assertEquals(View.VISIBLE, update.getDialog().findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(caller.getString(R.string.formatter_latest_version_info, "2"),
                ((TextView) update.getDialog().findViewById(R.id.tv_latest_version_info)).getText().toString());
        update.getDialog().findViewById(R.id.tv_confirm).performClick();

        // The install may be started from the application or the caller, so the wait accepts
        // either, though only the caller's intent is checked.
        SiteRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || shadowOf(caller).peekNextStartedActivity() != null);
        Intent install = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The download is stored under the external files apk folder as the package name plus
        // .apk, and must not be empty.
        assertTrue(new File(caller.getExternalFilesDir("apk"), caller.getPackageName() + ".apk").length() > 0);
    }

    @Test
    public void theInstalledVersionOffersNothingAndAForcedUpdateCannotBeDismissed() throws Exception {
        // Setting the installed version to 2 matches the version the server offers, so no dialog
        // should appear.
        PackageInfo info = shadowOf(caller.getPackageManager()).getInternalMutablePackageInfo(caller.getPackageName());
        info.versionCode = 2;
        new UpdateChecker(caller).checkForUpdates();
        // Absence cannot be awaited, so the looper is run 100 times with 5 millisecond pauses,
        // about half a second, before checking that no dialog was added.
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(5);
        }
        assertNull(caller.getFragmentManager().findFragmentByTag("UpdateDialogFragment"));

        // The second argument true marks the update as forced; the URL points at a file the server
        // does not serve, making the download fail.
        UpdateDialogFragment.newInstance(new AppVersion(3, site.server.getBaseUrl() + "files/nothing.apk", ""), true).show(caller);
        caller.getFragmentManager().executePendingTransactions();
        DialogFragment forced = (DialogFragment) caller.getFragmentManager().findFragmentByTag("UpdateDialogFragment");
        assertEquals(View.GONE, forced.getDialog().findViewById(R.id.tv_cancel).getVisibility());
        assertFalse(forced.isCancelable());
        // A download that fails starts no install, closes its progress and says so.
        forced.getDialog().findViewById(R.id.tv_confirm).performClick();
        // The progress dialog is the latest one shown right after the click.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Same fixed idle loop as above, giving the failed download time to report back on the
        // main thread.
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(5);
        }
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertFalse(progress.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMapShowsThePlaceWithItsMarker() {
        // One place JSON is shared by all three map screens, so each must read name, address, lat
        // and lng from the same format.
        String place = "{\"name\":\"西湖\",\"address\":\"杭州市西湖区\",\"lat\":30.2467,\"lng\":120.1485}";
        BaiduMapActivity.open(caller, place);
        Activity baidu = Robolectric.buildActivity(BaiduMapActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The map view is the first child of the map container, from which the test reads the
        // map's markers and centre.
        com.baidu.mapapi.map.BaiduMap baiduMap = ((com.baidu.mapapi.map.MapView)
                ((FrameLayout) baidu.findViewById(R.id.layout_map)).getChildAt(0)).getMap();
        assertEquals("西湖", baiduMap.getMarkers().get(0).getTitle());
        assertEquals(30.2467, baiduMap.getCenter().latitude, 1e-9);
        assertEquals("杭州市西湖区", ((TextView) baidu.findViewById(R.id.tv_map_address)).getText().toString());

        GaoDeMapActivity.open(caller, place);
        Activity gaode = Robolectric.buildActivity(GaoDeMapActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        com.amap.api.maps.AMap amap = ((com.amap.api.maps.MapView)
                ((FrameLayout) gaode.findViewById(R.id.layout_map)).getChildAt(0)).getMap();
        // The AMap marker carries the address as its snippet, while Baidu uses the name as marker
        // title.
        assertEquals("杭州市西湖区", amap.getMarkers().get(0).getSnippet());
        assertEquals(120.1485, amap.getCameraTarget().longitude, 1e-9);

        GoogleMapActivity.open(caller, place);
        Activity google = Robolectric.buildActivity(GoogleMapActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        com.google.android.gms.maps.MapView view = (com.google.android.gms.maps.MapView)
                ((FrameLayout) google.findViewById(R.id.layout_map)).getChildAt(0);
        // A one-element array holds the map because a lambda cannot assign a local variable.
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        view.getMapAsync(ready -> map[0] = ready);
        // Idling runs the async callback so map[0] is set before it is read.
        idle();
        assertEquals("西湖", map[0].getMarkers().get(0).getTitle());
        assertEquals("西湖", ((TextView) google.findViewById(R.id.tv_map_name)).getText().toString());
    }

    @Test
    public void baiduCloudRequestsReportTheMissingAuthorisation() {
        // One slot per callback so each assertion can tell which callback fired and with what
        // status.
        int[] statuses = new int[3];
        a center = new a();
        center.a(new CloudListener() {
            @Override
            public void onGetSearchResult(CloudSearchResult result, int status) {
                statuses[0] = status;
            }

            @Override
            public void onGetDetailSearchResult(DetailSearchResult result, int status) {
                statuses[1] = status;
            }

            @Override
            public void onGetCloudRgcResult(CloudRgcResult result, int status) {
                statuses[2] = status;
            }
        });
        assertFalse(center.a("http://api.map.example/geosearch/v3/local?q=cafe"));
        assertFalse(center.b("http://api.map.example/geosearch/v3/detail/1?"));
        assertFalse(center.c("http://api.map.example/cloudrgc/v1?location=30,120"));
        assertEquals(-4, statuses[0]);
        assertEquals(-4, statuses[1]);
        assertEquals(-4, statuses[2]);
        // No address: nothing is asked and nothing reported.
        statuses[0] = 0;
        // The slot is reset first so an untouched 0 shows no callback ran.
        assertFalse(center.a(""));
        assertEquals(0, statuses[0]);
    }

    @Test
    public void theAlbumChooserStartsEachChooserAndCancelTellsThePage() {
        // The three arrays line up by index: view clicked, action expected and request code
        // expected.
        int[] codes = {R.id.layout_choose_album, R.id.layout_choose_photo_capture, R.id.layout_choose_file};
        String[] actions = {Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_GET_CONTENT};
        int[] requests = {999, 998, 996};
        for (int i = 0; i < 3; i++) {
            // A new chooser is shown on each pass and found again by its tag.
            ChooseAlbumDialogFragment.newInstance().show(caller);
            caller.getFragmentManager().executePendingTransactions();
            DialogFragment chooser = (DialogFragment) caller.getFragmentManager().findFragmentByTag("ChooseAlbumDialogFragment");
            chooser.getDialog().findViewById(codes[i]).performClick();
            caller.getFragmentManager().executePendingTransactions();
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            assertEquals(actions[i], started.intent.getAction());
            assertEquals(requests[i], started.requestCode);
        }
        ChooseAlbumDialogFragment.newInstance().show(caller);
        caller.getFragmentManager().executePendingTransactions();
        ((DialogFragment) caller.getFragmentManager().findFragmentByTag("ChooseAlbumDialogFragment")).getDialog().cancel();
        // The cancel is reported through EventBus, and idling the looper lets it reach the
        // onCancel subscriber.
        idle();
        assertTrue(events.get(events.size() - 1) instanceof EventOnCancelOpenFileChoose);
    }

    @Test
    public void losingAndFindingTheNetworkPostsTheirEvents() {
        ConnectivityManager cm = (ConnectivityManager) caller.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With every network removed the receiver should see no connection and post the disconnect
        // event.
        shadowOf(cm).clearAllNetworks();
        // The receiver is called directly with a connectivity intent rather than through a system
        // broadcast.
        new NetworkReceiver().onReceive(caller, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(events.get(events.size() - 1) instanceof EventOnDisconnectNetwork);

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Adding one connected wifi network makes the next call post the connect event.
        shadowOf(cm).addNetwork(org.robolectric.shadows.ShadowNetwork.newInstance(1), wifi);
        new NetworkReceiver().onReceive(caller, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(events.get(events.size() - 1) instanceof EventOnConnectNetWork);
    }
}
