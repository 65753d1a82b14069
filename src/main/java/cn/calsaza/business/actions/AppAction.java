package cn.calsaza.business.actions;

import cn.calsaza.business.actions.base.Action;

/**
 * An action for the app's own handlers and page calls (AppStore).
 */
public class AppAction extends Action {

    /**
     * Only stores declared for AppAction accept this action. The data may be null.
     */
    public AppAction(String type, Object data) {
        super(type, data);
    }
}
