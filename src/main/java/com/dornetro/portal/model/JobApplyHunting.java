/*
 * Holds one job offer with its company response object, as given to the constructor, and returns
 * each value unchanged through a getter; with no setters, a built offer stays as it is.
 */
package com.dornetro.portal.model;

import cn.calsaza.nativeui.server.resp.CompanyInfoResp;

/**
 * A job offer with its company, as the home B job list shows it.
 */
public class JobApplyHunting {
    /**
     * Stored by reference, so a change made to the company object elsewhere shows through
     * getCompanyInfo.
     */
    private CompanyInfoResp companyInfo;
    private String jobPosition;
    /**
     * Salary, working years and education are text, passed through as given without parsing.
     */
    private String salary;
    private String city;
    private String workingYears;
    private String education;
    private String jobType;
    private String updateDate;
    /**
     * Two flags, top and delivery, each false unless the constructor is given true.
     */
    private boolean top;
    private boolean delivery;
    private String link;

    public JobApplyHunting(CompanyInfoResp companyInfo, String jobPosition, String salary, String city, String workingYears, String education, String jobType, String updateDate, boolean top, boolean delivery, String link) {
        this.companyInfo = companyInfo;
        this.jobPosition = jobPosition;
        this.salary = salary;
        this.city = city;
        this.workingYears = workingYears;
        this.education = education;
        this.jobType = jobType;
        this.updateDate = updateDate;
        this.top = top;
        this.delivery = delivery;
        this.link = link;
    }

    public CompanyInfoResp getCompanyInfo() {
        return companyInfo;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public String getSalary() {
        return salary;
    }

    public String getCity() {
        return city;
    }

    public String getWorkingYears() {
        return workingYears;
    }

    public String getEducation() {
        return education;
    }

    public String getJobType() {
        return jobType;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public String getLink() {
        return link;
    }
}
