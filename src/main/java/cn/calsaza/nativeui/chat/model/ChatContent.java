/*
 * Holds the body of one chat message: its kind, its text or image URL, and the sender's avatar
 * URL. Voice messages also carry a duration and a playing flag, and every field can be changed
 * after construction through its setter.
 */
package cn.calsaza.nativeui.chat.model;

import android.support.annotation.NonNull;

public class ChatContent {

    /**
     * Each value selects how content is read: as text, an image URL, a voice item or a hint.
     */
    public enum ContentType {
        TEXT,

        IMAGE,

        VOICE,

        HINT
    }

    private ContentType contentType; //内容类型 TEXT 文本、IMAGE 图片、VOICE 语音、HINT 提示
    private String content; //内容 可以是文字、可以是图片的url地址
    private String avatarUrl; //发送消息的用户头像url
    private int voiceDuration; //语音的时长
    private boolean isPlayVoice = false; //是否正在播放语音

    /**
     * For non-voice content, voiceDuration stays 0 and isPlayVoice stays false.
     */
    public ChatContent(@NonNull ContentType contentType, String content, String avatarUrl) {
        this.contentType = contentType;
        this.content = content;
        this.avatarUrl = avatarUrl;
    }

    /**
     * Sets all five fields at once, as voice entries need the duration and the playing state.
     */
    public ChatContent(@NonNull ContentType contentType, String content, String avatarUrl, int voiceDuration, boolean isPlayVoice) {
        this.contentType = contentType;
        this.content = content;
        this.avatarUrl  = avatarUrl;
        this.voiceDuration = voiceDuration;
        this.isPlayVoice = isPlayVoice;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType getContentType(){ return contentType;}

    public String getContent() {
        return content;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public int getVoiceDuration(){
        return voiceDuration;
    }

    /**
     * Mutable, so the playing state can be switched on and off while the same entry stays in use.
     */
    public void setPlayVoice(boolean playVoice) {
        isPlayVoice = playVoice;
    }

    public boolean isPlayVoice() {
        return isPlayVoice;
    }
}
