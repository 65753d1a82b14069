package cn.calsaza.business.request.base;

import cn.calsaza.function.util.Logger;

import com.mistyrain.http.HttpUtility;
import com.mistyrain.http.callback.StringCallback;
import com.mistyrain.http.config.HttpMethod;

import java.util.Map;

public class Request {

    /**
     * Sends a GET request and passes only the response body on to callback.onSuccess. Exceptions
     * thrown while starting the request are printed and reported to callback.onFail. This callback
     * only overrides onResponse.
     */
    public static void get(String url, Map<String, String> params, final RequestCallBack callback) {
        try {
            HttpUtility.getInstance().execute(HttpMethod.GET, url, params, new StringCallback() {
                @Override
                public void onResponse(String response) {
                    Logger.i("request : " + response);
                    callback.onSuccess(response);
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
            callback.onFail("-1", error.getMessage());
        }
    }

    /**
     * Sends a POST request with the same behaviour as get: the body goes to onSuccess and
     * exceptions thrown when starting are printed and go to onFail.
     */
    public static void post(String url, Map<String, String> params, final RequestCallBack callback){
        try {
            HttpUtility.getInstance().execute(HttpMethod.POST, url, params, new StringCallback() {
                @Override
                public void onResponse(String response) {
                    Logger.i("request : " + response);
                    callback.onSuccess(response);
                }
            });
        } catch (Exception error) {
            error.printStackTrace();
            callback.onFail("-1", error.getMessage());
        }
    }
}
