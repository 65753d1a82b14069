package cn.calsaza.nativeui.common.event;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

/**
 * A city was chosen, and whether the choice came from the post screen.
 */
public class EventOnSelectCity {

    private final SiteCityResp siteCity;
    private final boolean fromPost;

    /**
     * fromPost lets listeners tell a choice made on the post screen from one made elsewhere.
     */
    public EventOnSelectCity(final SiteCityResp siteCity, final boolean fromPost) {
        this.siteCity = siteCity;
        this.fromPost = fromPost;
    }

    public SiteCityResp getSiteCity() {
        return siteCity;
    }

    public boolean isFromPost() {
        return fromPost;
    }
}
