/*
 * Describes one site city (id, domain, URL, Chinese name, pinyin and flags) and can be read from
 * JSON by either Gson or fastjson, since both annotation sets name the same keys. It also
 * implements Android Parcelable so an instance can travel inside an Intent or Bundle.
 * writeToParcel flattens the fields, and CREATOR rebuilds them through the Parcel constructor,
 * which must read them in exactly the same order.
 */
package cn.calsaza.nativeui.server.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

public class SiteCityResp implements Parcelable {
    //城市id
    @JSONField(name = "cityid")
    @SerializedName("cityid")
    private String cityId;
    //域名
    private String domain;
    //URL地址
    private String url;
    //中文名称
    @JSONField(name = "name")
    @SerializedName("name")
    private String chineseName;
    //拼音
    private String pinyin;
    //类型
    private int type;
    //是否是默认城市 0：否 1：是
    @JSONField(name = "default")
    @SerializedName("default")
    private int defaultCity;
    /**
     * Has no JSON annotation, so both parsers look for a key named id; it is written first in the
     * parcel.
     */
    private int id;
    //是否是热门城市 0：否 1：是
    private int hot;
    /**
     * Also unannotated, so it is read from a key named count; it is the last value in the parcel.
     */
    private int count;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setDefaultCity(int defaultCity) {
        this.defaultCity = defaultCity;
    }

    public int getDefaultCity() {
        return defaultCity;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    @Override
    public String toString() {
        // Produces a single-line dump of every field, including id and count, with the JSON key
        // names default and name used as labels.
        return "id=" + id + "  cityId=" + cityId + "  domain=" + domain + "  url=" + url
                + "  name=" + chineseName + "  pinyin=" + pinyin + "  type=" + type
                + "  default=" + defaultCity + "  hot=" + hot + "  count=" + count;
    }

    public SiteCityResp() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them: id, then five strings, then type,
     * defaultCity, hot and count. Swapping any two reads would shift every later value into the
     * wrong field.
     */
    protected SiteCityResp(Parcel in) {
        id = in.readInt();
        cityId = in.readString();
        domain = in.readString();
        url = in.readString();
        chineseName = in.readString();
        pinyin = in.readString();
        type = in.readInt();
        defaultCity = in.readInt();
        hot = in.readInt();
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cityId);
        dest.writeString(domain);
        dest.writeString(url);
        dest.writeString(chineseName);
        dest.writeString(pinyin);
        dest.writeInt(type);
        dest.writeInt(defaultCity);
        dest.writeInt(hot);
        dest.writeInt(count);
    }

    /**
     * Android looks up this static field by name to recreate instances; newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<SiteCityResp> CREATOR = new Creator<SiteCityResp>() {
        @Override
        public SiteCityResp createFromParcel(Parcel in) {
            return new SiteCityResp(in);
        }

        @Override
        public SiteCityResp[] newArray(int size) {
            return new SiteCityResp[size];
        }
    };
}
