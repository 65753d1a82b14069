/*
 * End-to-end Robolectric tests of the chat screen between user 7 (me) and user 8 (other), run
 * against the local test site and Realm rules. signIn stores user 7 as the account, fetches a
 * token from the site and connects the message kit with it. A second client signed in as user 8
 * plays the other person's app: it sends to user 7 and reports what it received. The tests open
 * the chat the way the app does, then check history paging, sending text, faces, pictures and
 * voice, receiving, the more dialog, notification taps and refused messages. close tears down the
 * activity and signs out both clients.
 */
package cn.calsaza.nativeui.chat;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.calsaza.HNInitial;
import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.chat.helper.VoiceHelper;
import cn.calsaza.nativeui.chat.model.HNChatMsg;
import cn.calsaza.nativeui.chat.widget.FaceChatEditText;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.nativeui.post.face.FaceManager;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.ChatInfoResp;
import cn.calsaza.nativeui.server.resp.HistoryMsgInfoResp;

import com.dornetro.portal.DeviceMedia;
import com.dornetro.portal.RealmRule;
import com.dornetro.portal.SiteRule;
import com.dornetro.portal.receiver.RongChatNotificationReceiver;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Rule
    public final SiteRule site = new SiteRule();
    @Rule
    public final RealmRule realm = new RealmRule();

    /**
     * The ids "7" and "8" match the numeric ids 7 and 8 that the tests pass to the site client
     * calls.
     */
    private final UserInfo me = new UserInfo("7", "阿七", Uri.parse("http://127.0.0.1/a7.png"));
    private final UserInfo other = new UserInfo("8", "小八", Uri.parse("http://127.0.0.1/a8.png"));
    /**
     * Set by open or by the notification test. close destroys it unless it is already destroyed.
     */
    private ActivityController<ChatActivity> controller;
    private RongIMClient otherClient;

    @Before
    public void signIn() throws Exception {
        // The account must hold user 7 before the chat opens, because the messages it sends and
        // loads are for this user.
        HNUserInfo user = new HNUserInfo();
        user.setUserId("7");
        AccountUtils.updateHNUserInfo(user);
        DeviceMedia.install();
        // As the app does at sign-in: the message kit connects with the server's token.
        HNMsgKit.init(RuntimeEnvironment.getApplication(), "app-key");
        // An Answer receives the site's callback, and success() returns the value it answered
        // with. Here that value is the message token.
        SiteRule.Answer<String> token = new SiteRule.Answer<>();
        new HNClientFactory().requestRCToken(7, "", token);
        // Both failure callbacks throw, so a rejected token or a connection error fails the test
        // setup instead of passing silently.
        HNMsgKit.connect(token.success(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                throw new AssertionError("token");
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                throw new AssertionError(errorCode);
            }
        });
        // Runs the main looper's queued work so the connection callbacks are delivered before any
        // test starts.
        idle();
        // A client for user 8. Its getReceived() is what the tests check to see whether user 7's
        // messages went out.
        otherClient = RongIMClient.otherUser("8");
    }

    @After
    public void close() {
        // The isDestroyed check skips teardown when the activity has already been destroyed.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        otherClient.logout();
        HNMsgKit.logout();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChatActivity open() {
        // A plain activity acts as the caller so that the intent built by ChatActivity.open is
        // captured as its next started activity. That intent is then used to create the chat
        // screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.open(caller, me, other);
        controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        return controller.get();
    }

    private static void layout(View view) {
        // The width is fixed at 480 and the height may grow to 20000, so a RecyclerView lays out
        // all its rows and findViewByPosition can find any of them.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    /** The other user's app: keeps a message on the server, then tells this user. */
    private void otherSends(String text) {
        SiteRule.Answer<Void> kept = new SiteRule.Answer<>();
        // The message is first kept on the site as 8 to 7, so it appears in the history. Only then
        // is the notice sent, carrying the other user as sender.
        new HNClientFactory().uploadSinglePrivateTextMsg(8, 7, text, "2026-12-12 10:00:00", kept);
        kept.success();
        TextMessage notice = TextMessage.obtain(text);
        notice.setUserInfo(other);
        otherClient.sendMessage(Conversation.ConversationType.PRIVATE, "7", notice, null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer messageId) {
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        throw new AssertionError(errorCode);
                    }
                });
    }

    private List<HistoryMsgInfoResp.Msg> serverHistory() {
        SiteRule.Answer<HistoryMsgInfoResp> history = new SiteRule.Answer<>();
        // Page 1 with size 100 returns everything kept between 7 and 8. The tests index it in the
        // order the messages were sent.
        new HNClientFactory().requestHistoryPrivateMsgList(7, 8, 1, 100, history);
        return history.success().getList();
    }

    @Test
    public void theHistoryPagesInNewestFirstAndOlderOnPull() throws Exception {
        // This keeps 25 messages m1 to m25. Odd i goes from 8 to 7 and even i from 7 to 8.
        for (int i = 1; i <= 25; i++) {
            SiteRule.Answer<Void> kept = new SiteRule.Answer<>();
            new HNClientFactory().uploadSinglePrivateTextMsg(i % 2 == 0 ? 7 : 8, i % 2 == 0 ? 8 : 7, "m" + i, "2026-12-12 09:00:00", kept);
            kept.success();
        }
        ChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.recycler_chat);
        // The first page shows 20 rows. The last row, position 19, is m25: odd, so sent by user 8
        // and shown on the left.
        SiteRule.await(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(HNChatMsg.TYPE_LEFT, list.getAdapter().getItemViewType(19));

        SwipeRefreshLayout refresh = chat.findViewById(R.id.refresh_chat);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field so the
        // test can call onRefresh directly instead of simulating a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(refresh);
        pull.onRefresh();
        // One pull loads the remaining 5 older messages, so position 0 becomes m1.
        SiteRule.await(() -> list.getAdapter().getItemCount() == 25);
        layout(list);
        assertEquals("m1", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_text)).getText().toString());
        // No page older than the first: nothing more comes.
        pull.onRefresh();
        // Waiting only for the spinner to stop checks that the empty older page left the count at
        // 25.
        SiteRule.await(() -> !refresh.isRefreshing());
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void textFacePictureAndVoiceAreKeptSentAndShown() throws Exception {
        ChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.recycler_chat);
        FaceChatEditText input = chat.findViewById(R.id.et_chat_input);
        TextView send = chat.findViewById(R.id.tv_send);

        // Tapping send with an empty input adds no row.
        send.performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());

        input.setText("你好");
        // Placing the cursor after the two characters makes the chosen face go at the end of the
        // text.
        input.setSelection(2);
        chat.findViewById(R.id.iv_face).performClick();
        View faces = chat.findViewById(R.id.faceView);
        // The face panel and its page are laid out so the first face cell exists as child 0 to be
        // tapped.
        layout(faces);
        RecyclerView page = faces.findViewById(R.id.recycler_face);
        layout(page);
        page.getChildAt(0).performClick();
        send.performClick();
        SiteRule.await(() -> list.getAdapter().getItemCount() == 1);
        // The site keeps the text followed by the first face's name with FaceManager.SPLIT
        // removed.
        String face = FaceManager.getInstance().getFaceList(0, 1).get(0).getName();
        assertEquals("你好" + face.replace(FaceManager.SPLIT, ""), serverHistory().get(0).getMsg());
        // The other user received the text message, which is the first of three sends in this
        // test.
        SiteRule.await(() -> otherClient.getReceived().size() == 1);

        // Registers a device picture. The test then answers the picker that iv_picture starts with
        // that picture's content URI, as a gallery would.
        DeviceMedia.addPicture("photo.png", null);
        chat.findViewById(R.id.iv_picture).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        SiteRule.await(() -> list.getAdapter().getItemCount() == 2);
        // The second kept message has type "image".
        assertEquals("image", serverHistory().get(1).getType());
        layout(list);
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_img).performClick();
        // Pending fragment transactions are run so the large-image dialog tagged "largeImage" can
        // be found straight away.
        chat.getFragmentManager().executePendingTransactions();
        assertNotNull(chat.getFragmentManager().findFragmentByTag("largeImage"));

        View voice = chat.findViewById(R.id.iv_voice);
        long now = SystemClock.uptimeMillis();
        // Pressing the voice button starts recording.
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The microphone's encoder writes the recording to the file the recorder was given.
        Field file = VoiceHelper.class.getDeclaredField("mRecordFile");
        file.setAccessible(true);
        String path = ((java.io.File) file.get(VoiceHelper.get(chat))).getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // An AMR header followed by 640 zero bytes gives the recorder's file some content.
            out.write("#!AMR\n".getBytes());
            out.write(new byte[640]);
        }
        // The button is held for 1.6 s of real time before release. The site keeps 2 as the
        // duration for this hold.
        Thread.sleep(1600);
        voice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        SiteRule.await(() -> list.getAdapter().getItemCount() == 3);
        HistoryMsgInfoResp.Msg kept = serverHistory().get(2);
        assertEquals("audio", kept.getType());
        assertEquals(2, kept.getDuration());
        // The text, picture and voice messages all reached the other user.
        SiteRule.await(() -> otherClient.getReceived().size() == 3);

        // A row that showed the voice and now shows the text plays nothing when tapped: a list one
        // row high, scrolled from the voice up to the text, shows the text in the voice's row.
        RecyclerView oneRow = new RecyclerView(chat);
        oneRow.setLayoutManager(new LinearLayoutManager(chat));
        // A view cache of size 0 makes each scroll rebind the one visible row instead of restoring
        // a cached view for the position.
        oneRow.setItemViewCacheSize(0);
        oneRow.setAdapter(list.getAdapter());
        ((ViewGroup) chat.findViewById(android.R.id.content)).addView(oneRow);
        View voiceRow = null;
        // In a list 10 px high, scrolling from position 2 (voice) down to 0 (text) rebinds a
        // single row. The first row captured is the voice row, and assertSame checks that the same
        // view now shows the text.
        for (int position = 2; position >= 0; position--) {
            oneRow.scrollToPosition(position);
            oneRow.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
            oneRow.layout(0, 0, 480, 10);
            if (voiceRow == null) voiceRow = oneRow.getChildAt(0);
        }
        assertSame(voiceRow, oneRow.getChildAt(0));
        // Taps the reused row that now shows the text.
        voiceRow.performClick();
        layout(list);
        // A voice that cannot be loaded is not shown as playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        list.getLayoutManager().findViewByPosition(2).performClick();
        layout(list);
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(2).findViewById(R.id.gif_voice).getVisibility());

        // Reset clears that exception. A 2000 ms media info lets the same file load, so a tap
        // shows the voice as playing.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        layout(list);
        list.getLayoutManager().findViewByPosition(2).performClick();
        layout(list);
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(2).findViewById(R.id.gif_voice).getVisibility());
    }

    @Test
    public void aMessageFromTheOtherUserArrivesAndShows() {
        ChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.recycler_chat);
        // Sent through the site and the other client, not through the screen.
        otherSends("在吗");
        SiteRule.await(() -> list.getAdapter().getItemCount() == 1);
        // The incoming message is laid out as a left row showing the sent text.
        assertEquals(HNChatMsg.TYPE_LEFT, list.getAdapter().getItemViewType(0));
        layout(list);
        assertEquals("在吗", ((TextView) list.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void theMoreDialogReadsAndSendsTheStealthSetting() {
        ChatActivity chat = open();
        // Runs the main looper 50 times with short sleeps in between, giving the work the activity
        // started time to finish before the dialog opens.
        for (int i = 0; i < 50; i++) {
            idle();
            SystemClock.sleep(10);
        }
        chat.findViewById(R.id.iv_more).performClick();
        chat.getFragmentManager().executePendingTransactions();
        DialogFragment more = (DialogFragment) chat.getFragmentManager().findFragmentByTag("chatMore");
        CheckBox stealth = more.getDialog().findViewById(R.id.check_hide);
        // Stealth starts unchecked. Clicking it turns it on.
        assertEquals(false, stealth.isChecked());
        stealth.performClick();
        // Settings the site did not take are said so, and the dialog stays for another try.
        HNInitial.getSingleton().setBaseIP("127.0.0.1:9/");
        more.getDialog().findViewById(R.id.tv_confirm).performClick();
        SiteRule.await(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(more.getDialog().isShowing());
        // With the site's host restored, a second confirm succeeds. The wait polls getChatInfo
        // until isStealth reads 1.
        HNInitial.getSingleton().setBaseIP(site.server.getHost());
        more.getDialog().findViewById(R.id.tv_confirm).performClick();
        SiteRule.await(() -> {
            SiteRule.Answer<ChatInfoResp> now = new SiteRule.Answer<>();
            new HNClientFactory().getChatInfo(7, 8, now);
            return now.success().getIsStealth() == 1;
        });
    }

    @Test
    public void aTappedChatNotificationOpensTheChat() {
        // The push data names user 8 as sender and user 7 as the one replying. The chat opened
        // from it is titled with the sender's name, 小八.
        String pushData = "{\"sendUser\":{\"id\":\"8\",\"name\":\"小八\",\"portraitUrl\":\"http://127.0.0.1/a8.png\"},"
                + "\"replyUser\":{\"id\":\"7\",\"name\":\"阿七\",\"portraitUrl\":\"http://127.0.0.1/a7.png\"}}";
        // A clicked-notification intent carrying the push data as the extra.
        Intent push = new Intent(PushMessageReceiver.ACTION_CLICKED).putExtra(PushMessageReceiver.EXTRA_PUSH_DATA, pushData);
        new RongChatNotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), push);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(ChatActivity.class, started).setup();
        assertEquals("小八", ((TextView) controller.get().findViewById(R.id.tv_chat_title)).getText().toString());

        // A notification that came without push data opens no chat.
        new RongChatNotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(PushMessageReceiver.ACTION_CLICKED));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aMessageTheServerRefusesShowsAHintAndIsNotSent() {
        ChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.recycler_chat);
        // With the site's server stopped, keeping the message fails.
        site.server.stop();
        ((FaceChatEditText) chat.findViewById(R.id.et_chat_input)).setText("丢了");
        chat.findViewById(R.id.tv_send).performClick();
        SiteRule.await(() -> list.getAdapter().getItemCount() == 1);
        // The screen shows a hint row instead of the message. After the looper runs, the other
        // client has received nothing.
        assertEquals(HNChatMsg.TYPE_HINT, list.getAdapter().getItemViewType(0));
        idle();
        assertTrue(otherClient.getReceived().isEmpty());
    }
}
