package cn.calsaza.nativeui.dynamic.model;

/**
 * A recording filter: its folder name under the filter assets (empty for none), the name shown,
 * its picture, and whether it is the chosen one.
 */
public class VideoFilter {
    /**
     * An empty alias means no filter, so it names no asset folder.
     */
    private final String filterAlias;
    private final String filterName;
    private final int filterDrawableRes;
    /**
     * Only the selection can change after construction; the alias, name and picture stay fixed.
     */
    private boolean filterSelect;

    public VideoFilter(String filterAlias, String filterName, int filterDrawableRes, boolean filterSelect) {
        this.filterAlias = filterAlias;
        this.filterName = filterName;
        this.filterDrawableRes = filterDrawableRes;
        this.filterSelect = filterSelect;
    }

    public String getFilterAlias() {
        return filterAlias;
    }

    public String getFilterName() {
        return filterName;
    }

    public int getFilterDrawableRes() {
        return filterDrawableRes;
    }

    public boolean isFilterSelect() {
        return filterSelect;
    }

    public void setFilterSelect(boolean filterSelect) {
        this.filterSelect = filterSelect;
    }
}
