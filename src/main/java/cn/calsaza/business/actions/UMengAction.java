package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.Action;

/**
 * An action for UMeng share (UMengStore).
 */
public class UMengAction extends Action {

    /**
     * Only stores declared for UMengAction accept this action. The data may be null.
     */
    public UMengAction(String type, Object data) {
        super(type, data);
    }
}
