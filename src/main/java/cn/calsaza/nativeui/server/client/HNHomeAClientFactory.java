/*
 * Turns the home-screen endpoints of HNHomeAService into asynchronous calls that report typed
 * lists or an HNError through an HNCallback. The constructor builds one Retrofit service, and
 * every public method enqueues a request on it. Each method's response handler runs the same
 * checks in order: HTTP success, a non-null JSON body, then an application "state" of 100. Only
 * then does it read the payload. For most endpoints the items sit under "info" then "list"; for
 * the life-news-type and hot-search endpoints, "info" is the array itself. Each item is mapped
 * with Gson to its response class, and the whole list goes to onSuccess in server order.
 */
package cn.calsaza.nativeui.server.client;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.CareerNewsResp;
import cn.calsaza.nativeui.server.resp.CityResoldItemResp;
import cn.calsaza.nativeui.server.resp.CityTopResp;
import cn.calsaza.nativeui.server.resp.EnterpriseRecruitResp;
import cn.calsaza.nativeui.server.resp.EstateHotResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.LifeNewsResp;
import cn.calsaza.nativeui.server.resp.LifeNewsTypeResp;
import cn.calsaza.nativeui.server.resp.NewestEnterpriseResp;
import cn.calsaza.nativeui.server.resp.NewestResumeResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.ShortJobInfoResp;
import cn.calsaza.nativeui.server.resp.YellowBookResp;
import cn.calsaza.nativeui.server.service.HNHomeAService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HNHomeAClientFactory extends BaseServerClient {

    /**
     * Holds the simple class name, "HNHomeAClientFactory", set per instance.
     */
    public final String TAG = HNHomeAClientFactory.class.getSimpleName();

    /**
     * Retrofit's implementation of the endpoint interface, created once in the constructor and
     * shared by all request methods of this instance; it must be set before any of them is called.
     */
    private HNHomeAService mHNHomeService;

    public HNHomeAClientFactory() {
        // createRetrofit is inherited from BaseServerClient, so base URL and client settings come
        // from there; Retrofit's create returns a proxy whose methods each build a fresh Call for
        // one request.
        mHNHomeService = createRetrofit().create(HNHomeAService.class);
    }

    /**
     * Requests the city-top items for the area given by adcode, passed through unchanged. The
     * method returns at once, and the result or error arrives later through callback. On a
     * successful path the payload is read from info.list.
     */
    public void getHomeCityTop(int adcode, final HNCallback<List<CityTopResp>, HNError> callback) {
        // enqueue sends the request in the background instead of blocking the caller; the
        // anonymous Retrofit callback below is where the JSON envelope is unwrapped and translated
        // into HNCallback calls.
        mHNHomeService
                .getHomeCityTop(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // isSuccessful is true only for HTTP 2xx codes. For example, a 500
                                // reply ends here with NoThrowError(500, reason phrase), and the
                                // body is never parsed.
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                // Retrofit can hand back a 2xx response with no converted body,
                                // for example an empty 204 reply. That case is reported with the
                                // code -1, so callers can tell it apart from real HTTP or server
                                // codes.
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                // The server signals its own outcome in "state", separate from the
                                // HTTP status; 100 is the only value treated as success, so an
                                // HTTP 200 with state 200 still ends in onFail.
                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    // On failure the same "info" key that carries the payload on
                                    // success is read as a plain string message. A reply of state
                                    // 300 with info "no data" becomes NoThrowError(300, "no
                                    // data").
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                // The list is nested one level down. A body of
                                // {"state":100,"info":{"list":[a,b]}} yields the two elements a
                                // and b.
                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<CityTopResp> resp = new ArrayList<>();
                                // Elements are visited in array order, so the list keeps the
                                // server's ordering; an empty "list" array gives an empty list
                                // that is still delivered through onSuccess, not onFail.
                                for (JsonElement item : items) {
                                    // Each element is turned back into JSON text and parsed again
                                    // into CityTopResp by a new Gson instance, so field mapping
                                    // follows Gson's default rules for that class.
                                    CityTopResp cityTopResp =
                                            new Gson().fromJson(item.toString(), CityTopResp.class);
                                    resp.add(cityTopResp);
                                }
                                // onSuccess is reached only after every element has been
                                // converted, so the callback never sees a partly built list.
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // Retrofit calls onFailure when no usable HTTP response exists,
                                // such as a network error or an exception while creating the
                                // request or processing the response. The Throwable is wrapped
                                // whole, unlike the code-and-message form used above.
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * 获取生活分类
     */
    public void getLifeNewsTypeList(
            int adcode, final HNCallback<List<LifeNewsTypeResp>, HNError> callback) {
        // Uses the same envelope checks as the other methods. The difference is in the payload
        // shape, read further down.
        mHNHomeService
                .getLifeNewsTypeList(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                // Same state check as every other endpoint here: any value other
                                // than 100 takes its message from "info" and stops before the
                                // payload is touched.
                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                // Unlike most endpoints, this one reads "info" directly as the
                                // array, with no "list" wrapper. A body of
                                // {"state":100,"info":[x,y,z]} gives three LifeNewsTypeResp
                                // entries.
                                JsonArray items = body.get("info").getAsJsonArray();
                                List<LifeNewsTypeResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    LifeNewsTypeResp lifeNewsTypeResp =
                                            new Gson().fromJson(item.toString(), LifeNewsTypeResp.class);
                                    resp.add(lifeNewsTypeResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Fetches life news for adcode. Its handling matches the city-top request, including the
     * info.list payload shape, and only the item class differs.
     */
    public void getLifeNewsList(
            int adcode, final HNCallback<List<LifeNewsResp>, HNError> callback) {
        mHNHomeService
                .getLifeNewsList(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // Non-2xx replies stop here with the HTTP code and message, before
                                // any JSON is read.
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<LifeNewsResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    LifeNewsResp lifeNewsResp =
                                            new Gson().fromJson(item.toString(), LifeNewsResp.class);
                                    resp.add(lifeNewsResp);
                                }
                                // Delivers the parsed news list; with an empty "list" array this
                                // is an empty list, not a failure.
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // Transport-level failures for the news request are wrapped in a
                                // NoThrowError built from the Throwable alone.
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Loads resold-item entries for the city given by adcode. It uses the info.list payload shape
     * and the same three-step check: HTTP status, body presence, then state.
     */
    public void getCityResoldItemList(
            int adcode, final HNCallback<List<CityResoldItemResp>, HNError> callback) {
        mHNHomeService
                .getCityResoldItemList(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                // A reply such as {"state":101,"info":"invalid city"} fails here
                                // with code 101, because only 100 passes.
                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<CityResoldItemResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    CityResoldItemResp cityResoldItemResp =
                                            new Gson().fromJson(item.toString(), CityResoldItemResp.class);
                                    resp.add(cityResoldItemResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Loads yellow-book entries for adcode. The payload is read from info.list and turned into
     * YellowBookResp items.
     */
    public void getYellowBookList(int adcode, final HNCallback<List<YellowBookResp>, HNError> callback) {
        mHNHomeService
                .getYellowBookList(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                // A null body after a 2xx status is reported as -1 with the text
                                // "body is null", the same convention the other endpoints use.
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<YellowBookResp> resp = new ArrayList<>();
                                // Builds the list element by element. For example, a list of four
                                // entries yields four YellowBookResp objects, in the same order.
                                for (JsonElement item : items) {
                                    YellowBookResp yellowBookResp =
                                            new Gson().fromJson(item.toString(), YellowBookResp.class);
                                    resp.add(yellowBookResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Requests the hot estate listings for adcode. Results are read from info.list and mapped into
     * EstateHotResp.
     */
    public void getEstateHotList(int adcode, final HNCallback<List<EstateHotResp>, HNError> callback) {
        mHNHomeService
                .getEstateHotList(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                // The envelope state decides success independently of the HTTP
                                // status already checked above.
                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<EstateHotResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    EstateHotResp estateHotResp =
                                            new Gson().fromJson(item.toString(), EstateHotResp.class);
                                    resp.add(estateHotResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Requests recommended estates for adcode. The flow is identical to the hot-estate request,
     * apart from the endpoint called and the item class.
     */
    public void getEstateRecommendList(
            int adcode, final HNCallback<List<EstateRecommendResp>, HNError> callback) {
        mHNHomeService
                .getEstateRecommendList(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                // State values other than 100 end the request with that value as
                                // the error code and "info" as the message.
                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<EstateRecommendResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    EstateRecommendResp estateRecommendResp =
                                            new Gson().fromJson(item.toString(), EstateRecommendResp.class);
                                    resp.add(estateRecommendResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Requests resold-estate listings for adcode, read from info.list as EstateResoldResp items.
     */
    public void getEstateResoldList(int adcode, final HNCallback<List<EstateResoldResp>, HNError> callback) {
        mHNHomeService
                .getEstateResoldList(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // The HTTP status is checked first so that error pages are never
                                // fed to the JSON envelope checks.
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<EstateResoldResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    EstateResoldResp estateResoldResp =
                                            new Gson().fromJson(item.toString(), EstateResoldResp.class);
                                    resp.add(estateResoldResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Requests rental listings for adcode, read from info.list as EstateRentResp items.
     */
    public void getEstateRentList(int adcode, final HNCallback<List<EstateRentResp>, HNError> callback) {
        mHNHomeService
                .getEstateRentList(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                // The server's own status code; 100 is the only accepted value
                                // here too.
                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<EstateRentResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    EstateRentResp estateRentResp =
                                            new Gson().fromJson(item.toString(), EstateRentResp.class);
                                    resp.add(estateRentResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Requests enterprise recruitment entries for adcode. The payload is read from info.list and
     * mapped into EnterpriseRecruitResp.
     */
    public void getEnterpriseRecruitList(
            int adcode, final HNCallback<List<EnterpriseRecruitResp>, HNError> callback) {
        mHNHomeService
                .getEnterpriseRecruitList(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                // A 2xx reply with no body is reported as -1 rather than passed on
                                // as an empty success.
                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<EnterpriseRecruitResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    EnterpriseRecruitResp enterpriseRecruitResp =
                                            new Gson().fromJson(item.toString(), EnterpriseRecruitResp.class);
                                    resp.add(enterpriseRecruitResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Requests short-job entries through the service's getShortJobInfoList endpoint. The boolean
     * is sent as an integer flag: true becomes 1, false becomes 0. The result is read from
     * info.list as ShortJobInfoResp items.
     */
    public void getShortJobApplyList(
            int adcode, boolean isStudent, final HNCallback<List<ShortJobInfoResp>, HNError> callback) {
        // The ternary converts isStudent into the numeric flag the service method takes; for
        // example, a call with isStudent false sends 0 alongside adcode.
        mHNHomeService
                .getShortJobInfoList(adcode, isStudent ? 1 : 0)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                // Same state rule as elsewhere: only 100 leads on to reading the
                                // list.
                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<ShortJobInfoResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    ShortJobInfoResp shortJobInfoResp =
                                            new Gson().fromJson(item.toString(), ShortJobInfoResp.class);
                                    resp.add(shortJobInfoResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Requests the newest resumes for adcode, read from info.list as NewestResumeResp items.
     */
    public void getNewestResumeList(
            int adcode, final HNCallback<List<NewestResumeResp>, HNError> callback) {
        mHNHomeService
                .getNewestResumeList(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                // A failing state carries its message in "info", which is read as
                                // a string only on this path.
                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<NewestResumeResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    NewestResumeResp newestResumeResp =
                                            new Gson().fromJson(item.toString(), NewestResumeResp.class);
                                    resp.add(newestResumeResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Requests the newest enterprises for adcode, read from info.list as NewestEnterpriseResp
     * items.
     */
    public void getNewestEnterpriseList(
            int adcode, final HNCallback<List<NewestEnterpriseResp>, HNError> callback) {
        mHNHomeService
                .getNewestEnterpriseList(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                int code = body.get("state").getAsInt();
                                // Rejects any state other than 100 before the payload is read.
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<NewestEnterpriseResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    NewestEnterpriseResp newestEnterpriseResp =
                                            new Gson().fromJson(item.toString(), NewestEnterpriseResp.class);
                                    resp.add(newestEnterpriseResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Requests career news for adcode, read from info.list as CareerNewsResp items.
     */
    public void getCareerNewsList(int adcode, final HNCallback<List<CareerNewsResp>, HNError> callback) {
        mHNHomeService
                .getCareerNewsList(adcode)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                // The application status is read as an int from "state" before
                                // "info" is interpreted either way.
                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<CareerNewsResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    CareerNewsResp careerNewsResp =
                                            new Gson().fromJson(item.toString(), CareerNewsResp.class);
                                    resp.add(careerNewsResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Requests recommended businesses for adcode and a coordinate pair. Longitude and latitude are
     * passed to the service unchanged and in that order, lng before lat. The result comes from
     * info.list as RecommendBusinessResp items.
     */
    public void getRecommendBusinessList(
            int adcode,
            double lng,
            double lat,
            final HNCallback<List<RecommendBusinessResp>, HNError> callback) {
        // The argument order here must match the service method's parameters; swapping lng and lat
        // would still compile, because both are doubles.
        mHNHomeService
                .getRecommendBusinessList(adcode, lng, lat)
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                // Same envelope rule as the other endpoints: state 100 or an
                                // onFail with the server's code and message.
                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                JsonArray items =
                                        body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                                List<RecommendBusinessResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    RecommendBusinessResp recommendBusinessResp =
                                            new Gson().fromJson(item.toString(), RecommendBusinessResp.class);
                                    resp.add(recommendBusinessResp);
                                }
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }

    /**
     * Fetches the hot-search list, the only request here that takes no adcode. Like the
     * life-news-type request, it expects "info" to be the array itself.
     */
    public void getHotSearchList(final HNCallback<List<HotSearchResp>, HNError> callback) {
        mHNHomeService
                .getHotSearchList()
                .enqueue(
                        new retrofit2.Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (!response.isSuccessful()) {
                                    callback.onFail(new NoThrowError(response.code(), response.message()));
                                    return;
                                }

                                JsonObject body = response.body();
                                if (body == null) {
                                    callback.onFail(new NoThrowError(-1, "body is null"));
                                    return;
                                }

                                // A non-100 state fails the request before the array is read, with
                                // the message taken from "info".
                                int code = body.get("state").getAsInt();
                                if (code != 100) {
                                    String msg = body.get("info").getAsString();
                                    callback.onFail(new NoThrowError(code, msg));
                                    return;
                                }

                                // The items are read straight from "info", with no "list" level.
                                // For example, {"state":100,"info":[p,q]} yields two HotSearchResp
                                // entries.
                                JsonArray items = body.get("info").getAsJsonArray();
                                List<HotSearchResp> resp = new ArrayList<>();
                                for (JsonElement item : items) {
                                    HotSearchResp hotSearchResp =
                                            new Gson().fromJson(item.toString(), HotSearchResp.class);
                                    resp.add(hotSearchResp);
                                }
                                // Hands over the complete hot-search list once every element has
                                // been parsed.
                                callback.onSuccess(resp);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                // Network or processing exceptions for the hot-search request are
                                // reported through the Throwable-based NoThrowError.
                                callback.onFail(new NoThrowError(t));
                            }
                        });
    }
}
