/*
 * Fetches the app configuration with a GET to the URL from API and hands the response to the
 * callback; the given parameters are ignored and an empty map is sent.
 */
package cn.calsaza.business.request;

import cn.calsaza.business.API;
import cn.calsaza.business.request.base.BaseRequest;
import cn.calsaza.business.request.base.Request;
import cn.calsaza.business.request.base.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用配置请求
 */
public class AppConfigRequest extends BaseRequest<Map<String, Object>> {

    @Override
    public void request(Map<String, Object> parameters, RequestCallBack callBack) {
        Request.get(API.getInstance().getAppConfig(), new HashMap<String, String>(), callBack);
    }
}
