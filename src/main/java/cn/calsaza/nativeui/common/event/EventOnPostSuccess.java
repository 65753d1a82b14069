package cn.calsaza.nativeui.common.event;

/**
 * A post was published: the page that shows it.
 */
public class EventOnPostSuccess {

    private final String url;

    /**
     * Kept as given; a null url is not rejected here.
     */
    public EventOnPostSuccess(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
