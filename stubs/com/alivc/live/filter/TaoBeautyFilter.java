/*
 * Stand-in for Alivc's beauty filter (native, on the GPU): a texture passes unchanged.
 */
package com.alivc.live.filter;

public class TaoBeautyFilter {

    public void customFilterCreate() {
    }

    public void customFilterUpdateParam(float beautyLevel, float beautyWhite, float beautyCheek, float beautyEye,
                                        float beautySlim, float chinSlim, float beautyLipRatio) {
    }

    public void customFilterSwitch(boolean on) {
    }

    public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
        return inputTexture;
    }

    public void customFilterDestroy() {
    }
}
