package cn.calsaza.nativeui.common.event;

/**
 * Whether the record pages may slide: not while a recording runs.
 */
public class EventOnIsPageCanSlide {

    private final boolean pageCanSlide;

    /**
     * Pass false to stop the pages sliding, and true to allow it again.
     */
    public EventOnIsPageCanSlide(final boolean pageCanSlide) {
        this.pageCanSlide = pageCanSlide;
    }

    public boolean isPageCanSlide() {
        return pageCanSlide;
    }
}
