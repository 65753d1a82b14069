/*
 * Holds one site city's id, domain and name. It is filled either through setters after the empty
 * constructor or by passing all three values to the full constructor.
 */
package com.dornetro.portal.model;

public class SiteCity {
    public SiteCity() {
        super();
    }

    /**
     * All three values are strings, so swapping the argument order still compiles.
     */
    public SiteCity(String cityId, String domain, String chineseName) {
        this.cityId = cityId;
        this.domain = domain;
        this.chineseName = chineseName;
    }

    private String cityId;
    private String domain;
    private String chineseName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }
}
