package cn.calsaza.function.receiver;

import android.content.Context;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeReceiver extends Receiver {

    /**
     * Shows the count on the launcher icon; 0 or less removes it. The result says whether the
     * launcher took it.
     */
    public void updateBadge(Context context, int count, ResultListener<Boolean> resultListener) {
        // A count of 0 or less clears the badge, so -3 removes it just as 0 does.
        boolean applied = count > 0 ? ShortcutBadger.applyCount(context, count) : ShortcutBadger.removeCount(context);
        // The listener may be null; the badge still changes.
        if (resultListener != null) {
            resultListener.onResult(applied);
        }
    }
}
