package cn.calsaza.nativeui.common.event;

/**
 * The home screen is to be shown, with the page it opens (empty for the default).
 */
public class EventOnLoadHome {

    private final String url;

    /**
     * An empty url asks for the default page; null is not checked.
     */
    public EventOnLoadHome(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
