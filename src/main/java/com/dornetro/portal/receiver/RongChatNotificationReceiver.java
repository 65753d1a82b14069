/*
 * Customizes how chat push notifications are titled and what a tap on one does, reading both from
 * the JSON push data. On arrival, the title becomes the sender's name, or the app name when there
 * is no push data, and returning false leaves showing the notification to the SDK. On click, the
 * same JSON supplies both users: a chat screen opens for them and a private-conversation read
 * receipt is sent. Returning true tells the SDK the click was handled.
 */
package com.dornetro.portal.receiver;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.calsaza.nativeui.chat.ChatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dornetro.portal.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongChatNotificationReceiver extends PushMessageReceiver {

    private final String TAG = RongChatNotificationReceiver.class.getSimpleName();

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {

        // Push data is read as JSON whose "sendUser" object carries a "name" value, and that name
        // becomes the notification title. For example, {"sendUser":{"name":"X"}} gives the title
        // X.
        String pushData = message.getPushData();
        if (TextUtils.isEmpty(pushData)) {
            message.setTargetUserName(context.getResources().getString(R.string.app_name));
            return false;
        }
        JSONObject origin = JSON.parseObject(pushData);
        JSONObject sendUser = origin.getJSONObject("sendUser");
        message.setTargetUserName(sendUser.getString("name"));
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        // Push data must carry both "sendUser" and "replyUser" objects, each with "id", "name" and
        // "portraitUrl". With none, as on arrival, the SDK's default click action is left to run.
        if (TextUtils.isEmpty(message.getPushData())) return false;
        JSONObject origin = JSON.parseObject(message.getPushData());
        JSONObject sendUser = origin.getJSONObject("sendUser");
        JSONObject replyUser = origin.getJSONObject("replyUser");

        String senderUserId = sendUser.getString("id");
        String senderNickname = sendUser.getString("name");
        String senderPortraitUri = sendUser.getString("portraitUrl");

        String targetId = replyUser.getString("id");
        String targetIdName = replyUser.getString("name");
        String targetUserIcon = replyUser.getString("portraitUrl");

        // replyUser becomes the chat target and sendUser the sender, the reverse of how they are
        // read above. The target's id is also the conversation id used for the read receipt,
        // stamped with the notification's received time.
        UserInfo senderInfo = new UserInfo(senderUserId, senderNickname, Uri.parse(senderPortraitUri));
        UserInfo targetInfo = new UserInfo(targetId, targetIdName, Uri.parse(targetUserIcon));
        ChatActivity.openWithNotification(context, targetInfo, senderInfo);

        // 融云 SDK 已读
        RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.PRIVATE, targetId, message.getReceivedTime());
        return true;
    }

}
