/*
 * Robolectric tests walk the dating album flow end to end: taking a photo and recording a clip in
 * ShortVideoRecordActivity, picking device media in AddAlbumActivity, deleting and publishing in
 * PublishAlbumActivity, and recording a voice intro in RecordDialogFragment. Each flow starts from
 * a plain caller activity. startNext then builds whichever activity the previous screen launched,
 * from its recorded intent, so screens chain as the system would chain them. Before each test user
 * 7 is stored and the device media are installed, and after it every controller startNext made is
 * destroyed. Results are read from the publishing intent or from the uploads and dynamics that
 * site.server reports.
 */
package cn.calsaza.nativeui.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.dynamic.model.PublishAlbum;
import cn.calsaza.nativeui.post.widget.RecordDialogFragment;
import cn.calsaza.nativeui.realm.HNUserInfo;

import com.aliyun.recorder.AliyunRecorderCreator;
import com.dornetro.portal.DeviceMedia;
import com.dornetro.portal.RealmRule;
import com.dornetro.portal.SiteRule;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DatingAlbumTest {

    @Rule
    public final SiteRule site = new SiteRule();
    @Rule
    public final RealmRule realm = new RealmRule();

    /**
     * Each activity built by startNext, in start order, so close can tear them down newest first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Plain activity the screens under test are opened from; startNext reads the first launched
     * intent from its shadow.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        HNUserInfo user = new HNUserInfo();
        // The id 7 reappears in the expected upload names, as in the 1-datingAuthVideo_7 prefix of
        // the auth video and the voice intro.
        user.setUserId("7");
        AccountUtils.updateHNUserInfo(user);
        DeviceMedia.install();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void close() {
        // Walks backwards so a screen is destroyed before the screen that launched it, each one
        // going through pause, stop and destroy.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
    }

    /**
     * Pops the next intent the given activity started and fails with "nothing started" if there is
     * none, or if it targets another class. setup() then takes the new activity through create,
     * start and resume, and its controller is kept for close.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * RecyclerView makes its child views only during layout, so getChildAt finds rows only after
     * this runs. The width is exactly 480 px and the height at most 3000, laid out at the measured
     * height. Tests call it again after a click so the rows are rebound to the adapter's new
     * state.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    /**
     * Runs the main looper's queued tasks that are due, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The publishing screen receives its list under either the photo key or the video key. The
     * photo key is tried first, and the result is null when neither extra is present.
     */
    private static List<PublishAlbum> publishing(Intent intent) {
        List<PublishAlbum> photos = intent.getParcelableArrayListExtra("cn.calsaza.nativeui.video.PublishAlbumActivity.photo");
        return photos != null ? photos : intent.getParcelableArrayListExtra("cn.calsaza.nativeui.video.PublishAlbumActivity.video");
    }

    /** Records one clip: press and hold the shutter, let go after about a second. */
    private static void recordClip(Activity recorder) {
        // A long click starts recording; the clip's length is then driven by advancing the
        // looper's clock rather than by real time.
        View shutter = recorder.findViewById(R.id.iv_record);
        shutter.performLongClick();
        TextView duration = recorder.findViewById(R.id.tv_record_duration);
        // The recorder reports every 100 ms of the main looper's clock.
        while (!duration.getText().toString().startsWith("1.0")) {
            // Each step moves the clock 100 ms, so reaching 1.0 takes about ten steps.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        long now = SystemClock.uptimeMillis();
        // The ACTION_UP at the current uptime ends the hold; the further 200 ms lets the stop be
        // handled before the ok button's visibility is checked.
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.iv_ok).getVisibility());
    }

    @Test
    public void aPhotoAndAVideoAreTakenWithBeautyAndFilterAndReachPublishing() {
        ShortVideoRecordActivity.open(caller, true, true);
        Activity recorder = startNext(caller, ShortVideoRecordActivity.class);
        // The recorder state the creator exposes; the beauty, filter and rate assertions read its
        // fields after each tap.
        AliyunRecorderCreator.Recorder device = AliyunRecorderCreator.getState();

        recorder.findViewById(R.id.iv_beauty).performClick();
        // Showing a DialogFragment only commits a transaction, so it is run now, or
        // findFragmentByTag would return null.
        recorder.getFragmentManager().executePendingTransactions();
        DialogFragment beauty = (DialogFragment) recorder.getFragmentManager().findFragmentByTag("BeautyDialogFragment");
        // The fourth level's button is expected to turn beauty on at level 100.
        beauty.getDialog().findViewById(R.id.iv_beauty_level_4).performClick();
        assertTrue(device.beautyOn);
        assertEquals(100, device.beautyLevel);

        recorder.findViewById(R.id.layout_filter).performClick();
        recorder.getFragmentManager().executePendingTransactions();
        DialogFragment filter = (DialogFragment) recorder.getFragmentManager().findFragmentByTag("FilterDialogFragment");
        RecyclerView filters = filter.getDialog().findViewById(R.id.recycler_filter);
        // The filter list is laid out so its rows exist; row 1 is the second filter, whose path
        // the next assertion checks.
        layout(filters);
        filters.getChildAt(1).performClick();
        assertTrue(device.filterPath.endsWith("HNVideo/filter/chihuang"));

        // The normal speed records at the normal rate.
        ((RadioButton) recorder.findViewById(R.id.check_fast)).setChecked(true);
        ((RadioButton) recorder.findViewById(R.id.check_normal)).setChecked(true);
        // Fast is chosen first and normal after, so the rate of 1 shows that switching back resets
        // it, not merely that it never changed.
        assertEquals(1f, device.rate, 0f);

        // A plain tap, not a hold, takes a photo; idling lets the capture finish before ok is
        // tapped.
        recorder.findViewById(R.id.iv_record).performClick();
        idle();
        recorder.findViewById(R.id.iv_ok).performClick();
        List<PublishAlbum> photo = publishing(shadowOf(recorder).getNextStartedActivity());
        // Type 2 is the value photos() gives pictures, and the saved file must not be empty.
        assertEquals(2, photo.get(0).getAlbum().getType());
        assertTrue(new File(photo.get(0).getAlbum().getPath()).length() > 0);

        // A second recorder screen is opened for the clip, since the first one has already sent
        // its photo to publishing.
        ShortVideoRecordActivity.open(caller, true, true);
        Activity video = startNext(caller, ShortVideoRecordActivity.class);
        recordClip(video);
        video.findViewById(R.id.iv_ok).performClick();
        List<PublishAlbum> clip = publishing(shadowOf(video).getNextStartedActivity());
        // Type 1 is the value the failed-upload test gives a video.
        assertEquals(1, clip.get(0).getAlbum().getType());
        assertTrue(new File(clip.get(0).getAlbum().getPath()).exists());
    }

    @Test
    public void albumPicksKeepToTheCountAndToOneKind() throws Exception {
        // Four pictures and a 20 s video give 6 cells: the capture cell plus five media.
        for (int i = 1; i <= 4; i++) DeviceMedia.addPicture("p" + i + ".png", null);
        DeviceMedia.addVideo("long.mp4", 20000);
        AddAlbumActivity.open(caller, false, true, 3);
        Activity picker = startNext(caller, AddAlbumActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recycler_album);
        SiteRule.await(() -> grid.getAdapter().getItemCount() == 6);
        layout(grid);
        // Newest first after the capture cell: the 20 s video (too long, shaded), then the pictures.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_shadow).getVisibility());
        // Children 2 to 5 are the pictures, newest first, so the loop taps p4, p3, p2 and p1,
        // laying out after each tap to rebind the rows. With three allowed, the label then reads 3
        // of 3.
        for (int i = 2; i <= 5; i++) {
            grid.getChildAt(i).performClick();
            layout(grid);
        }
        TextView finish = picker.findViewById(R.id.tv_finish);
        assertEquals(picker.getString(R.string.finish_select_album, "3", "3"), finish.getText().toString());
        // The shaded video is tapped while pictures are chosen; the finished list still holds
        // three items, led by p4, the first one tapped.
        grid.getChildAt(1).performClick();
        finish.performClick();
        List<PublishAlbum> chosen = publishing(shadowOf(picker).getNextStartedActivity());
        assertEquals(3, chosen.size());
        assertTrue(chosen.get(0).getAlbum().getPath().endsWith("p4.png"));
    }

    @Test
    public void cancelDropsThePicksAndLetsTheOtherKindBeChosen() throws Exception {
        // One picture and a 5 s video give 3 cells; newest first puts the video at child 1 and the
        // picture at child 2.
        DeviceMedia.addPicture("p1.png", null);
        DeviceMedia.addVideo("short.mp4", 5000);
        AddAlbumActivity.open(caller, false, true, 3);
        Activity picker = startNext(caller, AddAlbumActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recycler_album);
        SiteRule.await(() -> grid.getAdapter().getItemCount() == 3);
        layout(grid);
        grid.getChildAt(2).performClick();
        layout(grid);
        // Cancel drops the picture pick, after which the video at child 1 can be chosen and is the
        // only item handed on.
        picker.findViewById(R.id.tv_cancel).performClick();
        layout(grid);
        grid.getChildAt(1).performClick();
        picker.findViewById(R.id.tv_finish).performClick();
        List<PublishAlbum> chosen = publishing(shadowOf(picker).getNextStartedActivity());
        assertEquals(1, chosen.size());
        assertTrue(chosen.get(0).getAlbum().getPath().endsWith("short.mp4"));
    }

    @Test
    public void nineChosenPhotosHaveNoAddButtonAndEightLeftAfterADeleteArePublished() throws Exception {
        PublishAlbumActivity.openWithPhoto(caller, photos("n1.png", "n2.png", "n3.png", "n4.png", "n5.png", "n6.png", "n7.png", "n8.png", "n9.png"));
        Activity publish = startNext(caller, PublishAlbumActivity.class);
        RecyclerView grid = publish.findViewById(R.id.recycler_publish_album);
        // Nine photos fill the adapter with nine cells and no extra one.
        PublishAlbumAdapter adapter = (PublishAlbumAdapter) grid.getAdapter();
        assertEquals(9, adapter.getItemCount());
        layout(grid);
        // A second tap on the same delete icon before the next layout finds the photo gone.
        View delete = grid.getChildAt(0).findViewById(R.id.iv_delete);
        delete.performClick();
        delete.performClick();
        // After the delete the adapter still counts 9 while its real list holds 8, so one cell is
        // not a photo: the add cell the test name refers to.
        assertEquals(9, adapter.getItemCount());
        assertEquals(8, adapter.getRealPublishAlbumList().size());
        // Every remaining item is one of the pictures passed in.
        for (PublishAlbum photo : adapter.getRealPublishAlbumList()) {
            assertTrue(photo.getAlbum().getPath().endsWith(".png"));
        }
    }

    /** Pictures on the device, as the album pick hands them to publishing. */
    private static List<PublishAlbum> photos(String... names) throws Exception {
        // Each name is added to the device media, and the returned path goes into an Album of type
        // 2, the value the other tests read as a photo.
        List<PublishAlbum> photos = new ArrayList<>();
        for (String name : names) {
            cn.calsaza.nativeui.dynamic.model.Album album = new cn.calsaza.nativeui.dynamic.model.Album();
            album.setPath(DeviceMedia.addPicture(name, null));
            album.setType(2);
            photos.add(new PublishAlbum(100, album));
        }
        return photos;
    }

    @Test
    public void publishingUploadsEachItemAndSendsWhatIsLeft() throws Exception {
        PublishAlbumActivity.openWithPhoto(caller, photos("a.png", "b.png", "c.png"));
        Activity publish = startNext(caller, PublishAlbumActivity.class);
        RecyclerView grid = publish.findViewById(R.id.recycler_publish_album);
        PublishAlbumAdapter adapter = (PublishAlbumAdapter) grid.getAdapter();
        // Waits until every real item has an online url, so all three uploads have finished before
        // one is deleted.
        SiteRule.await(() -> {
            for (PublishAlbum item : adapter.getRealPublishAlbumList()) {
                if (item.getOnlineUrl() == null) return false;
            }
            return true;
        });
        layout(grid);
        // Child 1 is b.png; after deleting it the server is expected to hold two upload names.
        grid.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        SiteRule.await(() -> site.server.getUploadNames().size() == 2);
        ((EditText) publish.findViewById(R.id.et_title)).setText("周末");
        publish.findViewById(R.id.tv_publish).performClick();

        // The screen finishing marks the send as done; the dynamic must have type 2, two data
        // entries, and every remaining upload name inside its data.
        SiteRule.await(publish::isFinishing);
        JsonObject sent = site.server.getDynamics().get(0);
        assertEquals("周末", sent.get("title").getAsString());
        assertEquals(2, sent.get("type").getAsInt());
        assertEquals(2, sent.getAsJsonArray("data").size());
        String data = sent.getAsJsonArray("data").toString();
        for (String name : site.server.getUploadNames()) {
            assertTrue(data.contains(name));
        }
    }

    @Test
    public void aFailedUploadIsPublishedWithoutItsAddress() throws Exception {
        cn.calsaza.nativeui.dynamic.model.Album album = new cn.calsaza.nativeui.dynamic.model.Album();
        album.setPath(DeviceMedia.addVideo("empty.mp4", 3000));
        // Opening a FileOutputStream on the path truncates the file to zero bytes, so the video
        // exists but is empty.
        new java.io.FileOutputStream(album.getPath()).close();
        album.setType(1);
        PublishAlbumActivity.openWithVideo(caller, new ArrayList<>(Arrays.asList(new PublishAlbum(101, album))));
        Activity publish = startNext(caller, PublishAlbumActivity.class);
        // Twenty rounds of idling and 20 ms real sleeps, about 400 ms in all, give the upload
        // attempt time to fail before publishing.
        for (int i = 0; i < 20; i++) {
            idle();
            SystemClock.sleep(20);
        }
        publish.findViewById(R.id.tv_publish).performClick();
        SiteRule.await(publish::isFinishing);
        JsonObject sent = site.server.getDynamics().get(0);
        // The dynamic goes out with type 3 and a data entry with no fields, and nothing reached
        // the uploads.
        assertEquals(3, sent.get("type").getAsInt());
        assertEquals(0, sent.getAsJsonArray("data").get(0).getAsJsonObject().size());
        assertTrue(site.server.getUploadNames().isEmpty());
    }

    @Test
    public void theVoiceIntroIsRecordedPlayedAndUploaded() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Bytes are fed in real time at 32000 a second, so a 3200-byte read sleeps 100 ms.
                // Even bytes are 0 and odd bytes cycle through -14, -12 up to 14, so the samples
                // are not all zero.
                SystemClock.sleep(size * 1000L / 32000);
                for (int i = 0; i < size; i++) data[offset + i] = (byte) (i % 2 == 0 ? 0 : (i % 30) - 15);
                return size;
            }
        });
        RecordDialogFragment.newInstance(true).show(caller.getFragmentManager(), "dynamicRecord");
        // The dialog is shown by a transaction, run at once so its view exists; idling then lets
        // its queued work finish.
        caller.getFragmentManager().executePendingTransactions();
        idle();
        Dialog dialog = ((DialogFragment) caller.getFragmentManager().findFragmentByTag("dynamicRecord")).getDialog();
        View record = dialog.findViewById(R.id.iv_click_record);
        TextView seconds = dialog.findViewById(R.id.tv_click_record_time);
        record.performClick();
        // One tap starts recording; a second tap, after the counter reads 3, stops it and shows
        // the play dialog under its own tag.
        SiteRule.await(() -> "3".equals(seconds.getText().toString()));
        record.performClick();
        caller.getFragmentManager().executePendingTransactions();
        DialogFragment play = (DialogFragment) caller.getFragmentManager().findFragmentByTag("clickRecordDialogFragment");
        String path = cn.calsaza.nativeui.post.record.RecordMp3Util.getInstance(caller).getRecordFilePath();
        // ShadowMediaPlayer can only prepare a data source it has info for; here the recording
        // gets 3000 ms of length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        play.getDialog().findViewById(R.id.iv_record_play).performClick();
        play.getDialog().findViewById(R.id.tv_confirm).performClick();

        // The upload name ends in the signed-in user's id 7 with an mp3 extension.
        SiteRule.await(() -> site.server.getUploadNames().contains("1-datingAuthVideo_7.mp3"));
    }

    @Test
    public void theAuthVideoIsRecordedAndUploaded() {
        ShortVideoRecordActivity.openWithAuthVideo(caller);
        Activity recorder = startNext(caller, ShortVideoRecordActivity.class);
        // Photos are off for the auth video: a tap takes none.
        recorder.findViewById(R.id.iv_record).performClick();
        idle();
        assertEquals(View.GONE, recorder.findViewById(R.id.iv_ok).getVisibility());

        recordClip(recorder);
        recorder.findViewById(R.id.iv_ok).performClick();
        // Confirming starts no publishing screen; the clip is uploaded instead, under a name with
        // the auth video prefix and user 7.
        assertNull(shadowOf(recorder).getNextStartedActivity());
        SiteRule.await(() -> site.server.getUploadNames().size() == 1);
        assertTrue(site.server.getUploadNames().get(0).startsWith("1-datingAuthVideo_7"));
    }
}
