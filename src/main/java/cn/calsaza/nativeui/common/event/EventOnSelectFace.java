/*
 * Carries one Face object in a final field that the constructor sets and the getter exposes, with
 * no setter.
 */
package cn.calsaza.nativeui.common.event;

import cn.calsaza.nativeui.post.face.Face;

/**
 * 选中表情
 * <p>
 */
public class EventOnSelectFace {

    private final Face face;

    public EventOnSelectFace(final Face face) {
        this.face = face;
    }

    public Face getFace() {
        return face;
    }
}
