package cn.calsaza.business.event;

import cn.calsaza.business.model.AppConfigModel;

/**
 * Posted when the app config was read: the config, and whether it came fresh from the server.
 */
public class AppEvent {
    /**
     * These are plain public fields with no constructor. Until they are set, appConfig is null and
     * isFreshData is false.
     */
    public AppConfigModel appConfig;
    public boolean isFreshData;
}
