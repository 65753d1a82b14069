/*
 * Stand-in for the Aliyun short-video SDK's EffectFilter: the folder of a filter, null for none.
 */
package com.aliyun.struct.effect;

public class EffectFilter {

    private final String path;

    public EffectFilter(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
