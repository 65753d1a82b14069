/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi), a billing service
 * that is not rebuilt: the WeChat app is never installed here, so no payment request is sent and
 * every payment stays unpaid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
