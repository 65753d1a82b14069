/*
 * Wraps the Retrofit interface HNService in callback methods, so each request ends in at most one
 * HNCallback result: onSuccess with a payload, or onFail with an HNError. Every public method
 * builds its request arguments, starts the call with enqueue and returns at once. Arguments can be
 * plain values, a Gson JsonObject body, 0/1 flags or multipart bodies built from raw byte arrays.
 * Each response handler checks in a fixed order: non-2xx HTTP status, then a null body, then for
 * many endpoints an application "state" other than 100, then a content check such as an empty
 * list, URL or token. Transport errors go to onFail with the Throwable wrapped. The only shared
 * state is the HNService proxy created for each instance from the Retrofit instance that
 * BaseServerClient supplies.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.post.category.PostCategory;
import cn.calsaza.nativeui.post.location.Location;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.AdvResp;
import cn.calsaza.nativeui.server.resp.AllBottomNavigationResp;
import cn.calsaza.nativeui.server.resp.AllFuncNavigationResp;
import cn.calsaza.nativeui.server.resp.AllSiteCityResp;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.nativeui.server.resp.CategoryResp;
import cn.calsaza.nativeui.server.resp.ChatInfoResp;
import cn.calsaza.nativeui.server.resp.ChatResultResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HNDTO;
import cn.calsaza.nativeui.server.resp.HistoryMsgInfoResp;
import cn.calsaza.nativeui.server.resp.HistoryPrivateMsgListResp;
import cn.calsaza.nativeui.server.resp.LiveChatRoomResp;
import cn.calsaza.nativeui.server.resp.LiveOnlineResp;
import cn.calsaza.nativeui.server.resp.PostCategoryListResp;
import cn.calsaza.nativeui.server.resp.PostResultResp;
import cn.calsaza.nativeui.server.resp.PostVideoLinkResp;
import cn.calsaza.nativeui.server.resp.RongTokenResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.nativeui.server.service.HNService;
import cn.calsaza.nativeui.update.AppVersion;
import cn.calsaza.nativeui.update.UpdateUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * No field changes after construction. Each request keeps its context in its own anonymous
 * Retrofit Callback, which captures the caller's HNCallback, so calls made one after another do
 * not interfere through this object.
 */
public class HNClientFactory extends BaseServerClient {
    public final String TAG = HNClientFactory.class.getSimpleName();

    private static HNClientFactory mHNClientFactory;

    /**
     * Built once per instance, during construction, from createRetrofit() in the base class. Every
     * method below sends its request through this proxy. Retrofit generates the implementation
     * from the HNService annotations, so request paths and parameter encodings live there, not
     * here.
     */
    private HNService mHNService = createRetrofit().create(HNService.class);

