package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model: The bottom tabs of the home screen; state 100 means success.
 */
public class AllBottomNavigationResp {
    private int state;
    /**
     * The JSON key "info"; the list is null when the key is absent.
     */
    @SerializedName("info")
    private List<BottomNavigationResp> allBottomNavigationList;

    public int getState() {
        return state;
    }

    public List<BottomNavigationResp> getAllBottomNavigationList() {
        return allBottomNavigationList;
    }
}
