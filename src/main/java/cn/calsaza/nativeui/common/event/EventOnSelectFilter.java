package cn.calsaza.nativeui.common.event;

/**
 * A camera filter was chosen, by its name.
 */
public class EventOnSelectFilter {

    private final String filterName;

    /**
     * Carries only the name; listeners match it to a filter themselves.
     */
    public EventOnSelectFilter(final String filterName) {
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }
}
