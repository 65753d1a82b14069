/*
 * Stand-in for Rong push's notification message: the data a chat notification carries.
 */
package io.rong.push.notification;

/**
 * Holds the push data, its receive time and a settable target user name.
 */
public class PushNotificationMessage {

    private final String pushData;
    private final long receivedTime;
    private String targetUserName;

    public PushNotificationMessage(String pushData, long receivedTime) {
        this.pushData = pushData;
        this.receivedTime = receivedTime;
    }

    public String getPushData() {
        return pushData;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }
}
