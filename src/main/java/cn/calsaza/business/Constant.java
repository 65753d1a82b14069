/*
 * Shared names and numbers for the business package: a settings name, four numeric request codes,
 * and string keys for passing values. The keys cover sharing data, auth and share listeners, badge
 * count, user id, order info, and WeChat, Weibo and QQ app fields. Holding them in one place lets
 * the code that stores a value and the code that reads it use the same key.
 */
package cn.calsaza.business;

public class Constant {
    /**
     * This is a short plain name, unlike the PARAM_ keys below, which all begin with this class's
     * fully qualified name.
     */
    public static final String HN_SETTING = "hn_setting";
    /**
     * The four request codes, 996 to 999, are all distinct, so code comparing a returned code can
     * tell capture, pick, scan and file pick apart; a new code must not reuse any of them.
     */
    public static final int CODE_PIC_CAPTURE = 998;
    public static final int CODE_PIC_PICK = 999;
    public static final int CODE_SCAN_RESULT = 997;
    public static final int CODE_PIC_FILE_PICK = 996;
    /**
     * Each key is the class name plus a field name, which keeps it from clashing with keys chosen
     * elsewhere in the same key space.
     */
    public static final String PARAM_BADGE_COUNT = "cn.calsaza.business.Constant.badgeCount";
    public static final String PARAM_ALI_AUTH_INFO = "cn.calsaza.business.Constant.aliAuthInfo";
    public static final String PARAM_UM_AUTH_LISTENER = "cn.calsaza.business.Constant.umAuthListener";
    public static final String PARAM_UM_SHARE_LISTENER = "cn.calsaza.business.Constant.umShareListener";
    public static final String PARAM_USER_ID = "cn.calsaza.business.Constant.userId";
    public static final String PARAM_UM_SHARE_IMAGEURL = "cn.calsaza.business.Constant.umShareImageUrl";
    public static final String PARAM_UM_SHARE_URL = "cn.calsaza.business.Constant.umShareUrl";
    public static final String PARAM_UM_SHARE_TITLE = "cn.calsaza.business.Constant.umShareTitle";
    public static final String PARAM_UM_SHARE_SUMMARY = "cn.calsaza.business.Constant.umShareSummary";
    public static final String PARAM_ACTIVITY = "cn.calsaza.business.Constant.activity";
    public static final String PARAM_ORDER_INFO = "cn.calsaza.business.Constant.orderInfo";
    public static final String PARAM_WX_APPID = "cn.calsaza.business.Constant.wxAppId";
    public static final String PARAM_WX_APPSECRET = "cn.calsaza.business.Constant.wxAppSecret";
    public static final String PARAM_WX_PARTNERID = "cn.calsaza.business.Constant.wxPartnerId";
    public static final String PARAM_WX_PREPAYID = "cn.calsaza.business.Constant.wxPrePayId";
    public static final String PARAM_WX_NONCESTR = "cn.calsaza.business.Constant.wxNonceStr";
    public static final String PARAM_WX_TIMESTAMP = "cn.calsaza.business.Constant.wxTimeStamp";
    public static final String PARAM_WX_SIGN = "cn.calsaza.business.Constant.wxSign";
    public static final String PARAM_WEIBO_APPID = "cn.calsaza.business.Constant.weiboAppId";
    public static final String PARAM_WEIBO_APPSECRET = "cn.calsaza.business.Constant.weiboAppSecret";
    public static final String PARAM_QQ_APPID = "cn.calsaza.business.Constant.qqAppId";
    public static final String PARAM_QQ_APPSECRET = "cn.calsaza.business.Constant.qqAppSecret";
}
