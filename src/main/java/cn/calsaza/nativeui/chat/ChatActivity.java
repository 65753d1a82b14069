/*
 * Runs one private chat screen against the site server through HNClientFactory. onCreate reads
 * both users from the intent, registers with EventBus for face picks and with HNMsgKit for
 * incoming messages, then loads the chat info and the first history page. Each send (text, album
 * picture, held-button voice) uploads to the server first; the Sent callback then adds a
 * right-hand bubble and tells the other user with a text message through HNMsgKit. When the
 * handler sees a message from the other user, the screen fetches the server's newest message and
 * appends it. mHistoryPage counts the loaded pages, so each pull fetches the next older one.
 */
package cn.calsaza.nativeui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.chat.helper.VoiceHelper;
import cn.calsaza.nativeui.chat.model.ChatContent;
import cn.calsaza.nativeui.chat.model.HNChatMsg;
import cn.calsaza.nativeui.chat.widget.FaceChatEditText;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnSelectFace;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.nativeui.post.face.FaceView;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.ChatInfoResp;
import cn.calsaza.nativeui.server.resp.HistoryMsgInfoResp;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Private chat between this user (from) and another (to). The site server keeps the messages:
 * the history comes from it a page at a time (older pages on pull), and each message sent is
 * kept there first, then the other user is told through HNMsgKit. A message told by the other
 * user is read back from the server as its newest message.
 */
public class ChatActivity extends HNBaseActivity {

    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Extras carry Parcelable UserInfo objects whose ids must parse as integers, since every
     * server call passes them through Integer.parseInt.
     */
    private static final String EXTRA_FROM_USER = "cn.calsaza.nativeui.chat.fromUser";
    private static final String EXTRA_TO_USER = "cn.calsaza.nativeui.chat.toUser";
    /**
     * Request code of the album pick; onActivityResult ignores results with any other code.
     */
    private static final int REQUEST_CODE_PICTURE = 120;
    /**
     * Messages per history page; page numbers start at 1.
     */
    private static final int PAGE_SIZE = 20;

    private final HNClientFactory mClientFactory = new HNClientFactory();
    /**
     * Dates sent to the server and dates parsed from history share this pattern, so times read
     * back match what was sent.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private UserInfo mFromUser;
    private UserInfo mToUser;
    private ChatAdapter mChatAdapter;
    private RecyclerView mChatRecycler;
    private SwipeRefreshLayout mRefreshLayout;
    private FaceChatEditText mInputET;
    private ChatInfoResp mChatInfo;
    /**
     * Pages shown so far; it advances only when a page comes back non-empty, so a failed or empty
     * fetch is asked again on the next pull.
     */
    private int mHistoryPage = 0;
    /**
     * When the voice button went down, used to work out the recording length on release.
     */
    private long mVoiceStartTime;

