package cn.calsaza.nativeui.common.event;

/**
 * A video link was given for the post.
 */
public class EventOnUploadLinkVideo {

    private final String url;

    /**
     * A remote link rather than a local file; kept as given.
     */
    public EventOnUploadLinkVideo(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
