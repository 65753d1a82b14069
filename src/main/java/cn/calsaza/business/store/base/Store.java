package cn.calsaza.business.store.base;

import android.app.Activity;

import cn.calsaza.business.actions.base.Action;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A store answers the actions of its type: onAction takes the screen, web view and status
 * listener of the action, then the store registers its bridge handlers or calls the page.
 */
public abstract class Store<T extends Action> {
    /**
     * These are overwritten on each onAction, so they hold the latest action's screen. They are
     * null before the first action.
     */
    protected BridgeWebView webView;
    protected Activity activity;
    protected StatusListener statusListener;
    protected final Control control = Control.INSTANCE;

    public void onAction(T action) {
        this.webView = action.getWebView();
        this.activity = action.getActivity();
        this.statusListener = action.getStatusListener();
    }

    /**
     * Whether the action is of this store's type, the T it is declared with.
     */
    public boolean accepts(Action action) {
        // This walks up to the first superclass declared as Store<X>. For WeChatStore, X is
        // WeChatAction, so only WeChatAction instances pass.
        for (Class<?> c = getClass(); c != Store.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Store.class) {
                Type actionType = ((ParameterizedType) type).getActualTypeArguments()[0];
                // If X is a type variable, or no superclass names Store with a type argument,
                // nothing is accepted.
                return actionType instanceof Class && ((Class<?>) actionType).isInstance(action);
            }
        }
        return false;
    }
}
