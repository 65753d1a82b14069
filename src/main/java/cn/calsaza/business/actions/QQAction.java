package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.Action;

/**
 * An action for QQ login (QQStore).
 */
public class QQAction extends Action {

    /**
     * Only stores declared for QQAction accept this action. The data may be null.
     */
    public QQAction(String type, Object data) {
        super(type, data);
    }
}
