/*
 * Contract for presenters that build a content view and clean up on destroy.
 */
package cn.calsaza.nativeui.post;

import android.view.View;

abstract class BasePresenter {
    public abstract View initContentView();

    public abstract void onDestroy();
}
