/*
 * Holds one newly joined enterprise as given to the constructor, with a getter for each field and
 * no setters.
 */
package com.dornetro.portal.model;

/**
 * An enterprise that joined lately.
 */
public class NewestEnterprise {
    private String enterpriseName;
    /**
     * The logo address, kept as text and not loaded here.
     */
    private String logoUrl;
    /**
     * Text rather than a number, so any wording of the headcount passes through unchanged.
     */
    private String employees;
    private String enterpriseType;
    private String enterpriseIndustry;
    /**
     * Stored as given; nothing keeps it from being negative.
     */
    private int jobCount;
    private String url;

    public NewestEnterprise(String enterpriseName, String logoUrl, String employees, String enterpriseType, String enterpriseIndustry, int jobCount, String url) {
        this.enterpriseName = enterpriseName;
        this.logoUrl = logoUrl;
        this.employees = employees;
        this.enterpriseType = enterpriseType;
        this.enterpriseIndustry = enterpriseIndustry;
        this.jobCount = jobCount;
        this.url = url;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getEmployees() {
        return employees;
    }

    public String getEnterpriseType() {
        return enterpriseType;
    }

    public String getEnterpriseIndustry() {
        return enterpriseIndustry;
    }

    public int getJobCount() {
        return jobCount;
    }

    public String getUrl() {
        return url;
    }
}
