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
 * Holds one pending request kind in b (10001 search, 10002 detail, 10003 reverse geocode);
 * starting a new request overwrites it, so overlapping requests report results through the last
 * kind set.
 */
public class a implements ICloudCenter {
	String h;
	protected final Lock a = new ReentrantLock();
	private int b;
	private CloudListener c;
	private boolean d = true;
	private boolean e = true;
	private AsyncHttpClient f ;
	Handler g;
	public a() {
		f = new AsyncHttpClient();
		g = new Handler(Looper.getMainLooper());
	}

	/**
	 * Reports a failure with an empty result object of the current request kind; an unknown kind
	 * reports nothing.
	 */
	private void a(int status) {
		switch (b) {
			case 10001:
				CloudSearchResult cloudResult = new CloudSearchResult();
				a.lock();
				try {
					c.onGetSearchResult(cloudResult, status);
				} finally {
					a.unlock();
				}
				break;
			case 10002:
				DetailSearchResult detailResult = new DetailSearchResult();
				a.lock();
				try {
					c.onGetDetailSearchResult(detailResult, status);
				} finally {
					a.unlock();
				}
				break;
			case 10003:
				CloudRgcResult rgrResult = new CloudRgcResult();
				a.lock();
				try {
					c.onGetCloudRgcResult(rgrResult, status);
				} finally {
					a.unlock();
				}
				break;
		}
	}

	final boolean a() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	 /**
	  * Returns false without sending when URL building failed, so callers see null from e as "not
	  * started".
	  */
	 private boolean d(String url) {
	        if (url == null) {
	            return false;
	        }
	        f.get(url, new b(this));
	        return true;
	    }
	 
	/**
	* 拼接URL， 拼接token、sign
	*/
	private String e(String url){
	    // Returns null for a null or empty URL and when no auth token exists; the missing token
	    // case also notifies the listener with status -4.
	    if (url == null || url.equals("")) {
	        return null;
	    }
	    String token = HttpClient.getAuthToken();
	    if (token == null) {
	        a(-4);
	        return null;
	    }
	    StringBuilder sb = new StringBuilder(url);
	    if (d) {
	        sb.append("&token=").append(AppMD5.encodeUrlParamsValue(token));
	    }
	    sb.append(HttpClient.getPhoneInfo());
	    // The sign is computed over the encoded query after token and phone info are appended, so
	    // any parameter added after this point is not covered by the sign.
	    if (e) {
	        Uri uri = Uri.parse(sb.toString());
	        String query = uri.buildUpon().build().getEncodedQuery();
	        sb.append("&sign=").append(AppMD5.getSignMD5String(query));
	    }

	    return sb.toString();
    }

	/**
	* 处理服务器返回的响应
	*/
	final void f(String response) {
	    // Unparseable JSON returns without calling the listener, so the caller never hears back
	    // for that request.
	    JSONObject json = null;
	    try {
	        json = new JSONObject(response);
	    } catch (JSONException e) {
	        e.printStackTrace();
	        return;
	    }
	    switch (b) {
	        case 10001:
	            CloudSearchResult cloudResult = new CloudSearchResult();
	            // A parse error still delivers the partly filled result, with whatever status
	            // parsing left.
	            try{
	                cloudResult.parseFromJSON(json);
	            }catch(JSONException e){
	                e.printStackTrace();
	            }
	            a.lock();
	            try {
	                c.onGetSearchResult(cloudResult, cloudResult.status);
	            } finally {
	                a.unlock();
	            }
	            break;
	        case 10002:
	            DetailSearchResult detailResult = new DetailSearchResult();
	            try{
	                detailResult.parseFromJSON(json);
	            }catch(JSONException e){
	                e.printStackTrace();
	            }
	            a.lock();
	            try {
	                c.onGetDetailSearchResult(detailResult, detailResult.status);
	            } finally {
	                a.unlock();
	            }
	            break;
	        case 10003:
	            CloudRgcResult rgcResult = new CloudRgcResult();
	            try{
	                rgcResult.parseFromJSON(json);
	            }catch(JSONException e){
	                e.printStackTrace();
	            }
	            a.lock();
	            try {
	                c.onGetCloudRgcResult(rgcResult, rgcResult.status);
	            } finally {
	                a.unlock();
	            }
	            break;
	    }
	}
	@Override
	public void a(CloudListener listener) {
	    // Taken under the same lock as the callbacks so a listener swap never interleaves with a
	    // delivery.
	    a.lock();
	    this.c = listener;
	    a.unlock();
	}
	@Override
	public boolean a(final String url) {
		    // Search and detail requests leave the token off; only reverse geocoding appends it.
		    b = 10001;
		    d = false;
		    String requestUrl = e(url);
		    return d(requestUrl);
	}
	/**
	 * POI详情检索
	 * @param url POI详情检索的URL
	 * @return 是否已发起请求
	 */
	@Override
	public boolean b(final String url) {
		    b = 10002;
		    d = false;
		    String requestUrl = e(url);
		    return d(requestUrl);
	}
	/**
	 * 地址反解析
	 * @param url 地址反解析的URL
	 * @return 是否已发起请求
	 */
	@Override
	public boolean c(final String url) {
		    b = 10003;
		    d = true;
		    String requestUrl = e(url);
		    return d(requestUrl);
	}

}
