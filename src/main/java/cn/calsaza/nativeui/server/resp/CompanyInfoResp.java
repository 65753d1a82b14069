package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: The company of a job offer.
 */
public class CompanyInfoResp {
    private String company;
    private String companyImgUrl;
    private String companyIndustry;
    private String companyType;
    private String employeesNum;
    private String[] temptations;

    public String getCompany() {
        return company;
    }

    public String getCompanyImgUrl() {
        return companyImgUrl;
    }

    public String getCompanyIndustry() {
        return companyIndustry;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getEmployeesNum() {
        return employeesNum;
    }

    public String[] getTemptations() {
        return temptations;
    }
}
