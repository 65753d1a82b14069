/*
 * Stand-in for the Aliyun recorder's texture callback.
 */
package com.qu.preview.callback;

public interface OnTextureIdCallBack {

    int onTextureIdBack(int textureId, int width, int height, float[] matrix);

    int onScaledIdBack(int textureId, int width, int height, float[] matrix);
}
