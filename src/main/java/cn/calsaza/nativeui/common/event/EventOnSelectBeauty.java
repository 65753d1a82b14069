package cn.calsaza.nativeui.common.event;

/**
 * A beauty level was chosen for the camera.
 */
public class EventOnSelectBeauty {

    private final int beautyLevel;

    /**
     * Kept as given; the level's range is not checked here.
     */
    public EventOnSelectBeauty(final int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }
}
