/*
 * Realm-persisted bottom navigation entry holding a tab name, one image for each of the unselected
 * and selected states, and the page address it opens.
 */
package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

public class HomeBottomNav extends RealmObject {

    private String name;
    private String unselectedImageUrl;
    private String selectedImageUrl;
    private String pageUrl;

    /**
     * Public no-argument form required by Realm; all four fields stay null until set.
     */
    public HomeBottomNav() {
    }

    /**
     * Argument order matters: the unselected image comes before the selected one, so swapping them
     * would show the wrong icon for each state.
     */
    public HomeBottomNav(String name, String unselectedImageUrl, String selectedImageUrl, String pageUrl) {
        this.name = name;
        this.unselectedImageUrl = unselectedImageUrl;
        this.selectedImageUrl = selectedImageUrl;
        this.pageUrl = pageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnselectedImageUrl() {
        return unselectedImageUrl;
    }

    public void setUnselectedImageUrl(String unselectedImageUrl) {
        this.unselectedImageUrl = unselectedImageUrl;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
