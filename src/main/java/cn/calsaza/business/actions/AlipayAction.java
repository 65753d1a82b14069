package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.Action;

/**
 * An action for Alipay payment and login (AliPayStore).
 */
public class AlipayAction extends Action {

    /**
     * Only stores declared for AlipayAction accept this action. The data may be null.
     */
    public AlipayAction(String type, Object data) {
        super(type, data);
    }
}
