package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model: One forum category of a post.
 */
public class CategoryResp {
    @SerializedName("id")
    private int categoryId;
    @SerializedName("typename")
    private String typeName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getTypeName() {
        return typeName;
    }
}
