/*
 * Wraps one ChatContent with a view type and a timestamp. The view type is one of the three TYPE_
 * constants and chooses whether the entry is shown as a hint or on the left or right side.
 */
package cn.calsaza.nativeui.chat.model;

import android.support.annotation.NonNull;

public class HNChatMsg {

    /**
     * The values 30, 31 and 32 only need to differ from one another; nothing here checks that
     * viewType is one of them.
     */
    public static final int TYPE_HINT = 30;//消息发送的提示
    public static final int TYPE_LEFT = 31;//左边
    public static final int TYPE_RIGHT = 32; //右边

    private int viewType; //类型TYPE_HINT、TYPE_LEFT 、TYPE_RIGHT
    private long currentTime; //当前时间
    private ChatContent chatContent;

    /**
     * Leaves viewType at 0, which matches no constant, currentTime at 0 and chatContent null, so
     * setters must fill them in.
     */
    public HNChatMsg() {

    }

    /**
     * Here currentTime stays 0.
     */
    public HNChatMsg(@NonNull int viewType, ChatContent chatContent) {
        this.viewType = viewType;
        this.chatContent = chatContent;
    }

    public HNChatMsg(@NonNull int viewType, long currentTime, ChatContent chatContent) {
        this.viewType = viewType;
        this.currentTime = currentTime;
        this.chatContent = chatContent;
    }


    public void setChatContent(ChatContent chatContent) {
        this.chatContent = chatContent;
    }

    public ChatContent getChatContent() {
        return chatContent;
    }


    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
