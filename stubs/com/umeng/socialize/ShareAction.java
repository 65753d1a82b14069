/*
 * Stand-in for UMeng's ShareAction (com.umeng.socialize), a share service that is not rebuilt:
 * open() would show the platform panel; no platform app exists here, so the share answers cancel.
 * The last share opened is kept for a test to read.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static ShareAction lastOpened;

    private Object media;
    private String text;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        lastOpened = this;
        // The cancel comes inside open(), before it returns; UMeng answers only after the user
        // acts on the panel.
        if (callback != null && displayList.length > 0) {
            callback.onCancel(displayList[0]);
        }
    }

    public static ShareAction getLastOpened() {
        return lastOpened;
    }

    public Object getMedia() {
        return media;
    }
}
