package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * according to cityId return data
 */

public interface HNHomeBService {

    /***
     * 请求本城市同城活动信息 不做定义
     */
    @GET("include/ajax.php?service=huodong&action=hlist&page=1&pageSize=4")
    Call<JsonObject> getCityActivities(@Query("cityid") int cityId);

    /***
     * 请求交友会员列表 不做定义
     */
    @GET("include/ajax.php?service=dating&action=memberList&pageSize=3")
    Call<JsonObject> getDatingInfo(@Query("cityid") int cityId);

    /***
     * 获取请求模块三的广告八 不做定义
     */
    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=首页_模板三_移动端_广告八")
    Call<JsonObject> getDecorationSingleBanner(@Query("cityid") int cityId);

    /***
     * 获取系统时间 不做定义
     */
    @GET("include/ajax.php?service=system&action=getSysTime")
    Call<JsonObject> getFlashSaleTime();

    /***
     * 获取请求模块三的广告六 不做定义
     */
    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=首页_模板三_移动端_广告六")
    Call<JsonObject> getFlashSalesAds(@Query("cityid") int cityId);

    /***
     * 求职招聘页面求职板块10条帖子
     */
    @GET("include/ajax.php?service=job&action=post&pageSize=10")
    Call<JsonObject> getHomeBJobApplyHunting(@Query("cityid") int cityId);

    /***
     * 获取请求模块三的广告七 不做定义
     */
    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=首页_模板三_移动端_广告七")
    Call<JsonObject> getJobRecruitAds(@Query("cityid") int cityId);

    /***
     * 获取请求模块三的广告九 不做定义
     */
    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=首页_模板三_移动端_广告九")
    Call<JsonObject> getMiddleCellAds(@Query("cityid") int cityId);

    /***
     * 获取请求模块三的广告四 不做定义
     */
    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=首页_模板三_移动端_广告四")
    Call<JsonObject> getShopSingleBanner(@Query("cityid") int cityId);

    /***
     * 获取请求模块三顶部4个宫格的图标和标题数据 不做定义
     */
    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=首页_模板三_移动端_栏目下方四个按钮")
    Call<JsonObject> getTopFourImgCellAds(@Query("cityid") int cityId);

    /***
     * 获取请求模块三的广告二 不做定义
     */
    @GET("include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=首页_模板三_移动端_广告二")
    Call<JsonObject> getTopThreeImgCellAds(@Query("cityid") int cityId);

}
