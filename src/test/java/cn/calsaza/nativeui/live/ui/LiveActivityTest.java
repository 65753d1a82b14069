/*
 * Robolectric tests for the streamer's live screen cover starting the push, joining the live's
 * chat room, sending and receiving LiveComment messages, the viewer and time counters, the time
 * limit, sharing and leaving. Before every test, signIn stores user 7 and starts the message kit
 * with LiveComment registered. open then starts LiveActivity from a plain activity with a LiveInfo
 * bundle and fires the preview surface's callbacks by hand. Other viewers are separate
 * RongIMClient instances that join the live_7 room and send as another user. close destroys the
 * screen unless a test already did, and it logs the shared client out.
 */
package cn.calsaza.nativeui.live.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.nativeui.live.model.LiveComment;
import cn.calsaza.nativeui.live.model.LiveInfo;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;

import com.alivc.live.pusher.AlivcLivePusher;
import com.dornetro.portal.RealmRule;
import com.dornetro.portal.SiteRule;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Rule
    public final SiteRule site = new SiteRule();
    @Rule
    public final RealmRule realm = new RealmRule();

    /**
     * Only the live screen's controller; it stays null until open runs, and some tests destroy the
     * screen themselves.
     */
    private ActivityController<LiveActivity> controller;

    @Before
    public void signIn() {
        HNUserInfo user = new HNUserInfo();
        user.setUserId("7");
        user.setNickName("阿七");
        user.setAvatarUrl("http://127.0.0.1/a7.png");
        AccountUtils.updateHNUserInfo(user);
        // As the application starts the message kit.
        HNMsgKit.init(RuntimeEnvironment.getApplication(), "app-key");
        // A custom content type has to be registered before the client can send it or decode it as
        // a message.
        HNMsgKit.registerMessageType(LiveComment.class);
    }

    @After
    public void close() {
        // The isDestroyed check skips teardown for tests that already destroyed the screen; logout
        // leaves the shared client disconnected for the next test.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        RongIMClient.getInstance().logout();
    }

    /** Opens the live screen as the createLive handler does, and lets the window make its surface. */
    private LiveActivity open(String liveTime, String limitHours) {
        LiveInfo info = new LiveInfo();
        info.setLiveTitle("湖边夜跑");
        info.setLivePushUrl("rtmp://push.example/live/stream-7");
        info.setLiveWebUrl("http://127.0.0.1/live/7.html");
        info.setLiveCoverUrl("http://127.0.0.1/live/7.png");
        info.setLivePortrait(true);
        info.setLiveResolution(0);
        info.setLiveId(7);
        // Both values arrive as strings: the last live time is parsed as a long and the limit as a
        // double count of hours, so "0.0005" becomes 0.0005.
        info.setLastLiveTime(Long.parseLong(liveTime));
        info.setLiveLimitTime(Double.parseDouble(limitHours));
        info.setLiveStreamName("stream-7");
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_LIVE_INFO", info);
        // A fresh plain activity launches the screen, and its recorded intent builds the
        // controller, as the system would start it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LiveActivity.open(caller, bundle);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        LiveActivity live = controller.get();
        SurfaceView preview = live.findViewById(R.id.live_preview);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric's SurfaceView never makes a real surface, so each callback registered on the
        // holder gets surfaceCreated directly. This runs whatever the screen does once its preview
        // surface appears.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return live;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(LiveActivity live, String text) {
        EditText box = live.findViewById(R.id.et_live_comment);
        box.setText(text);
        // Calling onEditorAction with the send action acts like the keyboard's send key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** Another viewer in the live's chat room. */
    private static RongIMClient viewer(String id) {
        RongIMClient other = RongIMClient.otherUser(id);
        // The callbacks ignore the outcome; tests wait on user ids and received messages instead.
        other.joinChatRoom("live_7", 1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return other;
    }

    private static void sendAs(RongIMClient client, LiveComment comment) {
        // No push content or push data is given; a send error fails the test through the
        // AssertionError raised in the callback.
        client.sendMessage(Conversation.ConversationType.CHATROOM, "live_7", comment, null, null,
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

    @Test
    public void aLiveStartsPushingAndJoinsTheChatRoom() {
        open("0", "2");
        AlivcLivePusher pusher = AlivcLivePusher.last();
        // The push must be running and pointed at the url set in open.
        SiteRule.await(pusher::isPushing);
        assertEquals("rtmp://push.example/live/stream-7", pusher.getPushUrl());
        RongIMClient other = viewer("8");
        // The screen's connection is taken as ready once the shared client reports user 7.
        SiteRule.await(() -> "7".equals(RongIMClient.getInstance().getCurrentUserId()));
        sendAs(other, new LiveComment("小八", "来了", null));
        idle();
        // The viewer's comment is the one message the screen's client has received.
        assertEquals(1, RongIMClient.getInstance().getReceived().size());
    }

    @Test
    public void commentsSentAndReceivedShowInTheList() {
        LiveActivity live = open("0", "2");
        RecyclerView list = live.findViewById(R.id.recycler_live_comment);
        RongIMClient other = viewer("8");
        SiteRule.await(() -> "7".equals(RongIMClient.getInstance().getCurrentUserId()));

        // An empty text is not sent, so the list stays empty.
        send(live, "");
        idle();
        assertEquals(0, list.getAdapter().getItemCount());

        send(live, "大家好");
        // The comment reaches the room on the server, shows in the list, and arrives at the viewer
        // with the signed-in user's nick name and id 7.
        SiteRule.await(() -> site.server.getLiveComments("live_7").size() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("大家好", site.server.getLiveComments("live_7").get(0).get("content").getAsString());
        LiveComment heard = (LiveComment) other.getReceived().get(0).getContent();
        assertEquals("阿七", heard.getUsername());
        assertEquals("7", heard.getUserInfo().getUserId());

        sendAs(other, new LiveComment("小八", "你好", null));
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // A measure spec of 0 means unspecified size in both directions; the 600 by 800 layout
        // then creates the rows, and row 1 is the comment received from the viewer.
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        assertEquals("你好", ((TextView) list.getChildAt(1).findViewById(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void aUserConnectedAtSignInStillCommentsWhenTheRoomIsAnsweredBeforeTheToken() {
        // As the page's sign-in (appLoginFinish) connects with the dating user's token.
        SiteRule.Answer<String> signInToken = new SiteRule.Answer<>();
        new HNClientFactory().requestRCToken(9, "dating", signInToken);
        HNMsgKit.connect(signInToken.success(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        idle();
        // Chat token answers are held until the latch is counted down, which happens only after
        // the screen has set mLiveChatRoom. The room is therefore known before the token arrives,
        // the order the test name describes.
        CountDownLatch tokens = site.server.holdChatTokens();
        LiveActivity live = open("0", "2");
        SiteRule.await(() -> ReflectionHelpers.getField(live, "mLiveChatRoom") != null);
        tokens.countDown();
        SiteRule.await(() -> "7".equals(RongIMClient.getInstance().getCurrentUserId()));

        send(live, "大家晚上好");
        SiteRule.await(() -> site.server.getLiveComments("live_7").size() == 1);
        assertEquals(1, ((RecyclerView) live.findViewById(R.id.recycler_live_comment)).getAdapter().getItemCount());
    }

    @Test
    public void viewersOnlineAndLiveTimeFollowTheServer() {
        LiveActivity live = open("0", "2");
        SiteRule.await(() -> "7".equals(RongIMClient.getInstance().getCurrentUserId()));
        TextView viewers = live.findViewById(R.id.tv_view_num);
        // The viewer count shows 128, as the server reports it.
        SiteRule.await(() -> viewers.getText().toString().equals(live.getString(R.string.view_num, "128")));
        SiteRule.await(() -> site.server.getLiveTime("7") != null);
        TextView time = live.findViewById(R.id.tv_inLive_time);
        // The live time must start ticking yet stay under ten seconds, so it still begins with
        // 00:00:0.
        SiteRule.await(() -> !time.getText().toString().equals("00:00:00"));
        assertTrue(time.getText().toString().startsWith("00:00:0"));
        TextView online = live.findViewById(R.id.tv_online_num);
        // No one else is online, so the online count reads 0.
        assertEquals(live.getString(R.string.online_num, "0"), online.getText().toString());
    }

    @Test
    public void reachingTheTimeLimitStopsThePushAndEndsTheLive() {
        // 0.0005 h is 1.8 s; 1 s has already been streamed.
        LiveActivity live = open("1000", "0.0005");
        AlivcLivePusher pusher = AlivcLivePusher.last();
        // The limit dialog's tag appearing is the signal; by then the push must have stopped, and
        // running the pending transactions makes sure its dialog exists before it is read.
        SiteRule.await(() -> live.getFragmentManager().findFragmentByTag("LiveTimeLimitDialogFragment") != null);
        assertFalse(pusher.isPushing());
        live.getFragmentManager().executePendingTransactions();
        DialogFragment limit = (DialogFragment) live.getFragmentManager().findFragmentByTag("LiveTimeLimitDialogFragment");
        // Double.toString writes values below 0.001 in scientific notation, so the 0.0005 limit
        // shows as 5.0E-4 in the hint.
        assertEquals(live.getString(R.string.hint_live_time_expired, "5.0E-4"),
                ((TextView) limit.getDialog().findViewById(R.id.tv_live_time_limit_hint)).getText().toString());
        limit.getDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void shareOpensThePanelAndExitStopsEverything() {
        LiveActivity live = open("0", "2");
        AlivcLivePusher pusher = AlivcLivePusher.last();
        SiteRule.await(pusher::isPushing);
        SiteRule.await(() -> "7".equals(RongIMClient.getInstance().getCurrentUserId()));

        ((CheckBox) live.findViewById(R.id.rb_live_share)).setChecked(true);
        // Checking the share box opens the share panel; its web media carry the title and web url
        // set in open.
        UMWeb shared = (UMWeb) ShareAction.getLastOpened().getMedia();
        assertEquals("湖边夜跑", shared.getTitle());
        assertEquals("http://127.0.0.1/live/7.html", shared.getUrl());

        live.findViewById(R.id.iv_live_off).performClick();
        live.getFragmentManager().executePendingTransactions();
        DialogFragment exit = (DialogFragment) live.getFragmentManager().findFragmentByTag("ExitLiveDialogFragment");
        // Confirming exit finishes the screen; after the destroy and idling, the shared client has
        // no current user and the push has stopped.
        exit.getDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(live.isFinishing());
        controller.pause().stop().destroy();
        idle();
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        assertFalse(pusher.isPushing());
    }

    @Test
    public void aCommentRoundTripsThroughItsEncodingWithTheSender() {
        LiveComment comment = new LiveComment("阿七", "晚上好", "http://127.0.0.1/a7.png");
        comment.setUserInfo(new UserInfo("7", "阿七", null));
        // encode and the byte constructor must round-trip the comment text, the avatar url and the
        // sender id.
        LiveComment decoded = new LiveComment(comment.encode());
        assertEquals("晚上好", decoded.getComment());
        assertEquals("http://127.0.0.1/a7.png", decoded.getAvatarUrl());
        assertEquals("7", decoded.getUserInfo().getUserId());
        // Without a sender there is no user part.
        assertNull(new LiveComment(new LiveComment("x", "y", null).encode()).getUserInfo());
    }

    @Test
    public void withoutAConnectionACommentIsNotShown() {
        LiveActivity live = open("0", "2");
        SiteRule.await(() -> "7".equals(RongIMClient.getInstance().getCurrentUserId()));
        // After logging out, a connect with a bad token must report onTokenIncorrect, which leaves
        // the screen without a connection.
        HNMsgKit.logout();
        final boolean[] incorrect = new boolean[1];
        HNMsgKit.connect("not-a-token", new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                incorrect[0] = true;
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        idle();
        assertTrue(incorrect[0]);
        send(live, "还在吗");
        idle();
        // While disconnected, the comment does not reach the list.
        assertEquals(0, ((RecyclerView) live.findViewById(R.id.recycler_live_comment)).getAdapter().getItemCount());
    }

    @Test
    public void withoutASignedInUserACommentIsNotSent() {
        // With no stored user the screen opens signed out, and a comment is neither sent nor
        // listed.
        AccountUtils.clearHNUserInfo();
        LiveActivity live = open("0", "2");
        send(live, "有人吗");
        idle();
        assertEquals(0, ((RecyclerView) live.findViewById(R.id.recycler_live_comment)).getAdapter().getItemCount());
        // The screen leaves the message kit before the next test.
        controller.pause().stop().destroy();
        idle();
    }
}
