/*
 * Holds one resume as read-only values: the constructor takes all ten fields at once and the
 * getters hand them back unchanged, with no checks, so a null passed in comes back as null. Only
 * age is a primitive int, while salary, work years and education stay text as given.
 */
package com.dornetro.portal.model;

/**
 * A new resume; sex is the word shown.
 */
public class NewestResume {
    private String resumeShowUrl;
    private String name;
    private String expectSalary;
    private String sex;
    /**
     * A primitive, so an absent age can only arrive as some int value, never as null.
     */
    private int age;
    /**
     * Kept as text, so no arithmetic on years is done here.
     */
    private String workYears;
    private String education;
    private String expectPosition;
    private String expectLocation;
    private String url;

    public NewestResume(String resumeShowUrl, String name, String expectSalary, String sex, int age, String workYears, String education, String expectPosition, String expectLocation, String url) {
        this.resumeShowUrl = resumeShowUrl;
        this.name = name;
        this.expectSalary = expectSalary;
        this.sex = sex;
        this.age = age;
        this.workYears = workYears;
        this.education = education;
        this.expectPosition = expectPosition;
        this.expectLocation = expectLocation;
        this.url = url;
    }

    public String getResumeShowUrl() {
        return resumeShowUrl;
    }

    public String getName() {
        return name;
    }

    public String getExpectSalary() {
        return expectSalary;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getWorkYears() {
        return workYears;
    }

    public String getEducation() {
        return education;
    }

    public String getExpectPosition() {
        return expectPosition;
    }

    public String getExpectLocation() {
        return expectLocation;
    }

    public String getUrl() {
        return url;
    }
}
