/*
 * Declares the Retrofit endpoints the app calls for post categories, cities, navigation, ads, app
 * config, location lookup, private chat, live rooms, posts and dating media uploads. Each method
 * only describes a request; Retrofit builds the implementation and returns a Call that the caller
 * must execute or enqueue. Relative paths are resolved against the Retrofit instance's base URL,
 * while the two absolute Google Maps Places URLs and the @Url download path override it. Responses
 * are either converted into the typed resp classes or left as raw Gson JsonObject trees for the
 * caller to pick apart.
 */
package cn.calsaza.nativeui.server.service;

import cn.calsaza.nativeui.server.resp.AdvResp;
import cn.calsaza.nativeui.server.resp.AllBottomNavigationResp;
import cn.calsaza.nativeui.server.resp.AllFuncNavigationResp;
import cn.calsaza.nativeui.server.resp.AllSiteCityResp;
import cn.calsaza.nativeui.server.resp.ChatResultResp;
import cn.calsaza.nativeui.server.resp.LiveChatRoomResp;
import cn.calsaza.nativeui.server.resp.LiveOnlineResp;
import cn.calsaza.nativeui.server.resp.PostCategoryListResp;
import cn.calsaza.nativeui.server.resp.PostVideoLinkResp;
import cn.calsaza.nativeui.server.resp.RongTokenResp;
import cn.calsaza.nativeui.server.resp.UploadResp;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HNService {

    //获取二级帖子分类
    @GET("include/ajax.php?service=tieba&action=type")
    Call<PostCategoryListResp> getPostSecondCategoryList(@Query("type") int categoryId);

    //获取一级帖子分类
    @GET("include/ajax.php?service=tieba&action=type")
    Call<PostCategoryListResp> getPostFirstCategoryList();

    //获取城市列表
    @GET("include/ajax.php?service=siteConfig&action=siteCity")
    Call<AllSiteCityResp> getAllSiteCity();

    //获取所有底部导航栏数据
    @GET("include/ajax.php?service=siteConfig&action=touchHomePageFooter&version=2.0")
    Call<AllBottomNavigationResp> getAllBottomNavigationInfoList();

    //获取所有广告数据
    @GET("include/json.php?action=adjs&model=siteConfig&title=appHomeAdv&type=json")
    Call<List<AdvResp>> getAllAdvInfoList(@Query("cityid") int cityId);

    //获取所有功能导航图标
    @GET("include/ajax.php?service=siteConfig&action=siteModule&page=touchHome")
    Call<AllFuncNavigationResp> getAllFuncInfoList();

    //下载新版本安装包
    @Streaming
    @GET
    Call<ResponseBody> downloadNewerApk(@Url String path);

    //获取应用配置信息
    @GET("api/appConfig.json")
    Call<JsonObject> getAppConfigInfo(@Query("v") double version);

    //verify city domain
    @GET("include/ajax.php?service=siteConfig&action=verifyCityDomain")
    Call<JsonObject> verifyCityDomain(@Query("domain") String domain);

    //verify city when get location information
    @GET("include/ajax.php?service=siteConfig&action=verifyCity")
    Call<JsonObject> verifyLocationCity(@Query("region") String region, @Query("city") String city, @Query("district") String district);

    //谷歌地图附近地点搜索
    @GET("https://maps.googleapis.com/maps/api/place/nearbysearch/json")
    Call<JsonObject> getGoogleNearbyLocationList(@Query("location") String location, @Query("radius") String radius, @Query("key") String key);

    //谷歌地图文本搜索地点
    @GET("https://maps.googleapis.com/maps/api/place/textsearch/json")
    Call<JsonObject> getGoogleSearchLocationList(@Query("query") String query, @Query("location") String location, @Query("radius") String radius, @Query("key") String key);

    //获取聊天用户信息
    @GET("include/ajax.php?service=dating&action=getChatUserInfo")
    Call<ChatResultResp> getChatInfo(@Query("from") int uid, @Query("to") int toId);

    //获取历史私信信息
    @GET("include/ajax.php?service=siteConfig&action=getChatTalk&mod=dating&app=1")
    Call<JsonObject> requestHistoryPrivateMsgList(@Query("userid1") int userId, @Query("userid2") int anotherUserId, @Query("page") int page, @Query("pageSize") int pageSize);

    //上传私信文字信息
    @GET("include/ajax.php?service=siteConfig&action=sendChatTalk&mod=dating")
    Call<JsonObject> uploadSinglePrivateTextMsg(@Query("from") int uid, @Query("to") int toId, @Query("msg") String message, @Query("date") String time);

    //上传私信图片信息
    @Multipart
    @POST("include/upload.inc.php?mod=dating&chat=1&filetype=image&type=atlas")
    Call<JsonObject> uploadSinglePrivateImageMsg(@Query("from") int uid, @Query("to") int toId, @Part("Filedata\"; filename=\"image.jpg\"") RequestBody image, @Query("date") String time);

    //上传私信语音信息
    @Multipart
    @POST("include/upload.inc.php?mod=dating&chat=1&filetype=audio")
    Call<JsonObject> uploadSinglePrivateVoiceMsg(@Query("from") int uid, @Query("to") int toId, @Part("Filedata\"; filename=\"voice.amr\"") RequestBody audio, @Query("date") String time, @Query("duration") int duration);

    //语音上传
    @Multipart
    @POST("include/upload.inc.php?mod=dating&filetype=audio&app=1")
    Call<UploadResp> uploadDatingRecord(@Part MultipartBody.Part part);

    /***
     * setChatStealth接口 设置自己消息隐身接口
     */
    @POST("include/ajax.php?service=dating&action=visitOper&type=stealth")
    Call<JsonObject> setChatStealth(@Query("id") int uid, @Query("type10") int isStealth, @Query("type11") int isHideDynamic, @Query("type12") int isHideAlbum);

    //获取未读消息数
    @GET("include/ajax.php?service=member&action=message&state=&page=1&pageSize=1")
    Call<JsonObject> getUnreadMessageNum();

    /***
     * 贴吧接口
     */
    //发布贴子信息
    @POST("include/ajax.php?service=tieba&action=sendPublish&app=1")
    Call<JsonObject> post(@Body JsonObject jsonObject);

    //视频上传
    @Multipart
    @POST("include/upload.inc.php?mod=tieba&filetype=video")
    Call<UploadResp> postVideo(@Part("Filedata\"; filename=\"video.mp4\"") RequestBody video);

    //语音上传
    @Multipart
    @POST("include/upload.inc.php?mod=tieba&filetype=audio")
    Call<UploadResp> postRecord(@Part("Filedata\"; filename=\"audio.mp3\"") RequestBody record);

    //图片上传
    @Multipart
    @POST("include/upload.inc.php?mod=tieba&filetype=image&type=atlas")
    Call<UploadResp> postPictures(@Part("Filedata\"; filename=\"picture.jpg\"") RequestBody picture);

    //获取视频链接
    @GET("include/videoUrl.php")
    Call<PostVideoLinkResp> getPostVideoUrl(@Query("url") String url);

    /***
     * liveChatroom接口 直播相关接口
     * @param id            直播间id
     */
    @GET("include/ajax.php?service=live&action=createRoom")
    Call<LiveChatRoomResp> requestLiveChatRoomId(@Query("id") int id);

    //获取观众数量
    @GET("include/ajax.php?service=live&action=getLiveNum")
    Call<JsonObject> requestLiveViewersNum(@Query("Streamname") String StreamName);

    //发表评论
    @GET("include/ajax.php?service=live&action=chatTalk")
    Call<JsonObject> sendComment(@Query("chatid") String chatid, @Query("userid") String useId,
                                 @Query("username") String userName, @Query("userphoto") String userPhoto,
                                 @Query("content") String content);

    //更新直播时间
    @GET("include/ajax.php?service=live&action=updateTime")
    Call<JsonObject> sendLiveTime(@Query("id") int id, @Query("time") String time, @Query("livetime") String livetime);

    //查询直播在线人数
    @GET("include/ajax.php?service=live&action=describeLiveStreamOnlineUserNum")
    Call<LiveOnlineResp> requestLiveOnLineNum(@Query("StreamName") String StreamName);

    //查询融云token
    @GET("include/ajax.php?service=siteConfig&action=getRongCloudToken")
    Call<RongTokenResp> requestRongToken(@Query("id") int id, @Query("type") String type);

    //动态上传
    @POST("include/ajax.php?service=dating&action=putCircle&app=1")
    Call<JsonObject> postDynamic(@Body JsonObject jsonObject);

    //上传动态单张图片
    @Multipart
    @POST("include/upload.inc.php?mod=dating&filetype=image&type=atlas")
    Call<UploadResp> uploadDynamicSingleImage(@Part("Filedata\"; filename=\"dynamicImage.jpg\"") RequestBody image);

    //上传动态单张视频
    @Multipart
    @POST("include/upload.inc.php?mod=dating&filetype=video")
    Call<UploadResp> uploadDynamicSingleVideo(@Part("Filedata\"; filename=\"dynamicVideo.mp4\"") RequestBody video);

    //删除动态单张图片
    @POST("include/upload.inc.php?mod=dating&type=delatlas")
    Call<JsonObject> deleteDynamicSingleImage(@Query("picpath") String path);

    //删除动态单张视频
    @POST("include/upload.inc.php?mod=dating&type=delVideo")
    Call<JsonObject> deleteDynamicSingleVideo(@Query("picpath") String path);

    /***
     * 认证视频上传
     */
    @Multipart
    @POST("include/upload.inc.php?mod=dating&filetype=video")
    Call<UploadResp> uploadDatingAuthVideo(@Part MultipartBody.Part part);

}
