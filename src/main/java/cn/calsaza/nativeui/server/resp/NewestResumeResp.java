package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One new resume; sex is 1 for a woman.
 */
public class NewestResumeResp {
    private String photoUrl;
    private String name;
    private String expectSalary;
    private int sex;
    private int age;
    private String workYears;
    private String education;
    private String expectPosition;
    private String expectLocation;
    private String url;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getName() {
        return name;
    }

    public String getExpectSalary() {
        return expectSalary;
    }

    public int getSex() {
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
