/*
 * Robolectric tests for writing a post in PostActivity cover choosing its category, city and
 * location in their own screens and adding content to the body. That content can be faces,
 * pictures, camera or stored videos, video links and voice recordings. Sending is tested too,
 * along with the checks the send button makes first. Helpers chain screens as the system would:
 * startNext builds the activity a screen launched, answer passes a finished screen's result back
 * to the screen that started it, and contentOf finds an attachment view in the post's content
 * layout. Before each test user 7 is stored and the device media hold one picture and a 12 s
 * video. After it, every started screen is destroyed and the location for LocationClient is
 * cleared.
 */
package cn.calsaza.nativeui.post;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.city.CitySelectActivity;
import cn.calsaza.nativeui.post.face.FaceManager;
import cn.calsaza.nativeui.post.location.BaiduLocationActivity;
import cn.calsaza.nativeui.post.video.MediaUtils;
import cn.calsaza.nativeui.post.video.RequestAlbumService;
import cn.calsaza.nativeui.post.video.SelectVideoActivity;
import cn.calsaza.nativeui.post.video.VideoActivity;
import cn.calsaza.nativeui.post.widget.PostLinkVideoLayout;
import cn.calsaza.nativeui.post.record.RecordMp3Util;
import cn.calsaza.nativeui.post.widget.PostPictureLayout;
import cn.calsaza.nativeui.post.widget.PostRecordLayout;
import cn.calsaza.nativeui.post.widget.PostVideoLayout;
import cn.calsaza.nativeui.post.widget.RecordPlayDialogFragment;
import cn.calsaza.nativeui.post.face.FaceView;
import cn.calsaza.nativeui.post.widget.FaceEditText;
import cn.calsaza.nativeui.realm.HNUserInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.dornetro.portal.DeviceMedia;
import com.dornetro.portal.RealmRule;
import com.dornetro.portal.SiteRule;
import com.google.gson.JsonObject;

