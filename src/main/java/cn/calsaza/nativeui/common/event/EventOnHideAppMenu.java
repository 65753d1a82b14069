/*
 * An empty marker type with no fields, so only its class carries meaning.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 隐藏APP菜单
 * <p>
 */
public class EventOnHideAppMenu {

    public EventOnHideAppMenu() {

    }
}
