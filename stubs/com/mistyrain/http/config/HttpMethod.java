/*
 * Stand-in for the mistyrain http client's HttpMethod (com.mistyrain.http), which is not served.
 */
package com.mistyrain.http.config;

public enum HttpMethod {
    GET, POST
}
