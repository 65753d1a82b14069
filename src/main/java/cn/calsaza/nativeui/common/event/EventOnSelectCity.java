package cn.calsaza.nativeui.common.event;

import com.dornetro.portal.model.SiteCity;

/**
 * A city was chosen, and whether the choice came from the post screen.
 */
public class EventOnSelectCity {

    private final SiteCity siteCity;
    private final boolean fromPost;

    public EventOnSelectCity(final SiteCity siteCity, final boolean fromPost) {
        this.siteCity = siteCity;
        this.fromPost = fromPost;
    }

    public SiteCity getSiteCity() {
        return siteCity;
    }

    public boolean isFromPost() {
        return fromPost;
    }
}
