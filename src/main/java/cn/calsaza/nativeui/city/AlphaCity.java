/*
 * Groups cities under one index letter: alpha holds the letter and alphaCityList the cities. type
 * is a marker, and NORMAL is the only value defined for it.
 */
package cn.calsaza.nativeui.city;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

import java.util.List;

class AlphaCity {

    /**
     * A new object starts with type 0, not NORMAL, until setType is called.
     */
    public static final int NORMAL = 1; //常规的元素
    private String alpha;
    private int type;
    private List<SiteCityResp> alphaCityList;

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAlphaCityList(List<SiteCityResp> alphaCityList) {
        this.alphaCityList = alphaCityList;
    }

    public List<SiteCityResp> getAlphaCityList() {
        return alphaCityList;
    }
}
