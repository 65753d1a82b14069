package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

/**
 * The cloud search centre: a listener, and the search (a), detail (b) and reverse geocode (c)
 * requests, each by its URL; a request answers whether it was sent.
 */
public interface ICloudCenter {

    void a(CloudListener listener);

    boolean a(String url);

    boolean b(String url);

    boolean c(String url);
}
