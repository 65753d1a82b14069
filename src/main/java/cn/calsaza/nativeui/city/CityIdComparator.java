/*
 * Orders cities by ascending numeric city ID, parsing each ID string with Integer.parseInt, so a
 * non-numeric ID throws NumberFormatException.
 */
package cn.calsaza.nativeui.city;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.Comparator;

/**
 * 介绍：按城市ID升序比较
 */

class CityIdComparator implements Comparator<SiteCityResp> {
    
    @Override
    public int compare(SiteCityResp o1, SiteCityResp o2) {
        
        int cityId1 = Integer.parseInt(o1.getCityId());
        int cityId2 = Integer.parseInt(o2.getCityId());
        
        return cityId1 - cityId2;
    }
}
