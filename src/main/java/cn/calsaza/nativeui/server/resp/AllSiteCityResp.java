/*
 * Gson fills state and the list from the response JSON, taking the list from its info key; a
 * missing info leaves getSiteCityList returning null.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model: The site's cities; state 100 means success.
 */
public class AllSiteCityResp {
    private int state;
    @SerializedName("info")
    private List<SiteCityResp> siteCityList;

    public int getState() {
        return state;
    }

    public List<SiteCityResp> getSiteCityList() {
        return siteCityList;
    }
}
