/*
 * Stand-in for the Rong IM client (a messaging service): a loopback in this process. connect
 * takes the token the site server gave ("rc_<user id>_..."), answers success with that user id,
 * and onTokenIncorrect for any other token. Messages sent to a chat room go to every other
 * client that joined it; messages to a user go to that user's client. A message travels encoded
 * (MessageContent.encode) and is decoded on arrival with the registered type's byte[]
 * constructor; the app's client hands it to the static receive listener on the main looper. A
 * chat room joined before connecting is joined when the connection is made. As in the SDK, the
 * app has one client: connecting again keeps it and the rooms it joined.
 * otherUser(id) gives a test another user of the loopback (a test's own call).
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {

    public enum ErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR, RC_NET_UNAVAILABLE, NOT_IN_CHATROOM, PARAMETER_ERROR
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static final Map<String, Set<RongIMClient>> ROOMS = new HashMap<>();
    private static final Map<String, RongIMClient> USERS = new HashMap<>();
    private static final RongIMClient NOT_CONNECTED = new RongIMClient(null);
    private static final Set<String> PENDING_ROOMS = new HashSet<>();
    private static RongIMClient current = NOT_CONNECTED;
    private static OnReceiveMessageListener receiveListener;
    private static int nextMessageId;

    static {
        registerMessageType(io.rong.message.TextMessage.class);
    }

    private String userId;
    private final List<Message> received = new ArrayList<>();

    private RongIMClient(String userId) {
        this.userId = userId;
    }

    /**
     * Both arguments are ignored in this stub; Rong IM sets up its client with the app key here.
     */
    public static void init(Context context, String appKey) {
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        TYPES.put(tag != null ? tag.value() : type.getName(), type);
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        String[] parts = token == null ? new String[0] : token.split("_");
        if (parts.length < 3 || !"rc".equals(parts[0]) || parts[1].isEmpty()) {
            MAIN.post(callback::onTokenIncorrect);
            return current;
        }
        if (current == NOT_CONNECTED) current = new RongIMClient(parts[1]);
        USERS.remove(current.userId);
        current.userId = parts[1];
        USERS.put(current.userId, current);
        for (String room : PENDING_ROOMS) {
            ROOMS.computeIfAbsent(room, key -> new HashSet<>()).add(current);
        }
        PENDING_ROOMS.clear();
        String id = current.userId;
        MAIN.post(() -> callback.onSuccess(id));
        return current;
    }

    public static RongIMClient getInstance() {
        return current;
    }

    /** Another user of the loopback, for a test to send and receive as. */
    public static RongIMClient otherUser(String userId) {
        RongIMClient client = new RongIMClient(userId);
        USERS.put(userId, client);
        return client;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** What this client received (for the app's client, also handed to the receive listener). */
    public List<Message> getReceived() {
        return received;
    }

    public void joinChatRoom(String roomId, int messageCount, OperationCallback callback) {
        if (userId == null) {
            // As the SDK does, a room asked for before connecting is joined on connecting.
            PENDING_ROOMS.add(roomId);
        } else {
            ROOMS.computeIfAbsent(roomId, room -> new HashSet<>()).add(this);
        }
        MAIN.post(callback::onSuccess);
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        Set<RongIMClient> members = roomId == null ? null : ROOMS.get(roomId);
        if ((members == null || !members.remove(this)) && !PENDING_ROOMS.remove(roomId)) {
            MAIN.post(() -> callback.onError(ErrorCode.NOT_IN_CHATROOM));
            return;
        }
        MAIN.post(callback::onSuccess);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, SendMessageCallback callback) {
        int messageId = ++nextMessageId;
        if (userId == null || targetId == null) {
            MAIN.post(() -> callback.onError(messageId, userId == null ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.PARAMETER_ERROR));
            return;
        }
        Set<RongIMClient> recipients = new HashSet<>();
        if (type == Conversation.ConversationType.CHATROOM) {
            Set<RongIMClient> members = ROOMS.get(targetId);
            if (members == null || !members.contains(this)) {
                MAIN.post(() -> callback.onError(messageId, ErrorCode.NOT_IN_CHATROOM));
                return;
            }
            recipients.addAll(members);
        } else if (USERS.get(targetId) != null) {
            recipients.add(USERS.get(targetId));
        }
        recipients.remove(this);
        byte[] bytes = content.encode();
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        String typeName = tag != null ? tag.value() : content.getClass().getName();
        for (RongIMClient recipient : recipients) {
            Message message = new Message(decode(typeName, bytes));
            MAIN.post(() -> recipient.receive(message));
        }
        MAIN.post(() -> callback.onSuccess(messageId));
    }

    private static MessageContent decode(String typeName, byte[] bytes) {
        Class<? extends MessageContent> type = TYPES.get(typeName);
        if (type == null) {
            throw new IllegalStateException("message type not registered: " + typeName);
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) bytes);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void receive(Message message) {
        received.add(message);
        if (this == current && receiveListener != null) {
            // left is always 0 here; in Rong IM it counts the messages still to come.
            receiveListener.onReceived(message, 0);
        }
    }

    /**
     * Sends nothing in this stub; in Rong IM this tells the other side that messages up to the
     * timestamp were read.
     */
    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
    }

    public void logout() {
        for (Set<RongIMClient> members : ROOMS.values()) {
            members.remove(this);
        }
        if (userId != null) USERS.remove(userId);
        if (this == current) current = NOT_CONNECTED;
    }
}
