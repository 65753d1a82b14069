/*
 * Stand-in for the Alivc live pusher's beauty-filter hook.
 */
package com.alivc.component.custom;

public interface AlivcLivePushCustomFilter {

    void customFilterCreate();

    void customFilterUpdateParam(float beautyLevel, float beautyWhite, float beautyCheek, float beautyEye,
                                 float beautySlim, float chinSlim, float beautyLipRatio);

    void customFilterSwitch(boolean on);

    int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra);

    void customFilterDestroy();
}
