/*
 * Stand-in for the WeChat SDK's PayReq (com.tencent.mm.opensdk.modelpay): a signed payment order.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
