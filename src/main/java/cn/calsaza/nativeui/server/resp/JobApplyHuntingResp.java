/*
 * Carries one job posting parsed by Gson, including a nested company object, and turns raw server
 * codes into values the UI can show. Region, job nature, pin and delivery fields arrive as an
 * array or integers, and their getters reduce them to a single city name, a text label or
 * booleans. The other fields pass through exactly as the server sent them.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

public class JobApplyHuntingResp {
    //公司信息
    @SerializedName("company")
    private CompanyInfoResp companyInfo;
    //招聘岗位名
    @SerializedName("title")
    private String jobPosition;
    //薪资
    private String salary;
    //地区
    @SerializedName("addr")
    private String[] city;
    //工作年限
    @SerializedName("experience")
    private String workingYears;
    //学历
    @SerializedName("educational")
    private String education;
    //工作性质 [0:'全职', 1:'兼职', 2:'临时', 3:'实习']
    @SerializedName("nature")
    private int jobType;
    //更新时间
    @SerializedName("timeUpdate")
    private String updateDate;
    //是否置顶
    @SerializedName("isbid")
    private int isTop;
    //是否投递过简历
    @SerializedName("is_delivery")
    private int isDelivery;
    //招聘详细页面链接
    @SerializedName("url")
    private String link;

    public CompanyInfoResp getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfoResp companyInfo) {
        this.companyInfo = companyInfo;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getCity() {
        // Returns only the last entry of the address array, so ["A", "B", "C"] yields "C"; a
        // missing or empty array gives an empty string rather than null or an index error.
        if (city == null || city.length == 0)
            return "";
        else
            return city[city.length - 1];
    }

    public void setCity(String[] city) {
        this.city = city;
    }

    public String getWorkingYears() {
        return workingYears;
    }

    public void setWorkingYears(String workingYears) {
        this.workingYears = workingYears;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getJobType() {
        // Starts empty so that any code outside 0 to 3 returns an empty string instead of a label.
        String result = "";
        // Codes 0, 1, 2 and 3 map to the full-time, part-time, temporary and internship labels
        // listed in the field comment.
        switch (jobType) {
            case 0:
                result = "全职";
                break;
            case 1:
                result = "兼职";
                break;
            case 2:
                result = "临时";
                break;
            case 3:
                result = "实习";
                break;
        }
        return result;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public boolean isTop() {
        // True only when the server sent exactly 1; 0, a missing key or any other value counts as
        // not pinned.
        return isTop == 1;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public boolean isDelivery() {
        // Follows the same rule as isTop: only 1 means a résumé has already been delivered for
        // this posting.
        return isDelivery == 1;
    }

    public void setIsDelivery(int isDelivery) {
        this.isDelivery = isDelivery;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
