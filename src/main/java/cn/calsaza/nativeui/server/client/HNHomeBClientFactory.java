/*
 * Wraps the B home page endpoints of HNHomeBService so that each asynchronous Retrofit call ends
 * in a single HNCallback result. Every method enqueues its request, and the response listener
 * checks the HTTP status and then a null body. All methods except getFlashSaleTime also require a
 * "state" field equal to 100 before they read the payload. List endpoints map each element of
 * info.list with Gson, banner endpoints map the whole info object, and every failure path reports
 * a NoThrowError through callback.onFail. The only state shared across calls is the service proxy,
 * built once per instance.
 */
package cn.calsaza.nativeui.server.client;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.CellAdsImgResp;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.HomeBSingleBanner;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.nativeui.server.service.HNHomeBService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * In the shown code, BaseServerClient supplies only createRetrofit. Each instance builds its own
 * service proxy, so a caller needs no setup call before using any request method.
 */
public class HNHomeBClientFactory extends BaseServerClient {

    /**
     * Holds the simple class name, "HNHomeBClientFactory", as a public per-instance constant.
     */
    public final String TAG = HNHomeBClientFactory.class.getSimpleName();
    /**
     * Retrofit proxy shared by every request method. It is assigned once in the initializer and
     * never reassigned in this class, so it is set before any method can run.
     */
    private HNHomeBService mHNHomeService;

    {
        // An instance initializer runs before any constructor body, so the proxy exists as soon as
        // the object does.
        mHNHomeService = createRetrofit().create(HNHomeBService.class);
    }

