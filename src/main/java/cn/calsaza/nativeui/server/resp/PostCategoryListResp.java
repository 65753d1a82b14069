package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model: A list of forum categories; state 100 means success.
 */
public class PostCategoryListResp {
    private int state;
    @SerializedName("info")
    private List<CategoryResp> categoryList;

    public int getState() {
        return state;
    }

    public List<CategoryResp> getCategoryList() {
        return categoryList;
    }
}