    /**
     * Looks up places near a point; the four arguments go to the service unchanged and in the same
     * order. The result is the unparsed Gson JsonObject, so the caller must read any fields or
     * status values inside it.
     */
    public void getGoogleLocationList(String latitudeLongitude,
                                      String radius,
                                      String type,
                                      HNCallback<JsonObject, HNError> callback) {
        // enqueue runs the request in the background and reports back through the anonymous
        // Callback. Nothing is returned to the caller of this method directly.
        mHNService.getGoogleNearbyLocationList(latitudeLongitude, radius, type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful() is true only for HTTP status codes from 200 to 299. A 2xx answer
                // whose body is missing still fails, with code -1. Callers can therefore read -1
                // as "no usable payload" rather than as an HTTP status.
                if (response.isSuccessful()) {
                    JsonObject json = response.body();
                    if (json == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    callback.onSuccess(json);
                } else {
                    // For a non-2xx answer the HTTP status, such as 404 or 500, and its reason
                    // phrase become the error. The body, if any, is ignored.
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Retrofit calls onFailure when no HTTP response was obtained, for example no
                // network or a timeout, or when the response could not be converted. There is no
                // status code in that case, so the Throwable itself is wrapped.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * The search text is the first argument to the service, ahead of the coordinates, radius and
     * type. That order differs from this method's own parameter list, so keep the two in step when
     * the HNService signature changes.
     */
    public void getGoogleSearchLocationList(String latitudeLongitude,
                                            String radius,
                                            String type,
                                            String location,
                                            HNCallback<JsonObject, HNError> callback) {
        // As with the nearby list, the raw JSON goes to the caller with no status check; the only
        // extra parameter is the search text, which is the service's query.
        mHNService.getGoogleSearchLocationList(location, latitudeLongitude, radius, type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject json = response.body();
                    if (json == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    callback.onSuccess(json);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * Uploads raw picture bytes and reports only the URL the server assigns. The bytes are sent as
     * one body labelled multipart/form-data. Form-part naming, if any, is decided by the HNService
     * declaration.
     */
    public void postPictures(@NonNull byte[] pictureData, @NonNull HNCallback<String, HNError> callback) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), pictureData);
        mHNService.postPictures(requestFile)
                .enqueue(new Callback<UploadResp>() {
                    @Override
                    public void onResponse(Call<UploadResp> call, Response<UploadResp> response) {
                        if (response.isSuccessful()) {
                            UploadResp uploadResp = response.body();
                            if (uploadResp == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            // A 2xx answer without a URL counts as a failure with code -1. Callers
                            // of onSuccess can therefore rely on a non-empty string. An empty
                            // string "" is rejected the same way as null, because
                            // TextUtils.isEmpty covers both.
                            String pictureUrl = uploadResp.getUrl();
                            if (TextUtils.isEmpty(pictureUrl)) {
                                callback.onFail(new NoThrowError(-1, "pictureUrl is empty"));
                                return;
                            }
                            callback.onSuccess(pictureUrl);

                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadResp> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Same flow as postPictures, but for video bytes sent to the video upload endpoint. Only a
     * non-empty URL is passed to onSuccess; an empty or missing URL fails with code -1 and
     * "videoUrl is empty".
     */
    public void postVideo(@NonNull byte[] videoData, @NonNull HNCallback<String, HNError> callback) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), videoData);
        mHNService.postVideo(requestFile)
                .enqueue(new Callback<UploadResp>() {
                    @Override
                    public void onResponse(Call<UploadResp> call, Response<UploadResp> response) {
                        if (response.isSuccessful()) {
                            UploadResp uploadResp = response.body();
                            if (uploadResp == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            String videoUrl = uploadResp.getUrl();
                            if (TextUtils.isEmpty(videoUrl)) {
                                callback.onFail(new NoThrowError(-1, "videoUrl is empty"));
                                return;
                            }
                            callback.onSuccess(videoUrl);

                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadResp> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Unlike the picture and video uploads, this passes the whole UploadResp to the caller and
     * does not look at its URL. A response whose URL is empty still reaches onSuccess, so callers
     * that need the URL must test it themselves. The callback parameter is final; this does not
     * change behaviour, since Java 8 treats it as effectively final anyway.
     */
    public void postAudio(@NonNull byte[] audioData, @NonNull final HNCallback<UploadResp, HNError> callback) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), audioData);
        mHNService.postRecord(requestFile)
                .enqueue(new Callback<UploadResp>() {
                    @Override
                    public void onResponse(Call<UploadResp> call, Response<UploadResp> response) {
                        if (response.isSuccessful()) {
                            UploadResp uploadResp = response.body();
                            if (uploadResp == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            callback.onSuccess(uploadResp);
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadResp> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Asks the server for the playable link of a posted video by its id. Two fields of the
     * response matter: the URL, and a state string that must signal success before the URL is
     * handed on.
     */
    public void getPostVideoUrl(@NonNull String videoId, @NonNull HNCallback<String, HNError> callback) {
        mHNService.getPostVideoUrl(videoId)
                .enqueue(new Callback<PostVideoLinkResp>() {
                    @Override
                    public void onResponse(Call<PostVideoLinkResp> call, Response<PostVideoLinkResp> response) {
                        if (response.isSuccessful()) {
                            PostVideoLinkResp postVideoLinkResp = response.body();
                            if (postVideoLinkResp == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            // Both values are read before any test. The URL is checked first, so a
                            // response with an empty URL fails with "videoUrl is empty" whatever
                            // its state says.
                            String videoUrl = postVideoLinkResp.getUrl();
                            String state = postVideoLinkResp.getState();
                            if (TextUtils.isEmpty(videoUrl)) {
                                callback.onFail(new NoThrowError(-1, "videoUrl is empty"));
                                return;
                            }

                            // onSuccess is reached only when state equals "success" ignoring case;
                            // for example, "Success" and "SUCCESS" both pass. A null state gives
                            // false, because equalsIgnoreCase(null) returns false.
                            if ("success".equalsIgnoreCase(state) && !TextUtils.isEmpty(videoUrl)) {
                                callback.onSuccess(videoUrl);
                            }
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<PostVideoLinkResp> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Publishes a post: the arguments are gathered into one JSON object that becomes the request
     * body. location and postCategory must not be null, because their getters are called before
     * anything is sent. A null passed for them throws a NullPointerException in the caller's
     * thread, not inside a callback.
     */
    public void post(int userId,
                     String title,
                     Location location,
                     PostCategory postCategory,
                     String cityId,
                     JsonArray body,
                     @NonNull HNCallback<PostResultResp, HNError> callback) {
        // The keys are the server's field names: userid, title, address, lng, lat, typeid, cityid
        // and body. Renaming any of them changes what the server receives, even though the Java
        // side still compiles.
        JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty("userid", userId);
        paramsJson.addProperty("title", title);
        // address, lng and lat all come from the same Location, so the address text and the
        // coordinates sent always describe one object. This holds unless Location itself changes
        // between calls.
        paramsJson.addProperty("address", location.getAddress());
        paramsJson.addProperty("lng", location.getLongitude());
        paramsJson.addProperty("lat", location.getLatitude());
        paramsJson.addProperty("typeid", postCategory.getCategoryId());
        // Gson's addProperty turns a null String into a JSON null. A null title or cityId is
        // therefore sent as an explicit null field rather than being left out.
        paramsJson.addProperty("cityid", cityId);
        // The body array is attached as the post's content under the key "body". If body is null,
        // Gson stores a JSON null there.
        paramsJson.add("body", body);
        mHNService.post(paramsJson)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject jsonObject = response.body();
                            if (jsonObject == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            // The endpoint reports its own outcome inside a 2xx body. This line
                            // expects a numeric "state" field at the top level, and 100 is the
                            // only value treated as success.
                            int state = jsonObject.get("state").getAsInt();
                            // When state is not 100, the error carries the state itself and the
                            // server's "info" text. For example, {"state":101,"info":"title
                            // required"} becomes NoThrowError(101, "title required"). In this
                            // branch "info" is expected to be a string.
                            if (state != 100) {
                                String errorMessage = jsonObject.get("info").getAsString();
                                callback.onFail(new NoThrowError(state, errorMessage));
                                return;
                            }
                            // Only after the state check is the whole top-level object mapped onto
                            // PostResultResp. A new Gson instance is created for each response;
                            // its defaults match JSON field names to Java field names or to their
                            // @SerializedName values.
                            Gson gson = new Gson();
                            PostResultResp postResultResp = gson.fromJson(jsonObject, PostResultResp.class);
                            callback.onSuccess(postResultResp);
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Loads the top-level post category list. The server reply is unwrapped, so the caller
     * receives the list itself. A null or empty list is reported as a failure with code -1, so
     * onSuccess always gets at least one element.
     */
    public void getPostFirstCategoryList(@NonNull HNCallback<List<CategoryResp>, HNError> callback) {
        mHNService.getPostFirstCategoryList()
                .enqueue(new Callback<PostCategoryListResp>() {
                    @Override
                    public void onResponse(Call<PostCategoryListResp> call,
                                           Response<PostCategoryListResp> response) {
                        if (response.isSuccessful()) {
                            PostCategoryListResp result = response.body();
                            if (result == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            // There is no state check here. Whether the server's outcome code is
                            // honoured depends only on whether it fills the category list.
                            List<CategoryResp> firstCategoryList = result.getCategoryList();
                            if (firstCategoryList == null || firstCategoryList.isEmpty()) {
                                callback.onFail(new NoThrowError(-1, "firstCategoryList is empty"));
                                return;
                            }

                            callback.onSuccess(firstCategoryList);

                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<PostCategoryListResp> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    public void getPostSecondCategoryList(@NonNull int id, @NonNull HNCallback<List<CategoryResp>, HNError> callback) {
        mHNService.getPostSecondCategoryList(id)
                .enqueue(new Callback<PostCategoryListResp>() {
                    @Override
                    public void onResponse(Call<PostCategoryListResp> call,
                                           Response<PostCategoryListResp> response) {
                        if (response.isSuccessful()) {
                            PostCategoryListResp result = response.body();
                            if (result == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            List<CategoryResp> secondCategoryList = result.getCategoryList();
                            if (secondCategoryList == null || secondCategoryList.isEmpty()) {
                                callback.onFail(new NoThrowError(-1, "secondCategoryList is empty"));
                                return;
                            }

                            callback.onSuccess(secondCategoryList);

                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<PostCategoryListResp> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Fetches the app configuration and turns it into an AppConfigModel.
     */
    public void getAppConfigInfo(@NonNull HNCallback<AppConfigModel, HNError> callback) {
        // A new random double in [0, 1) is generated for each call and passed to the service, so
        // two calls practically never send the same argument value. getUpdateInfo does the same
        // thing for the same endpoint.
        double random = Math.random();
        mHNService.getAppConfigInfo(random).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject json = response.body();
                    if (json == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    // The body arrived as a Gson tree. It is written back out to a JSON string and
                    // parsed again with fastjson into AppConfigModel, so field mapping follows
                    // fastjson's rules, not Gson's. A null result is reported as "appVersion is
                    // null" with code -1.
                    AppConfigModel appVersion = JSONObject.parseObject(json.toString(), AppConfigModel.class);
                    if (appVersion == null) {
                        callback.onFail(new NoThrowError(-1, "appVersion is null"));
                        return;
                    }
                    callback.onSuccess(appVersion);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Uses the same endpoint and random argument as getAppConfigInfo but reads the response
     * differently. The body text is passed to UpdateUtils.parseNormalUpdateInfo, and a null result
     * there is treated as failure. Calling both methods sends two separate requests; nothing is
     * shared or cached between them.
     */
    public void getUpdateInfo(@NonNull HNCallback<AppVersion, HNError> callback) {
        double random = Math.random();
        mHNService.getAppConfigInfo(random).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject json = response.body();
                    if (json == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    AppVersion appVersion = UpdateUtils.parseNormalUpdateInfo(json.toString());
                    if (appVersion == null) {
                        callback.onFail(new NoThrowError(-1, "appVersion is null"));
                        return;
                    }
                    callback.onSuccess(appVersion);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches every site city. The typed response is checked in three steps: a body must exist,
     * its state must be 100, and the city list must be non-empty.
     */
    public void getAllSiteCity(@NonNull HNCallback<List<SiteCityResp>, HNError> callback) {
        mHNService.getAllSiteCity().enqueue(new Callback<AllSiteCityResp>() {
            @Override
            public void onResponse(Call<AllSiteCityResp> call, Response<AllSiteCityResp> response) {
                if (response.isSuccessful()) {
                    AllSiteCityResp allSiteCityResp = response.body();
                    if (allSiteCityResp == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    // A state other than 100 is reported here with code -1 and an empty message,
                    // not with the state value. Callers of this method cannot tell which state the
                    // server returned.
                    if (allSiteCityResp.getState() != 100) {
                        callback.onFail(new NoThrowError(-1, ""));
                        return;
                    }

                    // A null list and an empty list both fail with the message "siteCityList is
                    // null". onSuccess is therefore reached only with at least one SiteCityResp.
                    List<SiteCityResp> siteCityRespList = allSiteCityResp.getSiteCityList();
                    if (siteCityRespList == null || siteCityRespList.isEmpty()) {
                        callback.onFail(new NoThrowError(-1, "siteCityList is null"));
                        return;
                    }
                    callback.onSuccess(siteCityRespList);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<AllSiteCityResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends a place name and coordinates, all as strings, to the service, which checks them
     * against a city. The raw JSON reply is forwarded without any state check, so the caller must
     * interpret whatever verdict the body contains.
     */
    public void verifyLocationCity(@NonNull String name,
                                   @NonNull String lng,
                                   @NonNull String lat,
                                   @NonNull HNCallback<JsonObject, HNError> callback) {
        mHNService.verifyLocationCity(name, lng, lat).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject json = response.body();
                    if (json == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    callback.onSuccess(json);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends a domain string to the city-domain check and forwards the raw JSON reply, as
     * verifyLocationCity does. The only conditions for onSuccess are a 2xx status and a non-null
     * body.
     */
    public void verifyCityDomain(@NonNull String domain, @NonNull HNCallback<JsonObject, HNError> callback) {
        mHNService.verifyCityDomain(domain).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject json = response.body();
                    if (json == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    callback.onSuccess(json);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the function navigation entries. The typed response must carry state 100 and a
     * non-empty list.
     */
    public void getAllFuncInfoList(@NonNull HNCallback<List<FuncResp>, HNError> callback) {
        mHNService.getAllFuncInfoList().enqueue(new Callback<AllFuncNavigationResp>() {
            @Override
            public void onResponse(Call<AllFuncNavigationResp> call,
                                   Response<AllFuncNavigationResp> response) {
                if (response.isSuccessful()) {
                    AllFuncNavigationResp allFuncNavigationResp = response.body();
                    if (allFuncNavigationResp == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    // Here a non-100 state becomes the error code itself, with an empty message.
                    // For example, state 104 is delivered as NoThrowError(104, ""), which lets
                    // callers tell server outcomes apart from the -1 used for missing data.
                    int state = allFuncNavigationResp.getState();
                    if (state != 100) {
                        callback.onFail(new NoThrowError(state, ""));
                        return;
                    }

                    List<FuncResp> funcList = allFuncNavigationResp.getFuncRespList();
                    if (funcList == null || funcList.isEmpty()) {
                        callback.onFail(new NoThrowError(-1, "funcList is empty"));
                        return;
                    }
                    callback.onSuccess(funcList);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<AllFuncNavigationResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the advertisement entries for one advId. This endpoint's body is a bare JSON list
     * with no wrapper and no state field, so the only checks are HTTP success and a non-empty
     * list.
     */
    public void getAllAdvInfoList(@NonNull int advId, @NonNull HNCallback<List<AdvResp>, HNError> callback) {
        mHNService.getAllAdvInfoList(advId).enqueue(new Callback<List<AdvResp>>() {
            @Override
            public void onResponse(Call<List<AdvResp>> call,
                                   Response<List<AdvResp>> response) {
                if (response.isSuccessful()) {
                    List<AdvResp> advList = response.body();
                    // A missing body and an empty list are merged into one failure, "advList is
                    // empty" with code -1. Callers therefore see the same error whether the server
                    // returned no body or an empty array.
                    if (advList == null || advList.isEmpty()) {
                        callback.onFail(new NoThrowError(-1, "advList is empty"));
                        return;
                    }
                    callback.onSuccess(advList);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<List<AdvResp>> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the bottom navigation entries. It follows the same three checks as getAllFuncInfoList:
     * a body must exist, its state must be 100 (any other state is forwarded as the error code),
     * and the list must be non-empty.
     */
    public void getAllBottomNavigationInfoList(@NonNull HNCallback<List<BottomNavigationResp>, HNError> callback) {
        mHNService.getAllBottomNavigationInfoList().enqueue(new Callback<AllBottomNavigationResp>() {
            @Override
            public void onResponse(Call<AllBottomNavigationResp> call,
                                   Response<AllBottomNavigationResp> response) {
                if (response.isSuccessful()) {
                    AllBottomNavigationResp allBottomNavigationResp = response.body();
                    if (allBottomNavigationResp == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    int state = allBottomNavigationResp.getState();
                    if (state != 100) {
                        callback.onFail(new NoThrowError(state, ""));
                        return;
                    }
                    List<BottomNavigationResp> bottomNavigationList = allBottomNavigationResp.getAllBottomNavigationList();
                    if (bottomNavigationList == null || bottomNavigationList.isEmpty()) {
                        callback.onFail(new NoThrowError(-1, "bottomNavigationList is empty"));
                        return;
                    }
                    callback.onSuccess(bottomNavigationList);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<AllBottomNavigationResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Reads the unread message count from a loosely typed JSON reply instead of a response class.
     */
    public void getUnreadMessageNum(@NonNull HNCallback<Integer, HNError> callback) {
        mHNService.getUnreadMessageNum().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject result = response.body();
                    if (result == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    int state = result.get("state").getAsInt();
                    if (state != 100) {
                        callback.onFail(new NoThrowError(state, ""));
                        return;
                    }
                    // The count sits three levels deep at info.pageInfo.unread. For example,
                    // {"state":100,"info":{"pageInfo":{"unread":3}}} gives 3. Each step assumes
                    // the object exists; a missing level yields a null element, and the next call
                    // on it throws inside onResponse.
                    int unreadMsgNum = result.get("info").getAsJsonObject()
                            .get("pageInfo").getAsJsonObject()
                            .get("unread").getAsInt();
                    // Zero is a valid result and reaches onSuccess. Only negative values are
                    // rejected.
                    if (unreadMsgNum < 0) {
                        callback.onFail(new NoThrowError(state, "unreadMsgNum is lower than zero"));
                        return;
                    }
                    callback.onSuccess(unreadMsgNum);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Requests the live online figure for the given date string. After the state check the whole
     * LiveOnlineResp is passed on, and its contents are not checked here.
     */
    public void requestLiveOnLineNum(@NonNull String dateString, HNCallback<LiveOnlineResp, HNError> callback) {
        mHNService.requestLiveOnLineNum(dateString).enqueue(new Callback<LiveOnlineResp>() {
            @Override
            public void onResponse(Call<LiveOnlineResp> call, Response<LiveOnlineResp> response) {
                if (response.isSuccessful()) {
                    LiveOnlineResp liveOnlineResp = response.body();
                    if (liveOnlineResp == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    // A non-100 state is forwarded as the error code, with an empty message.
                    int state = liveOnlineResp.getState();
                    if (state != 100) {
                        callback.onFail(new NoThrowError(state, ""));
                        return;
                    }

                    callback.onSuccess(liveOnlineResp);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<LiveOnlineResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Returns the view count of a live room from the JSON path info.click.
     */
    public void requestLiveViewersNum(@NonNull String roomId, HNCallback<Integer, HNError> callback) {
        mHNService.requestLiveViewersNum(roomId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject result = response.body();
                    if (result == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    int state = result.get("state").getAsInt();
                    if (state != 100) {
                        callback.onFail(new NoThrowError(state, ""));
                        return;
                    }
                    // getAsJsonObject("info") casts the "info" element to an object. For example,
                    // {"state":100,"info":{"click":57}} gives 57. A "click" value of 0 is
                    // delivered as a success.
                    int clickNum = result.getAsJsonObject("info").get("click").getAsInt();

                    callback.onSuccess(clickNum);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Obtains the chat room information for a live id and returns it as a string. A missing or
     * empty value counts as failure, so onSuccess never receives null or "".
     */
    public void requestLiveChatRoom(int liveId, HNCallback<String, HNError> callback) {
        mHNService.requestLiveChatRoomId(liveId).enqueue(new Callback<LiveChatRoomResp>() {
            @Override
            public void onResponse(Call<LiveChatRoomResp> call,
                                   Response<LiveChatRoomResp> response) {
                if (response.isSuccessful()) {
                    LiveChatRoomResp liveChatRoomResp = response.body();
                    if (liveChatRoomResp == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    int state = liveChatRoomResp.getState();
                    if (state != 100) {
                        callback.onFail(new NoThrowError(state, ""));
                        return;
                    }
                    // getChatRoomInfo() is called twice, once for the check and once for the
                    // result. Both calls read the same response object, so the value that passed
                    // the check is the one delivered.
                    if (TextUtils.isEmpty(liveChatRoomResp.getChatRoomInfo())) {
                        callback.onFail(new NoThrowError(-1, "chatRoomInfo is empty"));
                        return;
                    }
                    callback.onSuccess(liveChatRoomResp.getChatRoomInfo());
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<LiveChatRoomResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Reports a watch time, given in seconds as a string, for a live and chat room pair.
     */
    public void sendLiveTime(int liveId, String chatRoomId, String seconds, HNCallback<JsonObject, HNError> callback) {
        mHNService.sendLiveTime(liveId, chatRoomId, seconds).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject result = response.body();
                    if (result == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    // The reply is used only to confirm that a body exists. onSuccess receives
                    // null even though the callback is typed for JsonObject, so callers must not
                    // expect the response content.
                    callback.onSuccess(null);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    public void sendComment(@NonNull String content,
                            @NonNull String type,
                            String orderId,
                            @NonNull String targetId,
                            @NonNull String service,
                            HNCallback<Void, HNError> callback) {
        mHNService.sendComment(content, type, orderId, targetId, service).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject result = response.body();
                    if (result == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    callback.onSuccess(null);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads one page of private message history with the paging values and botId unchanged. A
     * non-100 state fails with that state as the code.
     */
    public void requestHistoryPrivateMsgList(@NonNull int page,
                                             @NonNull int pageSize,
                                             int offset,
                                             int botId,
                                             HNCallback<HistoryMsgInfoResp, HNError> callback) {
        mHNService.requestHistoryPrivateMsgList(page, pageSize, offset, botId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject json = response.body();
                    if (json == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    int state = json.get("state").getAsInt();
                    if (state != 100) {
                        callback.onFail(new NoThrowError(state, ""));
                        return;
                    }
                    // The JSON tree is mapped by Gson onto HistoryPrivateMsgListResp, and only its
                    // "info" part goes to the caller. If the mapped object has no info, the call
                    // fails with "historyMsgInfo is empty" and code -1.
                    Gson gson = new Gson();
                    HistoryPrivateMsgListResp historyPrivateMsgListResp =
                            gson.fromJson(json, HistoryPrivateMsgListResp.class);
                    HistoryMsgInfoResp historyMsgInfo = historyPrivateMsgListResp.getInfo();
                    if (historyPrivateMsgListResp == null || historyMsgInfo == null) {
                        callback.onFail(new NoThrowError(-1, "historyMsgInfo is empty"));
                        return;
                    }
                    callback.onSuccess(historyMsgInfo);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends one private text message to botId. Success means only a 2xx status with some body; no
     * state field is examined. The extra argument may be null.
     */
    public void uploadSinglePrivateTextMsg(@NonNull int botId,
                                           @NonNull int messageType,
                                           @NonNull String content,
                                           String extra,
                                           HNCallback<Void, HNError> callback) {
        mHNService.uploadSinglePrivateTextMsg(botId, messageType, content, extra).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject result = response.body();
                    if (result == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    callback.onSuccess(null);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends one private image message. The image bytes travel as a multipart/form-data body next
     * to the botId, messageType and extra values. The reply is judged only by HTTP success and
     * body presence.
     */
    public void uploadSinglePrivateImageMsg(@NonNull int botId,
                                            @NonNull int messageType,
                                            @NonNull byte[] imageData,
                                            String extra,
                                            HNCallback<Void, HNError> callback) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), imageData);
        mHNService.uploadSinglePrivateImageMsg(botId, messageType, requestFile, extra).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject result = response.body();
                    if (result == null) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }
                    callback.onSuccess(null);
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends one private voice message. It matches the image variant, with the audio bytes as the
     * file body and an added duration value. Its unit and range are not checked here.
     */
    public void uploadSinglePrivateVoiceMsg(@NonNull int botId,
                                            @NonNull int messageType,
                                            @NonNull byte[] voiceData,
                                            String extra,
                                            int duration,
                                            HNCallback<Void, HNError> callback) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), voiceData);
        mHNService.uploadSinglePrivateVoiceMsg(botId, messageType, requestFile, extra, duration)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject result = response.body();
                            if (result == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            callback.onSuccess(null);
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Updates three privacy switches for a user. Each boolean is sent as 1 or 0; for example,
     * (true, false, true) becomes isStealth 1, isHideDynamic 0, isHideAlbum 1.
     */
    public void setChatStealth(@NonNull int userId,
                               boolean isStealth,
                               boolean isHideDynamic,
                               boolean isHideAlbum,
                               HNCallback<Void, HNError> callback) {
        // The flag order is stealth, dynamic, album, the same as the parameter order. Swapping the
        // arguments in HNService would silently flip which setting changes.
        mHNService.setChatStealth(userId,
                isStealth ? 1 : 0,
                isHideDynamic ? 1 : 0,
                isHideAlbum ? 1 : 0)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject result = response.body();
                            if (result == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            callback.onSuccess(null);
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Fetches chat information for a bot and user pair through a typed response. A non-100 state
     * fails with that state as the code.
     */
    public void getChatInfo(@NonNull int botId, @NonNull int userId, @NonNull HNCallback<ChatInfoResp, HNError> callback) {
        mHNService.getChatInfo(botId, userId)
                .enqueue(new Callback<ChatResultResp>() {
                    @Override
                    public void onResponse(Call<ChatResultResp> call,
                                           Response<ChatResultResp> response) {
                        if (response.isSuccessful()) {
                            ChatResultResp chatResultResp = response.body();
                            if (chatResultResp == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            int state = chatResultResp.getState();
                            if (state != 100) {
                                callback.onFail(new NoThrowError(state, ""));
                                return;
                            }
                            // Whatever getInfo() returns is passed on as is, with no emptiness
                            // check.
                            callback.onSuccess(chatResultResp.getInfo());
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatResultResp> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Uploads one image for a dynamic post and returns its online URL. An empty URL fails with
     * "onlineUrl is empty" and code -1. The returned URL is the value that
     * deleteDynamicSingleImage later accepts as a string.
     */
    public void uploadDynamicSingleImage(@NonNull byte[] imageData, @NonNull HNCallback<String, HNError> callback) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), imageData);
        mHNService.uploadDynamicSingleImage(requestFile)
                .enqueue(new Callback<UploadResp>() {
                    @Override
                    public void onResponse(Call<UploadResp> call, Response<UploadResp> response) {
                        if (response.isSuccessful()) {
                            UploadResp uploadResp = response.body();
                            if (uploadResp == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            String onlineUrl = uploadResp.getUrl();
                            if (TextUtils.isEmpty(onlineUrl)) {
                                callback.onFail(new NoThrowError(-1, "onlineUrl is empty"));
                                return;
                            }
                            callback.onSuccess(onlineUrl);
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadResp> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Video counterpart of uploadDynamicSingleImage. It uses the dynamic video endpoint, and the
     * same rule applies: only a non-empty URL reaches onSuccess.
     */
    public void uploadDynamicSingleVideo(@NonNull byte[] videoData, @NonNull HNCallback<String, HNError> callback) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), videoData);
        mHNService.uploadDynamicSingleVideo(requestFile)
                .enqueue(new Callback<UploadResp>() {
                    @Override
                    public void onResponse(Call<UploadResp> call, Response<UploadResp> response) {
                        if (response.isSuccessful()) {
                            UploadResp uploadResp = response.body();
                            if (uploadResp == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            String videoUrl = uploadResp.getUrl();
                            if (TextUtils.isEmpty(videoUrl)) {
                                callback.onFail(new NoThrowError(-1, "videoUrl is empty"));
                                return;
                            }
                            callback.onSuccess(videoUrl);
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadResp> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Asks the server to remove one uploaded dynamic image, identified by its URL. A 2xx status
     * with any body counts as success, and nothing from the reply is read.
     */
    public void deleteDynamicSingleImage(@NonNull String url, @NonNull HNCallback<Void, HNError> callback) {
        mHNService.deleteDynamicSingleImage(url)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call,
                                           Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject result = response.body();
                            if (result == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            callback.onSuccess(null);
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Video counterpart of deleteDynamicSingleImage, with the same success rule: a 2xx status and
     * a non-null body, with no state check.
     */
    public void deleteDynamicSingleVideo(@NonNull String url, @NonNull HNCallback<Void, HNError> callback) {
        mHNService.deleteDynamicSingleVideo(url)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call,
                                           Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject result = response.body();
                            if (result == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            callback.onSuccess(null);
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Publishes a dynamic post as a JSON body with the keys userid, title, type and data. For
     * example, userId 7, title "hi", type 1 and an empty array give
     * {"userid":7,"title":"hi","type":1,"data":[]}. A null title is sent as JSON null.
     */
    public void postDynamic(@NonNull int userId,
                            String title,
                            int type,
                            JsonArray dataList,
                            HNCallback<Void, HNError> callback) {
        JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty("userid", userId);
        paramsJson.addProperty("title", title);
        paramsJson.addProperty("type", type);
        paramsJson.add("data", dataList);
        mHNService.postDynamic(paramsJson)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject result = response.body();
                            if (result == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            // The test is the reverse of the other state checks, but the outcome
                            // is the same: only 100 reaches onSuccess. Any other value, such as
                            // 102, becomes NoThrowError(102, ""). A body without a numeric "state"
                            // field cannot be read here.
                            int state = result.get("state").getAsInt();
                            if (state == 100) {
                                callback.onSuccess(null);
                                return;
                            }
                            callback.onFail(new NoThrowError(state, ""));
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }


    /**
     * Requests a messaging token for the given user id and name. The method fails for a missing
     * body, for a non-100 state (forwarded as the code) and for an empty token, in that order.
     * onSuccess therefore always receives a non-empty token string.
     */
    public void requestRCToken(@NonNull int userId, String userName, @NonNull HNCallback<String, HNError> callback) {
        mHNService.requestRongToken(userId, userName)
                .enqueue(new Callback<RongTokenResp>() {
                    @Override
                    public void onResponse(Call<RongTokenResp> call,
                                           Response<RongTokenResp> response) {
                        if (response.isSuccessful()) {
                            RongTokenResp rongTokenResp = response.body();
                            if (rongTokenResp == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            int state = rongTokenResp.getState();
                            if (state != 100) {
                                callback.onFail(new NoThrowError(state, ""));
                                return;
                            }
                            String token = rongTokenResp.getToken();
                            if (TextUtils.isEmpty(token)) {
                                callback.onFail(new NoThrowError(-1, "token is empty"));
                                return;
                            }
                            callback.onSuccess(token);
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<RongTokenResp> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Uploads a verification video as one multipart part and reports only completion.
     */
    public void uploadDatingAuthVideo(int userId,
                                      @NonNull byte[] fileData,
                                      @NonNull HNCallback<HNDTO.DatingAuthVideoUpload, HNError> callback) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), fileData);
        // The file name is built from the user id. For example, userId 42 gives
        // "datingAuthVideo_42.mp4", and a negative id keeps its minus sign, as in
        // "datingAuthVideo_-5.mp4".
        String fileName = "datingAuthVideo_" + userId + ".mp4";
        // The part goes out under the form field "Filedata" with the generated file name and the
        // raw bytes as content. The server reads the file from that field name.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("Filedata", fileName, requestFile);
        mHNService.uploadDatingAuthVideo(body)
                .enqueue(new Callback<UploadResp>() {
                    @Override
                    public void onResponse(Call<UploadResp> call,
                                           Response<UploadResp> response) {
                        if (response.isSuccessful()) {
                            UploadResp uploadResp = response.body();
                            if (uploadResp == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            // The parsed UploadResp is checked only for presence. onSuccess
                            // receives null even though the callback is typed for
                            // HNDTO.DatingAuthVideoUpload, so no URL or other field reaches the
                            // caller.
                            callback.onSuccess(null);
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadResp> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }


    /**
     * Uploads a recording in the same way as uploadDatingAuthVideo: one "Filedata" part, with
     * success meaning a 2xx status and a body.
     */
    public void uploadDatingRecord(int userId,
                                   @NonNull byte[] fileData,
                                   @NonNull HNCallback<Void, HNError> callback) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), fileData);
        // The name uses the same prefix as the video upload but ends in ".mp3". For example,
        // userId 42 gives "datingAuthVideo_42.mp3", so only the extension tells the two uploads
        // apart by name.
        String fileName = "datingAuthVideo_" + userId + ".mp3";
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("Filedata", fileName, requestFile);
        mHNService.uploadDatingRecord(body)
                .enqueue(new Callback<UploadResp>() {
                    @Override
                    public void onResponse(Call<UploadResp> call,
                                           Response<UploadResp> response) {
                        if (response.isSuccessful()) {
                            UploadResp uploadResp = response.body();
                            if (uploadResp == null) {
                                callback.onFail(new NoThrowError(-1, "body is null"));
                                return;
                            }
                            // Completion only: the callback is typed Void, and the parsed response
                            // is not otherwise used.
                            callback.onSuccess(null);
                        } else {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadResp> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

}
