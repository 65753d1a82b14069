/*
 * Turns each Baidu location callback into an app-wide EventBus event, carrying the address,
 * coordinates, province, city and district, so subscribers never handle the SDK type themselves.
 * Only GPS and network fixes are posted; every other location type goes to the error log.
 */
package cn.calsaza.nativeui.post.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnLocateSuccess;

import org.greenrobot.eventbus.EventBus;

/**
 * Baidu locating result: a GPS or network fix is posted as EventOnLocateSuccess, any other result
 * is only logged.
 */
public class LocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null callback is dropped without being posted or logged.
        if (location == null) return;

        int type = location.getLocType();
        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
            EventBus.getDefault().post(new EventOnLocateSuccess(location.getAddrStr(), location.getLatitude(),
                    location.getLongitude(), location.getProvince(), location.getCity(), location.getDistrict()));
        } else {
            Logger.e("LocationListener, baidu location failed, locType:" + type);
        }
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }
}
