package cn.calsaza.nativeui.server.resp;

/**
 * Gson model: One enterprise that joined lately, with how many jobs it offers.
 */
public class NewestEnterpriseResp {
    private String enterpriseName;
    private String logoUrl;
    private String employees;
    private String enterpriseType;
    private String enterpriseIndustry;
    private int jobNum;
    private String url;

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

    public int getJobNum() {
        return jobNum;
    }

    public String getUrl() {
        return url;
    }
}
