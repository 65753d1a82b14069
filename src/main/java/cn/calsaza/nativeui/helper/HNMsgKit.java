package cn.calsaza.nativeui.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.calsaza.function.util.Logger;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's messaging over Rong IM: one connection, the live chat room it joined, private
 * messages, and the screens' handlers, which get MSG_RECEIVED with each message content that
 * arrives and MSG_SENT with each one this user sent; a content carries its sender's user info.
 */
public class HNMsgKit {

    public static final int MSG_RECEIVED = 0;
    public static final int MSG_SENT = 1;

    private static final List<Handler> sHandlers = new CopyOnWriteArrayList<>();
    private static UserInfo sSendUser;
    private static String sChatRoomId;

    private HNMsgKit() {
    }

    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            dispatch(MSG_RECEIVED, message.getContent());
            return true;
        });
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /** The user that the sent messages carry. */
    public static void setSendUser(UserInfo user) {
        sSendUser = user;
    }

    public static void joinChatRoom(String chatRoomId, int messageCount, RongIMClient.OperationCallback callback) {
        sChatRoomId = chatRoomId;
        RongIMClient.getInstance().joinChatRoom(chatRoomId, messageCount, callback);
    }

    public static void quitChatRoom(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitChatRoom(sChatRoomId, callback);
        sChatRoomId = null;
    }

    /** Sends to the joined chat room; when it has gone, the handlers get MSG_SENT. */
    public static void sendRoomMessage(MessageContent content) {
        send(Conversation.ConversationType.CHATROOM, sChatRoomId, content);
    }

    /** Sends to one user; when it has gone, the handlers get MSG_SENT. */
    public static void sendPrivateMessage(String targetId, MessageContent content) {
        send(Conversation.ConversationType.PRIVATE, targetId, content);
    }

    private static void send(Conversation.ConversationType type, String targetId, MessageContent content) {
        content.setUserInfo(sSendUser);
        RongIMClient.getInstance().sendMessage(type, targetId, content, null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer messageId) {
                        dispatch(MSG_SENT, content);
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        Logger.e("HNMsgKit, send to " + targetId + " failed: " + errorCode);
                    }
                });
    }

    public static void addEventHandler(Handler handler) {
        if (!sHandlers.contains(handler)) sHandlers.add(handler);
    }

    public static void removeEventHandler(Handler handler) {
        sHandlers.remove(handler);
    }

    public static void logout() {
        RongIMClient.getInstance().logout();
        sSendUser = null;
    }

    private static void dispatch(int what, MessageContent content) {
        for (Handler handler : sHandlers) {
            handler.sendMessage(Message.obtain(handler, what, content));
        }
    }
}
