/*
 * Stand-in for the mistyrain http client's StringCallback (com.mistyrain.http): receives a
 * response body as text on the main thread. A failed request is logged and not delivered.
 */
package com.mistyrain.http.callback;

public abstract class StringCallback {
    public abstract void onResponse(String response);
}