    /**
     * Bound to the main looper, so it may touch views.
     */
    private final Handler mMsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MessageContent content = (MessageContent) msg.obj;
            // Only a received message whose sender id is the other user's triggers a read; its
            // body is not shown, the server's copy is fetched instead.
            if (msg.what == HNMsgKit.MSG_RECEIVED && content.getUserInfo() != null
                    && mToUser.getUserId().equals(content.getUserInfo().getUserId())) {
                readNewestMessage();
            }
        }
    };

    /**
     * A null activity opens nothing.
     */
    public static void open(Activity activity, UserInfo fromUserInfo, UserInfo toUserInfo) {
        if (activity == null) return;
        activity.startActivity(intent(activity, fromUserInfo, toUserInfo));
    }

    /**
     * From a chat notification: this user is the one the notification was for (target), the
     * other is its sender.
     */
    public static void openWithNotification(Context context, UserInfo targetInfo, UserInfo senderInfo) {
        // targetInfo becomes the from user and senderInfo the to user; NEW_TASK is added because
        // the context need not be an activity.
        Intent intent = intent(context, targetInfo, senderInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Intent intent(Context context, UserInfo from, UserInfo to) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_FROM_USER, from);
        intent.putExtra(EXTRA_TO_USER, to);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be present; the code below reads their names and ids directly.
        mFromUser = getIntent().getParcelableExtra(EXTRA_FROM_USER);
        mToUser = getIntent().getParcelableExtra(EXTRA_TO_USER);
        setContentView(R.layout.activity_chat);
        // Registered here and unregistered in onDestroy, so face picks reach onSelectFace only
        // while this screen exists.
        EventBus.getDefault().register(this);
        HNMsgKit.setSendUser(mFromUser);
        // Removed again in onDestroy; without that, a closed screen would keep reacting to
        // messages.
        HNMsgKit.addEventHandler(mMsgHandler);
        // Views come first because the history callback fills the adapter and stops the refresh
        // layout set up there.
        initView();
        loadChatInfo();
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HNMsgKit.removeEventHandler(mMsgHandler);
    }

    private void initView() {
        // The root is padded by the status bar height so content starts below a bar the layout
        // draws under.
        findViewById(R.id.layout_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_chat_title)).setText(mToUser.getName());
        // The more menu opens only once the chat info has loaded; before that, taps do nothing.
        findViewById(R.id.iv_more).setOnClickListener(v -> {
            if (mChatInfo != null) {
                ChatMoreDialogFragment.newInstance(mChatInfo).show(getFragmentManager(), "chatMore");
            }
        });

        mChatRecycler = findViewById(R.id.recycler_chat);
        mChatRecycler.setLayoutManager(new LinearLayoutManager(this));
        mChatAdapter = new ChatAdapter(this);
        mChatAdapter.setOnClickImageListener((position, view, url) ->
                ViewLargeImageDialogFragment.newInstance(url).show(getFragmentManager(), "largeImage"));
        mChatRecycler.setAdapter(mChatAdapter);

        mRefreshLayout = findViewById(R.id.refresh_chat);
        // Each pull asks for the next older history page.
        mRefreshLayout.setOnRefreshListener(this::loadHistory);

        mInputET = findViewById(R.id.et_chat_input);
        FaceView faceView = findViewById(R.id.faceView);
        faceView.setFaceView(findViewById(R.id.iv_face));
        faceView.setHideToggle(mInputET);
        findViewById(R.id.tv_send).setOnClickListener(v -> sendText());
        findViewById(R.id.iv_picture).setOnClickListener(v -> CommonUtil.openAlbum(this, REQUEST_CODE_PICTURE));

        ImageView voiceIV = findViewById(R.id.iv_voice);
        // Touch-and-hold records: press starts the recorder and stores the time, release stops it
        // and sends.
        voiceIV.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mVoiceStartTime = System.currentTimeMillis();
                VoiceHelper.get(this).start();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                VoiceHelper.get(this).stop();
                // Length is rounded to the nearest second: a 1499 ms hold gives (1499+500)/1000 =
                // 1, 1500 ms gives 2, and a hold under 500 ms gives 0, which sendVoice drops.
                sendVoice((int) ((System.currentTimeMillis() - mVoiceStartTime + 500) / 1000));
            }
            // Returning true keeps the gesture, so the UP event reaches this listener.
            return true;
        });
    }

    private void loadChatInfo() {
        // On failure mChatInfo stays null and the more menu stays inactive.
        mClientFactory.getChatInfo(Integer.parseInt(mFromUser.getUserId()), Integer.parseInt(mToUser.getUserId()),
                new HNCallback<ChatInfoResp, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        Logger.i(TAG + ", getChatInfo failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                    }

                    @Override
                    public void onSuccess(ChatInfoResp info) {
                        mChatInfo = info;
                    }
                });
    }

    /**
     * The next older page; the first call gives the newest messages.
     */
    private void loadHistory() {
        // The page asked for is captured so the callback can record it only once it succeeds.
        final int page = mHistoryPage + 1;
        mClientFactory.requestHistoryPrivateMsgList(Integer.parseInt(mFromUser.getUserId()),
                Integer.parseInt(mToUser.getUserId()), page, PAGE_SIZE, new HNCallback<HistoryMsgInfoResp, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        // The refresh spinner stops on both outcomes.
                        mRefreshLayout.setRefreshing(false);
                        Logger.i(TAG + ", history failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                    }

                    @Override
                    public void onSuccess(HistoryMsgInfoResp info) {
                        mRefreshLayout.setRefreshing(false);
                        List<HNChatMsg> history = new ArrayList<>();
                        for (HistoryMsgInfoResp.Msg msg : info.getList()) {
                            history.add(toChatMsg(msg));
                        }
                        // An empty page means no older messages; mHistoryPage stays, so the next
                        // pull asks for the same page again.
                        if (history.isEmpty()) return;
                        // After pages 1 and 2 this is 2, and the next pull asks for page 3.
                        mHistoryPage = page;
                        mChatAdapter.addHistoryMsgList(history);
                        // Only the first page scrolls to the bottom so the newest message shows;
                        // older pages do not scroll.
                        if (page == 1) {
                            mChatRecycler.scrollToPosition(mChatAdapter.getItemCount() - 1);
                        }
                    }
                });
    }

    private void readNewestMessage() {
        // Page 1 with size 1 is the single newest message, the same one the first history page
        // starts from.
        mClientFactory.requestHistoryPrivateMsgList(Integer.parseInt(mFromUser.getUserId()),
                Integer.parseInt(mToUser.getUserId()), 1, 1, new HNCallback<HistoryMsgInfoResp, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        Logger.i(TAG + ", newest message failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                    }

                    @Override
                    public void onSuccess(HistoryMsgInfoResp info) {
                        // Nothing is added when the server has no message yet.
                        if (info.getList().isEmpty()) return;
                        addChat(toChatMsg(info.getList().get(0)));
                    }
                });
    }

    private HNChatMsg toChatMsg(HistoryMsgInfoResp.Msg msg) {
        // String.valueOf lets the server's from value be compared with the string user id; a match
        // means the message is this user's.
        boolean mine = String.valueOf(msg.getFrom()).equals(mFromUser.getUserId());
        UserInfo sender = mine ? mFromUser : mToUser;
        String avatar = sender.getPortraitUri() == null ? null : sender.getPortraitUri().toString();
        ChatContent content;
        // Types image and audio give picture and voice bubbles from the message URL; any other
        // type shows msg as text.
        if ("image".equals(msg.getType())) {
            content = new ChatContent(ChatContent.ContentType.IMAGE, msg.getUrl(), avatar);
        } else if ("audio".equals(msg.getType())) {
            content = new ChatContent(ChatContent.ContentType.VOICE, msg.getUrl(), avatar, msg.getDuration(), false);
        } else {
            content = new ChatContent(ChatContent.ContentType.TEXT, msg.getMsg(), avatar);
        }
        // A date that cannot be parsed is logged and leaves time at 0, so the message is still
        // shown.
        long time = 0L;
        try {
            time = mDateFormat.parse(msg.getDate()).getTime();
        } catch (Exception e) {
            Logger.i(TAG + ", no time in message: " + msg.getDate());
        }
        // This user's messages go on the right, the other user's on the left.
        return new HNChatMsg(mine ? HNChatMsg.TYPE_RIGHT : HNChatMsg.TYPE_LEFT, time, content);
    }

    /**
     * Appends, then scrolls to the end so the new message is visible.
     */
    private void addChat(HNChatMsg msg) {
        mChatAdapter.addChat(msg);
        mChatRecycler.scrollToPosition(mChatAdapter.getItemCount() - 1);
    }

    private String myAvatar() {
        return mFromUser.getPortraitUri() == null ? null : mFromUser.getPortraitUri().toString();
    }

    private void sendText() {
        final String text = mInputET.getPostText();
        // Empty input sends nothing.
        if (TextUtils.isEmpty(text)) return;
        // The send time is this device's clock in the shared pattern.
        final String date = mDateFormat.format(new Date());
        mClientFactory.uploadSinglePrivateTextMsg(Integer.parseInt(mFromUser.getUserId()),
                Integer.parseInt(mToUser.getUserId()), text, date, new Sent(
                        new ChatContent(ChatContent.ContentType.TEXT, text, myAvatar()), text));
        // Cleared as soon as the upload starts, without waiting for the server's answer.
        mInputET.setText("");
    }

    private void sendPicture(String path) {
        byte[] picture = FileKit.fileToStream(path);
        // A null result from reading the file sends nothing.
        if (picture == null) return;
        // The bubble shows the local path; the other user is told only a fixed picture text, not
        // the image.
        mClientFactory.uploadSinglePrivateImageMsg(Integer.parseInt(mFromUser.getUserId()),
                Integer.parseInt(mToUser.getUserId()), picture, mDateFormat.format(new Date()),
                new Sent(new ChatContent(ChatContent.ContentType.IMAGE, path, myAvatar()), getString(R.string.chat_picture)));
    }

    private void sendVoice(int seconds) {
        String path = VoiceHelper.get(this).getRecordFilePath();
        byte[] voice = FileKit.fileToStream(path);
        // A recording with no path, no bytes or under one second is deleted instead of sent.
        if (TextUtils.isEmpty(path) || voice == null || voice.length == 0 || seconds < 1) {
            VoiceHelper.get(this).deleteRecord();
            return;
        }
        mClientFactory.uploadSinglePrivateVoiceMsg(Integer.parseInt(mFromUser.getUserId()),
                Integer.parseInt(mToUser.getUserId()), voice, mDateFormat.format(new Date()), seconds,
                new Sent(new ChatContent(ChatContent.ContentType.VOICE, path, myAvatar(), seconds, false), getString(R.string.chat_voice)));
    }

    /**
     * A message the server kept: it shows on this side, and the other user is told.
     */
    private class Sent implements HNCallback<Void, HNError> {
        /**
         * content is what shows on this side; notice is the text told to the other user, for a
         * text message the typed text itself.
         */
        private final ChatContent content;
        private final String notice;

        Sent(ChatContent content, String notice) {
            this.content = content;
            this.notice = notice;
        }

        @Override
        public void onSuccess(Void response) {
            // Shown with the time of success on this device, not the date sent to the server.
            addChat(new HNChatMsg(HNChatMsg.TYPE_RIGHT, System.currentTimeMillis(), content));
            // The other user is told only after the server has kept the message, so what they read
            // back from the server already includes it.
            HNMsgKit.sendPrivateMessage(mToUser.getUserId(), TextMessage.obtain(notice));
        }

        @Override
        public void onFail(HNError error) {
            // A failed send shows a hint line instead of the message; nothing is retried.
            addChat(new HNChatMsg(HNChatMsg.TYPE_HINT, new ChatContent(ChatContent.ContentType.HINT,
                    getString(R.string.chat_send_failed), null)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful album pick with a content URI goes on.
        if (requestCode != REQUEST_CODE_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The picked URI becomes a file path through the media DATA column; try-with-resources
        // closes the cursor, and a null cursor is skipped by both the try and the check.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                sendPicture(cursor.getString(0));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectFace(EventOnSelectFace event) {
        mInputET.insertFace(event.getFace());
    }
}
