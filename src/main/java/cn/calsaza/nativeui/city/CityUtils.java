/*
 * Builds the data behind the city picker from a flat city list: groupCityByAlpha makes the hot
 * group and one group per pinyin initial, getUpperAlphabet makes the matching index labels, and
 * getCitySearchList filters cities by keyword. Grouping and labels share getSortAlphabet, so group
 * order and label order line up, with 热门 first only when some city has hot equal to 1.
 */
package cn.calsaza.nativeui.city;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.HashSet;
import java.util.Set;

/**
 * 介绍：城市列表的分组、排序与查询工具
 */

class CityUtils {

    public static final String TAG = "CityUtils";
    
    private static final String ALPHA_HOT = "热门";

    /**
     * 按拼音首字母对城市分组，有热门城市时热门组在最前
     *
     * @param sourceList 城市数据列表
     * @return 分组后的城市列表
     */
    public static List<AlphaCity> groupCityByAlpha(List<SiteCityResp> sourceList) {
        List<AlphaCity> resultList = new ArrayList<>();

        // 取出热门城市数据列表
        List<SiteCityResp> hotCityList = getHotCityList(sourceList);
        
        // Hot cities also stay in their letter groups, so a hot city appears twice: once here and
        // once under its initial.
        if (null != hotCityList && !hotCityList.isEmpty()) {
            AlphaCity hotCity = new AlphaCity();
            hotCity.setAlpha(ALPHA_HOT);
            hotCity.setType(1);
            hotCity.setAlphaCityList(hotCityList);
            resultList.add(hotCity);
        }
        
        // 取出字母排序列表
        List<String> alphabet = getSortAlphabet(sourceList);

        for (String alpha : alphabet) {
            AlphaCity alphaCity = new AlphaCity();

            String upperAlpha = lowerToUpperAlpha(alpha);

            alphaCity.setAlpha(upperAlpha);

            List<SiteCityResp> alphaCityList = new ArrayList<>();

            // Each letter rescans the whole source list, keeping source order within a group;
            // every pinyin must be non-empty, since substring(0, 1) throws on an empty string.
            for (SiteCityResp city : sourceList) {

                if (alpha.equals(city.getPinyin().substring(0, 1))) {
                    alphaCityList.add(city);
                }
            }

            alphaCity.setAlphaCityList(alphaCityList);
            alphaCity.setType(1);
            resultList.add(alphaCity);
        }

        return resultList;
    }

    /**
     * 获取字母列表的排序
     *
     * @param cityList 城市数据列表
     * @return 返回按字母顺序排序
     */
    private static List<String> getSortAlphabet(List<SiteCityResp> cityList) {
        
        // A set removes repeated initials, and the AlphaComparator sort then restores an order the
        // set does not keep.
        Set<String> alphabetSet = new HashSet<>();

        for (SiteCityResp city : cityList) {
            alphabetSet.add(city.getPinyin().substring(0, 1));
        }

        List<String> alphabet = new ArrayList<>(alphabetSet);

        Collections.sort(alphabet, new AlphaComparator());

        return alphabet;
    }

    /**
     * 会将热门的字符串添加到有热门城市的首部
     * 按字母顺序大写显示
     *
     * @param cityList 城市数据列表
     * @return 返回排序好的带热门的字符串，用于初始化左侧条
     */
    public static List<String> getUpperAlphabet(List<SiteCityResp> cityList) {
        boolean isContainHotCity = isContainHotCity(cityList);
        
        // 先对城市进行重新排序
        Collections.sort(cityList, new CityIdComparator());
        
        List<String> upperAlpha = getSortAlphabet(cityList);

        List<String> resultList = new ArrayList<>();
        
        if (isContainHotCity) {
            resultList.add(ALPHA_HOT);
        }

        for (String alpha : upperAlpha) {
            resultList.add(lowerToUpperAlpha(alpha));
        }

        return resultList;
    }

    /**
     * @return boolean型 判断是否有热门城市
     */
    private static boolean isContainHotCity(List<SiteCityResp> cityList) {
        boolean isContain = false;

        for (SiteCityResp city : cityList) {

            if (city.getHot() == 1) {
                isContain = true;
                break;
            }
        }

        return isContain;
    }

    /**
     * @param cityList 城市数据列表
     * @return 返回热门城市列表
     */
    private static List<SiteCityResp> getHotCityList(List<SiteCityResp> cityList) {

        List<SiteCityResp> hotCityList = new ArrayList<>();

        for (SiteCityResp city : cityList) {
            if (city.getHot() == 1) {
                hotCityList.add(city);
            }
        }

        return hotCityList;
    }

    /**
     * 实现将小写字母转换为大写字母
     *
     * @param lowerAlpha 小写字母
     * @return 大写字母
     */
    private static String lowerToUpperAlpha(String lowerAlpha) {

        int upperAlpha = lowerAlpha.charAt(0);

        // Shifts by 32 on the first character only: 'b' (98) becomes 'B' (66), while characters
        // outside the range, such as 'A' or a Chinese character, pass through unchanged.
        if (upperAlpha <= 'z' && upperAlpha >= '`') {
            upperAlpha -= 32;
        }

        return String.valueOf((char) upperAlpha);
    }

    /**
     * @param cityList 当前数据的城市列表
     * @param keyword  查询关键字
     * @return 返回查询的数据列表
     */
    public static List<SiteCityResp> getCitySearchList(List<SiteCityResp> cityList, String keyword) {
        List<SiteCityResp> searchList = new ArrayList<>();

        for (SiteCityResp city : cityList) {
            if (isContainCityKeyword(city, keyword)) {
                searchList.add(city);
            }
        }

        return searchList;
    }

    /**
     * 判断这个城市的名字是否包含搜索关键字，如果包含返回true
     *
     * @param city    城市类
     * @param keyword 搜索关键字
     * @return 返回boolean型，true为包含关键字，false为不包含
     */
    private static boolean isContainCityKeyword(SiteCityResp city, String keyword) {
        String pinyin = city.getPinyin();

        String cityName = city.getChineseName();

        // A city matches if its pinyin or Chinese name contains the lowercased keyword or equals
        // the keyword ignoring case; for pinyin "beijing", the keyword "BEI" matches through the
        // contains test, and an empty keyword matches every city.
        return pinyin.contains(keyword.toLowerCase()) ||
                pinyin.equalsIgnoreCase(keyword) ||
                cityName.contains(keyword.toLowerCase()) ||
                cityName.equalsIgnoreCase(keyword);

    }
}
