package cn.calsaza.nativeui.common.event;

/**
 * A page address is to be loaded as it is.
 */
public class EventOnNormalLoad {

    private final String url;

    /**
     * The url is loaded unchanged; nothing here checks or rewrites it.
     */
    public EventOnNormalLoad(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
