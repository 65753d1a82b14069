/*
 * Carries one push token string, set at construction, from push registration to EventBus
 * subscribers.
 */
package com.dornetro.portal.common.event;

public class EventOnGetPushToken {

    public String getPushToken() {
        return pushToken;
    }

    private String pushToken;

    public EventOnGetPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