    /**
     * 请求 B 首页 4 格滚动数据
     */
    public void getTopFourImgCellAds(int pId, HNCallback<List<CellAdsImgResp>, HNError> callback) {

        // enqueue returns at once and the outcome arrives later in onResponse or onFailure, which
        // is why the result goes through the callback instead of a return value.
        mHNHomeService.getTopFourImgCellAds(pId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx status stops here with the HTTP code and reason phrase. For example, a
                // 500 reaches onFail as code 500 before any JSON is read.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {

                    JsonObject body = response.body();
                    // Retrofit may report success with no parsed body, and this branch reports it
                    // with code -1 and a fixed message. The return keeps the code below from
                    // reading a null body.
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    // The payload is an envelope in which state 100 means success. Any other state
                    // means info is read as a message string, so {"state":3,"info":"x"} becomes
                    // onFail with code 3 and message "x".
                    int state = body.get("state").getAsInt();
                    if (state != 100) {
                        String info = body.get("info").getAsString();
                        callback.onFail(new NoThrowError(state, info));
                    } else {
                        // On success, info must be an object holding a list array. For
                        // {"state":100,"info":{"list":[{},{}]}}, the loop below yields two items,
                        // and an empty array gives an empty list to onSuccess rather than a
                        // failure.
                        JsonArray itemArray = body.get("info").getAsJsonObject().get("list").getAsJsonArray();

                        List<CellAdsImgResp> itemList = new ArrayList<>();
                        for (JsonElement json : itemArray) {

                            // Each element is turned back into JSON text and parsed into a
                            // CellAdsImgResp, so the list keeps the server's order.
                            CellAdsImgResp item = new Gson().fromJson(json.toString(), CellAdsImgResp.class);

                            itemList.add(item);
                        }

                        // onSuccess is called once, after the whole array is converted, never per
                        // item.
                        callback.onSuccess(itemList);

                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport problems such as no connection or a cancelled call arrive here instead
                // of onResponse, and the Throwable is wrapped whole.
                callback.onFail(new NoThrowError(t));
            }
        });

    }

    /**
     * 请求 B 首页 3 格滚动数据
     */
    public void getTopThreeImgCellAds(int pId, HNCallback<List<CellAdsImgResp>, HNError> callback) {

        // Follows the same envelope, state and info.list handling as getTopFourImgCellAds, with
        // only the service endpoint differing. Elements map to CellAdsImgResp.
        mHNHomeService.getTopThreeImgCellAds(pId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {

                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = body.get("state").getAsInt();
                    if (state != 100) {
                        String info = body.get("info").getAsString();
                        callback.onFail(new NoThrowError(state, info));
                    } else {
                        // The same info.list path as the four-cell request, so a missing list key
                        // is handled no differently here.
                        JsonArray itemArray = body.get("info").getAsJsonObject().get("list").getAsJsonArray();

                        List<CellAdsImgResp> itemList = new ArrayList<>();
                        for (JsonElement json : itemArray) {

                            CellAdsImgResp item = new Gson().fromJson(json.toString(), CellAdsImgResp.class);

                            itemList.add(item);
                        }

                        // The list may be empty, and an empty list still counts as success.
                        callback.onSuccess(itemList);

                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 首页B商城
     */
    public void getShopSingleBanner(int pId, HNCallback<HomeBSingleBanner, HNError> callback) {

        // This banner request shares the status, null-body and state checks with the list methods,
        // but its payload is a single object.
        mHNHomeService.getShopSingleBanner(pId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {

                    JsonObject body = response.body();

                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = body.get("state").getAsInt();
                    if (state != 100) {
                        String info = body.get("info").getAsString();
                        callback.onFail(new NoThrowError(state, info));
                    } else {
                        // No list key is read here. The whole info object maps to one
                        // HomeBSingleBanner.
                        JsonObject jsonObjectRow = body.get("info").getAsJsonObject();

                        HomeBSingleBanner banner = new Gson().fromJson(jsonObjectRow.toString(), HomeBSingleBanner.class);

                        // A single banner object is delivered, not a list, so callers of the two
                        // banner methods receive HomeBSingleBanner directly.
                        callback.onSuccess(banner);

                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });

    }


    /**
     * B首页：红娘
     */
    public void getDatingInfo(int pId, HNCallback<List<DatingResp>, HNError> callback) {

        // Dating entries use the list envelope, with each element parsed as DatingResp.
        mHNHomeService.getDatingInfo(pId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {

                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = body.get("state").getAsInt();
                    if (state != 100) {
                        String info = body.get("info").getAsString();
                        // The server's state value is passed through unchanged as the error code,
                        // so callers can tell server rejections from HTTP codes and the -1
                        // null-body case only by the number.
                        callback.onFail(new NoThrowError(state, info));
                    } else {
                        JsonArray itemArray = body.get("info").getAsJsonObject().get("list").getAsJsonArray();

                        List<DatingResp> itemList = new ArrayList<>();
                        for (JsonElement json : itemArray) {

                            DatingResp item = new Gson().fromJson(json.toString(), DatingResp.class);

                            itemList.add(item);
                        }

                        callback.onSuccess(itemList);

                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * 首页B 特卖广告
     */
    public void getFlashSalesAds(int pId, HNCallback<List<CellAdsImgResp>, HNError> callback) {

        // Flash sale ads reuse CellAdsImgResp and the same info.list envelope as the cell ad
        // requests.
        mHNHomeService.getFlashSalesAds(pId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {

                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = body.get("state").getAsInt();
                    if (state != 100) {
                        String info = body.get("info").getAsString();
                        callback.onFail(new NoThrowError(state, info));
                    } else {
                        // The state 100 check above guarantees only that info is not read as a
                        // message here. Its shape still has to match object-with-list.
                        JsonArray itemArray = body.get("info").getAsJsonObject().get("list").getAsJsonArray();

                        List<CellAdsImgResp> itemList = new ArrayList<>();
                        for (JsonElement json : itemArray) {

                            CellAdsImgResp item = new Gson().fromJson(json.toString(), CellAdsImgResp.class);

                            itemList.add(item);
                        }

                        callback.onSuccess(itemList);

                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });

    }

    /**
     * 请求 B 首页 招聘 数据
     */
    public void getJobRecruitAds(int pId, HNCallback<List<CellAdsImgResp>, HNError> callback) {

        // Recruitment ads use the same list flow and element type as the other cell ad requests.
        mHNHomeService.getJobRecruitAds(pId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {

                    JsonObject body = response.body();

                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = body.get("state").getAsInt();
                    if (state != 100) {
                        String info = body.get("info").getAsString();
                        callback.onFail(new NoThrowError(state, info));
                    } else {
                        JsonArray itemArray = body.get("info").getAsJsonObject().get("list").getAsJsonArray();

                        List<CellAdsImgResp> itemList = new ArrayList<>();
                        for (JsonElement json : itemArray) {

                            CellAdsImgResp item = new Gson().fromJson(json.toString(), CellAdsImgResp.class);

                            itemList.add(item);
                        }

                        callback.onSuccess(itemList);

                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });

    }

    /**
     * 首页装饰B活动
     */
    public void getDecorationSingleBanner(int pId, HNCallback<HomeBSingleBanner, HNError> callback) {

        // Mirrors getShopSingleBanner: the whole info object maps to a HomeBSingleBanner and goes
        // to onSuccess.
        mHNHomeService.getDecorationSingleBanner(pId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {

                    JsonObject body = response.body();

                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = body.get("state").getAsInt();
                    if (state != 100) {
                        String info = body.get("info").getAsString();
                        callback.onFail(new NoThrowError(state, info));
                    } else {
                        // As with the shop banner, info is read as an object directly, with no
                        // list unwrapping.
                        JsonObject jsonObjectRow = body.get("info").getAsJsonObject();

                        HomeBSingleBanner banner = new Gson().fromJson(jsonObjectRow.toString(), HomeBSingleBanner.class);

                        callback.onSuccess(banner);

                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });

    }

    /**
     * 请求 B 首页 中部广告
     */
    public void getMiddleCellAds(int pId, HNCallback<List<CellAdsImgResp>, HNError> callback) {

        // Middle-section ads repeat the cell ad list flow on a different endpoint.
        mHNHomeService.getMiddleCellAds(pId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {

                    JsonObject body = response.body();

                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = body.get("state").getAsInt();
                    if (state != 100) {
                        String info = body.get("info").getAsString();
                        callback.onFail(new NoThrowError(state, info));
                    } else {
                        JsonArray itemArray = body.get("info").getAsJsonObject().get("list").getAsJsonArray();

                        List<CellAdsImgResp> itemList = new ArrayList<>();
                        for (JsonElement json : itemArray) {

                            CellAdsImgResp item = new Gson().fromJson(json.toString(), CellAdsImgResp.class);

                            itemList.add(item);
                        }

                        callback.onSuccess(itemList);

                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });

    }

    /**
     * 城市活动
     */
    public void getCityActivities(int pId, HNCallback<List<CityActivityResp>, HNError> callback) {

        // City activities use the list envelope, with elements parsed as CityActivityResp.
        mHNHomeService.getCityActivities(pId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {

                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = body.get("state").getAsInt();
                    if (state != 100) {
                        String info = body.get("info").getAsString();
                        callback.onFail(new NoThrowError(state, info));
                    } else {
                        // The same info.list extraction applies, so the server must nest the
                        // activities inside an info object.
                        JsonArray itemArray = body.get("info").getAsJsonObject().get("list").getAsJsonArray();

                        List<CityActivityResp> itemList = new ArrayList<>();
                        for (JsonElement json : itemArray) {

                            CityActivityResp item = new Gson().fromJson(json.toString(), CityActivityResp.class);

                            itemList.add(item);
                        }

                        callback.onSuccess(itemList);

                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * B首页：求职/招聘
     */
    public void getHomeBJobApplyHunting(int pId, HNCallback<List<JobApplyHuntingResp>, HNError> callback) {

        // Job apply and hunting entries use the list envelope, with elements parsed as
        // JobApplyHuntingResp.
        mHNHomeService.getHomeBJobApplyHunting(pId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {

                    JsonObject body = response.body();
                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = body.get("state").getAsInt();
                    if (state != 100) {
                        String info = body.get("info").getAsString();
                        callback.onFail(new NoThrowError(state, info));
                    } else {
                        // The array is read from info.list like every other list request in this
                        // class.
                        JsonArray itemArray = body.get("info").getAsJsonObject().get("list").getAsJsonArray();

                        List<JobApplyHuntingResp> itemList = new ArrayList<>();
                        for (JsonElement json : itemArray) {

                            JobApplyHuntingResp item = new Gson().fromJson(json.toString(), JobApplyHuntingResp.class);

                            itemList.add(item);
                        }

                        callback.onSuccess(itemList);

                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 请求 B 首页 特卖时间
     */
    public void getFlashSaleTime(HNCallback<FlashSaleTimeResp, HNError> callback) {

        // Unlike the other methods, this request takes no pId, and its success path skips the
        // state envelope.
        mHNHomeService.getFlashSaleTime().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                } else {

                    JsonObject body = response.body();

                    if (body == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }


                    // No state check happens here. The top-level body, envelope fields included,
                    // is mapped straight to FlashSaleTimeResp, so a non-100 state is not turned
                    // into onFail in this method.
                    FlashSaleTimeResp flashSaleTime = new Gson().fromJson(body.toString(), FlashSaleTimeResp.class);

                    // Success here means only a 2xx status and a non-null body, a weaker condition
                    // than in the other methods.
                    callback.onSuccess(flashSaleTime);


                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failures are reported the same way as in every other request, so callers
                // handle one error type across all endpoints.
                callback.onFail(new NoThrowError(t));
            }
        });

    }

}
