/*
 * Holds one enterprise job as given to the constructor, with a getter for each field and no
 * setters.
 */
package com.dornetro.portal.model;

/**
 * A job an enterprise offers, pinned (top) or urgent (hurry).
 */
public class JobEnterpriseRecruit {
    private String title;
    /**
     * Salary, position, work years and education are kept as text, with no parsing or checks.
     */
    private String salary;
    private String position;
    private String workYears;
    private String education;
    /**
     * The two flags are independent, so a job can be both pinned and urgent, or neither.
     */
    private boolean top;
    private boolean hurry;
    /**
     * The page the job opens, kept as given.
     */
    private String url;

    public JobEnterpriseRecruit(String title, String salary, String position, String workYears, String education, boolean top, boolean hurry, String url) {
        this.title = title;
        this.salary = salary;
        this.position = position;
        this.workYears = workYears;
        this.education = education;
        this.top = top;
        this.hurry = hurry;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getSalary() {
        return salary;
    }

    public String getPosition() {
        return position;
    }

    public String getWorkYears() {
        return workYears;
    }

    public String getEducation() {
        return education;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isHurry() {
        return hurry;
    }

    public String getUrl() {
        return url;
    }
}
