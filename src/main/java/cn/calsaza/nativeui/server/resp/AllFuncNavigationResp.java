package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model: The home function icons; state 100 means success.
 */
public class AllFuncNavigationResp {
    private int state;
    /**
     * The JSON key "info"; null when absent.
     */
    @SerializedName("info")
    private List<FuncResp> funcRespList;

    public int getState() {
        return state;
    }

    public List<FuncResp> getFuncRespList() {
        return funcRespList;
    }
}
