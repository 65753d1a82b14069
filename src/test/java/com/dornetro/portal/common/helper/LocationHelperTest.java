/*
 * Drives LocationHelper.startLocate with the amap, google and baidu provider strings against the
 * local site server. Each test sets the positions the location clients will report, and those
 * positions are cleared after every test. A shadow replaces Geocoder so that the google path
 * resolves to addresses the test picks. Each test checks the SiteCity passed to the callback and
 * what LocationUtils and SiteCityUtils report afterwards.
 */
package com.dornetro.portal.common.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.SiteCityUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.baidu.location.LocationClient;
import com.dornetro.portal.SiteRule;
import com.dornetro.portal.model.SiteCity;
import com.google.android.gms.location.LocationServices;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationHelperTest.DeviceGeocoder.class)
public class LocationHelperTest {

    /** The device's geocoder: every Geocoder answers the addresses the test set. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static because LocationHelper creates its own Geocoder, which this shadow serves. It is
         * empty by default, so a lookup finds no address unless a test sets one.
         */
        static List<Address> addresses = Collections.emptyList();
        public static Thread thread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Records the calling thread so a test can check that the lookup ran off the main
            // looper's thread.
            thread = Thread.currentThread();
            return addresses;
        }
    }

    @Rule
    public final SiteRule site = new SiteRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearPositions() {
        // Clears the position each client will report, so a fix set by one test does not reach the
        // next.
        AMapLocationClient.setRunLocation(null);
        LocationServices.setRunLocation(null);
        LocationClient.setRunLocation(null);
    }

    @Test
    public void amapFixIsStoredAndResolvedToTheSiteCity() {
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("西湖区");
        fix.setAddress("杭州市西湖区");
        AMapLocationClient.setRunLocation(fix);

        SiteRule.Answer<SiteCity> answer = new SiteRule.Answer<>();
        // The site server resolves this fix's city to site city 1. LocationUtils keeps the city
        // name exactly as the fix gave it, and the latitude as the string 30.27.
        new LocationHelper(context).startLocate("amap", answer);
        SiteCity city = answer.success();

        assertEquals("1", city.getCityId());
        assertEquals("杭州", city.getChineseName());
        assertEquals("杭州市", LocationUtils.getCurrentCity(context));
        assertEquals("30.27", LocationUtils.getCurrentLatitude(context));
    }

    @Test
    public void googleFixIsGeocodedAndAChosenCityIsKept() {
        // A city chosen earlier, with id 2, stays chosen: the answer carries id 2 even though the
        // geocoded locality is a different city, while the current city is still updated to that
        // locality.
        SiteCityUtils.updateAppCityName(context, "宁波");
        SiteCityUtils.updateAppCityId(context, "2");
        SiteCityUtils.updateAppCityDomain(context, "nb");
        Location position = new Location("fused");
        position.setLatitude(28.0);
        position.setLongitude(120.7);
        LocationServices.setRunLocation(position);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("温州市");
        address.setSubLocality("鹿城区");
        address.setAddressLine(0, "温州市鹿城区");
        DeviceGeocoder.addresses = Collections.singletonList(address);

        SiteRule.Answer<SiteCity> answer = new SiteRule.Answer<>();
        new LocationHelper(context).startLocate("google", answer);

        assertEquals("2", answer.success().getCityId());
        assertEquals("温州市", LocationUtils.getCurrentCity(context));
        // The geocoder's network lookup ran off the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), DeviceGeocoder.thread);
    }

    @Test
    public void failedFixes() {
        // Amap without a position only logs: nothing is stored and the callback is not called.
        SiteRule.Answer<SiteCity> amap = new SiteRule.Answer<>();
        new LocationHelper(context).startLocate("amap", amap);
        // The looper is idled once instead of awaiting, because no answer ever comes and success()
        // would time out. The stored latitude stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", LocationUtils.getCurrentLatitude(context));

        // A Baidu fix that failed has no city, which the site does not list: the kept city is cleared.
        SiteCityUtils.updateAppCityName(context, "宁波");
        SiteRule.Answer<SiteCity> baidu = new SiteRule.Answer<>();
        new LocationHelper(context).startLocate("baidu", baidu);
        assertEquals("", baidu.success().getChineseName());
        assertTrue(SiteCityUtils.getAppCityName(context).isEmpty());
    }
}
