package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.Action;

/**
 * An action for Weibo login (WeiboStore).
 */
public class WeiboAction extends Action {

    /**
     * Only stores declared for WeiboAction accept this action. The data may be null.
     */
    public WeiboAction(String type, Object data) {
        super(type, data);
    }
}
