package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.Action;

/**
 * An action for WeChat login and payment (WeChatStore).
 */
public class WeChatAction extends Action {

    /**
     * Only stores declared for WeChatAction accept this action. The data may be null.
     */
    public WeChatAction(String type, Object data) {
        super(type, data);
    }
}
