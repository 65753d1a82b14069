package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit API of the home A page's lists. Each answers {"state":100,"info":...}: a list under
 * info.list, or (types and hot keywords) the list as info itself.
 */
public interface HNHomeAService {

    //同城头条
    @GET("include/ajax.php?service=article&action=alist&flag=h&pageSize=10")
    Call<JsonObject> getHomeCityTop(@Query("cityid") int cityId);

    //生活资讯分类
    @GET("include/ajax.php?service=article&action=type")
    Call<JsonObject> getLifeNewsTypeList(@Query("cityid") int cityId);

    //生活资讯
    @GET("include/ajax.php?service=article&action=alist&pageSize=10")
    Call<JsonObject> getLifeNewsList(@Query("cityid") int cityId);

    //二手信息
    @GET("include/ajax.php?service=info&action=ilist&pageSize=10")
    Call<JsonObject> getCityResoldItemList(@Query("cityid") int cityId);

    //黄页
    @GET("include/ajax.php?service=business&action=yellowBook&pageSize=10")
    Call<JsonObject> getYellowBookList(@Query("cityid") int cityId);

    //热门楼盘
    @GET("include/ajax.php?service=house&action=loupanHot&pageSize=10")
    Call<JsonObject> getEstateHotList(@Query("cityid") int cityId);

    //推荐楼盘
    @GET("include/ajax.php?service=house&action=loupanRec&pageSize=10")
    Call<JsonObject> getEstateRecommendList(@Query("cityid") int cityId);

    //二手房
    @GET("include/ajax.php?service=house&action=saleList&pageSize=10")
    Call<JsonObject> getEstateResoldList(@Query("cityid") int cityId);

    //租房
    @GET("include/ajax.php?service=house&action=zuList&pageSize=10")
    Call<JsonObject> getEstateRentList(@Query("cityid") int cityId);

    //企业招聘
    @GET("include/ajax.php?service=job&action=postList&pageSize=10")
    Call<JsonObject> getEnterpriseRecruitList(@Query("cityid") int cityId);

    //短期工作, student 为 1 时是学生兼职
    @GET("include/ajax.php?service=job&action=shortJob&pageSize=10")
    Call<JsonObject> getShortJobInfoList(@Query("cityid") int cityId, @Query("student") int student);

    //最新简历
    @GET("include/ajax.php?service=job&action=resume&pageSize=10")
    Call<JsonObject> getNewestResumeList(@Query("cityid") int cityId);

    //最新企业
    @GET("include/ajax.php?service=job&action=company&pageSize=10")
    Call<JsonObject> getNewestEnterpriseList(@Query("cityid") int cityId);

    //职场资讯
    @GET("include/ajax.php?service=job&action=news&pageSize=10")
    Call<JsonObject> getCareerNewsList(@Query("cityid") int cityId);

    //推荐商家
    @GET("include/ajax.php?service=business&action=blist&pageSize=10")
    Call<JsonObject> getRecommendBusinessList(@Query("cityid") int cityId, @Query("lng") double lng, @Query("lat") double lat);

    //热门搜索
    @GET("include/ajax.php?service=siteConfig&action=hotkeywords")
    Call<JsonObject> getHotSearchList();
}
