package cn.calsaza.nativeui.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so a pending message does not keep a finished screen
 * alive. A message that arrives after the owner is gone is dropped.
 */
public abstract class HNWeakHandler<T> extends Handler {
    private final WeakReference<T> ownerRef;

    public HNWeakHandler(Looper looper, T owner) {
        super(looper);
        // Only the owner is held weakly; the looper and queued messages are held until handled.
        this.ownerRef = new WeakReference<>(owner);
    }

    /**
     * Final, so no subclass can skip the owner check; subclasses implement the two-argument form.
     */
    @Override
    public final void handleMessage(Message msg) {
        T owner = ownerRef.get();
        if (owner == null) {
            return;
        }
        handleMessage(owner, msg);
    }

    protected abstract void handleMessage(T owner, Message msg);
}
