package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One job an enterprise offers; top is 0 for a pinned job, and property holds "u" when it is urgent.
 */
public class EnterpriseRecruitResp {
    private String title;
    private String salary;
    private String position;
    private String workYears;
    private String education;
    private int top;
    private String property;
    private String url;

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

    public int getTop() {
        return top;
    }

    public String getProperty() {
        return property;
    }

    public String getUrl() {
        return url;
    }
}
