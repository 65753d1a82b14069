/*
 * Builds signed request URLs for three cloud query kinds, sends them with an AsyncHttpClient, and
 * turns each reply or early failure into a callback on the registered CloudListener. Each entry
 * point sets requestType and withToken, then buildUrl appends token, phone info and sign, and send
 * passes the URL to the client along with a new b built from this instance. handleResponse and
 * reportFailure both pick the listener method from requestType and call it while holding lock,
 * which also guards replacing the listener. A listener must be set through a(CloudListener) before
 * a request completes, since neither dispatch path checks it for null.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one pending request kind in requestType (10001 search, 10002 detail, 10003 reverse
 * geocode); starting a new request overwrites it, so overlapping requests report results through
 * the last kind set.
 */
public class a implements ICloudCenter {
	String h;
	/**
	 * Held around every listener call and around the listener swap, so a new listener never starts
	 * receiving while an earlier callback is still running.
	 */
	protected final Lock lock = new ReentrantLock();
	private int requestType;
	private CloudListener listener;
	/**
	 * Reset by every entry point before building: only c turns it on, so only reverse-geocode URLs
	 * carry the token parameter.
	 */
	private boolean withToken = true;
	/**
	 * Never reassigned here, so every URL that buildUrl returns ends with a sign parameter.
	 */
	private boolean withSign = true;
	private AsyncHttpClient httpClient;
	Handler mainHandler;
	public a() {
		httpClient = new AsyncHttpClient();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Sends an empty result object of the current kind with the given status, for example -4 for a
	 * missing auth token; while requestType is still 0, no listener method is called.
	 */
	private void reportFailure(int status) {
		switch (requestType) {
			case 10001:
				CloudSearchResult cloudResult = new CloudSearchResult();
				lock.lock();
				try {
					listener.onGetSearchResult(cloudResult, status);
				} finally {
					lock.unlock();
				}
				break;
			case 10002:
				DetailSearchResult detailResult = new DetailSearchResult();
				lock.lock();
				try {
					listener.onGetDetailSearchResult(detailResult, status);
				} finally {
					lock.unlock();
				}
				break;
			case 10003:
				CloudRgcResult rgrResult = new CloudRgcResult();
				lock.lock();
				try {
					listener.onGetCloudRgcResult(rgrResult, status);
				} finally {
					lock.unlock();
				}
				break;
		}
	}

	/**
	 * A thread without a Looper gets null from myLooper, so it counts as not main.
	 */
	final boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	 /**
	  * Returns false without sending when URL building failed, so callers see null from buildUrl as
	  * "not started".
	  */
	 private boolean send(String url) {
	        if (url == null) {
	            return false;
	        }
	        httpClient.get(url, new b(this));
	        return true;
	    }
	 
	/**
	* 拼接URL， 拼接token、sign
	*/
	private String buildUrl(String url){
	    // Null or empty input returns null without any callback, so the caller just gets false; a
	    // missing token instead reports -4 first.
	    if (url == null || url.equals("")) {
	        return null;
	    }
	    String token = HttpClient.getAuthToken();
	    if (token == null) {
	        reportFailure(-4);
	        return null;
	    }
	    // Every parameter is appended with a leading &, so the incoming URL must already contain a
	    // query.
	    StringBuilder sb = new StringBuilder(url);
	    if (withToken) {
	        sb.append("&token=").append(AppMD5.encodeUrlParamsValue(token));
	    }
	    sb.append(HttpClient.getPhoneInfo());
	    if (withSign) {
	        // The sign covers the encoded query of everything appended so far, so it has to stay
	        // the last addition; text added after it would fall outside the signature.
	        Uri uri = Uri.parse(sb.toString());
	        String query = uri.buildUpon().build().getEncodedQuery();
	        sb.append("&sign=").append(AppMD5.getSignMD5String(query));
	    }

	    return sb.toString();
    }

	/**
	* 处理服务器返回的响应
	*/
	final void handleResponse(String response) {
	    JSONObject json = null;
	    try {
	        // Unparseable bodies end here with no listener call at all, unlike the token failure
	        // in buildUrl.
	        json = new JSONObject(response);
	    } catch (JSONException e) {
	        e.printStackTrace();
	        return;
	    }
	    switch (requestType) {
	        case 10001:
	            CloudSearchResult cloudResult = new CloudSearchResult();
	            // A parse error is only printed; the listener still gets the result, with whatever
	            // status it held when parsing stopped.
	            try{
	                cloudResult.parseFromJSON(json);
	            }catch(JSONException e){
	                e.printStackTrace();
	            }
	            lock.lock();
	            try {
	                listener.onGetSearchResult(cloudResult, cloudResult.status);
	            } finally {
	                lock.unlock();
	            }
	            break;
	        case 10002:
	            DetailSearchResult detailResult = new DetailSearchResult();
	            try{
	                detailResult.parseFromJSON(json);
	            }catch(JSONException e){
	                e.printStackTrace();
	            }
	            lock.lock();
	            try {
	                listener.onGetDetailSearchResult(detailResult, detailResult.status);
	            } finally {
	                lock.unlock();
	            }
	            break;
	        case 10003:
	            CloudRgcResult rgcResult = new CloudRgcResult();
	            try{
	                rgcResult.parseFromJSON(json);
	            }catch(JSONException e){
	                e.printStackTrace();
	            }
	            lock.lock();
	            try {
	                listener.onGetCloudRgcResult(rgcResult, rgcResult.status);
	            } finally {
	                lock.unlock();
	            }
	            break;
	    }
	}
	@Override
	public void a(CloudListener listener) {
	    lock.lock();
	    this.listener = listener;
	    lock.unlock();
	}
	@Override
	public boolean a(final String url) {
		    requestType = 10001;
		    // Search and detail requests are signed but carry no token.
		    withToken = false;
		    String requestUrl = buildUrl(url);
		    return send(requestUrl);
	}
	/**
	 * POI详情检索
	 * @param url POI详情检索的URL
	 * @return 是否已发起请求
	 */
	@Override
	public boolean b(final String url) {
		    requestType = 10002;
		    withToken = false;
		    String requestUrl = buildUrl(url);
		    return send(requestUrl);
	}
	/**
	 * 地址反解析
	 * @param url 地址反解析的URL
	 * @return 是否已发起请求
	 */
	@Override
	public boolean c(final String url) {
		    requestType = 10003;
		    withToken = true;
		    String requestUrl = buildUrl(url);
		    return send(requestUrl);
	}

}