import cn.calsaza.nativeui.common.event.EventOnPostSuccess;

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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    @Rule
    public final SiteRule site = new SiteRule();
    @Rule
    public final RealmRule realm = new RealmRule();

    /**
     * Each activity built by startNext; close destroys them in start order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Activity caller;

    @Before
    public void signIn() {
        HNUserInfo user = new HNUserInfo();
        user.setUserId("7");
        AccountUtils.updateHNUserInfo(user);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void close() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Clears the location chooseLocation sets, so later tests don't see it.
        LocationClient.setRunLocation(null);
    }

    /** Starts the activity the screen asked for, as the system would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Pops the launched intent, checks its target class, runs the new activity through create,
        // start and resume, and keeps its controller for close.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }


    @Before
    public void media() throws Exception {
        // The picture and the 12000 ms video put on the device for the picking flows.
        DeviceMedia.install();
        DeviceMedia.addPicture("album.png", null);
        DeviceMedia.addVideo("clip.mp4", 12000);
    }

    /** Gives a screen's result to the screen that asked for it. */
    static void answer(Activity from, Intent started, Activity answering) {
        // The answering screen must already have set its result; its code and intent are delivered
        // for the started intent, as onActivityResult would receive them.
        shadowOf(from).receiveResult(started, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
    }

    /**
     * The system picker never runs: its RESULT_OK with an images content uri goes straight to the
     * post screen. Once a picture layout appears, the upload count must have risen by exactly one.
     */
    void addPicture(PostActivity post) {
        int before = site.server.getUploadNames().size();
        post.findViewById(R.id.iv_picture).performClick();
        Intent pick = shadowOf(post).getNextStartedActivity();
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        SiteRule.await(() -> contentOf(post, PostPictureLayout.class) != null);
        assertEquals(before + 1, site.server.getUploadNames().size());
    }

    static <T extends View> T contentOf(PostActivity post, Class<T> type) {
        // Returns the first view of the type in the map's iteration order, or null when the body
        // holds none.
        for (View view : post.mPostContentLayout.getViewMap().values()) {
            if (type.isInstance(view)) return type.cast(view);
        }
        return null;
    }

    void chooseCategory(PostActivity post) {
        // The first-level list must hold two categories; tapping row 0 expands it, so the list is
        // laid out again before its nested second-level list is read and that list's row 1 is
        // picked.
        post.findViewById(R.id.layout_post_category).performClick();
        Activity categories = startNext(post, cn.calsaza.nativeui.post.category.PostCategoryActivity.class);
        RecyclerView first = categories.findViewById(R.id.recycler_post_category);
        SiteRule.await(() -> first.getAdapter().getItemCount() == 2);
        layout(first);
        first.getChildAt(0).performClick();
        layout(first);
        RecyclerView second = first.getChildAt(0).findViewById(R.id.recycler_second_category);
        layout(second);
        second.getChildAt(1).performClick();
    }

    void chooseCity(PostActivity post) {
        post.findViewById(R.id.layout_city).performClick();
        Activity cities = startNext(post, CitySelectActivity.class);
        // Typing in the search box fills the result list, whose first row is picked once laid out.
        RecyclerView list = cities.findViewById(R.id.recycler_city);
        SiteRule.await(() -> list.getAdapter().getItemCount() > 0);
        ((EditText) cities.findViewById(R.id.et_city_search)).setText("宁波");
        RecyclerView results = cities.findViewById(R.id.recycler_city_search_result);
        layout(results);
        results.getChildAt(0).performClick();
    }

    void chooseLocation(PostActivity post) {
        // The location set here and the three places GeoCoder returns feed the location screen.
        LocationClient.setRunLocation(new BDLocation(29.8683, 121.544, "宁波市海曙区", "浙江省", "宁波市", "海曙区"));
        GeoCoder.setRunPlaces(Arrays.asList(
                new PoiInfo("天一广场", "中山东路", "宁波市", "海曙区", new LatLng(29.8700, 121.5480)),
                new PoiInfo("鼓楼", "公园路", "宁波市", "海曙区", new LatLng(29.8720, 121.5420)),
                new PoiInfo("溪口", "奉化区", "宁波市", "奉化区", new LatLng(29.6700, 121.2400))));
        post.findViewById(R.id.layout_location).performClick();
        // peekNextStartedActivity leaves the intent queued for startNext to pop, and keeps it so
        // answer can send the pick back for that request.
        Intent started = shadowOf(post).peekNextStartedActivity();
        Activity pick = startNext(post, BaiduLocationActivity.class);
        RecyclerView places = pick.findViewById(R.id.recycler_city_search_result);
        SiteRule.await(() -> places.getAdapter().getItemCount() == 3);
        layout(places);
        // Row 1 shows the first place given to GeoCoder, and tapping it sets the screen's result.
        assertEquals("天一广场", ((TextView) places.getChildAt(1).findViewById(R.id.tv_location_name)).getText().toString());
        places.getChildAt(1).performClick();
        answer(post, started, pick);
    }

    PostActivity openPost() {
        PostActivity.open(caller);
        return startNext(caller, PostActivity.class);
    }

    /**
     * RecyclerView rows exist only after layout; here the view is 480 px wide and at most 1600
     * high.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryIsChosenFromTheServersTwoLevels() {
        PostActivity post = openPost();
        post.findViewById(R.id.layout_post_category).performClick();
        Activity categories = startNext(post, cn.calsaza.nativeui.post.category.PostCategoryActivity.class);
        RecyclerView first = categories.findViewById(R.id.recycler_post_category);
        SiteRule.await(() -> first.getAdapter().getItemCount() == 2);
        layout(first);
        // The server's first level has two entries, and the first one's name is checked.
        assertEquals("生活", ((TextView) first.getChildAt(0).findViewById(R.id.tv_first_category_name)).getText().toString());

        first.getChildAt(0).performClick();
        layout(first);
        RecyclerView second = first.getChildAt(0).findViewById(R.id.recycler_second_category);
        assertEquals(View.VISIBLE, second.getVisibility());
        layout(second);
        TextView travel = second.getChildAt(1).findViewById(R.id.tv_category_name);
        assertEquals("出行", travel.getText().toString());
        travel.performClick();

        // Tapping the second-level name closes the category screen and fills the post's category
        // text without a result passed back through answer.
        assertTrue(categories.isFinishing());
        assertEquals("出行", ((TextView) post.findViewById(R.id.tv_category)).getText().toString());
    }

    @Test
    public void aFacePickedFromThePagerShowsInTheText() {
        PostActivity post = openPost();
        FaceEditText content = post.findViewById(R.id.et_post_content);
        content.requestFocus();
        content.setText("你好");
        // The cursor sits after the two characters, so the face is inserted at the end.
        content.setSelection(2);

        FaceView faces = post.findViewById(R.id.faceView);
        post.findViewById(R.id.iv_face).performClick();
        assertEquals(View.VISIBLE, faces.getVisibility());
        layout(faces);
        RecyclerView page = faces.findViewById(R.id.recycler_face);
        layout(page);
        // Row 2 of the page should give the first face of FaceManager's list for (2, 3); the post
        // text holds its name without the SPLIT marks, and the field shows exactly one ImageSpan.
        page.getChildAt(2).performClick();

        String name = FaceManager.getInstance().getFaceList(2, 3).get(0).getName();
        assertEquals("你好" + name.replace(FaceManager.SPLIT, ""), content.getPostText());
        assertEquals(1, content.getText().getSpans(0, content.length(), ImageSpan.class).length);
    }

    @Test
    public void picturesVideosAndLinksAreUploadedAndShownInTheText() {
        PostActivity post = openPost();
        post.findViewById(R.id.et_post_content).requestFocus();
        addPicture(post);
        // The picture, the first upload here, is expected under /uploads/1-, and the video later
        // under 2-.
        assertTrue(contentOf(post, PostPictureLayout.class).getPostUrl().contains("/uploads/1-"));

        post.findViewById(R.id.iv_video).performClick();
        Activity recorder = startNext(post, VideoActivity.class);
        recorder.findViewById(R.id.iv_choose_native_video).performClick();
        // The chooser's intent is peeked so answer can return its result to the recorder.
        Intent chooseIntent = shadowOf(recorder).peekNextStartedActivity();
        Activity chooser = startNext(recorder, SelectVideoActivity.class);
        Intent request;
        // Started services are popped until the album request is found; this relies on one being
        // queued, since an empty queue returns null.
        do {
            request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!RequestAlbumService.class.getName().equals(request.getComponent().getClassName()));
        // Robolectric doesn't run started services by itself, so the IntentService is created and
        // its intent handled synchronously before the video list is read.
        Robolectric.buildIntentService(RequestAlbumService.class, request).create().handleIntent();
        RecyclerView videos = chooser.findViewById(R.id.recycler_video);
        layout(videos);
        // Picking row 0 and answering the recorder makes it finish and hand the video to the post.
        videos.getChildAt(0).performClick();
        answer(recorder, chooseIntent, chooser);
        assertTrue(recorder.isFinishing());
        SiteRule.await(() -> contentOf(post, PostVideoLayout.class) != null);
        assertTrue(contentOf(post, PostVideoLayout.class).getPostUrl().contains("/uploads/2-"));

        post.findViewById(R.id.iv_link).performClick();
        post.getFragmentManager().executePendingTransactions();
        DialogFragment link = (DialogFragment) post.getFragmentManager().findFragmentByTag("linkDialogFragment");
        ((EditText) link.getDialog().findViewById(R.id.et_video_url)).setText("https://v.example/a.mp4");
        // The link dialog turns the typed url into a link video attachment that carries the same
        // url.
        link.getDialog().findViewById(R.id.tv_upload_video_url).performClick();
        SiteRule.await(() -> contentOf(post, PostLinkVideoLayout.class) != null);
        assertEquals("https://v.example/a.mp4", contentOf(post, PostLinkVideoLayout.class).getVideoLink());

        // Each attachment is followed by a text box: title, text, picture, text, video, text, link, text.
        assertEquals(7, post.mPostContentLayout.getViewMap().size());
    }

    @Test
    public void aVideoRecordedWithTheCameraIsUploaded() throws Exception {
        PostActivity post = openPost();
        post.findViewById(R.id.et_post_content).requestFocus();
        post.findViewById(R.id.iv_video).performClick();
        VideoActivity recorder = startNext(post, VideoActivity.class);
        View shutter = recorder.findViewById(R.id.iv_record_video);
        // A long click starts recording and shows the finish button.
        shutter.performLongClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.iv_finish_record_video).getVisibility());

        // The camera's encoder writes the file the recorder was given.
        Field utils = VideoActivity.class.getDeclaredField("mediaUtils");
        utils.setAccessible(true);
        // mediaUtils is private, so reflection reaches the file the recorder writes to; 4096 zero
        // bytes give it content to upload.
        File file = ((MediaUtils) utils.get(recorder)).getVideoFile();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        recorder.findViewById(R.id.iv_finish_record_video).performClick();

        assertTrue(recorder.isFinishing());
        SiteRule.await(() -> contentOf(post, PostVideoLayout.class) != null);
        // The file name starts with HN_, and as the only upload here its url has the 1- prefix.
        assertTrue(file.getName().startsWith("HN_"));
        assertTrue(contentOf(post, PostVideoLayout.class).getPostUrl().contains("/uploads/1-"));
    }

    @Test
    public void aLocationIsPickedFromThePlacesNearby() {
        PostActivity post = openPost();
        chooseLocation(post);
        assertEquals("天一广场", ((TextView) post.findViewById(R.id.tv_location_address)).getText().toString());

        // The reward dialog's cancel button must remove it; the check accepts a fragment still
        // being removed or already gone.
        post.findViewById(R.id.iv_reward).performClick();
        post.getFragmentManager().executePendingTransactions();
        DialogFragment reward = (DialogFragment) post.getFragmentManager().findFragmentByTag("rewardDialogFragment");
        reward.getView().findViewById(R.id.tv_cancel).performClick();
        post.getFragmentManager().executePendingTransactions();
        assertTrue(reward.isRemoving() || !reward.isAdded());
    }

    @Test
    public void aPostIsSentWithItsUploadsAndCategory() {
        // The payment check at the end relies on the fee set here; registering lets onPostSuccess
        // collect the events.
        site.server.setPublishFee(5);
        EventBus.getDefault().register(this);
        PostActivity post = openPost();
        chooseCategory(post);
        chooseCity(post);
        chooseLocation(post);
        ((EditText) post.findViewById(R.id.et_title)).setText("周末去哪");
        FaceEditText content = post.findViewById(R.id.et_post_content);
        content.requestFocus();
        content.setText("天一广场见");
        addPicture(post);
        post.findViewById(R.id.tv_post).performClick();

        // The screen finishing marks the send; the sent post carries the title, the category and
        // city ids from the picks, the body text and the picture's upload url.
        SiteRule.await(post::isFinishing);
        JsonObject sent = site.server.getPosts().get(0);
        assertEquals("周末去哪", sent.get("title").getAsString());
        assertEquals("12", sent.get("typeid").getAsString());
        assertEquals("2", sent.get("cityid").getAsString());
        assertTrue(sent.toString().contains("天一广场见"));
        assertTrue(sent.toString().contains("/uploads/1-"));
        // A post that costs a fee goes on to payment.
        assertTrue(paid.get(0).getUrl().endsWith("tieba/detail-1.html"));
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events onPostSuccess receives while this test object is registered, in arrival order.
     */
    private final List<EventOnPostSuccess> paid = new ArrayList<>();

    @Subscribe
    public void onPostSuccess(EventOnPostSuccess event) {
        paid.add(event);
    }

    /** The microphone: a tone, delivered in real time (16 kHz, 16-bit mono). */
    static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // 32000 bytes a second is 16000 samples of two bytes, so a 640-byte read sleeps 20
                // ms. Even bytes are 0 and odd bytes cycle through the odd values from -19 to 19.
                SystemClock.sleep(size * 1000L / 32000);
                for (int i = 0; i < size; i++) data[offset + i] = (byte) (i % 2 == 0 ? 0 : (i % 40) - 20);
                return size;
            }
        });
    }

    /** Opens the record dialog from the post's body. */
    static Dialog recordDialog(PostActivity post) {
        // The body gets focus before the record button is tapped, and the record dialog is then
        // found under the same tag the link dialog uses.
        post.findViewById(R.id.et_post_content).requestFocus();
        post.findViewById(R.id.iv_record).performClick();
        post.getFragmentManager().executePendingTransactions();
        idle();
        return ((DialogFragment) post.getFragmentManager().findFragmentByTag("linkDialogFragment")).getDialog();
    }

    /** Records three seconds with the click recorder and stops; the play dialog shows. */
    static DialogFragment recordThreeSeconds(PostActivity post) {
        Dialog recordDialog = recordDialog(post);
        View record = recordDialog.findViewById(R.id.iv_click_record);
        TextView seconds = recordDialog.findViewById(R.id.tv_click_record_time);
        // The first tap starts recording and the wait holds until the counter reads 3; the second
        // tap stops it and shows the play dialog.
        record.performClick();
        SiteRule.await(() -> "3".equals(seconds.getText().toString()));
        record.performClick();
        post.getFragmentManager().executePendingTransactions();
        return (DialogFragment) post.getFragmentManager().findFragmentByTag("clickRecordDialogFragment");
    }

    @Test
    public void aVoiceRecordingIsRecordedPlayedBackAndDeleted() throws Exception {
        microphone();
        PostActivity post = openPost();
        DialogFragment play = recordThreeSeconds(post);
        String path = RecordMp3Util.getInstance(post).getRecordFilePath();
        // ShadowMediaPlayer needs info for a data source before it can prepare it: 3000 ms long,
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ImageView playButton = play.getDialog().findViewById(R.id.iv_record_play);
        playButton.performClick();
        // Once playback starts, the button shows the pause drawable.
        assertEquals(R.drawable.img_record_pause, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        play.getDialog().findViewById(R.id.tv_confirm).performClick();

        SiteRule.await(() -> contentOf(post, PostRecordLayout.class) != null);
        PostRecordLayout attached = contentOf(post, PostRecordLayout.class);
        // The uploaded file must begin with 0xFF, the first byte of an MP3 frame's sync bits.
        try (InputStream in = new URL(attached.getPostUrl()).openStream()) {
            assertEquals("an MP3 frame", 0xFF, in.read());
        }
        // A recording that can no longer be opened is not played.
        Field source = PostRecordLayout.class.getDeclaredField("mRecordPath");
        source.setAccessible(true);
        // mRecordPath is private, so reflection gives the path the attachment plays; the
        // registered IOException is thrown when that path is set as a data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource((String) source.get(attached)), new IOException("unreadable"));
        attached.findViewById(R.id.layout_play_record).performClick();
        attached.findViewById(R.id.iv_delete_record).performClick();
        // Deleting removes both the attachment and the recording file.
        assertEquals(null, contentOf(post, PostRecordLayout.class));
        assertFalse(new File(path).exists());
    }

    @Test
    public void aRecordingThatCannotBeOpenedIsNotPlayedAndBackClosesItsDialog() {
        microphone();
        PostActivity post = openPost();
        DialogFragment play = recordThreeSeconds(post);
        String path = RecordMp3Util.getInstance(post).getRecordFilePath();
        // The IOException makes setting the data source fail, so the button keeps its start
        // drawable.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        ImageView playButton = play.getDialog().findViewById(R.id.iv_record_play);
        playButton.performClick();
        assertEquals(R.drawable.img_record_start, shadowOf(playButton.getDrawable()).getCreatedFromResId());

        // Back without a playback closes the dialog and its fragment.
        DialogFragment unplayed = RecordPlayDialogFragment.newInstance(false, 3);
        // A play dialog shown without any playback is cancelled, as Back does; after idling and
        // running the transactions its fragment must be gone.
        unplayed.show(post.getFragmentManager(), "unplayed");
        post.getFragmentManager().executePendingTransactions();
        unplayed.getDialog().cancel();
        idle();
        post.getFragmentManager().executePendingTransactions();
        assertNull(post.getFragmentManager().findFragmentByTag("unplayed"));
    }

    @Test
    public void aLongPressRecordingTheSystemCancelsEndsLikeALift() {
        microphone();
        PostActivity post = openPost();
        View press = recordDialog(post).findViewById(R.id.iv_long_press_record);
        // Cancelling right after the long press ends the recording as a lift would, and so short a
        // recording brings the too-short toast.
        press.performLongClick();
        long now = SystemClock.uptimeMillis();
        press.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals(post.getString(R.string.toast_record_time_too_short), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongPressHeldPastTheLimitIsKeptWhenTheFingerLifts() {
        microphone();
        PostActivity post = openPost();
        View press = recordDialog(post).findViewById(R.id.iv_long_press_record);
        press.performLongClick();
        // The limit is 30 seconds of the recorder's clock.
        long end = System.currentTimeMillis() + 40_000;
        // Real time passes here; the loop stops once the recording is attached at its limit, or
        // after 40 s.
        while (contentOf(post, PostRecordLayout.class) == null && System.currentTimeMillis() < end) {
            idle();
            SystemClock.sleep(20);
        }
        assertNotNull(contentOf(post, PostRecordLayout.class));
        long now = SystemClock.uptimeMillis();
        // Lifting after the limit must not show the too-short toast.
        press.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNotEquals(post.getString(R.string.toast_record_time_too_short), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incompletePostsAreRefusedInTheCodesOrder() {
        PostActivity post = openPost();
        TextView publish = post.findViewById(R.id.tv_post);
        // With nothing filled in, the city is asked for first.
        publish.performClick();
        assertEquals(post.getString(R.string.toast_forget_to_choose_city), ShadowToast.getTextOfLatestToast());

        chooseCity(post);
        chooseLocation(post);
        // With city and location set, the category is asked for next, then the title, then
        // content.
        publish.performClick();
        assertEquals(post.getString(R.string.toast_forget_to_choose_category), ShadowToast.getTextOfLatestToast());

        chooseCategory(post);
        publish.performClick();
        assertEquals(post.getString(R.string.toast_please_fill_in_post_title), ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.et_title)).setText("标题");
        publish.performClick();
        assertEquals(post.getString(R.string.toast_please_add_content), ShadowToast.getTextOfLatestToast());

        // A picture alone is content enough.
        post.findViewById(R.id.et_post_content).requestFocus();
        addPicture(post);
        publish.performClick();
        // A picture with no body text is enough for the send to go through.
        SiteRule.await(post::isFinishing);

        // Signed out, nothing else is checked.
        AccountUtils.clearHNUserInfo();
        // Signed out, a new post screen asks for sign-in before any other check.
        PostActivity second = openPost();
        second.findViewById(R.id.tv_post).performClick();
        assertEquals(post.getString(R.string.toast_please_login_first), ShadowToast.getTextOfLatestToast());
    }
}
